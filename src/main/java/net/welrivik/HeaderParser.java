package net.welrivik;

import com.android.volley.Cache;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Request headers derived from a cached response.
 */
final class HeaderParser {
    private HeaderParser() {
    }

    /**
     * The conditional-request headers for a cached entry: If-None-Match from its ETag and
     * If-Modified-Since from its last-modified time. No entry gives no headers.
     */
    static Map<String, String> additionalHeaders(Cache.Entry entry) {
        if (entry == null)
            return Collections.emptyMap();
        Map<String, String> headers = new HashMap<>();
        if (entry.etag != null)
            headers.put("If-None-Match", entry.etag);
        // A time of zero or less means unknown, so that header is left out.
        if (entry.lastModified > 0) {
            // HTTP dates need English day and month names and GMT, hence Locale.US and the fixed
            // zone, whatever the device settings.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            headers.put("If-Modified-Since", format.format(new Date(entry.lastModified)));
        }
        return headers;
    }
}
