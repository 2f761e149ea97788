/*
 * Treats every message alike and ignores its content. The fragment is held through a WeakReference
 * so pending messages do not keep it reachable; once it is collected, messages are dropped, and
 * otherwise the timer is stopped and onFinishSpeechDone reported after speech is over.
 */
package com.fennenor.befit.workout;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Does nothing while speech is still playing, so a later message must retry; the finish-speech
 * timer stops only once speech has ended.
 */
class FinishSpeechHandler extends Handler {

    private final WeakReference<WorkflowFragment> fragmentRef;

    public FinishSpeechHandler(WorkflowFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        WorkflowFragment parent = fragmentRef.get();
        if (parent != null && !parent.isSpeaking()) {
            parent.stopFinishSpeechTimer();
            parent.callbacks.onFinishSpeechDone();
        }
    }
}
