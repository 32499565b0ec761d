/*
 * A web view client that hides a progress bar and its label once a page has finished loading. Both
 * views are passed in at construction and must not be null, because onPageFinished dereferences
 * them.
 */
package com.prisaFen.mindfulness;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Hides the loading views once the page has finished loading.
 */
public class MyAppWebViewClient extends WebViewClient {
    private ProgressBar pBar;
    private TextView txtProg;

    public MyAppWebViewClient(ProgressBar pBar, TextView txtProg) {
        this.pBar = pBar;
        this.txtProg = txtProg;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This runs after every finished load, so later loads leave both views hidden.
        pBar.setVisibility(View.GONE);
        txtProg.setVisibility(View.GONE);
    }
}
