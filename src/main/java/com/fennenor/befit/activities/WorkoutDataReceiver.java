/*
 * Receives the workout data from the download service and hands it on to WorkoutActivity. It reads
 * exercise ids, seconds per side, workout minutes and exercise times, sends Service an action
 * through startService, then starts WorkoutActivity with those values plus the activity's saved
 * categories, difficulty and duration.
 */
package com.fennenor.befit.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.download2.Service;

//-----------------------------------------------------------
// Workout Data Receiver
//-----------------------------------------------------------

class WorkoutDataReceiver extends BroadcastReceiver
{
	final DownloadActivity activity;

	WorkoutDataReceiver(DownloadActivity activity_)
	{
		activity = activity_;
	}

/*****************************************************************************************/
//* Service Message Listener --------------------------------------------------

	@Override
    public void onReceive(Context context, Intent intent)
    {
    	FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadActivity, "onServiceMessageWorkoutData");

    	long[] exerciseIds = intent.getExtras().getLongArray("d");
    	int secondsPerSide = intent.getExtras().getInt("e");
    	int workoutMinutes = intent.getExtras().getInt("f");
    	int[] exerciseTimes = intent.getExtras().getIntArray("h");

		//-----------------------------------------
		// Send Service Action

		final Intent stopIntent = new Intent(activity.getApplicationContext(), Service.class);

		// startService delivers this action to the service whether or not the service is already
		// running, and it is sent before WorkoutActivity is started.
		stopIntent.setAction("com.fennenor.befit.a.service.action.e");
		activity.getApplicationContext().startService(stopIntent);

		//-----------------------------------------
		// Start Workout Activity

		final Intent startWorkoutIntent = new Intent(activity.getApplicationContext(), WorkoutActivity.class);
		// The keys change on the way through: incoming "d" leaves as "a", "e" as "b", "f" as "c"
		// and "h" as "d", and WorkoutActivity must read these new keys.
		startWorkoutIntent.putExtra("a", exerciseIds);
		startWorkoutIntent.putExtra("b", secondsPerSide);
		startWorkoutIntent.putExtra("c", workoutMinutes);
		startWorkoutIntent.putExtra("d", exerciseTimes);
		startWorkoutIntent.putExtra("e", activity.savedCategories);
		startWorkoutIntent.putExtra("f", activity.savedDifficulty);
		startWorkoutIntent.putExtra("g", activity.savedDuration);

		activity.startActivity(startWorkoutIntent);
    }
}
