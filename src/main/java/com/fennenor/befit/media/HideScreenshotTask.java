/*
 * Runs on a Timer thread after PreparedRunnable's delay and, if the image view exists, posts the
 * hide to that view's UI queue.
 */
package com.fennenor.befit.media;

import java.util.TimerTask;

class HideScreenshotTask extends TimerTask {

    final PreparedRunnable preparedRunnable;

    HideScreenshotTask(PreparedRunnable preparedRunnable) {
        this.preparedRunnable = preparedRunnable;
    }

    @Override
    public void run() {

        if (preparedRunnable.fragment.imageView != null) {

            preparedRunnable.fragment.imageView.post(new HideScreenshotRunnable(this));
        }
    }
}
