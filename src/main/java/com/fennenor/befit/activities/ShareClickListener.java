/*
 * Builds a plain-text share message from the stored finished-workouts count and offers it through
 * the system chooser. The count selects a suffix string, which is appended to the stored text and
 * placed between two share-text resources.
 */
package com.fennenor.befit.activities;

import android.content.Intent;
import android.view.View;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;

//-----------------------------------------------------------
// Share Click Listener
//-----------------------------------------------------------

class ShareClickListener implements View.OnClickListener
{
    final FinishActivity activity;

    ShareClickListener(FinishActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Share Results -----------------------------------------------------------------

	@Override
	public void onClick(View v)
	{
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);

		// The setting is stored as a string. parseInt throws NumberFormatException if the string
		// is null or not a whole number.
		final int finishedWorkouts =  Integer.parseInt(PreferenceStore.getInstance(activity.getApplicationContext()).getString(AppSettings.getInstance().finishedWorkoutsSetting));
		
		String numberExtension;
				
		// Only 1, 2 and 3 have their own suffix. Zero, negative numbers and anything above 3 use
		// the _n string.
		if (finishedWorkouts == 1)
		{
			numberExtension = activity.getResources().getString(R.string.finish_activity_text_view_number_extension_1);
		}
		else if (finishedWorkouts == 2)
		{
			numberExtension = activity.getResources().getString(R.string.finish_activity_text_view_number_extension_2);
		}
		else if (finishedWorkouts ==  3)
		{
			numberExtension = activity.getResources().getString(R.string.finish_activity_text_view_number_extension_3);
		}
		else
		{
			numberExtension = activity.getResources().getString(R.string.finish_activity_text_view_number_extension_n);
		}

		// The stored string is used as it is. For "2", the text becomes share_text_1, a space, "2"
		// followed by suffix 2, a space, then share_text_2.
		final String countingText = PreferenceStore.getInstance(activity.getApplicationContext()).getString(AppSettings.getInstance().finishedWorkoutsSetting) + numberExtension;

		intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.finish_activity_share_text_1) + " " +
				countingText + " " +
				activity.getResources().getString(R.string.finish_activity_share_text_2));
		
		intent.setType("text/plain");
		activity.startActivity(Intent.createChooser(intent, "Share Results..."));
	}
}
