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
		// Any button dismisses the dialog; which is not checked. A dismissed dialog can be shown
		// again, unlike a hidden one that the alert dialog then dismisses itself.
		activity.birthDialog.dismiss();
	}
}
