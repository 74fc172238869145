package com.obdalia.myutils.Utils;

import android.view.View;

public class ViewShowUtils {

    /** Makes the view visible and fades it in from transparent over durationMs. */
    public static void showAlphaView(View view, int durationMs) {
        if (view == null) return;
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMs).start();
    }
}
