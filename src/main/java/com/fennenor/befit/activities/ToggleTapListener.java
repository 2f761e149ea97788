/*
 * Same flip as ToggleClickListener, attached separately, so either view toggles PersonalActivity's
 * terms state.
 */
package com.fennenor.befit.activities;

import android.view.View;

//-----------------------------------------------------------
// Toggle Tap Listener
//-----------------------------------------------------------

class ToggleTapListener implements View.OnClickListener
{
    final PersonalActivity activity;

	ToggleTapListener(PersonalActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Toggle Image Listener -----------------------------------------------------------------

	@Override
	public void onClick(View v)
	{
		// The checkbox is set to the new value first, then termsAccepted is inverted to the same
		// value.
		activity.setTermsChecked(!activity.termsAccepted);
		activity.termsAccepted = !activity.termsAccepted;
	}
}
