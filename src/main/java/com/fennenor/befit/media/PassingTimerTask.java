/*
 * Runs every 100 ms on the passing timer's thread and hands each tick to the static passing
 * handler.
 */
package com.fennenor.befit.media;

import java.util.TimerTask;

class PassingTimerTask extends TimerTask {

    final MediaFragment fragment;
    
    PassingTimerTask(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        MediaFragment.passingHandler.sendMessage(MediaFragment.passingHandler.obtainMessage());
    }
}
