/*
 * Reads TITLE and URL from the intent built by BaseActivity.openWebViewActivity, shows the title
 * on the toolbar and loads the URL with JavaScript enabled.
 */
package com.prilezo.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilezo.R;

/**
 * Shows a web page (terms, IMEI help, claim process) under the given title.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setToolbarWithBackButtonAndTitle(getIntent().getStringExtra("TITLE"));
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
