package net.welrivik;

import com.android.volley.Request;

import http.HttpHeader;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * {@link BaseHttpStack} that wraps an {@link ApacheHttpStack}.
 */
class HttpStackAdapter extends BaseHttpStack {

  private final ApacheHttpStack httpStack;

  /** Constructs an adapter wrapping the provided stack. */
  HttpStackAdapter(ApacheHttpStack httpStack) {
    this.httpStack = httpStack;
  }

  /**
   * No checked exceptions are declared. IOExceptions still leave this method unchanged in type,
   * through sneakyThrow.
   */
  @SuppressWarnings("deprecation")
  @Override
  public StackResponse executeRequest(
      Request<?> request, Map<String, String> additionalHeaders)
        {
    try {
      final HttpResponse httpResponse;
      try {
        httpResponse = httpStack.performRequest(request, additionalHeaders);
      } catch (Exception e) {
        // The wrapped stack does not declare ConnectTimeoutException. Connection timeouts are
        // reported as socket timeouts; anything else is passed on unchanged.
        if (e instanceof ConnectTimeoutException) {
          throw new SocketTimeoutException(e.getMessage());
        }
        throw e;
      }

      final int statusCode = httpResponse.getStatusLine().getStatusCode();

      Header[] headers = httpResponse.getAllHeaders();
      List<HttpHeader> headerList = new ArrayList<>(headers.length);
      for (Header header : headers) {
        headerList.add(new HttpHeader(header.getName(), header.getValue()));
      }

      // No entity means no body, so the response is built without content or length.
      if (httpResponse.getEntity() == null) {
        return new StackResponse(statusCode, headerList);
      }

      // Content lengths outside the int range are rejected.
      long contentLength = httpResponse.getEntity().getContentLength();
      // The cast keeps only the low 32 bits, so any length outside int range differs after it.
      // Example: 3,000,000,000 casts to -1,294,967,296 and is rejected. An unknown length of -1
      // passes.
      if ((int) contentLength != contentLength) {
        throw new IOException("Response too large: " + contentLength);
      }

      return new StackResponse(
          statusCode,
          headerList,
          (int) httpResponse.getEntity().getContentLength(),
          httpResponse.getEntity().getContent());
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  /** Rethrows a checked exception from a method that does not declare it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Erasure makes this cast unchecked, so the checked exception is thrown as is. Callers write
    // "throw sneakyThrow(e)" only to satisfy flow analysis; no value is ever returned.
    throw (T) thrown;
  }
}
