/*
 * Click handler that starts the download Service. It sends an explicit intent, built on the
 * application context and tagged with a fixed action string.
 */
package com.fennenor.befit.activities;

import android.content.Intent;
import android.view.View;

import com.fennenor.befit.download2.Service;

class DownloadStartClickListener implements View.OnClickListener  {
    final DownloadActivity activity;
    DownloadStartClickListener(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), Service.class);
        intent.setAction("com.fennenor.befit.a.service.action.f");
        activity.startService(intent);
    }
}
