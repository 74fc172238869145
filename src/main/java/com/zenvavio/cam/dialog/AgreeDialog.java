/*
 * The buttons never dismiss the dialog themselves: each click only forwards to the listener, so
 * the listener decides when to close it.
 */
package com.zenvavio.cam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zenvavio.cam.R;

/** First-run consent: links to the user agreement and the privacy policy, agree or decline. */
public class AgreeDialog extends Dialog {

    public interface OnClickListener {
        void onUserAgree();

        void onPrivacyPolicy();

        void onYes();

        void onNo();
    }

    private OnClickListener listener;

    public AgreeDialog(Context context) {
        super(context, R.style.myDialogTheme);
        // Back presses and outside taps do nothing, leaving the four buttons as the only way on.
        setCancelable(false);
    }

    public void setOnClickListener(OnClickListener listener) {
        // Must be set before the first tap, since every click handler calls listener directly.
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree);
        findViewById(R.id.agree_user).setOnClickListener(v -> listener.onUserAgree());
        findViewById(R.id.agree_privacy).setOnClickListener(v -> listener.onPrivacyPolicy());
        findViewById(R.id.agree_yes).setOnClickListener(v -> listener.onYes());
        findViewById(R.id.agree_no).setOnClickListener(v -> listener.onNo());
    }
}
