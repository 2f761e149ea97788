/*
 * Turns each download-state broadcast into a full redraw of DownloadActivity's loading screen.
 * onReceive reads a state code and its extras from the intent, and one branch per state then sets
 * the visibility of every bar, message row, title and button, the progress values and texts, and
 * starts or stops the activity's transition timer. Each branch sets all these visibilities itself
 * rather than relying on what the previous broadcast left. A state code outside 2 to 8 leaves the
 * screen as it was. The views and timer methods are fields and methods of the activity, which this
 * receiver reads and writes directly.
 */
package com.fennenor.befit.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;

//-----------------------------------------------------------
// State Receiver
//-----------------------------------------------------------

class DownloadStateReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose view fields every branch writes and whose transition timer it starts and
	 * stops.
	 */
	final DownloadActivity activity;

	DownloadStateReceiver(DownloadActivity activity_)
	{
		activity = activity_;
	}

/*****************************************************************************************/
//* Service Message Listener --------------------------------------------------

	@Override
    public void onReceive(Context context, Intent intent)
    {
		// Logged before anything else, so the trace shows each broadcast, including one whose
		// state matches no branch.
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadActivity, "onServiceMessage");

		// All extras are read for every state, though each branch uses only some of them: sizeText
		// in states 6, 7 and 8, percentage and the four flags only in state 7. getInt and
		// getBoolean return 0 or false for a missing key, so a missing state code matches no
		// branch.
		int state = intent.getExtras().getInt("i");
    	String sizeText = intent.getExtras().getString("j");
    	int percentage = intent.getExtras().getInt("k");
    	boolean hasConnectionLost = intent.getExtras().getBoolean("l");
    	boolean hasExternalStorageUnmounted = intent.getExtras().getBoolean("m");
    	boolean imagesFinished = intent.getExtras().getBoolean("n");
    	boolean videosFinished = intent.getExtras().getBoolean("o");

		// Read once per broadcast. Each landscape check below also needs message21 to be non-null,
		// and both must hold before message21 is touched.
		final int orientation = activity.getResources().getConfiguration().orientation;

		// States 2, 3 and 4 share one layout: the first bar set, only message11 with the
		// creating-workout text, the title and body visible, no buttons, and the transition timer
		// running.
		if (state == 2 || state == 3 || state == 4)
		{
			//-----------------------------------------
			// Update Loading Layout

			activity.download1Bar.setVisibility(View.VISIBLE);
			activity.download2Bar.setVisibility(View.INVISIBLE);

			activity.transition1Bar.setVisibility(View.VISIBLE);
			activity.transition2Bar.setVisibility(View.INVISIBLE);

			activity.interaction1Bar.setVisibility(View.INVISIBLE);
			activity.interaction2Bar.setVisibility(View.INVISIBLE);

			activity.message11.setVisibility(View.VISIBLE);
			activity.message12.setVisibility(View.INVISIBLE);
			activity.message13.setVisibility(View.INVISIBLE);

			if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
			{
				activity.message21.setVisibility(View.INVISIBLE);
			}

			activity.titleView.setVisibility(View.VISIBLE);
			activity.textView.setVisibility(View.VISIBLE);

			activity.retryButton.setVisibility(View.INVISIBLE);
			activity.startButton.setVisibility(View.INVISIBLE);

			// Both download bars are filled to their maximum while the text shows "--%", so the
			// bars look full while no percentage is given.
			activity.download1Bar.setProgress(activity.download1Bar.getMax());
			activity.download2Bar.setProgress(activity.download2Bar.getMax());
			activity.progressText.setText("--%");

			activity.message11.setText(activity.getResources().getString(R.string.download_activity_message_creating_workout));

			// The timer runs in the waiting states and is stopped in every failure state and every
			// ready state below.
			activity.startTransitionTimer();
		}
		else if (state == 5)
		{
			//-----------------------------------------
			// Update Loading Layout

			activity.download1Bar.setVisibility(View.VISIBLE);
			activity.download2Bar.setVisibility(View.INVISIBLE);

			activity.transition1Bar.setVisibility(View.VISIBLE);
			activity.transition2Bar.setVisibility(View.INVISIBLE);

			activity.interaction1Bar.setVisibility(View.INVISIBLE);
			activity.interaction2Bar.setVisibility(View.INVISIBLE);

			activity.message11.setVisibility(View.VISIBLE);
			activity.message12.setVisibility(View.INVISIBLE);
			activity.message13.setVisibility(View.INVISIBLE);

			if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
			{
				activity.message21.setVisibility(View.INVISIBLE);
			}

			activity.titleView.setVisibility(View.VISIBLE);
			activity.textView.setVisibility(View.VISIBLE);

			activity.retryButton.setVisibility(View.INVISIBLE);
			activity.startButton.setVisibility(View.INVISIBLE);

			activity.download1Bar.setProgress(activity.download1Bar.getMax());
			activity.download2Bar.setProgress(activity.download2Bar.getMax());
			activity.progressText.setText("--%");

			// Only this text differs from the branch for states 2 to 4.
			activity.message11.setText(activity.getResources().getString(R.string.download_activity_message_providing_space));

			activity.startTransitionTimer();

		}
		else if (state == 6)
		{
			//-----------------------------------------
			// Update Loading Layout

			activity.download1Bar.setVisibility(View.INVISIBLE);
			// Failure layout: the second bar set and the second interaction bar are shown, the
			// title and body are hidden, and the retry button appears.
			activity.download2Bar.setVisibility(View.VISIBLE);

			activity.transition1Bar.setVisibility(View.INVISIBLE);
			activity.transition2Bar.setVisibility(View.VISIBLE);

			activity.interaction1Bar.setVisibility(View.INVISIBLE);
			activity.interaction2Bar.setVisibility(View.VISIBLE);

			activity.message11.setVisibility(View.VISIBLE);
			activity.message12.setVisibility(View.INVISIBLE);
			activity.message13.setVisibility(View.INVISIBLE);

			if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
			{
				// In landscape, message21 takes message11's place: message21 is shown, message11
				// is hidden, and both get the same text below.
				activity.message21.setVisibility(View.VISIBLE);
				activity.message11.setVisibility(View.INVISIBLE);
			}

			activity.titleView.setVisibility(View.INVISIBLE);
			activity.textView.setVisibility(View.INVISIBLE);

			// The retry button appears only in this branch. The two failure cases of state 7 show
			// no button at all.
			activity.retryButton.setVisibility(View.VISIBLE);
			activity.startButton.setVisibility(View.INVISIBLE);

			activity.download1Bar.setProgress(activity.download1Bar.getMax());
			activity.download2Bar.setProgress(activity.download2Bar.getMax());
			activity.progressText.setText("--%");

			if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
			{
				activity.message21.setText(
					activity.getResources().getString(R.string.download_activity_message_providing_space_failed) +
					sizeText +
					activity.getResources().getString(R.string.download_activity_message_providing_space_failed_2));
			}

			// The failure text is the first resource string, then the service's size text, then the
			// second resource string. A null size text is concatenated as "null".
			activity.message11.setText(
				activity.getResources().getString(R.string.download_activity_message_providing_space_failed) +
				sizeText +
				activity.getResources().getString(R.string.download_activity_message_providing_space_failed_2));

			activity.stopTransitionTimer();
		}
		else if (state == 7)
		{
			//-----------------------------------------
			// Update Loading Layout

	    	if (hasConnectionLost == true)
			{
				//-----------------------------------------
				// Update Loading Layout

				activity.download1Bar.setVisibility(View.INVISIBLE);
				// The checks inside state 7 run in order: lost connection first, then unmounted
				// storage, then the two finished flags. A lost connection therefore wins even when
				// both downloads report finished.
				activity.download2Bar.setVisibility(View.VISIBLE);

				activity.transition1Bar.setVisibility(View.INVISIBLE);
				activity.transition2Bar.setVisibility(View.VISIBLE);

				activity.interaction1Bar.setVisibility(View.INVISIBLE);
				activity.interaction2Bar.setVisibility(View.VISIBLE);

				activity.message11.setVisibility(View.VISIBLE);
				activity.message12.setVisibility(View.INVISIBLE);
				activity.message13.setVisibility(View.INVISIBLE);

				if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
				{
					activity.message21.setVisibility(View.VISIBLE);
					activity.message11.setVisibility(View.INVISIBLE);
				}

				activity.titleView.setVisibility(View.INVISIBLE);
				activity.textView.setVisibility(View.INVISIBLE);

				activity.retryButton.setVisibility(View.INVISIBLE);
				activity.startButton.setVisibility(View.INVISIBLE);

				// Unlike state 6, the bars keep the reported percentage. For example, 42 gives
				// both bars 42 and the text "42%", so the point where the download stopped stays
				// on screen.
				activity.download1Bar.setProgress(percentage);
				activity.download2Bar.setProgress(percentage);
				activity.progressText.setText(String.valueOf(percentage) + "%");

				if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
				{
					activity.message21.setText(
							activity.getResources().getString(R.string.download_activity_message_downloading_lost_connection));
				}

				activity.message11.setText(
					activity.getResources().getString(R.string.download_activity_message_downloading_lost_connection));

				// Stopped here, just as in the unmounted-storage case, since neither failure
				// offers a button to continue.
				activity.stopTransitionTimer();
			}
	    	else if (hasExternalStorageUnmounted == true)
			{
				//-----------------------------------------
				// Update Loading Layout

				activity.download1Bar.setVisibility(View.INVISIBLE);
				activity.download2Bar.setVisibility(View.VISIBLE);

				activity.transition1Bar.setVisibility(View.INVISIBLE);
				activity.transition2Bar.setVisibility(View.VISIBLE);

				activity.interaction1Bar.setVisibility(View.INVISIBLE);
				activity.interaction2Bar.setVisibility(View.VISIBLE);

				activity.message11.setVisibility(View.VISIBLE);
				activity.message12.setVisibility(View.INVISIBLE);
				activity.message13.setVisibility(View.INVISIBLE);

				if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
				{
					activity.message21.setVisibility(View.VISIBLE);
					activity.message11.setVisibility(View.INVISIBLE);
				}

				activity.titleView.setVisibility(View.INVISIBLE);
				activity.textView.setVisibility(View.INVISIBLE);

				activity.retryButton.setVisibility(View.INVISIBLE);
				activity.startButton.setVisibility(View.INVISIBLE);

				activity.download1Bar.setProgress(percentage);
				activity.download2Bar.setProgress(percentage);
				activity.progressText.setText(String.valueOf(percentage) + "%");

				if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
				{
					activity.message21.setText(
							activity.getResources().getString(R.string.download_activity_message_downloading_external_unmounted));
				}

				// The layout matches the lost-connection case. Only this message text differs.
				activity.message11.setText(
					activity.getResources().getString(R.string.download_activity_message_downloading_external_unmounted));

				activity.stopTransitionTimer();
			}
			else if (imagesFinished == true && videosFinished == false)
			{
				//-----------------------------------------
				// Update Loading Layout

				activity.download1Bar.setVisibility(View.VISIBLE);
				// Download in progress: all three message rows show, message13 carries the
				// service's size text, and the bars follow percentage.
				activity.download2Bar.setVisibility(View.INVISIBLE);

				activity.transition1Bar.setVisibility(View.VISIBLE);
				activity.transition2Bar.setVisibility(View.INVISIBLE);

				activity.interaction1Bar.setVisibility(View.INVISIBLE);
				activity.interaction2Bar.setVisibility(View.INVISIBLE);

				activity.message11.setVisibility(View.VISIBLE);
				activity.message12.setVisibility(View.VISIBLE);
				// All three message rows are shown only in the in-progress, ready and fallback
				// layouts. The failure layouts keep message12 and message13 hidden.
				activity.message13.setVisibility(View.VISIBLE);

				if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
				{
					activity.message21.setVisibility(View.INVISIBLE);
				}

				activity.titleView.setVisibility(View.VISIBLE);
				activity.textView.setVisibility(View.VISIBLE);

				activity.retryButton.setVisibility(View.INVISIBLE);
				activity.startButton.setVisibility(View.INVISIBLE);

				// Both bar sets follow percentage even though only the first set is visible, so
				// switching sets later shows the same value.
				activity.download1Bar.setProgress(percentage);
				activity.download2Bar.setProgress(percentage);
				activity.progressText.setText(String.valueOf(percentage) + "%");

				if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
				{
					activity.message21.setText(
							activity.getResources().getString(R.string.download_activity_message_downloading_remaining_exercises));
				}

				activity.message11.setText(
					activity.getResources().getString(R.string.download_activity_message_downloading_remaining_exercises));
				activity.message12.setText(activity.getResources().getString(R.string.download_activity_storage_downloading));
				// sizeText is shown unchanged. If the "j" extra is missing, it is null here.
				activity.message13.setText(sizeText);

				activity.startTransitionTimer();
			}
			else if (imagesFinished == true && videosFinished == true)
			{

				//-----------------------------------------
				// Update Loading Layout

				activity.download1Bar.setVisibility(View.VISIBLE);
				// Both downloads finished: this layout matches state 8 exactly, showing the start
				// button and the first interaction bar, hiding the title and body, and filling
				// every bar.
				activity.download2Bar.setVisibility(View.INVISIBLE);

				activity.transition1Bar.setVisibility(View.VISIBLE);
				activity.transition2Bar.setVisibility(View.INVISIBLE);

				activity.interaction1Bar.setVisibility(View.VISIBLE);
				activity.interaction2Bar.setVisibility(View.INVISIBLE);

				activity.message11.setVisibility(View.VISIBLE);
				activity.message12.setVisibility(View.VISIBLE);
				activity.message13.setVisibility(View.VISIBLE);

				if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
				{
					activity.message21.setVisibility(View.INVISIBLE);
				}

				activity.titleView.setVisibility(View.INVISIBLE);
				activity.textView.setVisibility(View.INVISIBLE);

				activity.retryButton.setVisibility(View.INVISIBLE);
				activity.startButton.setVisibility(View.VISIBLE);

				activity.download1Bar.setProgress(activity.download1Bar.getMax());
				activity.download2Bar.setProgress(activity.download2Bar.getMax());
				// "100%" is written as a literal and does not come from percentage.
				activity.progressText.setText("100%");

				activity.message11.setText(activity.getResources().getString(R.string.download_activity_message_downloading_workout_ready));
				activity.message12.setText(activity.getResources().getString(R.string.download_activity_storage_downloaded));
				activity.message13.setText(sizeText);

				// The timer is stopped before the transition bars are filled. While it runs,
				// TransitionHandler rewrites these bars on every tick and takes 99 back to 0.
				activity.stopTransitionTimer();

				activity.transition1Bar.setProgress(activity.transition1Bar.getMax());
				activity.transition2Bar.setProgress(activity.transition2Bar.getMax());
			}
			else
			{
				//-----------------------------------------
				// Update Loading Layout

				activity.download1Bar.setVisibility(View.VISIBLE);
				// Fallback for state 7 when no earlier case matches. This includes imagesFinished
				// false, even when videosFinished is true.
				activity.download2Bar.setVisibility(View.INVISIBLE);

				// The fallback keeps the in-progress layout, but message21 gets no text here and
				// stays hidden.
				activity.transition1Bar.setVisibility(View.VISIBLE);
				activity.transition2Bar.setVisibility(View.INVISIBLE);

				activity.interaction1Bar.setVisibility(View.INVISIBLE);
				activity.interaction2Bar.setVisibility(View.INVISIBLE);

				activity.message11.setVisibility(View.VISIBLE);
				activity.message12.setVisibility(View.VISIBLE);
				activity.message13.setVisibility(View.VISIBLE);

				if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
				{
					activity.message21.setVisibility(View.INVISIBLE);
				}

				activity.titleView.setVisibility(View.VISIBLE);
				activity.textView.setVisibility(View.VISIBLE);

				activity.retryButton.setVisibility(View.INVISIBLE);
				activity.startButton.setVisibility(View.INVISIBLE);

				activity.download1Bar.setProgress(percentage);
				activity.download2Bar.setProgress(percentage);
				activity.progressText.setText(String.valueOf(percentage) + "%");

				// The generic downloading text is used when imagesFinished is false, in place of
				// the remaining-exercises text.
				activity.message11.setText(activity.getResources().getString(R.string.download_activity_message_downloading_exercises));
				activity.message12.setText(activity.getResources().getString(R.string.download_activity_storage_downloading));
				activity.message13.setText(sizeText);

				activity.startTransitionTimer();
			}

		}
		else if (state == 8)
		{
			//-----------------------------------------
			// Update Loading Layout

			activity.download1Bar.setVisibility(View.VISIBLE);
			// State 8 draws the same ready screen as state 7 with both downloads finished, without
			// checking any of the flags.
			activity.download2Bar.setVisibility(View.INVISIBLE);

			activity.transition1Bar.setVisibility(View.VISIBLE);
			activity.transition2Bar.setVisibility(View.INVISIBLE);

			activity.interaction1Bar.setVisibility(View.VISIBLE);
			activity.interaction2Bar.setVisibility(View.INVISIBLE);

			activity.message11.setVisibility(View.VISIBLE);
			activity.message12.setVisibility(View.VISIBLE);
			activity.message13.setVisibility(View.VISIBLE);

			if (orientation == Configuration.ORIENTATION_LANDSCAPE && activity.message21 != null)
			{
				activity.message21.setVisibility(View.INVISIBLE);
			}

			activity.titleView.setVisibility(View.INVISIBLE);
			activity.textView.setVisibility(View.INVISIBLE);

			activity.retryButton.setVisibility(View.INVISIBLE);
			activity.startButton.setVisibility(View.VISIBLE);

			activity.download1Bar.setProgress(activity.download1Bar.getMax());
			activity.download2Bar.setProgress(activity.download2Bar.getMax());
			activity.progressText.setText("100%");

			activity.message11.setText(activity.getResources().getString(R.string.download_activity_message_downloading_workout_ready));
			activity.message12.setText(activity.getResources().getString(R.string.download_activity_storage_downloaded));
			// sizeText is shown here too, next to the downloaded-storage label.
			activity.message13.setText(sizeText);

			activity.stopTransitionTimer();

			activity.transition1Bar.setProgress(activity.transition1Bar.getMax());
			// As in the ready case of state 7, these bars are filled only after the timer has
			// stopped.
			activity.transition2Bar.setProgress(activity.transition2Bar.getMax());
		}
    }
}
