/*
 * Owns the single static Volley RequestQueue and sends JsonApiRequests through it. sendRequest
 * creates the queue on first use, wraps the RequestBuilder in a JsonApiRequest with a fixed retry
 * policy, and adds it to the queue. initQueue can also be called directly to replace the queue.
 */
package com.oblenex.qnb.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;

public abstract class RequestSender {

	private static RequestQueue requestQueue;


	public static void initQueue(Context context) {
		if (requestQueue != null) {
			// Replacing the queue first cancels every pending request and then stops the old
			// queue, so its pending requests are not delivered.
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			requestQueue.stop();
		}
		requestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getQueue() {
		// Callers must run initQueue or sendRequest first.
		if (requestQueue == null)
			throw new IllegalStateException("Not initialized");
		return requestQueue;
	}

	public static void sendRequest(Context context,
								   Response.Listener<Object> listener, Response.ErrorListener errListener,
								   RequestBuilder params) {

		String url = params.buildUrl().toString();

		if (requestQueue == null)
			initQueue(context);

		Request<Object> o;
		try {
			o = new JsonApiRequest(params, listener,
					errListener);
			// Uses a 5000 ms initial timeout, one retry, and a backoff multiplier of 1.0, so the
			// retry keeps the same timeout.
			o.setRetryPolicy(new DefaultRetryPolicy(5000,
					1, 1.0f));

		} catch (JSONException e) {
			// If construction fails, the request is dropped and neither listener is called.
			return;
		}

		RequestSender.getQueue().add(o);
	}
}
