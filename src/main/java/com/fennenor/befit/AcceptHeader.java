/*
 * Holds one Accept value bound to its HttpRequestConfig; the apply methods read only headerValue
 * and write the name.
 */
package com.fennenor.befit;

public class AcceptHeader {

	final HttpRequestConfig owner;
	private final String headerName;
	final String headerValue;

	public AcceptHeader( HttpRequestConfig owner, String headerValue ) {
		this.owner = owner;
		this.headerName = "Accept";
		this.headerValue = headerValue;
	}

}
