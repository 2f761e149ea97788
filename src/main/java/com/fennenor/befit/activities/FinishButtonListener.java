/*
 * Click listener that sends FinishActivity back to its welcome screen through goToWelcome,
 * ignoring which view was clicked.
 */
package com.fennenor.befit.activities;

import android.view.View;

//-----------------------------------------------------------
// Finish Button Listener
//-----------------------------------------------------------

class FinishButtonListener implements View.OnClickListener
{
    final FinishActivity activity;

    FinishButtonListener(FinishActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Finish Button -----------------------------------------------------------------

	@Override
	public void onClick(View v)
	{
		// All navigation is left to the activity's goToWelcome.
		activity.goToWelcome();
	}
}
