package net.welrivik;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;

import http.HttpHeader;
import http.NetworkResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The steps of BasicNetwork.performRequest that don't depend on the stack: reading bodies,
 * not-modified answers, logging, and turning a failed attempt into a retry or an error.
 */
final class NetworkHelper {
    /** Requests slower than this are logged even when Volley's debug log is off. */
    private static final long SLOW_REQUEST_THRESHOLD_MS = 3000;

    private NetworkHelper() {
    }

    /** A failed attempt that may be retried: the marker name and the error the policy sees. */
    static final class RetryInfo {
        final String reason;
        final VolleyError error;

        RetryInfo(String reason, VolleyError error) {
            this.reason = reason;
            this.error = error;
        }
    }

    /**
     * The answer to a 304: the cached body, with the cached headers filling in those the 304 left
     * out. Without a cache entry the body is null.
     */
    static NetworkResult notModifiedResponse(Request<?> request, long requestDuration, List<HttpHeader> responseHeaders) {
        Cache.Entry entry = request.getCacheEntry();
        if (entry == null)
            return new NetworkResult(HttpURLConnection.HTTP_NOT_MODIFIED, null, true, requestDuration, responseHeaders);
        List<HttpHeader> headers = new ArrayList<>(responseHeaders);
        // Header names compare without case, as HTTP defines, so "ETag" and "etag" count as one
        // name.
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (HttpHeader header : responseHeaders)
            names.add(header.getName());
        if (entry.allResponseHeaders != null) {
            // A cached header is added only when the 304 sent none of that name, so the 304's
            // values always win.
            for (Header header : entry.allResponseHeaders)
                if (!names.contains(header.getName()))
                    headers.add(new HttpHeader(header.getName(), header.getValue()));
        }
        return new NetworkResult(HttpURLConnection.HTTP_NOT_MODIFIED, entry.data, true, requestDuration, headers);
    }

    /**
     * Reads the whole stream through buffers from the pool, and closes it.
     */
    static byte[] toByteArray(InputStream in, int contentLength, BufferPool pool) throws IOException {
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(pool, contentLength);
        byte[] buffer = null;
        try {
            // The stream is read in chunks of up to 1024 bytes.
            buffer = pool.getBuf(1024);
            int count;
            while ((count = in.read(buffer)) != -1)
                bytes.write(buffer, 0, count);
            return bytes.toByteArray();
        } finally {
            // A close failure is only logged, so it can neither replace the body read nor hide an
            // earlier exception.
            try {
                in.close();
            } catch (IOException e) {
                VolleyLog.v("Error occurred when closing InputStream");
            }
            // The buffer goes back even when the read failed. Volley's returnBuf ignores null,
            // which covers a getBuf that threw.
            pool.returnBuf(buffer);
            bytes.close();
        }
    }

    static void logRequest(long requestLifetime, Request<?> request, byte[] responseContents, int statusCode) {
        // For example, a request that took 3500 ms is logged even with debug logging off.
        if (VolleyLog.DEBUG || requestLifetime > SLOW_REQUEST_THRESHOLD_MS) {
            VolleyLog.d("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]",
                    request, requestLifetime, responseContents != null ? responseContents.length : "null",
                    statusCode, request.getRetryPolicy().getCurrentRetryCount());
        }
    }

    /**
     * Decides what a failed attempt means. Timeouts, connection failures the request allows
     * retrying, 401/403 and 5xx the request allows retrying come back as retries; a 4xx or another
     * status throws, carrying the response, and a failed connection the request does not retry
     * throws NoConnectionError.
     */
    static RetryInfo prepareRetry(Request<?> request, IOException exception, long requestStartMs,
                                  StackResponse httpResponse, byte[] responseContents) throws VolleyError {
        // A timeout is always retryable, whether or not a response exists.
        if (exception instanceof SocketTimeoutException)
            return new RetryInfo("socket", new TimeoutError());
        // An unchecked exception, since no retry can repair the address.
        if (exception instanceof MalformedURLException)
            throw new RuntimeException("Bad URL " + request.getUrl(), exception);
        // No response means no status was ever received.
        if (httpResponse == null) {
            if (request.shouldRetryConnectionErrors())
                return new RetryInfo("connection", new NoConnectionError(exception));
            throw new NoConnectionError(exception);
        }
        int statusCode = httpResponse.getStatusCode();
        VolleyLog.e("Unexpected response code %d for %s", statusCode, request.getUrl());
        // A status arrived but no body was read, so it counts as a network failure and is retried.
        if (responseContents == null)
            return new RetryInfo("network", new NetworkError());
        List<Header> headers = new ArrayList<>();
        for (HttpHeader header : httpResponse.getHeaders())
            headers.add(new Header(header.getName(), header.getValue()));
        NetworkResponse response = new NetworkResponse(statusCode, responseContents, false,
                SystemClock.elapsedRealtime() - requestStartMs, headers);
        // Checked before the 4xx range, so 401 and 403 retry instead of throwing ClientError.
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN)
            return new RetryInfo("auth", new AuthFailureError(response));
        if (statusCode >= 400 && statusCode <= 499)
            throw new ClientError(response);
        if (statusCode >= 500 && statusCode <= 599 && request.shouldRetryServerErrors())
            return new RetryInfo("server", new ServerError(response));
        // Reached by a 5xx the request won't retry and by any status outside 400 to 599, such as a
        // 3xx.
        throw new ServerError(response);
    }

    /**
     * Lets the request's retry policy take the error; when the policy gives up, its error is
     * thrown.
     */
    static void attemptRetry(Request<?> request, RetryInfo retryInfo) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // Read before retry, which may lengthen the timeout, so the marker records the timeout of
        // the attempt that failed.
        int oldTimeout = request.getTimeoutMs();
        try {
            retryPolicy.retry(retryInfo.error);
        } catch (VolleyError e) {
            // For example "auth-timeout-giveup [timeout=2500]".
            request.addMarker(String.format("%s-timeout-giveup [timeout=%s]", retryInfo.reason, oldTimeout));
            throw e;
        }
        request.addMarker(String.format("%s-retry [timeout=%s]", retryInfo.reason, oldTimeout));
    }
}
