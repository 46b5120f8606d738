/*
 * Robolectric tests of SelectActivity, each on a freshly set-up instance. Online search opens
 * WebviewActivity, and offline search only shows a toast. The share, other-apps and rate buttons
 * launch their pages, every fifth launch shows the rating dialog, and back asks before exiting.
 */
package com.dratemex.vehicle.rto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {
    private SelectActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(SelectActivity.class);
    }

    @Test
    public void searchOnlineOpensTheWebPage() {
        // Robolectric's default active network reports itself connected, so this click takes the
        // online path.
        activity.findViewById(R.id.search_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());

        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        // WebviewActivity sets the WebView itself as its content view, which makes the WebView the
        // first child of the android.R.id.content frame.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The WebView shadow records the URL passed to loadUrl without fetching it.
        assertEquals(Constants.WEB_URL_VEHICLE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void searchOfflineToastsAndStartsNothing() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network cleared, getActiveNetworkInfo returns null, which is the offline
        // case. The click must then show a toast and launch nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.search_button).performClick();
        assertEquals("Internet is not available. Turn On internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareMoreAppsAndRateOpenTheirPages() {
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://play.google.com/store/apps/details?id=com.dratemex.vehicle.rto"));

        activity.findViewById(R.id.otherapps).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("http://play.google.com/store/apps/developer?id="));

        activity.findViewById(R.id.rateus).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent appPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, appPage.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.dratemex.vehicle.rto", appPage.getDataString());
    }

    @Test
    public void everyFifthLaunchAsksForARating() {
        for (int launch = 2; launch <= 4; launch++) {
            Robolectric.setupActivity(SelectActivity.class);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.setupActivity(SelectActivity.class);
        assertEquals("Rate now", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void backAsksBeforeExiting() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit the app?", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
