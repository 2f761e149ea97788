/*
 * Host callbacks for the stop-training dialog's Stop and Cancel buttons.
 */
package com.fennenor.befit.fragments;

import android.app.DialogFragment;

public interface StopTrainingListener {
	public void onStopConfirmed(DialogFragment dialog);

	public void onStopCancelled(DialogFragment dialog);
}
