package com.fennenor.befit.fragments;

import android.content.DialogInterface;

/**
 * Sends the Cancel button to onStopCancelled. The click is dropped when callbacks is null.
 */
class StopTrainingCancelListener implements DialogInterface.OnClickListener {

	final StopTrainingDialogFragment dialog;

    StopTrainingCancelListener(StopTrainingDialogFragment parent) {
		this.dialog = parent;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
        // Send the negative button event back to the host activity
		if (this.dialog.callbacks != null) {
			this.dialog.callbacks.onStopCancelled(this.dialog);
		}
    }
}
