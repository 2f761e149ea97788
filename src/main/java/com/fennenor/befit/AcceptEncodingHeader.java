/*
 * Holds one Accept-Encoding value bound to its HttpRequestConfig; the apply methods read only
 * headerValue and write the header name themselves.
 */
package com.fennenor.befit;

public class AcceptEncodingHeader {

	final HttpRequestConfig owner;
	private final String headerName;
	final String headerValue;

	public AcceptEncodingHeader( HttpRequestConfig owner, String headerValue ) {
		this.owner = owner;
		this.headerName = "Accept-Encoding";
		this.headerValue = headerValue;
	}

}
