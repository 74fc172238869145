package com.zenvavio.cam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvavio.cam.R;

/** Shows one agreement (an HTML page) under its title. */
public class AgreementDialog extends Dialog {
    /**
     * Title and HTML are fixed at construction and read once, when the dialog first builds its
     * content.
     */
    private final String title;
    private final String html;

    public AgreementDialog(Context context, String title, String html) {
        super(context, R.style.myDialogTheme);
        this.title = title;
        this.html = html;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null base URL the WebView builds the page from the html string alone, so relative
        // links and images in it have nothing to resolve against.
        setContentView(R.layout.dialog_agreement);
        ((TextView) findViewById(R.id.agreement_title)).setText(title);
        ((WebView) findViewById(R.id.agreement_text)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        findViewById(R.id.agreement_close).setOnClickListener(v -> dismiss());
    }
}
