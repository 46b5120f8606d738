/*
 * Checks the manifest: exactly two activities of this package answer the MAIN/LAUNCHER intent, and
 * each one, built and set up with that intent, must have a search button in its layout.
 */
package com.dratemex.vehicle.rto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void homeAndSelectStartFromTheLauncher() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.dratemex.vehicle.rto");
        // queryIntentActivities resolves against the app manifest that Robolectric loads, so
        // adding or removing a launcher entry changes the expected count of 2.
        List<ResolveInfo> starts = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(2, starts.size());
        for (ResolveInfo start : starts) {
            // Each resolved name is loaded by reflection so that one loop handles both activities.
            // asSubclass throws ClassCastException if a resolved class is not an Activity.
            Class<?> activityClass = Class.forName(start.activityInfo.name);
            assertNotNull(Robolectric.buildActivity(activityClass.asSubclass(android.app.Activity.class), launcher)
                    .setup().get().findViewById(R.id.search_button));
        }
    }
}
