/*
 * On click, marks the terms setting as true, then starts LoadingActivity in a fresh task and
 * finishes PersonalActivity, passing on whether the user came through the setup flow.
 */
package com.fennenor.befit.activities;

import android.content.Intent;
import android.view.View;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;

//-----------------------------------------------------------
// Save And Load Listener
//-----------------------------------------------------------

class SaveAndLoadListener implements View.OnClickListener
{
    final PersonalActivity activity;

    SaveAndLoadListener(PersonalActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Layout Button -----------------------------------------------------------------

	@Override
	public void onClick(View component)
	{
		PreferenceStore.getInstance(activity.getApplicationContext()).setBoolean(AppSettings.getInstance().termsSetting, true);

		//-----------------------------------------
		// Start Loading

		final Intent intent = new Intent(activity.getApplicationContext(), LoadingActivity.class);
		// fromSetupFlow is passed under key "a".
		intent.putExtra("a", activity.fromSetupFlow);
		// NEW_TASK together with CLEAR_TASK clears every activity in the existing task, so back
		// cannot return here. finish() also ends this activity directly.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
