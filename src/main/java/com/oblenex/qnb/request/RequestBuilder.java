/*
 * Bundles what a JsonApiRequest needs: the RequestParams that produce the request URL, the HTTP
 * method (-1 until usePost is called), and url, which JsonApiRequest uses as the parser class
 * name.
 */
package com.oblenex.qnb.request;

import com.android.volley.Request;

public class RequestBuilder {

	private RequestParams builder;
	private int method = -1;
	private String url;

	public void setBuilder(RequestParams builder) {
		this.builder = builder;
	}

	public void usePost() {
		this.method = Request.Method.POST;
	}

	/**
	 * setBuilder must be called first. The returned URL is whatever RequestParams assembles from
	 * its base URL and query pairs.
	 */
	public String buildUrl() {
		return builder.toString();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMethod() {
		return method;
	}

}
