package com.drabenia.ralmefen.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabenia.ralmefen.ui.BaseActivity;

/**
 * Shows the web page of the "url" extra (the chat circle's help page) inside the app.
 */
public class ShowInWeb extends BaseActivity {

    WebView webView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
