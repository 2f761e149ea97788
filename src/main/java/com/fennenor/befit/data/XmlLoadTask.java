/*
 * AsyncTask that downloads the exercise XML from the configured server path and parses it into a
 * PhaseList on a worker thread. The result is then passed to the owner's listener on the main
 * thread. The download is tried up to five times while opening a connection fails. An IOException
 * or XmlPullParserException ends the task with a null result.
 */
package com.fennenor.befit.data;

import android.content.Context;
import android.os.AsyncTask;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.HttpRequestConfig;
import com.fennenor.befit.HttpResponse;
import com.fennenor.befit.NetworkUtils;
import com.fennenor.befit.PreferenceStore;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

class XmlLoadTask extends AsyncTask<Context, Void, Void> {

    final AsyncLoader owner;
    /**
     * Stays null unless ExerciseParser finishes; null is what the listener receives on failure.
     */
    private PhaseList result;

    XmlLoadTask(AsyncLoader loader) {
        this.owner = loader;
        this.result = null;
    }

    protected Void parseInBackground(Context... contexts) {
        try
        {
            HttpRequestConfig conf = new HttpRequestConfig();
            // GET request with gzip encoding, an XML Accept header, a closed connection and 10 s
            // connect and read timeouts.
            conf.setCacheControl(conf.cacheControl);
            conf.setAcceptEncoding(conf.gzipEncoding);
            conf.setAccept(conf.xmlAccept);
            conf.setConnectionHeader(conf.closeConnection);
            conf.setConnectTimeout(10000);
            conf.setReadTimeout(10000);
            conf.setRequestMethod(conf.getMethod);
            conf.enableDoInput();

            // this structure will try four more times to overcome temporary
            // connection problems before continuing
            int tries = 0;
            HttpResponse resp = null;
            while(resp == null) {
                // The loop stops as soon as a response is opened, or after the fifth attempt.
                if (!(tries < 5)) {
                    break;
                }
                tries++;
                // useHttpsSetting chooses HTTPS over HTTP for the same configured path.
                if(PreferenceStore.getInstance(contexts[0]).getBoolean(AppSettings.getInstance().useHttpsSetting))
                    resp = NetworkUtils.openHttps(PreferenceStore.getInstance(contexts[0]).getString(AppSettings.getInstance().serverExercisesPathSetting), conf);
                else
                    resp = NetworkUtils.openHttp(PreferenceStore.getInstance(contexts[0]).getString(AppSettings.getInstance().serverExercisesPathSetting), conf);
                if (resp != null) {
                    try {
                        this.result = new ExerciseParser().parse(resp.getStream());
                    } finally {
                        // The response is closed even when parsing throws. The exception then
                        // reaches the outer catch, and the result becomes null.
                        resp.close();
                    }
                }
            }
            conf.reset();
        }  catch (IOException | XmlPullParserException e) {
            this.result = null;
            e.printStackTrace();
        }
        return null;

    }

    protected void onResult(Void voidParam) {
        // With no listener set, the result is dropped.
        if (this.owner.listener != null)
            this.owner.listener.onDataLoaded(this.result);
    }

    @Override
    protected Void doInBackground(Context... params) {
        // Runs on a worker thread; the caller must pass at least one Context, because contexts[0]
        // is read.
        return parseInBackground(params);
    }

    @Override
    protected void onPostExecute(Void voidParam) {
        onResult(voidParam);
    }
}
