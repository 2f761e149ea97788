package com.fennenor.befit.fragments;

import android.content.DialogInterface;

/**
 * Sends the Cancel button to onDialogNegativeClick. The click is dropped when callbacks is null.
 */
class OnlineSwitchCancelListener implements DialogInterface.OnClickListener {

	final OnlineSwitchDialogFragment dialog;

    OnlineSwitchCancelListener(OnlineSwitchDialogFragment parent) {
		this.dialog = parent;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
        // Send the negative button event back to the host activity
		if (this.dialog.callbacks != null) {
			this.dialog.callbacks.onDialogNegativeClick(this.dialog);
		}
    }
}
