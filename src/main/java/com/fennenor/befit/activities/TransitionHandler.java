/*
 * Handler that drives the transition bars of DownloadActivity. Each message advances both bars by
 * one from transition1Bar's value, wraps to 0 on reaching 100, and redraws the activity background
 * on each wrap. The activity is held only through a WeakReference, and a message that arrives
 * after it has been collected is ignored.
 */
package com.fennenor.befit.activities;

import android.os.Handler;
import android.os.Message;

import com.fennenor.befit.FunctionTracer;

import java.lang.ref.WeakReference;

//-----------------------------------------------------------
// Layout Transition Handler
//-----------------------------------------------------------

class TransitionHandler extends Handler
{
	private final WeakReference activityRef;

/*****************************************************************************************/
//* Set Reference --------------------------------------------------

	public TransitionHandler(DownloadActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

/*****************************************************************************************/
//* Handles Message --------------------------------------------------

	@Override
	public void handleMessage(Message msg)
	{
		DownloadActivity activity = (DownloadActivity) activityRef.get();
		if (activity == null)
		{
			return;
		}

		FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadActivity, "transitionTick");

		int currentProgress = activity.transition1Bar.getProgress();

		if (currentProgress >= 100)
		{
			currentProgress = 0;
		}

		// For example, 98 gives 99. 99 gives 100, which becomes 0 and triggers
		// updateBackground(true, true). A bar already at 100 or more restarts at 1.
		int newProgress = currentProgress + 1; 

		if (newProgress > 100)
		{
			newProgress = 0;
		}

		if (newProgress == 100)
		{
			newProgress = 0;
		}

		activity.transition1Bar.setProgress(newProgress);
		activity.transition2Bar.setProgress(newProgress);

		//-----------------------------------------
		// Update Backgrounds

		if (newProgress == 0)
		{
			activity.updateBackground(true, true);
		}
    }
}
