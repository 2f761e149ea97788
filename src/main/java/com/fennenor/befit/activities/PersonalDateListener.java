/*
 * Date-set callback bound to a PersonalActivity. Its onDateSet body is empty, so the picked year,
 * month and day change nothing through this listener. DatePickerDialog counts monthOfYear from 0.
 */
package com.fennenor.befit.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

//-----------------------------------------------------------
// Personal Date Listener
//-----------------------------------------------------------

class PersonalDateListener implements DatePickerDialog.OnDateSetListener 
{
    final PersonalActivity activity;

    PersonalDateListener(PersonalActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Date Picker Dialog Function --------------------------------------------------

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{

	}
}
