/*
 * Shows the two-part vehicle number form with two banner ads and share, more-apps and rate links.
 * Search checks that both trimmed parts are non-empty, then starts ResultActivity with them as the
 * INPUT1 and INPUT2 extras. Back asks for confirmation before finishing.
 */
package com.dratemex.vehicle.rto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class HomeActivity extends Activity {

    EditText input1, input2;
    Button search;
    TextView moreApps, rateUs;
    private AdView mAdView;
    private AdView mAdViewTop;
    private TextView shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mAdViewTop = (AdView) findViewById(R.id.adViewTop);
        mAdView = (AdView) findViewById(R.id.adView);
        Utils.loadAd(mAdView);
        Utils.loadAd(mAdViewTop);
        input1 = (EditText) findViewById(R.id.input1);
        input2 = (EditText) findViewById(R.id.input2);
        search = (Button) findViewById(R.id.search_button);
        moreApps = (TextView) findViewById(R.id.otherapps);
        rateUs = (TextView) findViewById(R.id.rateus);
        shareView = (TextView) findViewById(R.id.share);

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty string as the share text, whereas ResultActivity builds a full
                // details message.
                Utils.shareText(HomeActivity.this, "");
            }
        });
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openDevPage(HomeActivity.this);
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openAppPage(HomeActivity.this);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both parts are trimmed, so a field holding only spaces counts as empty and
                // blocks the search.
                String inputd1 = input1.getText().toString().trim();
                String inputd2 = input2.getText().toString().trim();
                // The first empty field gets focus and the same toast, which steers the user to
                // fill the fields in order.
                if (inputd1.isEmpty()) {
                    input1.requestFocus();
                    Toast.makeText(HomeActivity.this, "Enter vehicle number to search", Toast.LENGTH_SHORT).show();
                } else {
                    if (inputd2.isEmpty()) {
                        input2.requestFocus();
                        Toast.makeText(HomeActivity.this, "Enter vehicle number to search", Toast.LENGTH_SHORT).show();
                    } else {
                        // The trimmed parts are passed separately. ResultActivity joins them with
                        // a space for display and without one for the request.
                        Intent i = new Intent(HomeActivity.this, ResultActivity.class);
                        i.putExtra(Constants.INPUT1, inputd1);
                        i.putExtra(Constants.INPUT2, inputd2);
                        startActivity(i);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly. Only the Exit button calls finish; No just dismisses the
        // dialog and leaves this screen open.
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
