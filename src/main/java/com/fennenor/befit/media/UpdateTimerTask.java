/*
 * Runs every 100 ms on the update timer's thread and hands each tick to the static update handler.
 */
package com.fennenor.befit.media;

import java.util.TimerTask;

class UpdateTimerTask extends TimerTask {

    final MediaFragment fragment;

    UpdateTimerTask(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        MediaFragment.updateHandler.sendMessage(MediaFragment.updateHandler.obtainMessage());
    }
}
