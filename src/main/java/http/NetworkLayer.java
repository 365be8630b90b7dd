package http;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Performs a request and hands back the raw result, or throws the error that ended it.
 */
public interface NetworkLayer {
    /**
     * A call ends in either a result or a thrown error, never both.
     */
    NetworkResult performRequest(Request<?> request) throws VolleyError;
}
