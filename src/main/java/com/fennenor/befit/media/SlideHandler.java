/*
 * Shows the next screenshot each time the slide timer fires, on the handler's thread. It records
 * that a screenshot is visible so onResume can restore it.
 */
package com.fennenor.befit.media;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

class SlideHandler extends Handler {

    private final WeakReference fragmentRef;

    public SlideHandler(MediaFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {

        Log.d("Debug_MediaFragment", "showNextDrawable");

        MediaFragment fragment = (MediaFragment)fragmentRef.get();

        if (fragment != null) {

            if (fragment.screenshots != null) {

                // An empty array shows nothing and leaves slideIndex untouched.
                if (fragment.screenshots.length > 0) {
                    // slideIndex wraps to 0 past the end. With three screenshots and
                    // startSlideshow's -1 start, the ticks show 0, 1, 2, 0, and so on.
                    fragment.slideIndex++;
                    if (fragment.slideIndex >= fragment.screenshots.length) {
                        fragment.slideIndex = 0;
                    }
                    if (fragment.imageView != null) {

                        fragment.imageView.setImageDrawable(fragment.screenshots[fragment.slideIndex]);
                        fragment.imageView.setVisibility(View.VISIBLE);
                        fragment.screenshotShown = true;
                    }
                }
            }
        }
    }
}
