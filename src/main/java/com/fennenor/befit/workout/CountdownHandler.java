/*
 * Handler that steps the preview countdown once per message, using the countdown text stored
 * through parent.callbacks. Starting from "", successive messages speak and store 3, 2 and 1. The
 * message after "1" speaks go, clears the text, stops the preview timer and sets workout state 2.
 * A stored "GO" is only cleared.
 */
package com.fennenor.befit.workout;

import android.os.Handler;
import android.os.Message;

import com.fennenor.befit.R;

import java.lang.ref.WeakReference;

class CountdownHandler extends Handler {

    /**
     * A weak reference, so queued messages do not keep a finished fragment alive; once the
     * fragment is collected, messages are ignored.
     */
    private final WeakReference<WorkflowFragment> fragmentRef;

    public CountdownHandler(WorkflowFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        WorkflowFragment parent = fragmentRef.get();
        if (parent != null) {
            String countdownNumber = parent.callbacks.getCountdownNumber();
            // Example: four messages starting from "" speak three, two, one and go, and leave the
            // countdown at "" with state 2. A value that matches no branch leaves everything
            // unchanged.
            if (countdownNumber.equals("")) {
                parent.speakNoSub(parent.getString(R.string.tts_countdown_number_3));
                parent.callbacks.setCountdownNumber("3");
            } else if (countdownNumber.equals("3")) {
                parent.speakNoSub(parent.getString(R.string.tts_countdown_number_2));
                parent.callbacks.setCountdownNumber("2");
            }
            else if (countdownNumber.equals("2")) {
                parent.speakNoSub(parent.getString(R.string.tts_countdown_number_1));
                parent.callbacks.setCountdownNumber("1");
            }
            else if (countdownNumber.equals("1")) {
                parent.speakNoSub(parent.getString(R.string.tts_countdown_go));
                parent.callbacks.setCountdownNumber("");
                parent.stopPreviewCountdownTimer();
                parent.changeWorkoutState(2);
            }
            else if (countdownNumber.equals("GO")) {
                parent.callbacks.setCountdownNumber("");
            }
        }
    }
}
