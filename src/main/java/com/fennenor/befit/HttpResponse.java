/*
 * Keeps a response body stream with its HTTP connection, as NetworkUtils returns them, so one
 * close releases both.
 */
package com.fennenor.befit;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {

    private InputStream stream;

    private HttpURLConnection connection;

    public HttpResponse(InputStream stream, HttpURLConnection connection) {

        this.stream = stream;
        this.connection = connection;
    }

    public InputStream getStream() {
        return stream;
    }

    public int getContentLength() {
        return connection.getContentLength();
    }

    public void close() throws IOException {

        if (stream != null) {
            stream.close();
        }

        if (connection != null) {
            connection.disconnect();
            // Clearing the field makes a repeated close skip disconnect; getContentLength needs
            // it, so read the length first.
            connection = null;
        }
    }
}
