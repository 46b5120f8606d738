/*
 * Robolectric tests that drive HomeActivity through real clicks on its views and check what
 * follows through shadows: the intent it starts, the latest toast and the latest alert dialog.
 * Started intents come from the activity shadow's queue, so each getNextStartedActivity call
 * consumes one launch in the order the launches happened.
 */
package com.dratemex.vehicle.rto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;
    private EditText input1;
    private EditText input2;

    @Before
    public void setUp() {
        // setupActivity runs create, start and resume, so the click handlers are wired before any
        // test touches the views.
        activity = Robolectric.setupActivity(HomeActivity.class);
        input1 = (EditText) activity.findViewById(R.id.input1);
        input2 = (EditText) activity.findViewById(R.id.input2);
    }

    @Test
    public void searchStartsResultWithTheTrimmedNumberParts() {
        input1.setText(" MH12 ");
        input2.setText("AB1234 ");
        activity.findViewById(R.id.search_button).performClick();

        // The search should launch ResultActivity directly, with the two parts under the
        // Constants.INPUT1 and INPUT2 keys.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("MH12", started.getStringExtra(Constants.INPUT1));
        assertEquals("AB1234", started.getStringExtra(Constants.INPUT2));
    }

    @Test
    public void searchWithAnEmptyPartFocusesItAndStartsNothing() {
        input1.setText("MH12");
        input2.setText("   ");
        activity.findViewById(R.id.search_button).performClick();
        assertTrue(input2.hasFocus());
        assertEquals("Enter vehicle number to search", ShadowToast.getTextOfLatestToast());

        input1.setText("");
        input2.setText("AB1234");
        // Clearing the toast record makes the next assertion prove that a new toast appeared,
        // rather than reading the first one again.
        ShadowToast.reset();
        activity.findViewById(R.id.search_button).performClick();
        assertTrue(input1.hasFocus());
        assertEquals("Enter vehicle number to search", ShadowToast.getTextOfLatestToast());
        // A null here means neither click queued any launch.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareMoreAppsAndRateOpenTheirPages() {
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent sits inside the chooser's EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://play.google.com/store/apps/details?id=com.dratemex.vehicle.rto"));

        activity.findViewById(R.id.otherapps).performClick();
        Intent devPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, devPage.getAction());
        assertTrue(devPage.getDataString().startsWith("http://play.google.com/store/apps/developer?id="));

        activity.findViewById(R.id.rateus).performClick();
        Intent appPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, appPage.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.dratemex.vehicle.rto", appPage.getDataString());
    }

    @Test
    public void backAsksBeforeExiting() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit the app?", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismiss and click work that the dialog posts, so the
        // state is settled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
