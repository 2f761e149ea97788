/*
 * Collects optional request settings and copies them onto an HttpURLConnection or
 * HttpsURLConnection. Callers pick header and method values from the public constant fields, store
 * them with the setters, then pass a config to an apply method. Only settings that are non-null,
 * non-zero or true are written, so the connection keeps its own values for the rest. The apply
 * methods read every setting from their requestConfig argument, not from the instance they are
 * called on. reset clears the stored headers and method but keeps timeouts and the input and
 * output flags.
 */
package com.fennenor.befit;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestConfig {

	/**
	 * Each constant is built with this config as owner, and hasAcceptEncoding compares by
	 * reference, so only these exact objects match, not an equal value from another config.
	 */
	public final AcceptEncodingHeader identityEncoding = new AcceptEncodingHeader( this, "identity" );
	public final AcceptEncodingHeader gzipEncoding = new AcceptEncodingHeader( this, "gzip" );

	/**
	 * Sent verbatim as one Cache-Control header carrying all four directives.
	 */
	public final CacheControlHeader cacheControl = new CacheControlHeader( this, "no-cache, must-revalidate, post-check=0, pre-check=0" );

	public final AcceptHeader xmlAccept = new AcceptHeader( this, "text/xml" );
	public final AcceptHeader webmAccept = new AcceptHeader( this, "video/webm" );
	public final AcceptHeader pngAccept = new AcceptHeader( this, "image/png" );
	public final AcceptHeader jpegAccept = new AcceptHeader( this, "image/jpeg" );

	public final ConnectionHeader closeConnection = new ConnectionHeader( this, "close" );

	public final RequestMethod getMethod = new RequestMethod( this, "GET" );

	/**
	 * A null here means the apply methods leave that header or the method untouched on the
	 * connection.
	 */
	private AcceptEncodingHeader acceptEncodingHeader = null;
	private CacheControlHeader cacheControlHeader = null;
	private AcceptHeader acceptHeader = null;
	private ConnectionHeader connectionHeader = null;
	private RequestMethod requestMethod = null;

	/**
	 * Milliseconds, as the connection setters take them; 0 means "do not set", so a zero cannot be
	 * pushed, and a negative value passes the check and is rejected by the connection with
	 * IllegalArgumentException.
	 */
	private int connectTimeout = 0;
	private int readTimeout = 0;

	/**
	 * Once enabled, these flags are only ever applied as true; no method turns them back off, and
	 * reset leaves them set.
	 */
	private boolean doInput = false;
	private boolean doOutput = false;

	/* METHOD TO APPLY CONFIGURATION ON HTTP URL CONNECTION */

	public int applyToConnection ( HttpRequestConfig requestConfig, HttpURLConnection connection ) throws ProtocolException {

		// Must run before the connection connects, because setRequestProperty then throws
		// IllegalStateException; a header of the same name set earlier is replaced.
		if ( requestConfig.cacheControlHeader != null ) {
			connection.setRequestProperty( "Cache-Control", requestConfig.cacheControlHeader.headerValue );
		}

		if ( requestConfig.acceptEncodingHeader != null ) {
			connection.setRequestProperty( "Accept-Encoding", requestConfig.acceptEncodingHeader.headerValue );
		}

		if ( requestConfig.acceptHeader != null ) {
			connection.setRequestProperty( "Accept", requestConfig.acceptHeader.headerValue );
		}

		if ( requestConfig.connectionHeader != null ) {
			// The name is written in lower case; HTTP header names are case-insensitive, so
			// servers read it as Connection.
			connection.setRequestProperty( "connection", requestConfig.connectionHeader.headerValue );
		}

		if ( requestConfig.requestMethod != null ) {
			// Throws ProtocolException if the method cannot be set on this connection; when no
			// method is stored, the connection keeps its current one.
			connection.setRequestMethod( requestConfig.requestMethod.method );
		}

		if ( requestConfig.connectTimeout != 0 ) {
			connection.setConnectTimeout( requestConfig.connectTimeout );
		}

		if ( requestConfig.readTimeout != 0 ) {
			connection.setReadTimeout( requestConfig.readTimeout );
		}

		if ( requestConfig.doInput ) {
			connection.setDoInput( true );
		}

		if ( requestConfig.doOutput ) {
			connection.setDoOutput( true );
		}

		// Returns 0 on every path; failures surface only as exceptions.
		return 0;
	}

	/* METHOD TO APPLY CONFIGURATION ON HTTPS URL CONNECTION */

	public int applyToHttpsConnection ( HttpRequestConfig requestConfig, HttpsURLConnection connection ) throws ProtocolException {

		// Repeats applyToConnection step for step; since HttpsURLConnection extends
		// HttpURLConnection, both methods must be changed together to keep HTTP and HTTPS requests
		// alike.
		if ( requestConfig.cacheControlHeader != null ) {
			connection.setRequestProperty( "Cache-Control", requestConfig.cacheControlHeader.headerValue );
		}

		if ( requestConfig.acceptEncodingHeader != null ) {
			connection.setRequestProperty( "Accept-Encoding", requestConfig.acceptEncodingHeader.headerValue );
		}

		if ( requestConfig.acceptHeader != null ) {
			connection.setRequestProperty( "Accept", requestConfig.acceptHeader.headerValue );
		}

		if ( requestConfig.connectionHeader != null ) {
			connection.setRequestProperty( "connection", requestConfig.connectionHeader.headerValue );
		}

		if ( requestConfig.requestMethod != null ) {
			connection.setRequestMethod( requestConfig.requestMethod.method );
		}

		if ( requestConfig.connectTimeout != 0 ) {
			connection.setConnectTimeout( requestConfig.connectTimeout );
		}

		if ( requestConfig.readTimeout != 0 ) {
			connection.setReadTimeout( requestConfig.readTimeout );
		}

		if ( requestConfig.doInput ) {
			connection.setDoInput( true );
		}

		if ( requestConfig.doOutput ) {
			connection.setDoOutput( true );
		}

		return 0;
	}

	/* RESET HEADERS AND REQUEST METHOD */

	public void reset() {
		// Only these five fields are cleared; timeouts, doInput and doOutput survive a reset and
		// carry into the next request made with this config.
		acceptEncodingHeader = null;
		cacheControlHeader = null;
		acceptHeader = null;
		connectionHeader = null;
		requestMethod = null;
	}

	/* SETTER METHODS FOR HTTP CONNECTION CONFIGURATION */

	public void setAccept ( AcceptHeader acceptHeader ) {
		// Stores the object as given, so passing null clears the header, and any AcceptHeader
		// works, not just this config's constants.
		this.acceptHeader = acceptHeader;
	}

	public void setAcceptEncoding ( AcceptEncodingHeader acceptEncodingHeader ) {
		this.acceptEncodingHeader = acceptEncodingHeader;
	}

	public void setCacheControl ( CacheControlHeader cacheControlHeader ) {
		this.cacheControlHeader = cacheControlHeader;
	}

	public void setConnectionHeader( ConnectionHeader connectionHeader ) {
		this.connectionHeader = connectionHeader;
	}

	/**
	 * Takes milliseconds; 0 leaves the connection's own timeout in place.
	 */
	public void setConnectTimeout( int connectTimeout ) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout( int readTimeout ) {
		this.readTimeout = readTimeout;
	}

	public void setRequestMethod( RequestMethod requestMethod ) {
		this.requestMethod = requestMethod;
	}

	public void enableDoInput()
	{
		// There is no matching disable method; the flag stays true for the life of this config.
		doInput = true;
	}

	public void enableDoOutput()
	{
		doOutput = true;
	}

	/* CHECK METHOD FOR HTTP CONNECTION CONFIGURATION */

	public boolean hasAcceptEncoding ( AcceptEncodingHeader acceptEncodingHeader ) {
		// Reference comparison: after setAcceptEncoding(gzipEncoding),
		// hasAcceptEncoding(gzipEncoding) is true and hasAcceptEncoding(identityEncoding) false;
		// passing null is true only while no encoding is stored.
		if ( this.acceptEncodingHeader == acceptEncodingHeader ) {
			return true;
		} else {
			return false;
		}
	}

}
