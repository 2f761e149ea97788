/*
 * Welcome-screen skip handler. If the stored terms preference is true it opens the loading
 * activity with true, otherwise the personal activity with false and true; the other welcome
 * listeners pass false throughout.
 */
package com.fennenor.befit.activities;

import android.view.View;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;

class WelcomeSkipClickListener implements View.OnClickListener {
    final WelcomeActivity activity;
    WelcomeSkipClickListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PreferenceStore.getInstance(activity.getApplicationContext()).getBoolean(AppSettings.getInstance().termsSetting)) {
            activity.openLoadingActivity(true);
        } else {
            activity.openPersonalActivity(false, true);
        }
    }
}
