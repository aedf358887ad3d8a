/*
 * Opens a web view that fills the screen on the page passed in the "url" extra, with JavaScript
 * and DOM storage turned on. Each resource request first goes to the shared cache interceptor; a
 * null answer from it lets the web view load that request itself.
 */
package com.teldatec.game.cachewebview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Shows the page named by the "url" extra (MorningApplication.openURL, MorningActivity.openURL).
 * Static files go through the cache interceptor set up in MorningApplication.InitWebview.
 */
public class WebviewActivity extends AppCompatActivity {
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is built in code rather than inflated. Its client is set before loadUrl, so the
        // very first request already passes through the interceptor.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
