/*
 * Runs every 3 seconds on the slide timer's thread and hands each tick to the static slide
 * handler.
 */
package com.fennenor.befit.media;

import java.util.TimerTask;

class SlideTimerTask extends TimerTask {

    final MediaFragment fragment;

    SlideTimerTask(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        MediaFragment.slideHandler.sendMessage(MediaFragment.slideHandler.obtainMessage());
    }
}
