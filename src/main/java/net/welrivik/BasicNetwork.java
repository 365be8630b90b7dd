package net.welrivik;

import android.os.SystemClock;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import http.HttpHeader;
import http.NetworkLayer;
import http.NetworkResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A network performing Volley requests over an {@link BaseHttpStack}.
 *
 */
public class BasicNetwork implements NetworkLayer {
  private final BaseHttpStack stack;

  protected final BufferPool pool;

  /**
   * @param httpStack HTTP stack to be used
   */
  @Deprecated
  public BasicNetwork(ApacheHttpStack httpStack) {
    // Without a given pool, a default pool of 4096 bytes is used.
    this(httpStack, new BufferPool(4096));
  }

  /**
   * @param httpStack HTTP stack to be used
   * @param pool a buffer pool used when reading response contents
   */
  @Deprecated
  public BasicNetwork(ApacheHttpStack httpStack, BufferPool pool) {
    // Legacy stacks are wrapped so that every request goes through executeRequest.
    this.stack = new HttpStackAdapter(httpStack);
    this.pool = pool;
  }

  /**
   * @param baseStack HTTP stack to be used
   */
  public BasicNetwork(BaseHttpStack baseStack) {
    // Without a given pool, a default pool of 4096 bytes is used.
    this(baseStack, new BufferPool(4096));
  }

  /**
   * @param baseStack HTTP stack to be used
   * @param pool a buffer pool used when reading response contents
   */
  public BasicNetwork(BaseHttpStack baseStack, BufferPool pool) {
    this.stack = baseStack;
    this.pool = pool;
  }

  @Override
  public NetworkResult performRequest(Request<?> request)
      throws VolleyError {
    // Taken once, before the loop, so the reported times include every retry.
    long requestStart = SystemClock.elapsedRealtime();
    // The only exits are a return or an exception thrown out of NetworkHelper.attemptRetry. Every
    // attempt it lets pass starts another iteration.
    while (true) {
      // Reset on each pass so a retry never hands on values from the previous attempt.
      StackResponse httpResponse = null;
      byte[] responseContents = null;
      List<HttpHeader> responseHeaders = Collections.emptyList();
      try {
        // Gather headers.
        Map<String, String> headers = HeaderParser.additionalHeaders(request.getCacheEntry());

        httpResponse = stack.executeRequest(request, headers);
        int statusCode = httpResponse.getStatusCode();

        responseHeaders = httpResponse.getHeaders();
        // Handle not-modified responses first.
        if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
          return NetworkHelper.notModifiedResponse(request, SystemClock.elapsedRealtime() - requestStart,
                  responseHeaders);
        }

        // Some responses such as 204s do not have content.  We must check.
        InputStream inputStream = httpResponse.getContent();
        if (inputStream != null) {
          responseContents =
              NetworkHelper.toByteArray(inputStream, httpResponse.getContentLength(), pool);
        } else {
          // Add 0 byte response as a way of honestly representing a
          // no-content request.
          responseContents = new byte[0];
        }

        // Log the request timing.
        long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
        // Logged before the status check, so failed statuses are logged too.
        NetworkHelper.logRequest(requestLifetime, request, responseContents, statusCode);

        // Any status outside 200–299, including 3xx other than 304, becomes an IOException. It
        // goes down the same retry path as network failures, with the response and body of this
        // attempt passed along.
        if (statusCode < 200 || statusCode > 299) {
          throw new IOException();
        }
        return new NetworkResult(
            statusCode,
            responseContents,
            false,
            SystemClock.elapsedRealtime() - requestStart,
            responseHeaders);
      } catch (IOException e) {
        NetworkHelper.attemptRetry(request, NetworkHelper.prepareRetry(request, e,
                requestStart,
                httpResponse,
                responseContents));
      }
    }
  }
}
