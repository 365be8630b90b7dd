package net.welrivik;

import http.HttpHeader;

import java.io.InputStream;
import java.util.List;

/**
 * A stack's answer: status, headers and, when there is a body, its length and stream.
 */
public final class StackResponse {
    private final int statusCode;
    private final List<HttpHeader> headers;
    private final int contentLength;
    /**
     * When present, it is owned by whoever reads the body; toByteArray closes it.
     */
    private final InputStream content;

    public StackResponse(int statusCode, List<HttpHeader> headers) {
        // The form with no body: length -1 and a null stream.
        this(statusCode, headers, -1, null);
    }

    public StackResponse(int statusCode, List<HttpHeader> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }

    /** -1 when unknown. */
    public int getContentLength() {
        return contentLength;
    }

    /** Null when the response has no body. */
    public InputStream getContent() {
        return content;
    }
}
