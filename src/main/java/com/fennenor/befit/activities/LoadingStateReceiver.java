/*
 * Reacts to sync-state broadcasts for LoadingActivity. It stores the state code in the activity's
 * syncState and switches the screen between a progress view and a failure view with two buttons.
 * Codes 1, 4, 6 and 8 show progress. Code 10 takes the exercises from the intent, stops the sync
 * service and moves on to the next screen. Codes 2, 3, 5, 7 and 9 take the exercises, stop the
 * service and show an error. Any other code is still stored, but changes nothing on screen.
 */
package com.fennenor.befit.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;

//-----------------------------------------------------------
// State Receiver
//-----------------------------------------------------------

class LoadingStateReceiver extends BroadcastReceiver
{
	final LoadingActivity activity;

	LoadingStateReceiver(LoadingActivity activity_)
	{
		activity = activity_;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().loadingActivity, "onReceive");

		//-----------------------------------------
		// Set State and update UI

		activity.syncState = intent.getExtras().getInt("message_service_state");

		// syncState is written before the checks, so the activity keeps the last code even when no
		// branch matches. A missing "message_service_state" extra gives 0, which matches no
		// branch.
		if (activity.syncState == 1)
		{
			//-----------------------------------------
			// Show Progress

	        activity.onlineButton.setVisibility(View.INVISIBLE);
			activity.offlineButton.setVisibility(View.INVISIBLE);
			activity.messageView.setVisibility(View.INVISIBLE);
			activity.titleView.setVisibility(View.INVISIBLE);
			activity.syncProgressBar.setVisibility(View.VISIBLE);
			activity.progressView.setVisibility(View.VISIBLE);
		}
		else if (activity.syncState == 4)
		{
			//-----------------------------------------
			// Show Progress

			activity.titleView.setText(activity.getString(R.string.loading_activity_title_loading_in_progress));
			// Among the progress branches, only state 4 changes the title text. States 6 and 8
			// change just the progress text, and state 1 changes no text.
			activity.progressView.setText(R.string.loading_activity_message_loading_please_wait_downloading);
			activity.onlineButton.setVisibility(View.INVISIBLE);
			activity.offlineButton.setVisibility(View.INVISIBLE);
			activity.messageView.setVisibility(View.INVISIBLE);
			activity.titleView.setVisibility(View.INVISIBLE);
			activity.syncProgressBar.setVisibility(View.VISIBLE);
			activity.progressView.setVisibility(View.VISIBLE);
		}
		else if (activity.syncState == 6)
		{
			//-----------------------------------------
			// Show Progress

			activity.progressView.setText(R.string.loading_activity_message_loading_please_wait_downloading);

	        activity.onlineButton.setVisibility(View.INVISIBLE);
			activity.offlineButton.setVisibility(View.INVISIBLE);
			activity.messageView.setVisibility(View.INVISIBLE);
			activity.titleView.setVisibility(View.INVISIBLE);
			activity.syncProgressBar.setVisibility(View.VISIBLE);
			activity.progressView.setVisibility(View.VISIBLE);
		}
		else if (activity.syncState == 8)
		{
			//-----------------------------------------
			// Show Progress

			activity.progressView.setText(R.string.loading_activity_message_loading_please_wait_downloading);

	        activity.onlineButton.setVisibility(View.INVISIBLE);
			activity.offlineButton.setVisibility(View.INVISIBLE);
			activity.messageView.setVisibility(View.INVISIBLE);
			activity.titleView.setVisibility(View.INVISIBLE);
			activity.syncProgressBar.setVisibility(View.VISIBLE);
			activity.progressView.setVisibility(View.VISIBLE);
		}
		else if (activity.syncState == 10)
		{
	        // The exercises are read from this same intent before the service is stopped and
	        // destroyed.
	        activity.readAvailableExercises(intent);

	        activity.stopAndDestroySyncService();
			
			activity.onlineButton.setVisibility(View.INVISIBLE);
			activity.offlineButton.setVisibility(View.INVISIBLE);
			activity.messageView.setVisibility(View.INVISIBLE);
			activity.titleView.setVisibility(View.INVISIBLE);
			activity.syncProgressBar.setVisibility(View.VISIBLE);
			// Progress stays visible while the next screen opens.
			activity.progressView.setVisibility(View.VISIBLE);

			//-----------------------------------------
			// If came through setup process
			
			if (activity.fromSetupFlow == true)
			{
				// Here the first argument is false, where LoadingStartListener passes true. The
				// second argument again equals fromSetupFlow.
				activity.openNextScreen(false, true);
			}
			else
			{
				activity.openNextScreen(false, false);
			}
		}
		else if (activity.syncState == 2)
		{    
	        // Each error branch still reads whatever exercises the broadcast carries before it
	        // stops the service.
	        activity.readAvailableExercises(intent);

			activity.stopAndDestroySyncService();
	        
	        activity.titleView.setText(activity.getString(R.string.loading_activity_title_loading_network_failed));
			activity.messageView.setText(activity.getResources().getString(R.string.loading_activity_message_loading_newest_check_network));
	        // Brings back the same views that LoadingRetryListener and LoadingStartListener hide,
	        // and hides the progress views they would show.
	        activity.onlineButton.setVisibility(View.VISIBLE);
			activity.offlineButton.setVisibility(View.VISIBLE);
			activity.messageView.setVisibility(View.VISIBLE);
			activity.titleView.setVisibility(View.VISIBLE);
			activity.syncProgressBar.setVisibility(View.INVISIBLE);
			activity.progressView.setVisibility(View.INVISIBLE);
		}
		else if (activity.syncState == 3)
		{    
	        activity.readAvailableExercises(intent);
	        
			activity.stopAndDestroySyncService();

			// States 3, 5, 7 and 9 are handled identically, with the general-issue title and the
			// parsing message. Only state 2 gets the network texts.
			activity.titleView.setText(activity.getString(R.string.loading_activity_title_loading_general_issue));
			activity.messageView.setText(activity.getResources().getString(R.string.loading_activity_message_loading_parsing_xml));
	        activity.onlineButton.setVisibility(View.VISIBLE);
			activity.offlineButton.setVisibility(View.VISIBLE);
			activity.messageView.setVisibility(View.VISIBLE);
			activity.titleView.setVisibility(View.VISIBLE);
			activity.syncProgressBar.setVisibility(View.INVISIBLE);
			activity.progressView.setVisibility(View.INVISIBLE);
		}
		else if (activity.syncState == 5)
		{    
	        activity.readAvailableExercises(intent);
	        
			activity.stopAndDestroySyncService();

			activity.titleView.setText(activity.getString(R.string.loading_activity_title_loading_general_issue));
			// Same as state 3.
			activity.messageView.setText(activity.getResources().getString(R.string.loading_activity_message_loading_parsing_xml));
	        activity.onlineButton.setVisibility(View.VISIBLE);
			activity.offlineButton.setVisibility(View.VISIBLE);
			activity.messageView.setVisibility(View.VISIBLE);
			activity.titleView.setVisibility(View.VISIBLE);
			activity.syncProgressBar.setVisibility(View.INVISIBLE);
			activity.progressView.setVisibility(View.INVISIBLE);
		}
		else if (activity.syncState == 7)
		{    
	        activity.readAvailableExercises(intent);
	        
			activity.stopAndDestroySyncService();

			activity.titleView.setText(activity.getString(R.string.loading_activity_title_loading_general_issue));
			// Same as state 3.
			activity.messageView.setText(activity.getResources().getString(R.string.loading_activity_message_loading_parsing_xml));
	        activity.onlineButton.setVisibility(View.VISIBLE);
			activity.offlineButton.setVisibility(View.VISIBLE);
			activity.messageView.setVisibility(View.VISIBLE);
			activity.titleView.setVisibility(View.VISIBLE);
			activity.syncProgressBar.setVisibility(View.INVISIBLE);
			activity.progressView.setVisibility(View.INVISIBLE);
		}
		else if (activity.syncState == 9)
		{    
	        activity.readAvailableExercises(intent);
	        
			activity.stopAndDestroySyncService();

			activity.titleView.setText(activity.getString(R.string.loading_activity_title_loading_general_issue));
			// Same as state 3.
			activity.messageView.setText(activity.getResources().getString(R.string.loading_activity_message_loading_parsing_xml));
	        activity.onlineButton.setVisibility(View.VISIBLE);
			activity.offlineButton.setVisibility(View.VISIBLE);
			activity.messageView.setVisibility(View.VISIBLE);
			activity.titleView.setVisibility(View.VISIBLE);
			activity.syncProgressBar.setVisibility(View.INVISIBLE);
			activity.progressView.setVisibility(View.INVISIBLE);
		}
    }
}
