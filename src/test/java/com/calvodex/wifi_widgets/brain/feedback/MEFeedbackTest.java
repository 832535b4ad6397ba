/*
 * Tests the launcher activity MEFeedback against the Creator server that CreatorTestBase runs and
 * empties before each test. Each test builds a fresh activity from the manifest's launch intent.
 * The tests cover sending feedback, two queued uploads, refusing blank input, foreground tracking
 * across focus changes, and the other-apps grid opening store and web pages or showing toasts when
 * it cannot.
 */
package com.calvodex.wifi_widgets.brain.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calvodex.wifi_widgets.CreatorTestBase;
import com.calvodex.wifi_widgets.GlobalContext;
import com.calvodex.wifi_widgets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MEFeedbackTest extends CreatorTestBase {
    private ActivityController<MEFeedback> controller;
    private MEFeedback activity;

    @Before
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards that the manifest still names MEFeedback as the launcher, since every test starts
        // it through that intent.
        assertEquals(MEFeedback.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(MEFeedback.class, launcher).setup();
        activity = controller.get();
    }

    @Test
    public void sendDeliversFeedbackAsTypedAndThanks() throws Exception {
        EditText box = activity.findViewById(R.id.edit_text_feedback);
        // The & and % would break a form body unless encoded, so an exact match on the server
        // shows the text arrived as typed.
        box.setText("Great widgets & a 100% fix, please");
        activity.findViewById(R.id.button_send_feedback).performClick();

        // The box is already empty right after the click, before the upload has finished.
        assertEquals("", box.getText().toString());
        // The upload runs off the main thread. The loop polls up to 250 times, 20 ms apart, and
        // idles the looper each round so the thank-you toast can appear.
        for (int i = 0; i < 250 && !"Thank you for your feedback!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> records = creator.records();
        assertEquals(1, records.size());
        assertEquals("Great widgets & a 100% fix, please", records.get(0).get("feedback"));
    }

    @Test
    public void feedbackSentWhileAnEarlierUploadWaitsIsSentToo() {
        List<Runnable> waiting = new ArrayList<>();
        // AsyncTask work is captured in a list instead of run, so the second send happens while
        // the first upload has not yet started.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        EditText box = activity.findViewById(R.id.edit_text_feedback);
        box.setText("first");
        activity.findViewById(R.id.button_send_feedback).performClick();
        box.setText("second");
        activity.findViewById(R.id.button_send_feedback).performClick();
        // Running the held tasks in order must give two records, first then second, so the second
        // send was neither dropped nor merged.
        waiting.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, creator.records().size());
        assertEquals("first", creator.records().get(0).get("feedback"));
        assertEquals("second", creator.records().get(1).get("feedback"));
    }

    @Test
    public void blankFeedbackIsNotSent() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_text_feedback)).setText("   ");
        activity.findViewById(R.id.button_send_feedback).performClick();
        // The short wait gives any upload that did start time to reach the server, so the
        // empty-records check means something.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Enter valid feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(creator.records().isEmpty());
    }

    @Test
    public void focusLossIsBackgroundUnlessBackWasPressed() {
        GlobalContext app = (GlobalContext) activity.getApplication();
        // Losing focus without Back counts as moving to the background.
        controller.windowFocusChanged(false);
        assertFalse(app.isAppInForeground());

        controller.windowFocusChanged(true);
        assertTrue(app.isAppInForeground());
        // After Back, the next focus loss keeps the app in the foreground, and isBackPressed reads
        // false afterwards.
        activity.onBackPressed();
        controller.windowFocusChanged(false);
        assertTrue(app.isAppInForeground());
        assertFalse(app.isBackPressed());
    }

    @Test
    public void otherAppRowsOpenStoreAndWebPages() {
        MEOtherAppsAdapter adapter = (MEOtherAppsAdapter) ((GridView) activity.findViewById(R.id.grid_other_apps)).getAdapter();
        ArrayList<OtherApp> apps = OtherApp.getOtherAppsList(activity);
        assertEquals(apps.size(), adapter.getCount());
        // Every app in the list must have a distinct store id.
        assertEquals(apps.size(), apps.stream().map(OtherApp::getAppLinkInPlayStore).distinct().count());
        OtherApp third = adapter.getItem(2);
        assertEquals(apps.get(2).getAppName(), third.getAppName());

        // A row built with no parent and no recycled view still wires up its buttons.
        View row = adapter.getView(2, null, null);
        row.findViewById(R.id.button_app_get_now).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store button starts a market: link for the row's package.
        assertEquals("market://details?id=" + third.getAppLinkInPlayStore(), store.getDataString());
        row.findViewById(R.id.button_app_in_me_site).performClick();
        assertEquals(third.getAppLinkInMEWebsite(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeButtonOpensWebStorePageWhereNoStoreAppAnswers() throws Exception {
        // With checkActivities on, startActivity throws when no registered activity matches. The
        // market: intent therefore fails, and only the https filter added below can answer.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

        MEOtherAppsAdapter adapter = (MEOtherAppsAdapter) ((GridView) activity.findViewById(R.id.grid_other_apps)).getAdapter();
        adapter.getView(0, null, null).findViewById(R.id.button_app_get_now).performClick();
        // The fallback opens the web store page for the first row's package.
        assertEquals("https://play.google.com/store/apps/details?id=" + adapter.getItem(0).getAppLinkInPlayStore(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherAppWithoutLinksShowsWhyNothingOpened() {
        MEOtherAppsAdapter adapter = (MEOtherAppsAdapter) ((GridView) activity.findViewById(R.id.grid_other_apps)).getAdapter();
        ArrayList<OtherApp> apps = new ArrayList<>();
        // An OtherApp built with the no-argument constructor carries no links.
        apps.add(new OtherApp());
        adapter.refreshOtherAppsList(apps);

        View row = adapter.getView(0, null, null);
        row.findViewById(R.id.button_app_get_now).performClick();
        assertEquals("Couldn't launch PlayStore", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.button_app_in_me_site).performClick();
        assertEquals("Couldn't launch App's Website", ShadowToast.getTextOfLatestToast());
        // Neither button starts an activity; each one only shows its toast.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
