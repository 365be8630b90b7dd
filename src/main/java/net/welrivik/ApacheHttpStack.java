package net.welrivik;

import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * An HTTP stack that answers with an Apache response.
 */
public interface ApacheHttpStack {
    /**
     * Performs the request with the given headers added to the request's own.
     */
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException;
}
