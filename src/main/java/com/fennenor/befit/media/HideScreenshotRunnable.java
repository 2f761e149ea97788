/*
 * Hides the fragment's screenshot image view on the UI thread, reaching it through the task and
 * its PreparedRunnable.
 */
package com.fennenor.befit.media;

import android.view.View;

class HideScreenshotRunnable implements Runnable {

    final HideScreenshotTask hideTask;

    HideScreenshotRunnable(HideScreenshotTask hideTask) {
        this.hideTask = hideTask;
    }

    @Override
    public void run() {

        hideTask.preparedRunnable.fragment.imageView.setVisibility(View.INVISIBLE);
    }
}
