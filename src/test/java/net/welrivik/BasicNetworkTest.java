/*
 * Tests BasicNetwork on top of ScriptedStack, an ApacheHttpStack that gives back queued answers in
 * order and records the extra headers of each call. The tests cover a plain success, a 304 merged
 * with a cache entry, timeouts retried under a DefaultRetryPolicy, and status codes or I/O
 * failures mapped to Volley errors. Each ScriptedStack queues only as many answers as the expected
 * calls, so any further call fails on the empty queue.
 */
package net.welrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import http.HttpHeader;
import http.NetworkResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicNetworkTest {

    /** A stack that answers with the responses or throws the exceptions it is given, in turn. */
    static final class ScriptedStack implements ApacheHttpStack {
        /**
         * Holds HttpResponse and IOException objects, in the order then and thenFail were called.
         */
        final Deque<Object> answers = new ArrayDeque<>();
        /**
         * One map per call; a request with a cache entry gets its conditional headers here.
         */
        final List<Map<String, String>> sentHeaders = new ArrayList<>();

        ScriptedStack then(int status, String body, String... headers) throws IOException {
            HttpResponse response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), status, ""));
            if (body != null)
                response.setEntity(new StringEntity(body));
            // Headers come as name and value pairs; an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < headers.length; i += 2)
                response.addHeader(headers[i], headers[i + 1]);
            answers.add(response);
            return this;
        }

        ScriptedStack thenFail(IOException e) {
            answers.add(e);
            return this;
        }

        @Override
        public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
            sentHeaders.add(additionalHeaders);
            // remove throws NoSuchElementException on an empty queue, so an extra call fails the
            // test.
            Object answer = answers.remove();
            if (answer instanceof IOException)
                throw (IOException) answer;
            return (HttpResponse) answer;
        }
    }

    private static Request<?> request(int retries) {
        StringRequest request = new StringRequest(Request.Method.GET, "https://api.example/x", r -> { }, e -> { });
        // The timeout is 100 ms, the retry count is the maximum number of retries, and a backoff
        // of 1 keeps the timeout the same; request(1) allows two attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(100, retries, 1f));
        return request;
    }

    private static String body(NetworkResult result) {
        return new String(result.data, StandardCharsets.UTF_8);
    }

    @Test
    public void aSuccessGivesTheBodyAndHeaders() throws Exception {
        ScriptedStack stack = new ScriptedStack().then(200, "hello", "X-Kind", "greeting");
        NetworkResult result = new BasicNetwork(stack).performRequest(request(0));

        assertEquals(200, result.statusCode);
        assertEquals("hello", body(result));
        assertFalse(result.notModified);
        assertEquals("X-Kind", result.headers.get(0).getName());
        assertEquals("greeting", result.headers.get(0).getValue());
        // With no cache entry no conditional headers are sent, so the map is empty.
        assertTrue(stack.sentHeaders.get(0).isEmpty());
    }

    @Test
    public void notModifiedGivesTheCachedBodyWithCachedHeadersFillingIn() throws Exception {
        Request<?> request = request(0);
        Cache.Entry entry = new Cache.Entry();
        entry.data = "cached".getBytes(StandardCharsets.UTF_8);
        entry.etag = "v1";
        entry.lastModified = 1_000_000_000_000L;
        // The cached headers hold a lower-case "etag" as well as Content-Type.
        entry.allResponseHeaders = List.of(new Header("Content-Type", "text/plain"), new Header("etag", "v0"));
        request.setCacheEntry(entry);
        ScriptedStack stack = new ScriptedStack().then(304, null, "ETag", "v1");

        NetworkResult result = new BasicNetwork(stack).performRequest(request);
        assertTrue(result.notModified);
        assertArrayEquals(entry.data, result.data);
        // Two headers remain: the 304's ETag and the cached Content-Type. The cached "etag" is
        // dropped because its name matches ETag.
        assertEquals(2, result.headers.size());
        assertEquals("v1", value(result.headers, "ETag"));
        assertEquals("text/plain", value(result.headers, "Content-Type"));
        // If-None-Match is taken from entry.etag.
        assertEquals("v1", stack.sentHeaders.get(0).get("If-None-Match"));
        // lastModified is in milliseconds since the epoch; 1_000_000_000_000 ms is formatted as
        // this HTTP date.
        assertEquals("Sun, 09 Sep 2001 01:46:40 GMT", stack.sentHeaders.get(0).get("If-Modified-Since"));
    }

    private static String value(List<HttpHeader> headers, String name) {
        // The name must match with case, so "ETag" finds the 304's header and not a lower-case
        // one.
        for (HttpHeader header : headers)
            if (header.getName().equals(name))
                return header.getValue();
        return null;
    }

    @Test
    public void timeoutsAreRetriedAsTheRequestsPolicyAllows() throws Exception {
        Request<?> once = request(1);
        // A connect timeout, then a 200: the one allowed retry gets the body.
        ScriptedStack stack = new ScriptedStack().thenFail(new ConnectTimeoutException()).then(200, "late");
        assertEquals("late", body(new BasicNetwork(stack).performRequest(once)));
        assertEquals(1, once.getRetryPolicy().getCurrentRetryCount());

        // Two socket timeouts against a single allowed retry use up the policy, so TimeoutError is
        // thrown.
        ScriptedStack slow = new ScriptedStack().thenFail(new java.net.SocketTimeoutException()).thenFail(new java.net.SocketTimeoutException());
        assertThrows(TimeoutError.class, () -> new BasicNetwork(slow).performRequest(request(1)));
    }

    @Test
    public void failedStatusesBecomeErrorsThatCarryTheResponse() throws Exception {
        // A 401 becomes AuthFailureError, carrying the status and raw body.
        AuthFailureError auth = assertThrows(AuthFailureError.class,
                () -> new BasicNetwork(new ScriptedStack().then(401, "{\"message\":\"no|token\"}")).performRequest(request(0)));
        assertEquals(401, auth.networkResponse.statusCode);
        assertEquals("{\"message\":\"no|token\"}", new String(auth.networkResponse.data, StandardCharsets.UTF_8));

        VolleyError missing = assertThrows(ClientError.class,
                () -> new BasicNetwork(new ScriptedStack().then(404, "gone")).performRequest(request(3)));
        assertEquals("gone", new String(missing.networkResponse.data, StandardCharsets.UTF_8));
        assertThrows(ServerError.class, () -> new BasicNetwork(new ScriptedStack().then(503, "busy")).performRequest(request(3)));

        NoConnectionError offline = assertThrows(NoConnectionError.class,
                () -> new BasicNetwork(new ScriptedStack().thenFail(new IOException("refused"))).performRequest(request(3)));
        assertNull(offline.networkResponse);
    }
}
