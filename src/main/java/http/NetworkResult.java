package http;

import java.util.List;

/**
 * What a network layer got for a request: status, body, whether it came from a not-modified
 * answer, the time taken and the headers.
 */
public final class NetworkResult {
    public final int statusCode;
    /**
     * Null for a not-modified answer that had no cache entry to take the body from.
     */
    public final byte[] data;
    public final boolean notModified;
    /**
     * Milliseconds.
     */
    public final long networkTimeMs;
    public final List<HttpHeader> headers;

    public NetworkResult(int statusCode, byte[] data, boolean notModified, long networkTimeMs, List<HttpHeader> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.headers = headers;
    }
}
