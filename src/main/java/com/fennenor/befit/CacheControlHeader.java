/*
 * Holds one Cache-Control value bound to its HttpRequestConfig; the apply methods read only
 * headerValue and write the name themselves.
 */
package com.fennenor.befit;

public class CacheControlHeader {

	final HttpRequestConfig owner;
	private final String headerName;
	final String headerValue;

	public CacheControlHeader( HttpRequestConfig owner, String headerValue ) {
		this.owner = owner;
		this.headerName = "Cache-Control";
		this.headerValue = headerValue;
	}

}
