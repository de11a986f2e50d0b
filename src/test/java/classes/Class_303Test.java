package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

public class Class_303Test {

    @Test
    public void arcCosineInDegrees() {
        for (int i = -100; i <= 100; i++) {
            double c = i / 100.0;
            assertEquals(c, Math.cos(Math.toRadians(Class_303.sub_164(c))), 1e-9);
        }
        assertEquals(60.0, Class_303.sub_164(0.5), 1e-9);
        assertEquals(180.0, Class_303.sub_164(-1.0), 1e-9);
        // Rounding can push a law-of-cosines result just outside [-1, 1].
        assertEquals(0.0, Class_303.sub_164(1.0000001), 1e-9);
        assertEquals(180.0, Class_303.sub_164(-1.5), 1e-9);
    }

    @Test
    public void missingResourceThrows() {
        assertThrows(IOException.class, () -> Class_303.getDataInputStream("/no-such-level"));
    }

    @Test
    public void frameClockMeasures() throws InterruptedException {
        Class_303.sub_2aa();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(60);
            Class_303.sub_2aa();
        }
        assertTrue(Class_303.frameLength >= 60 && Class_303.frameLength <= 250);
        // about 16 frames per second of 60 ms frames; the start value is 20
        assertTrue("fps " + Class_303.fps, Class_303.fps >= 5 && Class_303.fps <= 17);
        // A quicker frame waits until 40 ms have passed.
        Class_303.sub_2aa();
        assertTrue(Class_303.frameLength >= 40);
    }
}
