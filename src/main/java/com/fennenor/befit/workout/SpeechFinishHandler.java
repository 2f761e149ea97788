/*
 * Treats every message alike and ignores its content, reaching the fragment through a
 * WeakReference so queued messages do not keep it reachable. A message does nothing if the
 * fragment is gone or still speaking; otherwise it ends the sequence timer, reports preview speech
 * done, then shows and starts the countdown.
 */
package com.fennenor.befit.workout;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SpeechFinishHandler extends Handler {

    private final WeakReference<WorkflowFragment> fragmentRef;

    public SpeechFinishHandler(WorkflowFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        WorkflowFragment parent = fragmentRef.get();
        // Waits until preview speech has ended. The sequence-finish timer is stopped first so the
        // countdown is shown and started only once.
        if (parent != null && !parent.isSpeaking()) {
            parent.stopSpeechSequenceFinishTimer();
            parent.callbacks.onPreviewSpeechDone();
            parent.callbacks.showCountdown();
            parent.startPreviewCountdownTimer();
        }
    }
}
