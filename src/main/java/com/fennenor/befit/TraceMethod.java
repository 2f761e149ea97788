package com.fennenor.befit;

/**
 * Package-private constructor; name is fixed once created.
 */
public class TraceMethod {

	final FunctionTracer owner;
	final String name;

	// PACKAGE-PRIVATE SO ONLY ACCESSIBLE WITHIN THIS PACKAGE
	TraceMethod( FunctionTracer owner, String name ) {
		this.owner = owner;
		this.name = name;
	}

}
