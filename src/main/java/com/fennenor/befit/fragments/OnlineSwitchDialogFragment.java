package com.fennenor.befit.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fennenor.befit.R;

/**
 * Asks the user to switch online and reports the button pressed to the host activity through
 * OnlineSwitchListener.
 */
public class OnlineSwitchDialogFragment extends DialogFragment {

	/**
     * A pointer to communicate with activities
     */
    OnlineSwitchListener callbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // A host that fails this cast stops the dialog at attach time. The rethrown exception
            // carries only the fixed message, not the original cause.
            callbacks = (OnlineSwitchListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(
                    "Activity must implement Callbacks.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        // The view is inflated with a null parent, so the layout parameters of its root element
        // are not applied.
        builder.setView(getActivity().getLayoutInflater().inflate(
                R.layout.fragment_online_switch_dialog, null))
                // Add action buttons

                .setPositiveButton(
                        "Online",
                        new OnlineSwitchConfirmListener(this))
                .setNegativeButton(
                         "Cancel",
                      new OnlineSwitchCancelListener(this));

        // 3. Get the AlertDialog from create()
        return builder.create();
    }
}
