package util;

import android.os.SystemClock;

/**
 * Guards actions such as share against a second tap that follows the first too closely.
 */
public final class ClickThrottle {
    static final long INTERVAL_MS = 1000;
    /**
     * Starting one interval back means a first call at elapsed time 0 gives 0 - (-1000) = 1000,
     * which is not below 1000, so it is not throttled.
     */
    private static long lastCall = -INTERVAL_MS;

    private ClickThrottle() {
    }

    /**
     * True when the previous call was less than INTERVAL_MS ago; a clock that went back since then
     * does not throttle. Every call counts as the last one, throttled or not.
     */
    public static synchronized boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        boolean throttled = now >= lastCall && now - lastCall < INTERVAL_MS;
        lastCall = now;
        return throttled;
    }
}
