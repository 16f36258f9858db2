package com.velralix.booklib_km;

import org.apache.http.NameValuePair;

/**
 * One form field of a request to the server.
 */
public class KeyValuePair implements NameValuePair {

	private final String name;
	private final String value;

	public KeyValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
