package com.fennenor.befit.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fennenor.befit.R;

/**
 * Confirms stopping a training and reports Stop or Cancel to the host activity through
 * StopTrainingListener.
 */
public class StopTrainingDialogFragment extends DialogFragment {

	/**
     * A pointer to communicate with activities
     */
    StopTrainingListener callbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Casting at attach time makes a host without the interface fail before any button can
            // be pressed. The new exception keeps only the fixed message.
            callbacks = (StopTrainingListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_DARK);

        // 2. Chain together various setter methods to set the dialog
        // characteristics
        builder.setView(getActivity().getLayoutInflater().inflate(
                R.layout.fragment_stop_training_dialog, null))

                // Add action buttons
                .setPositiveButton("Stop", new StopTrainingConfirmListener(
                        this))
                .setNegativeButton("Cancel", new StopTrainingCancelListener(
                        this));

        // 3. Get the AlertDialog from create()
        return builder.create();
    }
}
