/*
 * Static helpers used by the app's screens. They request banner and interstitial ads, test
 * connectivity, and launch share, store-page and developer-page intents from a given Activity. A
 * launch counter kept in the private "rating" preferences decides when to show a rating dialog,
 * and that dialog's positive button reuses the store-page helper.
 */
package com.dratemex.vehicle.rto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Utils {
    /**
     * The package name of the running app is appended to this prefix, so the same code links to
     * whichever app id is installed.
     */
    private static final String STORE_APP_URL = "http://play.google.com/store/apps/details?id=";
    private static final String STORE_DEV_URL = "http://play.google.com/store/apps/developer?id=Dratemex";

    public static void loadAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The ad unit id is set before the load request because the ads library needs it in place when
     * loading starts.
     */
    public static void loadInterstitialAd(InterstitialAd interstitialAd, String adUnitId) {
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null, and this method then yields false instead of
     * throwing.
     */
    public static boolean checkInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * An empty text is replaced by a default message that ends with the store prefix plus this
     * app's package name, so a caller passing "" still shares a working link.
     */
    public static void shareText(Activity activity, String text) {
        if (text.isEmpty()) {
            text = "Find the owner and registration details of any vehicle number with this app:\n\n" +
                    STORE_APP_URL + activity.getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the send intent in a chooser makes the system show the app picker each time.
        // The real message travels inside the chooser's EXTRA_INTENT extra.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void openAppPage(Activity activity) {
        // A plain VIEW intent on the http store URL lets any app that handles that link open it,
        // such as the store app or a browser.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP_URL + activity.getPackageName())));
    }

    public static void openDevPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DEV_URL)));
    }

    /**
     * Both buttons close the dialog, and only "Rate now" also opens the store page. The activity
     * parameter is final because the anonymous listener captures it.
     */
    public static void openRatingDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rate this app");
        builder.setMessage("If you find this app useful, please take a moment to rate it.");
        builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppPage(activity);
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each call counts one launch. The stored count is read (0 if absent), incremented, and saved
     * before the check, so the dialog appears on counts 5, 10, 15 and so on. For example, the
     * fourth call stores 4 and shows nothing, while the fifth stores 5 and shows the dialog.
     */
    public static void initRatingProcess(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("rating", Context.MODE_PRIVATE);
        int launchCount = prefs.getInt("launch_count", 0) + 1;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate next call already sees the new count.
        prefs.edit().putInt("launch_count", launchCount).apply();
        if (launchCount % 5 == 0) {
            openRatingDialog(activity);
        }
    }
}
