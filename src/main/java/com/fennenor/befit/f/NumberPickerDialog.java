/*
 * Shows an alert dialog holding a NumberPicker limited to 2 through 7, and passes the chosen value
 * to an OnNumberPickedListener when the positive button is pressed. The constructor resolves the
 * alert dialog theme from the caller's context, inflates the picker layout and routes both buttons
 * to this dialog's own onClick. The picker's value is saved to and read back from the instance
 * state under key "a", so a recreated dialog shows the same number.
 */
package com.fennenor.befit.f;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.fennenor.befit.R;

public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

  private final NumberPicker picker;
  private final OnNumberPickedListener listener;

  public NumberPickerDialog(Context context, OnNumberPickedListener callBack, int defaultNumber) {
    // The theme id is needed before super runs, where no instance method may be called, so a
    // static helper resolves it.
    super(context, themeResId(context));
    listener = callBack;
    context = getContext();

    View view = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker, null);
    setView(view);

    setTitle("Pick number");
    setButton(BUTTON_POSITIVE, context.getString(R.string.reminder_activity_time_picker_dialog_button_positive), this);
    setButton(BUTTON_NEGATIVE, context.getString(R.string.reminder_activity_time_picker_dialog_button_negative), this);

    picker = (NumberPicker) view.findViewById(R.id.picker);
    picker.setMaxValue(7);
    picker.setMinValue(2);
    picker.setValue(defaultNumber);
  }

  static int themeResId(Context context) {
    TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);

    return value.resourceId;
  }

  @Override
  public void onClick(DialogInterface dialog, int button) {
    // Only the positive button reaches the listener; the negative button does nothing here.
    switch (button) {
      case BUTTON_POSITIVE:
        if (listener != null) {
          listener.onNumberPicked(picker, picker.getValue());
        }
        break;
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle b) {
    super.onRestoreInstanceState(b);
    picker.setValue(b.getInt("a"));
  }

  @Override
  public Bundle onSaveInstanceState() {
    final Bundle b = super.onSaveInstanceState();
    b.putInt("a", picker.getValue());
    return b;
  }
}
