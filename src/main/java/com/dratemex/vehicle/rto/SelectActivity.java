/*
 * Start screen with one search button plus share, more-apps and rate links under two banner ads.
 * Search opens WebviewActivity only when Utils.checkInternet reports a connection; otherwise a
 * long toast asks the user to turn internet on. onCreate ends by calling Utils.initRatingProcess.
 * Back asks for confirmation before finishing.
 */
package com.dratemex.vehicle.rto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class SelectActivity extends Activity {

    Button search;
    TextView moreApps, rateUs;
    private AdView mAdView;
    private AdView mAdViewTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        mAdViewTop = (AdView) findViewById(R.id.adViewTop);
        mAdView = (AdView) findViewById(R.id.adView);
        Utils.loadAd(mAdView);
        Utils.loadAd(mAdViewTop);
        search = (Button) findViewById(R.id.search_button);
        moreApps = (TextView) findViewById(R.id.otherapps);
        rateUs = (TextView) findViewById(R.id.rateus);
        TextView shareTextView = (TextView) findViewById(R.id.share);
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares an empty string as the text, the same as HomeActivity.
                Utils.shareText(SelectActivity.this, "");
            }
        });
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openDevPage(SelectActivity.this);
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate opens a rating dialog through Utils here, where HomeActivity calls
                // Utils.openAppPage instead.
                Utils.openRatingDialog(SelectActivity.this);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every tap rather than once at start, so turning
                // internet on after the screen opens lets the next tap through.
                boolean isNetworkAvailable = Utils.checkInternet(SelectActivity.this);
                if (isNetworkAvailable) {
                    Intent i = new Intent(SelectActivity.this, WebviewActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(SelectActivity.this, "Internet is not available. Turn On internet", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Runs after every listener is set, at the end of each onCreate, including when the
        // activity is recreated after a configuration change.
        Utils.initRatingProcess(this);
    }

    @Override
    public void onBackPressed() {
        // Exit finishes only this activity. No dismisses the dialog and leaves the screen as it
        // was.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Do you want to exit the app?");
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
