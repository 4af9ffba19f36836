/*
 * Displays a fixed web page in a full-screen WebView with JavaScript on. On stop it turns
 * JavaScript off and finishes the activity, so reopening it starts a fresh load.
 */
package com.telrato.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class UsagePrivacyActivity extends Activity
{
    WebView webView = null;

    @Override
    protected void onCreate(Bundle savedstate)
    {
        super.onCreate(savedstate);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://vendor.example/?p=998");
        setContentView(webView);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        webView.getSettings().setJavaScriptEnabled(false);
        finish();
    }
}
