/*
 * Handles the offline choice on LoadingActivity. It hides the choice views, stores false for the
 * network-mode setting, and opens the next screen with true as the first argument.
 */
package com.fennenor.befit.activities;

import android.view.View;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;

//-----------------------------------------------------------
// Loading Start Listener
//-----------------------------------------------------------

class LoadingStartListener implements View.OnClickListener
{
    final LoadingActivity activity;

	LoadingStartListener(LoadingActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Offline Button -----------------------------------------------------------------

	@Override
	public void onClick(View arg0)
	{
		activity.onlineButton.setVisibility(View.INVISIBLE);
		activity.offlineButton.setVisibility(View.INVISIBLE);
		activity.messageView.setVisibility(View.INVISIBLE);
		activity.titleView.setVisibility(View.INVISIBLE);
		PreferenceStore.getInstance(activity.getApplicationContext()).setBoolean(AppSettings.getInstance().networkModeSetting, false);
		  
		//-----------------------------------------
		// If came through setup process
		
		if (activity.fromSetupFlow == true)
		{
			// The two branches differ only in the second argument, which equals fromSetupFlow.
			// Unlike the retry path, the progress bar is not shown here.
			activity.openNextScreen(true, true);
		}
		else
		{
			activity.openNextScreen(true, false);
		}
	}
}
