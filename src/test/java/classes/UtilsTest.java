/*
 * These tests check three parts of Utils. acosDegrees must agree with Math.cos over [-1, 1] and
 * clamp values outside that range. getDataInputStream must throw IOException for a missing
 * resource. The frame clock's frameLength and fps must follow the real time between nextFrame
 * calls.
 */
package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void arcCosineInDegrees() {
        // Steps of 0.01 give 201 samples, each checked by turning the angle back into a cosine.
        for (int i = -100; i <= 100; i++) {
            double c = i / 100.0;
            assertEquals(c, Math.cos(Math.toRadians(Utils.acosDegrees(c))), 1e-9);
        }
        assertEquals(60.0, Utils.acosDegrees(0.5), 1e-9);
        assertEquals(180.0, Utils.acosDegrees(-1.0), 1e-9);
        // Rounding can push a law-of-cosines result just outside [-1, 1].
        assertEquals(0.0, Utils.acosDegrees(1.0000001), 1e-9);
        assertEquals(180.0, Utils.acosDegrees(-1.5), 1e-9);
    }

    @Test
    public void missingResourceThrows() {
        assertThrows(IOException.class, () -> Utils.getDataInputStream("/no-such-level"));
    }

    @Test
    public void frameClockMeasures() throws InterruptedException {
        // The first call sets a starting time, so the 25 calls after it each measure a 60 ms
        // sleep.
        Utils.nextFrame();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(60);
            Utils.nextFrame();
        }
        // The upper bound of 250 leaves room for the scheduler to wake late.
        assertTrue(Utils.frameLength >= 60 && Utils.frameLength <= 250);
        // about 16 frames per second of 60 ms frames; the start value is 20
        assertTrue("fps " + Utils.fps, Utils.fps >= 5 && Utils.fps <= 17);
        // A quicker frame waits until 40 ms have passed.
        Utils.nextFrame();
        assertTrue(Utils.frameLength >= 40);
    }
}
