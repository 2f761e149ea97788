/*
 * Welcome-screen click handler. If the stored terms preference is true it opens the loading
 * activity, otherwise the personal activity, with all flags false; only the skip listener passes
 * true instead.
 */
package com.fennenor.befit.activities;

import android.view.View;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;

class WelcomeThirdClickListener implements View.OnClickListener {
    final WelcomeActivity activity;
    WelcomeThirdClickListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PreferenceStore.getInstance(activity.getApplicationContext()).getBoolean(AppSettings.getInstance().termsSetting)) {
            activity.openLoadingActivity(false);
        } else {
            activity.openPersonalActivity(false, false);
        }
    }
}
