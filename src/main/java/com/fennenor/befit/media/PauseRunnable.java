/*
 * Pauses the underlying MediaPlayer directly, skipping VideoPlayer.pause and its callback.
 */
package com.fennenor.befit.media;

class PauseRunnable implements Runnable {

    final VideoPlayer player;

    PauseRunnable(VideoPlayer player) {

        this.player = player;
    }

    @Override
    public void run() {

        player.player.pause();
    }
}
