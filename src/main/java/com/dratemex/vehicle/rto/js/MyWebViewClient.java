/*
 * WebViewClient keeping the library's default page handling; its static reg1 and reg2 are shared
 * by all instances.
 */
package com.dratemex.vehicle.rto.js;

import android.webkit.WebViewClient;

import com.dratemex.vehicle.rto.ResultActivity;

public class MyWebViewClient extends WebViewClient {
    public static String reg1, reg2;

    public MyWebViewClient(ResultActivity activity) {
    }
}
