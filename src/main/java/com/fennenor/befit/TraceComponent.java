package com.fennenor.befit;

/**
 * Package-private constructor; enabled and name are fixed once created.
 */
public class TraceComponent {

	final FunctionTracer owner;
	final boolean enabled;
	final String name;

	// PACKAGE-PRIVATE SO ONLY ACCESSIBLE WITHIN THIS PACKAGE
	TraceComponent( FunctionTracer owner, boolean enabled, String name ) {
		this.owner = owner;
		this.enabled = enabled;
		this.name = name;
	}

}
