/*
 * Handles a retry tap on LoadingActivity. It hides the online and offline buttons, the message and
 * the title, shows the sync progress bar and its text, then starts the sync service again.
 */
package com.fennenor.befit.activities;

import android.view.View;

//-----------------------------------------------------------
// Loading Retry Listener
//-----------------------------------------------------------

class LoadingRetryListener implements View.OnClickListener
{
    final LoadingActivity activity;

    LoadingRetryListener(LoadingActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Retry Button -----------------------------------------------------------------

	@Override
	public void onClick(View arg0)
	{
		activity.onlineButton.setVisibility(View.INVISIBLE);
		activity.offlineButton.setVisibility(View.INVISIBLE);
		activity.messageView.setVisibility(View.INVISIBLE);
		activity.titleView.setVisibility(View.INVISIBLE);
		activity.syncProgressBar.setVisibility(View.VISIBLE);
		activity.progressView.setVisibility(View.VISIBLE);
		  
		// The screen switches to progress before the service starts, so later state broadcasts
		// arrive while the progress view is showing.
		activity.startSyncService();
	}
}
