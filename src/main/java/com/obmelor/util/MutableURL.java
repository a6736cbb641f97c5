package com.obmelor.util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL whose query parameters are set one by one; they keep the order in which they were first
 * set, and a later value of the same name replaces the earlier one.
 */
public class MutableURL {
	/**
	 * With the no-argument constructor, toString gives only the query, e.g. "?a=b".
	 */
	private String base = "";
	private final LinkedHashMap<String,String> parameters = new LinkedHashMap<String,String>();

	public MutableURL() {
	}

	public MutableURL(String url) throws MalformedURLException {
		// Rejects malformed URLs at construction rather than at openConnection.
		base = new URL(url).toString();
	}

	/**
	 * A null value leaves the parameter out.
	 */
	public void setQueryParameter(String name, String value) {
		if (value == null) {
			// A removed name that is set again goes to the end of the order.
			parameters.remove(name);
		} else {
			// Stored already form-encoded (a space becomes "+"); the name is encoded later, in
			// toString.
			parameters.put(name, URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
	}

	public void setQueryParameter(String name, int value) {
		setQueryParameter(name, Integer.toString(value));
	}

	public void setQueryParameter(String name, Collection<String> values) {
		setQueryParameter(name, ",", values);
	}

	/**
	 * The values are joined with the separator; a null or empty collection leaves the parameter
	 * out.
	 */
	public void setQueryParameter(String name, String separator, Collection<String> values) {
		// The separator is joined first and then encoded with the values, so "," goes out as
		// "%2C".
		setQueryParameter(name, values == null || values.isEmpty() ? null : String.join(separator, values));
	}

	public URLConnection openConnection() throws IOException {
		return new URL(toString()).openConnection();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(base);
		for (Map.Entry<String,String> parameter : parameters.entrySet()) {
			// Nothing appended yet means this is the first parameter, which takes "?".
			sb.append(sb.length() == base.length() ? "?" : "&");
			sb.append(URLEncoder.encode(parameter.getKey(), StandardCharsets.UTF_8));
			sb.append("=").append(parameter.getValue());
		}
		return sb.toString();
	}
}
