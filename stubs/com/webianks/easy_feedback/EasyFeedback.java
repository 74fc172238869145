// Stand-in for com.webianks.easy_feedback.EasyFeedback (not served by a registry here): opens the
// user's mail app with the feedback address, a subject, and optionally the device and app details.
package com.webianks.easy_feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class EasyFeedback {
    private final Builder builder;

    private EasyFeedback(Builder builder) {
        this.builder = builder;
    }

    /**
     * Opens the mail chooser at once, with no form, unlike the library, which first shows its own
     * screen where the user writes the feedback.
     */
    public void start() {
        Context context = builder.context;
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + builder.email));
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{builder.email});
        mail.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
        if (builder.systemInfo) mail.putExtra(Intent.EXTRA_TEXT, "\n\n-----\n" + systemInfo(context));
        Intent chooser = Intent.createChooser(mail, "Feedback");
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private static String systemInfo(Context context) {
        String version = "?";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")"
                + "\nApp version: " + version;
    }

    public static class Builder {
        private final Context context;
        private String email;
        private boolean systemInfo;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder withSystemInfo() {
            this.systemInfo = true;
            return this;
        }

        public EasyFeedback build() {
            return new EasyFeedback(this);
        }
    }
}
