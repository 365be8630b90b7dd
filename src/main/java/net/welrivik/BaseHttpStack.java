/*
 * Lets a subclass implement only executeRequest, and turns its StackResponse into an Apache
 * HttpResponse for callers of the deprecated performRequest. The conversion sets the protocol to
 * HTTP/1.1 and leaves the reason phrase empty. It copies each header by name and value, and
 * attaches the content stream as an entity only when there is one.
 */
package net.welrivik;

import com.android.volley.Request;

import http.HttpHeader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An HTTP stack abstraction.
 */
public abstract class BaseHttpStack implements ApacheHttpStack {

  /** Executes an HTTP request with the given parameters. */
  public abstract StackResponse executeRequest(
      Request<?> request, Map<String, String> additionalHeaders)
        ;

  /**
   * Performs an HTTP request with the given parameters and returns it as an Apache response.
   */
  @Deprecated
  @Override
  public final HttpResponse performRequest(
      Request<?> request, Map<String, String> additionalHeaders)
        {
    StackResponse response = executeRequest(request, additionalHeaders);

    // Only the status code comes from the stack response. The protocol is always HTTP/1.1 and the
    // reason phrase is empty.
    ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
    BasicStatusLine statusLine =
        new BasicStatusLine(protocolVersion, response.getStatusCode(), "" /* reason phrase */);
    BasicHttpResponse httpResponse = new BasicHttpResponse(statusLine);

    List<Header> headers = new ArrayList<>();
    for (HttpHeader header : response.getHeaders()) {
      headers.add(new BasicHeader(header.getName(), header.getValue()));
    }
    // setHeaders replaces any headers already on the response with this array, in the stack's
    // order and with duplicates kept.
    httpResponse.setHeaders(headers.toArray(new Header[0]));

    InputStream inputStream = response.getContent();
    // A null stream, as for a response without a body, leaves the response with no entity, so
    // getEntity returns null to the caller.
    if (inputStream != null) {
      BasicHttpEntity entity = new BasicHttpEntity();
      entity.setContent(inputStream);
      // The entity reports the stack's content length as given. The stream is attached as is and
      // is not read here.
      entity.setContentLength(response.getContentLength());
      httpResponse.setEntity(entity);
    }

    return httpResponse;
  }
}
