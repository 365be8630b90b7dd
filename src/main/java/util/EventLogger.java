package util;

import android.content.Context;

import in.cysatra.clashroyalechestcycle.AnalyticsHelper;

/**
 * Records one analytics event with a single value.
 */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(Context context, String key, String value) {
        // key is passed on as the event; the value goes in through createBundle.
        AnalyticsHelper.logEvent(context, key, AnalyticsHelper.createBundle(value));
    }
}
