/*
 * Shows one notice by adding a WebView to the title screen's container and loading the URL given
 * in the message_url extra.
 */
package com.example.qsd.edictionary.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.example.qsd.edictionary.R;

/**
 * One notice: the page at the "message_url" extra.
 */
public class MessageDetailActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        ((FrameLayout) findViewById(R.id.container)).addView(webView);
        webView.loadUrl(getIntent().getStringExtra("message_url"));
    }
}
