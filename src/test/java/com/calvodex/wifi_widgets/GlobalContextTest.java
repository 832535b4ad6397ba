/*
 * Checks what starting the application under Robolectric leaves behind: the launch flag in the
 * app's private preferences, a start time recorded in MEUsageBehavior, and the app marked as in
 * the foreground.
 */
package com.calvodex.wifi_widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.calvodex.wifi_widgets.utility.creator.MEUsageBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalContextTest {

    @Test
    public void appStartMarksLaunchAndRecordsLaunchTime() {
        GlobalContext app = (GlobalContext) RuntimeEnvironment.getApplication();

        // The flag is stored as the string "true", not as a boolean.
        assertEquals("true", app.getSharedPreferences("com.calvodex.wifi_widgets.sharedpreferences", Context.MODE_PRIVATE)
                .getString("app_launched", null));
        assertTrue(MEUsageBehavior.getInstance(app).getAppStartTime() > 0);
        assertTrue(app.isAppInForeground());
    }
}
