/*
 * Shows the page whose URL comes in the intent's "url" extra. It uses the browser layout's WebView
 * with JavaScript enabled and a plain WebViewClient.
 */
package com.elvovel.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvovel.homanauto.R;

public class BrowserActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);

        WebView webView = (WebView) findViewById(R.id.web_view);
        // keep the links inside the app
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
