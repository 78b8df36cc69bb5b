/*
 * Volley request that decodes the response body with the charset named in the response headers. It
 * then parses the text with the class named by RequestBuilder.getUrl, through
 * ReflectiveParserLoader. The request URL comes from RequestBuilder.buildUrl, and the parsed
 * object reaches the listener only when it is non-null.
 */
package com.oblenex.qnb.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.oblenex.qnb.parser.ParserLoader;
import com.oblenex.qnb.parser.ReflectiveParserLoader;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonApiRequest extends JsonRequest<Object> {
	private RequestBuilder params;
	private Response.Listener<Object> listener;

	public JsonApiRequest(int method, RequestBuilder params,
                          JSONObject jsonRequest, Response.Listener<Object> listener,
                          Response.ErrorListener errorListener) {
		// An optional JSON body is sent as its string form; a null body sends none.
		super(method, params.buildUrl(), (jsonRequest == null) ? null
				: jsonRequest.toString(), listener, errorListener);
		this.listener = listener;
		this.params = params;
	}

    public JsonApiRequest(RequestBuilder params,
                          Response.Listener<Object> listener,
                          Response.ErrorListener errorListener) throws JSONException {
		// An unset method of -1 becomes 0, which is Volley's GET. usePost turns it into POST.
		this(params.getMethod() == -1 ?0 : params.getMethod(), params, null, listener, errorListener);
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			// parseCharset falls back to Volley's default charset when the headers name none.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            ParserLoader loader = ReflectiveParserLoader.getInstance();
			// without a parser class the raw response text is delivered
			Object object = params.getUrl() != null ? loader.load(params.getUrl(), jsonString) : jsonString;

			// Cache headers from the response are kept, so Volley's cache can reuse the entry.
			return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Object response) {
		// A null result, from skipped input or a failed parse, is dropped: the listener is not
		// called, and neither is the error listener.
		if (response != null) {
			listener.onResponse(response);
		}
	}
}
