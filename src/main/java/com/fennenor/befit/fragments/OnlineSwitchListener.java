/*
 * Host callbacks for the online-switch dialog's two buttons, each passed the dialog.
 */
package com.fennenor.befit.fragments;

import android.app.DialogFragment;

public interface OnlineSwitchListener {
	public void onDialogPositiveClick(DialogFragment dialog);

	public void onDialogNegativeClick(DialogFragment dialog);
}
