/*
 * Runs the main looper in short real-time steps until a condition holds, and fails after about 15
 * seconds.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Shared by the tests: runs the main looper until a condition holds. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void idleUntil(BooleanSupplier done) {
        // The deadline counts wall-clock time, which idle does not move.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives other threads time to run before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
