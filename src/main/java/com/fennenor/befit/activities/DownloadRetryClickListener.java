/*
 * Sends an Intent with action "com.fennenor.befit.a.service.action.d" to the download2 Service
 * through startService. Nothing on the activity changes here, so any visible result has to come
 * from the service.
 */
package com.fennenor.befit.activities;

import android.content.Intent;
import android.view.View;

import com.fennenor.befit.download2.Service;

/**
 * Retry after the space check failed: action d makes the service check the space again.
 */
class DownloadRetryClickListener implements View.OnClickListener  {
    final DownloadActivity activity;
    DownloadRetryClickListener(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), Service.class);
        intent.setAction("com.fennenor.befit.a.service.action.d");
        activity.startService(intent);
    }
}
