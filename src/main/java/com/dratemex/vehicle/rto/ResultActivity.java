/*
 * Looks up a vehicle's registration details from the two number parts received as intent extras
 * and shows them in labelled text views. onCreate reads the extras and sets up ads and a
 * JavaScript-enabled WebView. It then calls fetchVehicleData, which stores the parts on
 * MyWebViewClient and runs FetchDataTask. The task shows the progress layout, issues a GET with
 * OkHttp off the main thread, then either parses the body in showOutput2 or offers a retry dialog.
 * Parsed values are kept in fields so the share button can compose a summary. Back shows an
 * interstitial first when one is loaded, and closing that ad finishes the activity.
 */
package com.dratemex.vehicle.rto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.vehicle.rto.js.JsInterface;
import com.dratemex.vehicle.rto.js.MyWebViewClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultActivity extends Activity {
    /**
     * These start empty so the share text can be built before or without a successful lookup;
     * showOutput and showOutput2 overwrite them.
     */
    private String ownerName = "";
    private String makerModel = "";
    private String regDate = "";
    private String address = "";
    private String fuel = "";
    private String chassis = "";
    private String engine = "";
    private String registrationNo = "";
    private String vehicleAge = "";
    /**
     * Created in code with a JsInterface bound to this activity and a MyWebViewClient; getmWebView
     * exposes it to other classes.
     */
    public WebView mWebView;
    String input2;
    private LinearLayout progressLayout;
    String carNumber;
    /**
     * Assigned only in showOutput.
     */
    private JSONObject mRespJson;
    private TextView shareTextView;
    boolean isLoading = false;
    private String input1;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        setupAds();
        input1 = getIntent().getStringExtra(Constants.INPUT1);
        input2 = getIntent().getStringExtra(Constants.INPUT2);
        // Used only in the share text. A missing extra shows there as the word "null" because of
        // string concatenation.
        carNumber = input1 + " " + input2;
        mAdView = (AdView) findViewById(R.id.adView);
        Utils.loadAd(mAdView);
        progressLayout = (LinearLayout) findViewById(R.id.progressbar);
        // Must run before Utils.loadInterstitialAd, since it creates the InterstitialAd that call
        // receives; reversing the order would pass null.
        prepareInterAd();
        Utils.loadInterstitialAd(mInterstitialAd, getResources().getString(R.string.result_inter));
        mWebView = new WebView(this);
        // Registered before any page loads, so page scripts can reach it under the name
        // JsInterface.
        mWebView.addJavascriptInterface(new JsInterface(this), "JsInterface");
        MyWebViewClient client = new MyWebViewClient(this);
        mWebView.setWebViewClient(client);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        shareTextView = (TextView) findViewById(R.id.share);
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields not yet filled appear as empty values. The vehicle age and vehicle class
                // are not included.
                String shareText = "Found vehicle details of Vehicle number \"" + carNumber + "\"\n\n" +
                        "Owner Name : " + ownerName + "\n" +
                        "Model : " + makerModel + "\n" +
                        "Registration : " + regDate + "\n" +
                        "Address : " + address + "\n" +
                        "Fuel : " + fuel + "\n" +
                        "Chassis no. : " + chassis + "\n" +
                        "Engine no. : " + engine +
                        "\n\nOn http://play.google.com/store/apps/details?id=" + getPackageName() +
                        "\n\nDownload app and find your vehicle details too.";
                Utils.shareText(ResultActivity.this, shareText);
            }
        });

        // Runs last, after progressLayout has been found, because FetchDataTask.onPreExecute calls
        // showProgress on it.
        fetchVehicleData(input1, input2);
    }

    /**
     * Because the listener finishes the activity when the ad is closed, showing the ad from
     * onBackPressed replaces the normal back action.
     */
    private void prepareInterAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    public WebView getmWebView() {
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        // Only a loaded ad is shown; if none has loaded, back behaves as usual.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills the seven detail views with placeholder text instead of vehicle values.
     */
    private void disableDetailView() {
        TextView tv_owner = (TextView) findViewById(R.id.owner_name);
        tv_owner.setText("Owner Name Unavailable");
        TextView tv_maker = (TextView) findViewById(R.id.maker);
        tv_maker.setText("Maker and Model Unavailable");
        TextView tv_add = (TextView) findViewById(R.id.address);
        tv_add.setText("Location Unavailable");
        TextView tv_date = (TextView) findViewById(R.id.reg_date);
        tv_date.setText("Registration Date Unavailable");
        TextView tv_fuel = (TextView) findViewById(R.id.fuel);
        tv_fuel.setText("Fuel Type Unavailable");
        TextView tv_chassis = (TextView) findViewById(R.id.chasi);
        tv_chassis.setText(" -- ");
        TextView tv_engine = (TextView) findViewById(R.id.engine_no);
        tv_engine.setText(" -- ");
    }

    private void setupAds() {
    }

    /**
     * Performs a blocking GET with a 15-second connect timeout and a 10-second read timeout,
     * returning the body as one string through readStream. On any protocol, URL or I/O failure it
     * prints the stack trace and returns an empty string. Because it blocks, it must not run on
     * the main thread.
     */
    private String networkCall(String address) {
        InputStream is = null;
        try {
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // The status code is only logged. An error status makes getInputStream throw an
            // IOException, which ends in the empty-string return.
            int response = conn.getResponseCode();
            Log.d("", "The response is: " + response);
            is = conn.getInputStream();
            return readStream(is);
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Appends lines without separators, so line breaks in the body are dropped. A read error
     * returns whatever was collected up to that point.
     */
    private String readStream(InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        String line = "";
        try {
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Raw AsyncTask. doInBackground returns the response body string or null, and onPostExecute on
     * the main thread turns that into either displayed details or a retry prompt.
     */
    class FetchDataTask extends AsyncTask {
        final String numberPart1;
        final String numberPart2;

        FetchDataTask(String numberPart1, String numberPart2) {
            this.numberPart1 = numberPart1;
            this.numberPart2 = numberPart2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // A new client is built for every request.
                OkHttpClient client = new OkHttpClient();
                // The parts are joined with no separator, unlike carNumber; for example, "AB12"
                // and "CD3456" are sent as AB12CD3456.
                String url = Constants.VEHICLE_DETAILS_URL + numberPart1 + numberPart2;
                // A random UUID with its dashes removed has 32 hex characters. The first 15 become
                // the deviceId header, so each request carries a different id.
                String unique = UUID.randomUUID().toString().replaceAll("-", "");
                unique = unique.substring(0, 15);
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("src", "YOUR_CLIENT_ID")
                        .addHeader("clientId", "YOUR_CLIENT_ID")
                        .addHeader("apiKey", "")
                        .addHeader("deviceId", unique)
                        .addHeader("appVersion", "7")
                        .build();
                Response response = client.newCall(request).execute();
                // A response with a non-success status still returns its body here. Only a thrown
                // exception, such as a network failure, leads to the null below.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Progress is hidden before parsing. showOutput2 catches its own parse errors, and the
            // empty catch here covers anything else.
            hideProgress();
            if (o != null) {
                try {
                    showOutput2(o.toString());
                } catch (Exception e) {
                }
            } else if (!isFinishing()) {
                retryDialog();
            }
        }
    }

    /**
     * The parts are also written to static fields on MyWebViewClient, shared by all instances
     * until the next lookup overwrites them. Each call creates a fresh task because an AsyncTask
     * can execute only once.
     */
    private void fetchVehicleData(String numberPart1, String numberPart2) {
        MyWebViewClient.reg1 = numberPart1;
        MyWebViewClient.reg2 = numberPart2;
        FetchDataTask task = new FetchDataTask(numberPart1, numberPart2);
        task.execute();
    }

    /**
     * Retry repeats the lookup with the original extras. The dialog has no other button, but back
     * can still cancel it, since dialogs are cancelable by default.
     */
    public void retryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("RTO didn't answer it, Lets retry");
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fetchVehicleData(input1, input2);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Parses a flat JSON object keyed by display labels; optString turns missing keys into empty
     * strings. An empty or missing "error" means success, and each value is stored and shown. A
     * non-empty error shows noDataDialog instead.
     */
    public void showOutput(JSONObject output) {
        hideProgress();
        mRespJson = output;
        try {
            String error = output.optString("error");
            if (error.equals("")) {
                ownerName = output.optString("Owner Name");
                TextView tv_owner = (TextView) findViewById(R.id.owner_name);
                tv_owner.setText(ownerName);
                makerModel = output.optString("Maker Model");
                TextView tv_maker = (TextView) findViewById(R.id.maker);
                tv_maker.setText(makerModel);
                regDate = output.optString("Registration Date");
                TextView tv_date = (TextView) findViewById(R.id.reg_date);
                tv_date.setText(regDate);
                address = output.optString("rto");
                TextView tv_add = (TextView) findViewById(R.id.address);
                tv_add.setText(address);
                fuel = output.optString("Fuel Type");
                TextView tv_fuel = (TextView) findViewById(R.id.fuel);
                tv_fuel.setText(fuel);
                chassis = output.optString("Chasi No");
                TextView tv_chassis = (TextView) findViewById(R.id.chasi);
                tv_chassis.setText(chassis);
                engine = output.optString("Engine No");
                TextView tv_engine = (TextView) findViewById(R.id.engine_no);
                tv_engine.setText(engine);
            } else {
                noDataDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only button calls onBackPressed, so a loaded interstitial is shown first; otherwise the
     * activity goes back.
     */
    public void noDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Details of this vehicle is still in RTO files, but not on servers");
        builder.setPositiveButton("Let's try another number", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Lets other classes hide the progress view through the activity.
     */
    public void stopLoadingView() {
        hideProgress();
    }

    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Expects {"data": {"vehicleDetails": [{"info": [{"key", "value"}, ...]}]}} and reads only the
     * first vehicleDetails entry. A missing or null "data" shows noDataDialog. A missing
     * vehicleDetails array, an empty array or a missing "info" throws; the exception is printed
     * and the views keep their earlier text.
     */
    public void showOutput2(String output) {
        hideProgress();
        try {
            JSONObject resp = new JSONObject(output);
            if (!resp.isNull("data")) {
                JSONObject data = resp.optJSONObject("data");
                JSONArray vehicleDetailsArray = data.getJSONArray("vehicleDetails");
                JSONObject vehicleDetails = vehicleDetailsArray.getJSONObject(0);
                JSONArray infoArray = vehicleDetails.optJSONArray("info");
                for (int i = 0; i < infoArray.length(); i++) {
                    JSONObject object = infoArray.getJSONObject(i);
                    // Keys are matched by lowercase substring in this order, and the first test
                    // that matches wins. For example, a key containing both "owner" and "date"
                    // fills only the owner view. If the same kind of key appears twice, the later
                    // value overwrites the earlier one.
                    if (object.optString("key").toLowerCase().contains("owner")) {
                        ownerName = object.optString("value");
                        TextView tv_owner = (TextView) findViewById(R.id.owner_name);
                        tv_owner.setText(ownerName);
                    } else if (object.optString("key").toLowerCase().contains("maker")) {
                        makerModel = object.optString("value");
                        TextView tv_maker = (TextView) findViewById(R.id.maker);
                        tv_maker.setText(makerModel);
                    } else if (object.optString("key").toLowerCase().contains("date")) {
                        regDate = object.optString("value");
                        TextView tv_date = (TextView) findViewById(R.id.reg_date);
                        tv_date.setText(regDate);
                    } else if (object.optString("key").toLowerCase().contains("authority")) {
                        address = object.optString("value");
                        TextView tv_add = (TextView) findViewById(R.id.address);
                        tv_add.setText(address);
                    } else if (object.optString("key").toLowerCase().contains("fuel")) {
                        fuel = object.optString("value");
                        TextView tv_fuel = (TextView) findViewById(R.id.fuel);
                        tv_fuel.setText(fuel);
                    } else if (object.optString("key").toLowerCase().contains("class")) {
                        // The vehicle class is shown but not stored in a field, so it never
                        // reaches the share text.
                        String vehicleType = object.optString("value");
                        TextView tv_type = (TextView) findViewById(R.id.vehicle_type);
                        tv_type.setText(vehicleType);
                    } else if (object.optString("key").toLowerCase().contains("engine")) {
                        engine = object.optString("value");
                        TextView tv_engine = (TextView) findViewById(R.id.engine_no);
                        tv_engine.setText(engine);
                    } else if (object.optString("key").toLowerCase().contains("chasi")) {
                        chassis = object.optString("value");
                        TextView tv_chasi = (TextView) findViewById(R.id.chasi);
                        tv_chasi.setText(chassis);
                    } else if (object.optString("key").toLowerCase().contains("age")) {
                        vehicleAge = object.optString("value");
                        TextView tv_vAge = (TextView) findViewById(R.id.vehicle_age);
                        tv_vAge.setText(vehicleAge);
                    }
                }
            } else {
                noDataDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
