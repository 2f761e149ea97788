package com.fennenor.befit.fragments;

import android.content.DialogInterface;

/**
 * Sends the Online button to onDialogPositiveClick. The click is dropped when callbacks is null.
 */
class OnlineSwitchConfirmListener implements DialogInterface.OnClickListener {

	final OnlineSwitchDialogFragment dialog;

    OnlineSwitchConfirmListener(OnlineSwitchDialogFragment parent) {
		this.dialog = parent;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
        // Send the positive button event back to the host activity
		if (this.dialog.callbacks != null) {
			this.dialog.callbacks.onDialogPositiveClick(this.dialog);
		}
    }
}
