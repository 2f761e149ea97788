package com.fennenor.befit.download2;

/**
 * Receives the cumulative bytes read and the total reported by the connection.
 */
public interface ProgressListener
{
	void onProgress(int received, int total); // called when progress is updated
}
