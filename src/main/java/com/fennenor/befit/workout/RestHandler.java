/*
 * On each message, once the fragment has stopped speaking, stops the speech wait timer and moves
 * the workout to state 2. While speech is still playing, the message is ignored and the next one
 * tries again. A weak reference keeps pending messages from holding the fragment alive.
 */
package com.fennenor.befit.workout;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class RestHandler extends Handler {

    private final WeakReference<WorkflowFragment> fragmentRef;

    public RestHandler(WorkflowFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        WorkflowFragment parent = fragmentRef.get();
        if (parent != null  && !parent.isSpeaking()) {
            parent.stopSpeechWaitTimer();
            parent.changeWorkoutState(2);
        }
    }
}
