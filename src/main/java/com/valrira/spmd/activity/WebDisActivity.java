/*
 * Fills the screen with a WebView built in code and loads the URL from the jump_url extra, so
 * every caller must supply that extra.
 */
package com.valrira.spmd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 网页：显示 jump_url
 */
public class WebDisActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("jump_url"));
    }
}
