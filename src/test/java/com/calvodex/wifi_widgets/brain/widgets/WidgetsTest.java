/*
 * Tests the three Wi-Fi widget providers under Robolectric by faking the radio, creating widgets
 * through the shadow widget manager, and reading back their text views and drawable ids. radio
 * sets the connection info and the active network, and add creates a widget and runs its posted
 * work for 600 ms. After every test, removeWidgets sends a disable broadcast to each provider, so
 * receivers, alarms and loops from one test cannot reach the next. The tests cover what each
 * widget shows in each radio state, the Advanced widget's scan-derived channel and security,
 * one-time receiver registration and teardown, and the effect of tap counts.
 */
package com.calvodex.wifi_widgets.brain.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.wifi_widgets.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Context app;
    private WifiManager wifiManager;
    private AppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        widgets = AppWidgetManager.getInstance(app);
    }

    /** Removing the last widget of each type is what stops its receivers and loops. */
    @After
    public void removeWidgets() {
        for (Class<?> provider : List.of(MEWidget_AppWidgetProvider_WiFiInfo_Simple.class,
                MEWidget_AppWidgetProvider_WiFiInfo_Basic.class, MEWidget_AppWidgetProvider_WiFiInfo_Advanced.class)) {
            // Each provider gets ACTION_APPWIDGET_DISABLED addressed to its own component.
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(app, provider)));
        }
        // A short idle lets the disable handlers run before the next test's setup.
        idle(10);
    }

    private int receivers(String action) {
        // Counts the receivers registered for the action, which shows whether the widgets are
        // listening to that Wi-Fi broadcast.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    /** Wi-Fi as the radio reports it; connected means the active network is this Wi-Fi. */
    private void radio(boolean connected, SupplicantState state, int rssi, int linkSpeed) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(linkSpeed);
        shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.7"));
        shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(info).setSupplicantState(state);
        shadowOf(wifiManager).setConnectionInfo(info);
        // "Not connected" is modelled as having no active network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    private View add(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = shadowOf(widgets).createWidget(provider, layout);
        // Running 600 ms of simulated time lets the update work the provider posts finish before
        // the view is read.
        idle(600);
        return shadowOf(widgets).getViewFor(id);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int image(View widget, int id) {
        // Returns the resource id the drawable came from, so tests can compare it with R.drawable
        // constants.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private List<String> alarmActions() {
        List<String> actions = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm's PendingIntent is unwrapped to its saved intent's action, which names
            // the widget's update broadcast.
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return actions;
    }

    @Test
    public void simpleShowsSsidAndBarsOrConnectionStateAndStopsWhenRemoved() throws Exception {
        radio(true, SupplicantState.COMPLETED, -50, 72);
        View widget = add(MEWidget_AppWidgetProvider_WiFiInfo_Simple.class, R.layout.widget_wifi_info_simple);
        assertEquals("HomeNet", text(widget, R.id.widget_text_ssid));
        // A reading of -50 dBm is drawn with the top icon, level 4.
        assertEquals(R.drawable.widget_signal_strength_4, image(widget, R.id.widget_img_icon_signal_strength));
        // Adding the widget schedules its periodic update alarm.
        assertTrue(alarmActions().contains(MEWidget_AppWidgetProvider_WiFiInfo_Simple.WIDGET_UPDATE_ACTION_NAME));

        // With the supplicant scanning at -127 dBm and a link speed of -1, the SSID line shows the
        // scanning state and the icon drops to level 0.
        radio(false, SupplicantState.SCANNING, -127, -1);
        // This network-state broadcast, not an alarm, is what makes the widget redraw.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle(600);
        assertEquals("Scanning ...", text(widget, R.id.widget_text_ssid));
        assertEquals(R.drawable.widget_signal_strength_0, image(widget, R.id.widget_img_icon_signal_strength));

        // With the Wi-Fi state reported as disabled, the same line reads "WiFi Disabled".
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        idle(600);
        assertEquals("WiFi Disabled", text(widget, R.id.widget_text_ssid));

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setComponent(new ComponentName(app, MEWidget_AppWidgetProvider_WiFiInfo_Simple.class)));
        idle(10);
        // Disabling the provider takes its update alarm off the schedule.
        assertFalse(alarmActions().contains(MEWidget_AppWidgetProvider_WiFiInfo_Simple.WIDGET_UPDATE_ACTION_NAME));
    }

    @Test
    public void basicShowsSignalAndSpeedOrNothingYet() throws Exception {
        radio(true, SupplicantState.COMPLETED, -67, 54);
        View widget = add(MEWidget_AppWidgetProvider_WiFiInfo_Basic.class, R.layout.widget_wifi_info_basic);
        assertEquals("HomeNet", text(widget, R.id.widget_text_ssid));
        assertEquals("-67", text(widget, R.id.widget_text_signal_strength_dbm));
        assertEquals("54", text(widget, R.id.widget_text_speed_mbps));

        // A link speed of -1 shows as "Nothing Yet", and the Mbps unit is hidden.
        radio(true, SupplicantState.COMPLETED, -67, -1);
        app.sendBroadcast(new Intent(MEWidget_AppWidgetProvider_WiFiInfo_Basic.WIDGET_UPDATE_ACTION_NAME));
        idle(600);
        assertEquals("Nothing\nYet", text(widget, R.id.widget_text_speed_mbps));
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_text_speed_unit).getVisibility());
    }

    @Test
    public void basicHidesDbmUnitBesideNothingYetButShowsSpeedUnit() throws Exception {
        // At -105 dBm the dBm field shows "Nothing Yet" with its unit hidden, while the valid 54
        // Mbps still shows with its unit.
        radio(true, SupplicantState.COMPLETED, -105, 54);
        View widget = add(MEWidget_AppWidgetProvider_WiFiInfo_Basic.class, R.layout.widget_wifi_info_basic);
        assertEquals("Nothing\nYet", text(widget, R.id.widget_text_signal_strength_dbm));
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_text_signal_strength_dbm_unit).getVisibility());
        assertEquals("54", text(widget, R.id.widget_text_speed_mbps));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_text_speed_unit).getVisibility());
    }

    @Test
    public void advancedTakesChannelAndSecurityFromItsScan() throws Exception {
        radio(true, SupplicantState.COMPLETED, -58, 144);
        ScanResult other = new ScanResult();
        other.SSID = "Neighbour";
        other.frequency = 2412;
        other.capabilities = "[ESS]";
        ScanResult connected = new ScanResult();
        connected.SSID = "HomeNet";
        connected.frequency = 5180;
        connected.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // The connected network's entry comes second, so the widget has to find it by SSID rather
        // than take the first result.
        shadowOf(wifiManager).setScanResults(new ArrayList<>(List.of(other, connected)));
        View widget = add(MEWidget_AppWidgetProvider_WiFiInfo_Advanced.class, R.layout.widget_wifi_info_advanced);
        assertEquals("10.0.0.7", text(widget, R.id.widget_text_ip_addr));
        assertEquals("02:00:00:aa:bb:cc", text(widget, R.id.widget_text_mac_addr));

        // the scan runs in the background; its result shows on the next update
        for (int i = 0; i < 100 && !"36".equals(text(widget, R.id.widget_text_channel_num)); i++) {
            Thread.sleep(20);
            app.sendBroadcast(new Intent(MEWidget_AppWidgetProvider_WiFiInfo_Advanced.WIDGET_UPDATE_ACTION_NAME));
            idle(600);
        }
        assertEquals("36", text(widget, R.id.widget_text_channel_num));
        // The WPA2 capability gives the secure icon.
        assertEquals(R.drawable.widget_icon_is_secure, image(widget, R.id.widget_img_icon_security));
    }

    @Test
    public void receiversAndScanLoopRunOnceAndStopWhenTheLastWidgetIsRemoved() throws Exception {
        // AsyncTasks run at once on the calling thread, so scan work finishes inside the idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        radio(true, SupplicantState.COMPLETED, -58, 144);
        // Two widgets of each type check that a second instance does not register receivers again.
        for (int i = 0; i < 2; i++) {
            add(MEWidget_AppWidgetProvider_WiFiInfo_Simple.class, R.layout.widget_wifi_info_simple);
            add(MEWidget_AppWidgetProvider_WiFiInfo_Basic.class, R.layout.widget_wifi_info_basic);
            add(MEWidget_AppWidgetProvider_WiFiInfo_Advanced.class, R.layout.widget_wifi_info_advanced);
        }
        // 25 s of simulated time lets any repeating scan work run many rounds before the receivers
        // are counted.
        idle(25000);
        // Each provider registers one receiver for each Wi-Fi broadcast, and there is a single
        // scan-results receiver however many widgets exist.
        assertEquals(3, receivers(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        assertEquals(3, receivers(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(1, receivers(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        removeWidgets();
        assertEquals(0, receivers(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        assertEquals(0, receivers(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(0, receivers(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // ZERO means no task is left queued on the main looper, so the scan loop has stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void doubleTapTogglesWiFiTripleTapOpensSettingsSingleTapNothing() throws Exception {
        radio(true, SupplicantState.COMPLETED, -58, 144);
        View[] all = {
                add(MEWidget_AppWidgetProvider_WiFiInfo_Simple.class, R.layout.widget_wifi_info_simple),
                add(MEWidget_AppWidgetProvider_WiFiInfo_Basic.class, R.layout.widget_wifi_info_basic),
                add(MEWidget_AppWidgetProvider_WiFiInfo_Advanced.class, R.layout.widget_wifi_info_advanced)};
        for (View widget : all) {
            // The test starts from whatever state Wi-Fi is in, so it holds either way.
            boolean enabled = wifiManager.isWifiEnabled();
            tap(widget, 2);
            assertEquals(!enabled, wifiManager.isWifiEnabled());
            tap(widget, 2);
            assertEquals(enabled, wifiManager.isWifiEnabled());

            tap(widget, 1);
            assertEquals(enabled, wifiManager.isWifiEnabled());
            // A single tap neither toggles Wi-Fi nor opens anything.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            tap(widget, 3);
            // Three taps open the Wi-Fi settings screen.
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        }
    }

    private static void tap(View widget, int times) {
        // Taps come 100 ms apart, and a further 1100 ms passes before the caller checks the
        // result, so the tap count has been acted on.
        for (int i = 0; i < times; i++) {
            widget.performClick();
            idle(100);
        }
        idle(1100);
    }
}
