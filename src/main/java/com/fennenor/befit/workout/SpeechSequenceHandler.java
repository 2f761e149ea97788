/*
 * Polls, on each message, whether the fragment held weakly has finished speaking; if so it stops
 * that fragment's sequence timer and speaks the next part.
 */
package com.fennenor.befit.workout;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SpeechSequenceHandler extends Handler {

    private final WeakReference<WorkflowFragment> fragmentRef;

    public SpeechSequenceHandler(WorkflowFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        // Null once the fragment has been collected; the message then does nothing.
        WorkflowFragment parent = fragmentRef.get();
        // Runs only once the current speech ends, and stops its timer so the next part of the
        // sequence is spoken just once.
        if (parent != null && !parent.isSpeaking()) {
            parent.stopSpeechSequenceTimer();
            parent.speakSequence();
        }
    }
}
