/*
 * Holds one connection header value bound to its HttpRequestConfig; the apply methods read only
 * headerValue and write the name.
 */
package com.fennenor.befit;

public class ConnectionHeader {

	final HttpRequestConfig owner;
	private final String headerName;
	final String headerValue;

	public ConnectionHeader( HttpRequestConfig owner, String headerValue ) {
		this.owner = owner;
		this.headerName = "connection";
		this.headerValue = headerValue;
	}

}
