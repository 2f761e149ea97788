package com.fennenor.befit.fragments;

import android.content.DialogInterface;

/**
 * Sends the Stop button to onStopConfirmed. The click is dropped when callbacks is null.
 */
class StopTrainingConfirmListener implements DialogInterface.OnClickListener {

	final StopTrainingDialogFragment dialog;

    StopTrainingConfirmListener(StopTrainingDialogFragment parent) {
		this.dialog = parent;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
        // Send the positive button event back to the host activity
		if (this.dialog.callbacks != null) {
			this.dialog.callbacks.onStopConfirmed(this.dialog);
		}
    }
}
