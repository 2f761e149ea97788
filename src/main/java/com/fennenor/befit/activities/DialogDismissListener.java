package com.fennenor.befit.activities;

import android.content.DialogInterface;

//-----------------------------------------------------------
// Dialog Dismiss Listener
//-----------------------------------------------------------

class DialogDismissListener implements DialogInterface.OnClickListener 
{
    final PersonalActivity activity;

    DialogDismissListener(PersonalActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Dismiss Button -----------------------------------------------------------------

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Any button hides the dialog; which is not checked. hide() keeps the dialog so it can be
		// shown again, unlike dismiss().
		activity.birthDialog.hide();
	}
}
