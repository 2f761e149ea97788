package com.fennenor.befit.data;

import android.content.Context;

/**
 * Starts a background task that reports to the given listener.
 */
public class AsyncLoader {

    // Assign key helper
    private final String callbackError = "Class must implement Callbacks.";

    /**
     * Set by startLoading before the task starts, so it is in place for the task given this
     * loader; each call replaces it.
     */
    SyncListener listener;

    // Prepare the class object
    public AsyncLoader() {

    }

    // Assign listener instance
    private void setListener(SyncListener listener) {
        try {
            // A callback, paired with the interface
            this.listener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(callbackError);
        }
    }

    // Start the run
    public void startLoading(SyncListener listener, Context context) {
        // Assign callback listener
        setListener(listener);
        // Start the background task
        new XmlLoadTask(this).execute(context);
    }
}
