/*
 * Fetches API responses as strings, blocking the caller until Volley finishes, and turns each
 * failure it catches into a string that starts with "Error". fetch is the entry point.
 * fetchWithRetry first lets refreshToken load the shared static bearer token, then sends a GET
 * through one lazily created RequestQueue. On an auth failure it clears the token and repeats the
 * request once. refreshToken goes back through fetch for the token URL, which fetchWithRetry
 * exempts from the refresh step.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

class ApiClient {
	/**
	 * Shared by every request. Empty means no token, which makes refreshToken fetch one;
	 * clearToken restores that state.
	 */
	private static String authToken = "";
	private static RequestQueue requestQueue;

	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		return requestQueue;
	}

	public static String fetch(Context context, String url) {
		return fetchWithRetry(context, url, true);
	}

	private static String fetchWithRetry(final Context context, String url, boolean retryOnAuthFailureError) {
		// Generic failure text; the contains check further down records to analytics only results
		// holding it.
		String error = "Error: " + context.getString(R.string.TID_STUDIO_ERROR_OCCURRED);

		String result;
		VolleyError volleyError = null;
		try {
			// The token request itself must not trigger another token fetch
			if (!"https://stats-api.example/auth/token".equals(url))
				refreshToken(context);

			RequestQueue requestQueue = getRequestQueue(context);
			// The future is both the success and the error listener, so future.get blocks this
			// thread until Volley delivers either one. An error arrives as an ExecutionException
			// whose cause is the VolleyError.
			RequestFuture<String> future = RequestFuture.newFuture();
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, future, future) {
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> headers = new HashMap<>();
					headers.put("authorization", "Bearer " + getToken());
					headers.put("x-app-version", "v2.9.3-p5");
					try {
						headers.put("x-app-locale", context.getSharedPreferences("PlayerInfo", Context.MODE_PRIVATE).getString("LANG", Locale.getDefault().getLanguage()));
					} catch (Exception e) {
						AnalyticsHelper.logException(context, new Exception("Failed to update locale", e));
					}
					return headers;
				}
			};

			// A 10000 ms first timeout with one retry and backoff 2.0 gives the retry 10000 +
			// 10000 * 2.0 = 30000 ms.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 2.0F));
			requestQueue.add(stringRequest);

			result = future.get();

		} catch (ExecutionException | InterruptedException e) {
			volleyError = null;
			if (e.getCause() instanceof TimeoutError)
				return "Error: Timed Out";
			if (e.getCause() instanceof NoConnectionError)
				return "Error: " + context.getString(R.string.TID_STUDIO_CONNECTION_FAILED);
			if (e instanceof InterruptedException)
				return "Error: " + context.getString(R.string.TID_STUDIO_SERVER_INTERNAL_ERROR);
			if (e.getCause() instanceof VolleyError)
				volleyError = (VolleyError) e.getCause();
			if (volleyError != null) {
				try {
					// On an auth failure, drop the token and try once more with a fresh one
					if (volleyError instanceof AuthFailureError && retryOnAuthFailureError) {
						clearToken();
						// Passing false allows only this one extra attempt; a second auth failure
						// takes the message-parsing branch.
						result = fetchWithRetry(context, url, false);
					} else {
						// Keeps the body's JSON message up to the first '|', so "Not found|x"
						// becomes "Error : Not found". A missing body or a non-JSON body falls to
						// the generic error.
						String cleanedError = new JSONObject(new String(volleyError.networkResponse.data)).getString("message").split("\\|")[0];
						result = "Error : " + cleanedError;
					}
				} catch (JSONException | NullPointerException ignored) {
					result = error;
				}
			} else {
				result = error;
			}

			if (result.contains(error)) {
				String logMessage = "Error fetching " + url;
				if (volleyError != null && volleyError.networkResponse != null) {
					String originalBody = new String(volleyError.networkResponse.data);
					String croppedBody = originalBody.substring(0, Math.min(originalBody.length(), 100));
					logMessage += " " + croppedBody;
				}
				AnalyticsHelper.recordException(new Exception(logMessage, e));
			}
		}

		// The token URL's response is masked so the key does not reach the log.
		Log.i("SID", url + " Fetched With New : "
				+ ("https://stats-api.example/auth/token".equals(url) ? "[token response]" : result));

		return result;
	}

	private static void clearToken() {
		authToken = "";
	}

	/**
	 * Synchronized, so concurrent callers wait for a single token fetch, and later ones see a
	 * non-empty token and return at once. If the token response is an error, the token stays empty
	 * and requests carry an empty bearer value.
	 */
	private synchronized static void refreshToken(Context context) {
		if (!authToken.equals(""))
			return;
		try {
			String response = fetch(context, "https://stats-api.example/auth/token");
			if(!response.startsWith("Error"))
				authToken = new JSONObject(response).getString("key");
		} catch (JSONException e) {
			AnalyticsHelper.recordException(e);
		}
	}

	static String getToken() {
		return authToken;
	}
}
