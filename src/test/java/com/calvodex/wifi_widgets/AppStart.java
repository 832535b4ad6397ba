/*
 * Runs the whole app under Robolectric as a scripted start with no assertions; a problem surfaces
 * only as a thrown exception. It brings up the Creator server, fakes a connected Wi-Fi network and
 * its scan, and launches whatever activity the manifest names as launcher. It then creates one
 * widget of each of the three providers and drives their alarms and the main looper. Last, show
 * lays out each view, prints it and renders it to a PNG under target, while print walks the view
 * tree writing out visible text and image resource names.
 */
package com.calvodex.wifi_widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.wifi_widgets.brain.widgets.MEWidget_AppWidgetProvider_WiFiInfo_Advanced;
import com.calvodex.wifi_widgets.brain.widgets.MEWidget_AppWidgetProvider_WiFiInfo_Basic;
import com.calvodex.wifi_widgets.brain.widgets.MEWidget_AppWidgetProvider_WiFiInfo_Simple;

import creator.CreatorStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileOutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host, Android, which Robolectric is here (README: mvn test -Dtest=AppStart).
 * It does the home screen's and the radio's part: boots the app from its manifest, starts the
 * launcher activity, gives Wi-Fi a connected network, adds one of each widget, lets their handlers
 * run, then prints what each shows and writes target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try {
            // Port 8765 is the one MEConstants.CREATOR_URL names by default, so the app's uploads
            // reach this server without changing the URL.
            CreatorStandIn.start(8765);
        } catch (BindException alreadyRunning) {
            // A BindException means the port is already taken, which is read here as the server
            // already listening, so the run goes on.
            System.out.println("Creator stand-in already running on port 8765");
        }
        Context app = RuntimeEnvironment.getApplication();

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("HomeNet");
        shadowOf(wifiInfo).setRssi(-58);
        shadowOf(wifiInfo).setLinkSpeed(144);
        shadowOf(wifiInfo).setFrequency(5180);
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifiInfo).setMacAddress("02:00:00:4a:1b:2c");
        shadowOf(wifiInfo).setSupplicantState(SupplicantState.COMPLETED);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Installed before any activity or widget starts, so their first reads already see the
        // connected network.
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        // The scan entry shares the SSID and the 5180 MHz frequency of the connection, which lets
        // the Advanced widget take channel and security from it.
        ScanResult scanResult = new ScanResult();
        scanResult.SSID = "HomeNet";
        scanResult.frequency = 5180;
        scanResult.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifiManager).setScanResults(new ArrayList<>(List.of(scanResult)));
        // Makes isInternetConnected report a connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The launcher class is read from the manifest rather than named, so the run follows
        // whatever activity the app declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, so its window
        // holds laid-out views before they are drawn.
        Activity feedback = Robolectric.buildActivity(launcher, launch).setup().get();
        // Sizes of zero make show use the full screen.
        show("Feedback screen", feedback.getWindow().getDecorView().getRootView(), 0, 0);

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // createWidget runs the provider's update for the new id with the given layout.
        int simple = shadowOf(widgets).createWidget(MEWidget_AppWidgetProvider_WiFiInfo_Simple.class, R.layout.widget_wifi_info_simple);
        int basic = shadowOf(widgets).createWidget(MEWidget_AppWidgetProvider_WiFiInfo_Basic.class, R.layout.widget_wifi_info_basic);
        int advanced = shadowOf(widgets).createWidget(MEWidget_AppWidgetProvider_WiFiInfo_Advanced.class, R.layout.widget_wifi_info_advanced);
        // Runs the main-thread work that the handlers posted within 600 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the widgets' alarms come round once the Advanced widget's scan has come back
        Thread.sleep(500);
        // Firing each scheduled alarm by hand runs every widget's periodic update once, without
        // waiting for its trigger time.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        // A second idle lets the updates started by the alarms finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // At xhdpi the density is 2, so 180 by 56 dp becomes a 360 by 112 px bitmap.
        show("Simple widget", shadowOf(widgets).getViewFor(simple), 180, 56);
        show("Basic widget", shadowOf(widgets).getViewFor(basic), 250, 110);
        show("Advanced widget", shadowOf(widgets).getViewFor(advanced), 250, 180);
    }

    /** Prints the view's visible texts and images, and draws it to target/start-NAME.png. */
    private static void show(String name, View view, int widthDp, int heightDp) throws Exception {
        float density = view.getResources().getDisplayMetrics().density;
        // Non-zero dp sizes are scaled by density and truncated; for example, 250 dp at 2.0 is 500
        // px.
        int width = widthDp == 0 ? view.getResources().getDisplayMetrics().widthPixels : (int) (widthDp * density);
        int height = heightDp == 0 ? view.getResources().getDisplayMetrics().heightPixels : (int) (heightDp * density);
        // EXACTLY specs force the view to the chosen size whatever its own layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        System.out.println("== " + name);
        print(view);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file name takes the label's first word in lower case, so "Advanced widget" becomes
        // target/start-advanced.png and "Feedback screen" becomes start-feedback.png.
        String file = "target/start-" + name.split(" ")[0].toLowerCase() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (drawn to " + file + ")");
    }

    private static void print(View view) {
        // Hidden and gone views, and everything under them, are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getId() is -1 for views without an id, and those print with an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and edit fields are TextViews too, so their text prints here and their children,
        // if any, are not walked.
        if (view instanceof TextView) {
            System.out.println("   " + id + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Robolectric records the resource a drawable was made from; 0 means none, which
            // prints as [image].
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println("   " + id + ": [" + (res > 0 ? view.getResources().getResourceEntryName(res) : "image") + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
