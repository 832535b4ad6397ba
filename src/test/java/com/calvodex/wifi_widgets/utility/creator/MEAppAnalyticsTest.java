/*
 * Checks the timing rules for analytics uploads, usage-time uploads and the feedback prompt. Each
 * test calls the static MEAppAnalytics or MEUsageBehavior methods with the application context,
 * then reads either the shared preferences or the records collected by the inherited creator
 * field.
 */
package com.calvodex.wifi_widgets.utility.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodex.wifi_widgets.CreatorTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MEAppAnalyticsTest extends CreatorTestBase {
    private Context app;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This must be the preferences file that uploadAnalytics writes, because the assertions
        // read the collection date from it.
        settings = app.getSharedPreferences("com.calvodex.wifi_widgets.sharedpreferences", Context.MODE_PRIVATE);
    }

    /**
     * Formats the date as yyyy-MM-dd so it compares equal to the stored date string. For example,
     * day(-1) is yesterday.
     */
    private static String day(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    @Test
    public void analyticsWaitForTheirDayThenSendMetadataAndSetNextDate() {
        // With no stored date, the first call only stores today as the collection date and sends
        // nothing.
        MEAppAnalytics.uploadAnalytics(app);
        assertEquals(day(0), settings.getString("analytics_collection_date", null));
        assertTrue(creator.records().isEmpty());

        // A date five days ahead is not yet due, so nothing is uploaded.
        settings.edit().putString("analytics_collection_date", day(5)).commit();
        MEAppAnalytics.uploadAnalytics(app);
        assertTrue(creator.records().isEmpty());

        settings.edit().putString("analytics_collection_date", day(-1)).commit();
        MEAppAnalytics.uploadAnalytics(app);
        // The next date is three days from today, not from the stored date: the stored date was
        // day(-1), yet day(3) is expected, not day(2).
        assertEquals(day(3), settings.getString("analytics_collection_date", null));
        assertEquals(1, creator.records().size());
        Map<String, String> metadata = creator.records().get(0);
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().widthPixels), metadata.get("device_width"));
        assertEquals("1.0", metadata.get("app_ver"));
    }

    @Test
    public void behaviorIsSentOnlyAfterThirtySecondsOfUse() {
        // Moving the start time back 20 s makes the session look 20 s long. A session that short
        // must upload nothing.
        MEUsageBehavior behavior = MEUsageBehavior.getInstance(app);
        behavior.setAppStartTime(new Date().getTime() - 20000);
        MEUsageBehavior.processAppGoingToBackground(app);
        MEUsageBehavior.uploadUserBehaviorToCreator(app);
        assertTrue(creator.records().isEmpty());

        behavior.setAppStartTime(new Date().getTime() - 45000);
        MEUsageBehavior.processAppGoingToBackground(app);
        MEUsageBehavior.uploadUserBehaviorToCreator(app);
        assertEquals(1, creator.records().size());
        // A 45 s session yields one record whose duration is sent in whole seconds as the string
        // "45".
        assertEquals("45", creator.records().get(0).get("usage_duration_app_sec"));
    }

    @Test
    public void feedbackDialogIsDueAtTheEleventhUse() {
        for (int use = 1; use <= 12; use++) {
            MEAppAnalytics.incrementAppUsageCounter(app);
            // Only the 11th increment makes the check true. Calls 1–10 and the 12th all expect
            // false, and the message names the use that failed.
            assertEquals("use " + use, use == 11, MEAppAnalytics.isItTimeToShowFeedbackDialog(app));
        }
        // A further check with no new increment still expects false.
        assertFalse(MEAppAnalytics.isItTimeToShowFeedbackDialog(app));
    }
}
