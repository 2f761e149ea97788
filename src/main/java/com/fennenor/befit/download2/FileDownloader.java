/*
 * Downloads one URL into a named file in the media directory for its type, streaming the body
 * through an 8 KB buffer and reporting the running byte count to a ProgressListener after each
 * read. A stored setting decides whether the connection is handled as HTTPS or as plain HTTP.
 * Whether or not the transfer ends normally, the output is synced to disk and closed and the
 * connection is disconnected.
 */
package com.fennenor.befit.download2;

import android.content.Context;
import android.util.Log;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.PreferenceStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class FileDownloader
{
    // Returns 0 on success, -1 on an I/O error and -2 on any other error
    public static int download(ProgressListener progressListener, Context context, String fileUrl, String fileName, MediaType type)
    {
        // Starts at -1, so an IOException and an interruption both return -1 without further code.
        int result = -1;
        int dataCount = 0;

        try
        {
            File dir = MediaFileStore.getInstance(context).getDirectory(context, type);
            File file = new File(dir, fileName);

            URL url = new URL(fileUrl);
            HttpURLConnection connection = null;
            HttpsURLConnection secureConnection = null;
            boolean useHttps = PreferenceStore.getInstance(context).getBoolean(AppSettings.getInstance().useHttpsSetting);

            // With the HTTPS setting on, a URL that opens a non-HTTPS connection fails the cast
            // with a ClassCastException, which the general catch turns into -2.
            if (useHttps)
                secureConnection = (HttpsURLConnection) url.openConnection();
            else
                connection = (HttpURLConnection) url.openConnection();

            // The file is created or truncated before any data arrives, so a failed request can
            // leave an empty or partial file behind.
            final FileOutputStream fileOutput = new FileOutputStream(file.getPath());
            final BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutput);

            try
            {
                final InputStream inputStream;

                if (useHttps)
                    inputStream = secureConnection.getInputStream();
                else
                    inputStream = connection.getInputStream();

                byte[] data = new byte[8192];
                // getContentLength gives -1 when the server sends no length, and the listener then
                // receives -1 as the total.
                final int totalLength;

                if (useHttps)
                    totalLength = secureConnection.getContentLength();
                else
                    totalLength = connection.getContentLength();

                int count = 0;

                Log.d(Thread.currentThread().getName(), "DOWNLOAD_STARTED");

                // An interrupted thread, for example after cancel(true), leaves the loop early and
                // the result stays -1.
                while ( ! Thread.currentThread().isInterrupted() && ((count = inputStream.read(data)) >= 0 ))
                {
                    dataCount += count;

                    bufferedOutput.write(data, 0, count);

                    progressListener.onProgress(dataCount, totalLength);
                }

                Log.d(Thread.currentThread().getName(), "DOWNLOAD_FINISHED");

                bufferedOutput.flush();
            }
            finally
            {
                // The sync has to come before close, because the file descriptor can no longer be
                // used once the stream is closed.
                fileOutput.getFD().sync();

                bufferedOutput.close();

                if (useHttps)
                    secureConnection.disconnect();
                else
                    connection.disconnect();
            }

            // Success needs both a normal finish and no interrupt flag, since an interrupted loop
            // also exits without an exception.
            if ( ! Thread.currentThread().isInterrupted())
                result = 0;
        }
        catch (IOException ioEx)
        {

        }
        catch (Exception ex)
        {
            result = -2;
        }

        return result;
    }
}
