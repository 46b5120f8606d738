/*
 * End-to-end tests of the result screen. A local VehicleDetailsServer starts once for the class on
 * a free port, and the shared Constants.VEHICLE_DETAILS_URL is pointed at it. Each test searches
 * through a real HomeActivity, builds ResultActivity from the intent that search started, and
 * waits for the background fetch. It then checks the shown fields, the share text or the no-data
 * dialog.
 */
package com.dratemex.vehicle.rto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import vehicleapi.VehicleDetailsServer;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private static HttpServer server;

    @BeforeClass
    public static void startVehicleDetailsServer() throws Exception {
        // Port 0 lets the system pick any free port. The chosen port is then read back from the
        // server address to build the URL.
        server = VehicleDetailsServer.start(0);
        // This static field is overwritten before any ResultActivity in the class is created, so
        // every fetch in these tests goes to the local server.
        Constants.VEHICLE_DETAILS_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/car/details/list?vehicle_num=";
    }

    @AfterClass
    public static void stopVehicleDetailsServer() {
        // stop(0) closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Searching through the home screen gives ResultActivity the same extras a user's search would
     * produce, including trimming.
     */
    private ResultActivity search(String part1, String part2) throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) home.findViewById(R.id.input1)).setText(part1);
        ((EditText) home.findViewById(R.id.input2)).setText(part2);
        home.findViewById(R.id.search_button).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();

        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this empty task
        // completes only after every task queued before it, such as an AsyncTask the activity
        // started during setup. get gives up with a TimeoutException after 10 seconds.
        FutureTask<Void> fetched = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched);
        fetched.get(10, TimeUnit.SECONDS);
        // Idling the main looper then runs work posted back to the UI thread, such as a task's
        // onPostExecute, so the views are filled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private String textOf(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void heldNumberShowsItsDetails() throws Exception {
        // This number has a record, so the progress bar must end up GONE and each asserted field
        // must show its value.
        ResultActivity activity = search("DL3C", "AB0001");
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals("Sunita Sharma", textOf(activity, R.id.owner_name));
        assertEquals("HONDA ACTIVA 5G", textOf(activity, R.id.maker));
        assertEquals("02-Aug-2019", textOf(activity, R.id.reg_date));
        assertEquals("SOUTH DELHI, Delhi", textOf(activity, R.id.address));
        assertEquals("PETROL", textOf(activity, R.id.fuel));
        assertEquals("M-Cycle/Scooter (2WN)", textOf(activity, R.id.vehicle_type));
        assertEquals("JF50E7204312", textOf(activity, R.id.engine_no));
        assertEquals("ME4JF504KJ7012345", textOf(activity, R.id.chasi));
        assertEquals("7 years 4 months", textOf(activity, R.id.vehicle_age));
    }

    @Test
    public void shareSendsTheFoundDetails() throws Exception {
        // The shared text must start with both parts joined by one space inside quotes. It then
        // lists "Label : value" lines separated by newlines, in the order owner, model,
        // registration, address, fuel, chassis and engine.
        ResultActivity activity = search("MH12", "AB1234");
        activity.findViewById(R.id.share).performClick();
        // The first queued launch is the chooser, and the send intent is inside its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Found vehicle details of Vehicle number \"MH12 AB1234\""));
        assertTrue(text.contains("Owner Name : Ramesh Patil\nModel : MARUTI SUZUKI SWIFT VXI\n"
                + "Registration : 14-Mar-2016\nAddress : PUNE, Maharashtra\nFuel : PETROL\n"
                + "Chassis no. : MA3FJEB1S00123456\nEngine no. : K12MN4412567"));
    }

    @Test
    public void unknownNumberShowsNoDataDialogWhoseButtonGoesBack() throws Exception {
        ResultActivity activity = search("KA01", "ZZ9999");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Details of this vehicle is still in RTO files, but not on servers", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
