/*
 * Opens ReminderActivity from FinishActivity on click. The intent is built on the application
 * context and started from the activity, which is not finished.
 */
package com.fennenor.befit.activities;

import android.content.Intent;
import android.view.View;

//-----------------------------------------------------------
// Reminder Click Listener
//-----------------------------------------------------------

class ReminderClickListener implements View.OnClickListener
{
    final FinishActivity activity;

    ReminderClickListener(FinishActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Open Reminder -----------------------------------------------------------------

	@Override
	public void onClick(View v)
	{
		// No flags or extras are set, so ReminderActivity opens on top of FinishActivity in the
		// same task.
		final Intent intent = new Intent(activity.getApplicationContext(), ReminderActivity.class);
		activity.startActivity(intent);
	}
}
