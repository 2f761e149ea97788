package com.fennenor.befit.data;

/**
 * Callback interface for reporting progress updates while a workout plan is built.
 */
public interface ProgressListener {
    /**
     * Called when progress changes.
     *
     * @param percent the current progress in percent (0–100)
     */
    void onProgress(int percent);
}
