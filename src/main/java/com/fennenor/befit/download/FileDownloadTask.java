/*
 * Runs one file transfer for a DownloadController on an AsyncTask worker thread. downloadFile
 * opens the connection, opens the output file through MediaFileStore and copies owner.bufferSize
 * chunks, publishing a percentage that onProgressUpdate writes to owner.progress on the main
 * thread. The connection and outputStream fields are shared with DownloadCleanupTask, which closes
 * whatever this task left open before deleting the file, and cleanupTask keeps that cleanup to one
 * run per task.
 */
package com.fennenor.befit.download;

import android.os.AsyncTask;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.HttpResponse;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.NetworkUtils;
import com.fennenor.befit.PreferenceStore;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Streams owner.sourceUrl into owner.fileName and sets owner.finished or owner.failed. Any
 * exception, or a cancellation, starts a cleanup that deletes the partial file.
 */
class FileDownloadTask extends
		AsyncTask<Void, Integer, Void> {

	final DownloadController owner;
	HttpResponse connection = null;
	FileOutputStream outputStream = null;
	private DownloadCleanupTask cleanupTask;
	
	FileDownloadTask(DownloadController owner) {
		super();
		cleanupTask = null;
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return downloadFile(params);
	}

	@Override
	protected void onCancelled() {
		// Runs on the main thread after doInBackground returns; the null check skips a second
		// cleanup when the exception path has already started one.
		if (cleanupTask == null) {
			cleanupTask = new DownloadCleanupTask(this);
			cleanupTask.execute(new Void[0]);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	protected Void downloadFile(Void... params) {
		MediaFileStore mediaFileStore = null;
		try {
			mediaFileStore = MediaFileStore.getInstance(owner.context);
			int totalSize = -1;
			int count = 0;
			int total = 0;
			int progress = 0;
			int retries = 0;
			final int maxRetries = 5;
			// Tries up to five times to open a connection, with no delay between tries. The
			// useHttpsSetting preference picks HTTPS or HTTP on each try.
			while (connection == null && retries < maxRetries) {
				retries++;
				if (PreferenceStore
						.getInstance(owner.context)
						.getBoolean(
								AppSettings.getInstance().useHttpsSetting)) {
					connection = NetworkUtils.openHttps(
							owner.sourceUrl, owner.config);
				} else {
					connection = NetworkUtils.openHttp(
							owner.sourceUrl, owner.config);
				}
			}
			// A generic Exception here lands in the second catch, which starts the cleanup and
			// sets owner.failed.
			if (connection == null) {
				throw new Exception("Connection to Server unsuccessful!");
			}
			outputStream = mediaFileStore
					.openOutputStream(owner.context,
							owner.fileName, owner.mediaType);
			if (outputStream == null) {
				throw new Exception("Opening file for Write unsuccessful!");
			}
			// If cancelled before reading, neither finished nor failed is set and onCancelled does
			// the cleanup.
			if (!isCancelled()) {
				byte[] buffer = new byte[owner.bufferSize];
				totalSize = connection.getContentLength();
				InputStream inputStream = new BufferedInputStream(
						connection.getStream());
				while ((!isCancelled())
						&& (count = inputStream.read(buffer)) > 0) {
					total += count;
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Multiplying as a long keeps totals above about 21 MB from overflowing int.
					// For example, 2048 of 8192 bytes gives 25.
					// Without a known length (-1 or 0) the progress stays 0.
					progress = totalSize > 0 ? (int) ((total * 100L) / totalSize) : 0;
					publishProgress(progress);
					// Checking after publishing but before writing means a cancelled task never
					// writes the chunk it has just read.
					if (isCancelled()) {
						break;
					}
					if (outputStream != null) {
						outputStream.write(buffer, 0, count);
					} else {
						break;
					}
				}
				// Each closing step is skipped once cancelled, leaving the streams for
				// DownloadCleanupTask to close before it deletes the file; finished is set only
				// when the whole stream was copied without cancellation.
				if (!isCancelled()) {
					if (outputStream != null) {
						outputStream.flush();
						outputStream.close();
						outputStream = null;
					}
				}
				if (!isCancelled()) {
					if (connection != null) {
						connection.close();
						connection = null;
					}
				}
				if (!isCancelled()) {
					owner.finished = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (cleanupTask == null) {
				cleanupTask = new DownloadCleanupTask(this);
				cleanupTask.execute(new Void[0]);
			}
			owner.failed = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (cleanupTask == null) {
				cleanupTask = new DownloadCleanupTask(this);
				cleanupTask.execute(new Void[0]);
			}
			owner.failed = true;
		}
		return null;
	}

	protected void updateProgress(Integer... progress) {
		// Runs on the main thread; only the latest percentage is kept, and earlier ones are
		// overwritten.
		owner.progress = progress[0];
	}
}
