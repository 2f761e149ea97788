/*
 * Flips PersonalActivity's terms-accepted state on click and updates its checkbox image to match.
 */
package com.fennenor.befit.activities;

import android.view.View;

//-----------------------------------------------------------
// Toggle Click Listener
//-----------------------------------------------------------

class ToggleClickListener implements View.OnClickListener
{
    final PersonalActivity activity;

	ToggleClickListener(PersonalActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Toggle Image Listener -----------------------------------------------------------------

	@Override
	public void onClick(View arg0)
	{
		// The view gets the negated value before the field flips, so the two end equal. For
		// example, false leads to setTermsChecked(true) and then the field becomes true.
		activity.setTermsChecked(!activity.termsAccepted);
		activity.termsAccepted = !activity.termsAccepted;
	}
}
