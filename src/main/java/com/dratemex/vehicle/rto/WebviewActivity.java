/*
 * Shows a full-screen WebView, built in code rather than from a layout, with JavaScript enabled,
 * loading Constants.WEB_URL_VEHICLE.
 */
package com.dratemex.vehicle.rto;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(Constants.WEB_URL_VEHICLE);
    }
}
