/*
 * Pairs an HTTP method string with its config for setRequestMethod.
 */
package com.fennenor.befit;

public class RequestMethod {

	final HttpRequestConfig owner;
	final String method;

	public RequestMethod( HttpRequestConfig owner, String method ) {
		this.owner = owner;
		this.method = method;
	}

}
