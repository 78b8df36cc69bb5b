/*
 * Builds a request URL by appending query parameters to a base URL. Keys and values are collected
 * through chained addKey and addValue calls and paired by position. toString runs a new
 * QueryAssembler that reads the outer fields each time, so additions made later change later
 * results.
 */
package com.oblenex.qnb.request;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private List<String> values;
	private List<String> keys;
	private String baseUrl;
	private String key1, key2, key3, key4, key5, key6;
	private String value1, value2, value3, value4, value5, value6;

	public RequestParams() {
		values = new ArrayList<String>();
		keys = new ArrayList<String>();
	}

	public RequestParams addKey(String k) {
		keys.add(k);
		return this;
	}

	public RequestParams addValue(String v) {
		values.add(v);
		return this;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public String toString() {
		return new QueryAssembler().build();
	}

	private class QueryAssembler {
		Uri.Builder builder = null;

		public QueryAssembler() {
		}

		public String build() {
			String url;

			if (!TextUtils.isEmpty(baseUrl)) {
				builder = Uri.parse(baseUrl).buildUpon();

				// The lists are used only when they are non-empty and of equal length. Keys [a, b]
				// with values [1] fall back to the fixed pairs below instead of pairing partially.
				if (values.size() >= 1 && values.size() == keys.size()) {
					for (int i = 0; i < keys.size(); i++) {
						String key = keys.get(i);
						String value = values.get(i);
						// Uri.Builder encodes each key and value, so callers pass raw text.
						builder.appendQueryParameter(key, value);
					}

				} else {
					// Each fixed pair is appended only when both its key and its value are
					// non-empty.
					if ((!TextUtils.isEmpty(value1))
							&& (!TextUtils.isEmpty(key1))) {
						builder.appendQueryParameter(key1, value1);
					}

					if ((!TextUtils.isEmpty(value2))
							&& (!TextUtils.isEmpty(key2))) {
						builder.appendQueryParameter(key2, value2);
					}

					if ((!TextUtils.isEmpty(value3))
							&& (!TextUtils.isEmpty(key3))) {
						builder.appendQueryParameter(key3, value3);
					}

					if ((!TextUtils.isEmpty(value4))
							&& (!TextUtils.isEmpty(key4))) {
						builder.appendQueryParameter(key4, value4);
					}

					if ((!TextUtils.isEmpty(value5))
							&& (!TextUtils.isEmpty(key5))) {
						builder.appendQueryParameter(key5, value5);
					}

					if ((!TextUtils.isEmpty(value6))
							&& (!TextUtils.isEmpty(key6))) {
						builder.appendQueryParameter(key6, value6);
					}
				}

				try {
					// Turns the builder's string into bytes with the platform default charset and
					// reads them back as UTF-8. If UTF-8 is unsupported, the result is an empty
					// string.
					url = new String(builder.toString().getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					url = "";
				}

			} else {
				// Without a base URL no parameters are used and the result is empty.
				url = "";
			}

			return url;
		}

	}

}
