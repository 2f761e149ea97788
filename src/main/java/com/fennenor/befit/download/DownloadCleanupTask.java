/*
 * Closes a FileDownloadTask's output stream and connection on a worker thread, then deletes the
 * partial file through MediaFileStore using the controller's context, file name and media type.
 */
package com.fennenor.befit.download;

import android.os.AsyncTask;

import com.fennenor.befit.MediaFileStore;

import java.io.IOException;

class DownloadCleanupTask extends AsyncTask {

	final FileDownloadTask owner;

	DownloadCleanupTask(FileDownloadTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return cleanUp((Void[]) params);
	}

	protected Void cleanUp(Void... params) {
		// Each field is nulled only after a successful close; a failed close is printed and the
		// file is still deleted.
		if (owner.outputStream != null) {
			try {
				owner.outputStream.flush();
				owner.outputStream.close();
				owner.outputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (owner.connection != null) {
			try {
				owner.connection.close();
				owner.connection = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		MediaFileStore.getInstance(owner.owner.context)
				.deleteFile(owner.owner.context, owner.owner.fileName,
						owner.owner.mediaType);
		return null;
	}
}
