/*
 * AsyncTask that waits 400 ms on its background thread, then removes the fragment with the given
 * tag from HomeActivity's support fragment manager, unless that tag is the activity's currentTag.
 * Only the first tag passed to execute is used, and calling it with no tag throws.
 */
package com.fennenor.befit.activities;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

//-----------------------------------------------------------
// Remove Fragment Task Implementation
//-----------------------------------------------------------

class RemoveFragmentTask extends AsyncTask<String, Void, Void>
{
	final HomeActivity activity;

	RemoveFragmentTask(HomeActivity activity_)
	{
		activity = activity_;
	}

/*****************************************************************************************/
//* Remove Fragment --------------------------------------------------

    private Void removeFragment(String... tag)
    {
		try
		{
			// An interruption only prints the stack trace, and the removal check still runs.
			Thread.sleep(400);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		final FragmentManager fragmentManager = activity.getSupportFragmentManager();

		//-----------------------------------------
		// Remove fragment if present and not current

		if (fragmentManager.findFragmentByTag(tag[0]) != null && activity.currentTag.equals(tag[0]) == false)
		{
			// The fragment is looked up by tag a second time for the removal. currentTag must be
			// non-null for the equals check above.
			fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(tag[0])).commit();
		}

		return null;
    }

/*****************************************************************************************/
//* Do In Background --------------------------------------------------

	@Override
	protected Void doInBackground(String... tag)
	{
		return removeFragment(tag);
	}
}
