/*
 * Callback that receives the picker and the number chosen in NumberPickerDialog.
 */
package com.fennenor.befit.f;

import android.widget.NumberPicker;

public interface OnNumberPickedListener {
  public void onNumberPicked(NumberPicker picker, int number);
}
