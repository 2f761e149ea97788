/*
 * Decides whether the app may use the network, and opens connections that hand back a readable
 * body. canUseNetwork combines the system's connectivity state with the preferred-network setting
 * read through PreferenceStore and AppSettings. openHttp and openHttps apply an HttpRequestConfig,
 * connect, and on status 200 wrap the body, gunzipped when the config asks for gzip, into an
 * HttpResponse that then owns the connection; they differ only in the connection type they accept
 * and the config step they call.
 */
package com.fennenor.befit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public abstract class NetworkUtils {
    /**
     * Example: with preferredNetwork false and only mobile data connected the result is false;
     * with it true, either Wi-Fi or mobile gives true. Without an active connection the setting is
     * never read.
     */
    public static boolean canUseNetwork(Context context) {
        boolean result = false;

        if (isConnected(context)) {

            AppSettings appSettings = AppSettings.getInstance();
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context.getApplicationContext());
            boolean preferredNetwork = preferenceStore.getBoolean(appSettings.preferredNetworkSetting);

            if (preferredNetwork && (isWifiConnected(context) || isMobileConnected(context)))
                result = true;
            else if (!preferredNetwork && isWifiConnected(context))
                result = true;
        }

        return result;
    }

    /**
     * Returns null on any status other than 200 and on any caught failure, so callers must check
     * for null; the connection is then disconnected. On success the caller must close the returned
     * HttpResponse.
     */
    public static HttpResponse openHttp(String urlStr, HttpRequestConfig requestConfig) {
        InputStream inputStream = null;
        HttpResponse response = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(urlStr);
            URLConnection urlConnection = url.openConnection();
            // A URL whose scheme does not yield an HTTP connection is rejected here and ends, like
            // other I/O failures, in a null result.
            if (!(urlConnection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL.");
            }

            HttpURLConnection urlHttpConnection = (HttpURLConnection) urlConnection;
            // Held outside the try so the finally block can disconnect it whenever no response was
            // built.
            connection = urlHttpConnection;

            // Runs before connect, because an HttpURLConnection accepts request settings only
            // until it is connected.
            requestConfig.applyToConnection(requestConfig, urlHttpConnection);
            urlHttpConnection.connect();
            int responseCode = urlHttpConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                // The body is gunzipped only when hasAcceptEncoding reports the gzip encoding;
                // GZIPInputStream reads the header at once, so a body that is not gzip data fails
                // here with an IOException and yields null.
                if (requestConfig.hasAcceptEncoding(requestConfig.gzipEncoding))
                    inputStream = new GZIPInputStream(urlHttpConnection.getInputStream());
                else
                    inputStream = urlHttpConnection.getInputStream();

                // From here on the connection belongs to the HttpResponse, and the finally block
                // leaves it open.
                response = new HttpResponse(inputStream, urlHttpConnection);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (response == null && connection != null)
                connection.disconnect();
        }

        return response;
    }

    public static HttpResponse openHttps(String urlStr, HttpRequestConfig requestConfig) {
        InputStream inputStream = null;
        HttpResponse response = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(urlStr);
            URLConnection urlConnection = url.openConnection();
            // An http URL yields a plain HttpURLConnection and fails this check, so openHttps
            // never falls back to an unencrypted connection.
            if (!(urlConnection instanceof HttpsURLConnection)) {
                throw new IOException("URL is not an https URL.");
            }

            HttpsURLConnection urlHttpsConnection = (HttpsURLConnection) urlConnection;
            connection = urlHttpsConnection;

            // Uses the HTTPS-specific variant of the config step, again before connect.
            requestConfig.applyToHttpsConnection(requestConfig, urlHttpsConnection);
            urlHttpsConnection.connect();
            int responseCode = urlHttpsConnection.getResponseCode();

            if (responseCode == HttpsURLConnection.HTTP_OK) {

                if (requestConfig.hasAcceptEncoding(requestConfig.gzipEncoding))
                    inputStream = new GZIPInputStream(urlHttpsConnection.getInputStream());
                else
                    inputStream = urlHttpsConnection.getInputStream();

                response = new HttpResponse(inputStream, urlHttpsConnection);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (response == null && connection != null)
                connection.disconnect();
        }

        return response;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all, as in airplane mode, is reported as null and treated as
        // disconnected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // TYPE_WIFI and TYPE_MOBILE query one transport each, regardless of which network is
        // currently active.
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnected();
    }
}
