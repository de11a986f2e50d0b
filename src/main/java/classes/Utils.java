package classes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Resource streams, small maths helpers and the per-frame clock.
 */
public final class Utils {
    public static int fps = 20;
    /**
     * These are the starting values before any frame is measured; 20 frames of 50 ms make one
     * second.
     */
    public static int frameLength = 50;
    private static long lastFrameTime;
    private static int fpsFrames;
    private static int fpsTime;
    private static final Random random = new Random();
    private static final double SQRT3 = 1.7320508075688772;
    // Shortest frame in ms: the game turns and steps by a fixed amount per frame, sized for a
    // phone's frame rate.
    private static final int MIN_FRAME = 40;

    public static InputStream openResource(String path) throws IOException {
        InputStream in = Utils.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        return in;
    }

    public static DataInputStream getDataInputStream(String path) throws IOException {
        return new DataInputStream(openResource(path));
    }

    public static float distance2D(float x0, float z0, float x1, float z1) {
        float dx = x1 - x0;
        float dz = z1 - z0;
        return (float) Math.sqrt(dx * dx + dz * dz);
    }

    public static float distance3D(float ax, float ay, float az, float bx, float by, float bz) {
        float dx = bx - ax;
        float dy = by - ay;
        float dz = bz - az;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Arc cosine in degrees (0 to 180). The argument is clamped to [-1, 1]; NaN stays NaN.
     * acos(c) = 2 * atan(sqrt((1 - c) / (1 + c))), and c = -1 gives atan(infinity) = 90.
     */
    public static double acosDegrees(double cosine) {
        if (cosine > 1.0) {
            cosine = 1.0;
        } else if (cosine < -1.0) {
            cosine = -1.0;
        }
        // Multiplying by 360 / PI converts radians to degrees and doubles the half angle. For c =
        // 0, atan(1) = PI/4, which gives 90.
        return 360.0 * atan(Math.sqrt((1.0 - cosine) / (1.0 + cosine))) / Math.PI;
    }

    // atan for t >= 0: reduced to |u| <= tan(15 degrees), then the Taylor series
    private static double atan(double t) {
        if (t > 1.0) {
            // atan(t) = PI/2 - atan(1/t), so larger arguments fall into 0..1.
            return Math.PI / 2 - atan(1.0 / t);
        }
        double base = 0.0;
        // The bound is tan(15 degrees) = 2 - SQRT3; above it atan(t) = PI/6 + atan((t*SQRT3 -
        // 1)/(SQRT3 + t)).
        if (t > 0.2679491924311227) {
            base = Math.PI / 6;
            t = (t * SQRT3 - 1.0) / (SQRT3 + t);
        }
        double t2 = t * t, term = t, sum = 0.0;
        // Twelve terms, up to t^23/23; with |t| at most 0.268 the first term left out is about
        // 2e-16.
        for (int n = 1; n < 24; n += 2) {
            sum += term / n;
            term = -term * t2;
        }
        return base + sum;
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    public static int sign(int v) {
        return v > 0 ? 1 : (v < 0 ? -1 : 0);
    }

    public static int randomInt(int n) {
        return random.nextInt(n);
    }

    public static short[] removeAt(short[] a, int index) {
        // index must lie in 0..a.length-1; the result is one shorter.
        short[] result = new short[a.length - 1];
        System.arraycopy(a, 0, result, 0, index);
        System.arraycopy(a, index + 1, result, index, a.length - index - 1);
        return result;
    }

    /**
     * Called once per rendered frame. A gap (the first frame, a pause) counts as at most 250 ms,
     * as in GraphicsClass.updateTime; fps is the frame count over each second of such time. A
     * frame shorter than MIN_FRAME waits out the rest.
     */
    public static void nextFrame() {
        long now = System.currentTimeMillis();
        if (now - lastFrameTime < MIN_FRAME) {
            try {
                // Interruption is ignored; the clock is read again either way.
                Thread.sleep(MIN_FRAME - (now - lastFrameTime));
            } catch (InterruptedException e) {
            }
            now = System.currentTimeMillis();
        }
        frameLength = (int) Math.max(0L, Math.min(250L, now - lastFrameTime));
        lastFrameTime = now;
        fpsFrames++;
        if ((fpsTime += frameLength) >= 1000) {
            // For example, 22 frames over 1100 ms give fps 20.
            fps = fpsFrames * 1000 / fpsTime;
            fpsFrames = 0;
            fpsTime = 0;
        }
    }
}
