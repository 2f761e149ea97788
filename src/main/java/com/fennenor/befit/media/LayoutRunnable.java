/*
 * Applies a width and height computed by fitViewsToAspect to one view's layout params and requests
 * a layout pass. It is posted to the view, so the change runs on the UI thread.
 */
package com.fennenor.befit.media;

import android.view.View;
import android.view.ViewGroup;

class LayoutRunnable implements Runnable {

    final MediaFragment fragment;

    final View view;

    final int width;
    final int height;

    LayoutRunnable(MediaFragment fragment, View view, int width, int height) {
        this.fragment = fragment;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams == null) {
            throw new AssertionError("LayoutParams on SurfaceView should not be null!");
        }

        layoutParams.width = width;
        layoutParams.height = height;
        // Without requestLayout the new size would not take effect until some other layout pass.
        view.requestLayout();
    }
}
