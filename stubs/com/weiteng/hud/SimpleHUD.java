// Stand-in for com.weiteng.hud.SimpleHUD (a vendored HUD library no registry serves): a small
// dialog with a spinner and a message for loading, and a message that closes itself for success;
// dismiss() closes either.
package com.weiteng.hud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleHUD {
    private static Dialog hud;

    public static void showLoadingMessage(Context context, String msg) {
        show(context, msg, true);
    }

    public static void showSuccessMessage(Context context, String msg) {
        final Dialog shown = show(context, msg, false);
        if (shown != null) new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (hud == shown) dismiss();
        }, 1500);
    }

    private static Dialog show(Context context, String msg, boolean loading) {
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(48, 36, 48, 36);
        box.setBackgroundColor(0xCC000000);
        if (loading) box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(loading ? msg : "✓ " + msg);
        text.setTextColor(Color.WHITE);
        text.setPadding(24, 0, 0, 0);
        box.addView(text);
        hud = new Dialog(context);
        hud.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        hud.setContentView(box);
        hud.setCancelable(!loading);
        hud.show();
        return hud;
    }

    public static void dismiss() {
        if (hud != null && hud.isShowing()) {
            try {
                hud.dismiss();
            } catch (IllegalArgumentException ignored) { // its window is already gone
            }
        }
        hud = null;
    }
}
