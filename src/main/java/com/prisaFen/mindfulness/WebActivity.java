/*
 * Shows a full-screen web view that loads the url extra of its starting intent. When an intent
 * reaches an existing instance, onNewIntent replaces the stored intent and loads the new url in
 * the same view.
 */
package com.prisaFen.mindfulness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of its intent's "url" extra; an open instance loads the url of a new intent.
 */
public class WebActivity extends Activity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent means later getIntent calls return the newest url instead of the
        // first one.
        setIntent(intent);
        mWebView.loadUrl(intent.getStringExtra("url"));
    }
}
