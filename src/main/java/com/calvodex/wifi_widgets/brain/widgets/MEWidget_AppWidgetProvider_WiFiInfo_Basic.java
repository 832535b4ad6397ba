/*
 * Drives a home-screen widget that shows the Wi-Fi SSID, signal in dBm, link speed and a
 * signal-strength icon. Refreshes come from a repeating 10-second alarm set in onEnabled, from two
 * runtime receivers that onUpdate registers on the application context for network, supplicant and
 * Wi-Fi state changes, and from the system's own onUpdate. The alarm and the receivers both send
 * the custom update action, which onReceive turns into updateAppWidget for every placed widget id.
 * Taps return as a second custom action and are counted in static fields so that a double tap
 * toggles Wi-Fi and a triple tap opens Wi-Fi settings. Receivers, tap counters, the last Wi-Fi
 * state and the info helper are static so that every provider instance sees the same values, and
 * onDisabled cancels the alarm and unregisters the receivers.
 */
package com.calvodex.wifi_widgets.brain.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.calvodex.wifi_widgets.R;
import com.calvodex.wifi_widgets.brain.wifimanager.MEWiFiManager;
import com.calvodex.wifi_widgets.utility.MEConstants;
import com.calvodex.wifi_widgets.utility.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MEWidget_AppWidgetProvider_WiFiInfo_Basic extends AppWidgetProvider {
    /**
     * Supplies the current Wi-Fi values as a string map. onUpdate creates it, and updateAppWidget
     * creates it if it is still null.
     */
    static MEWidget_Specific_WiFi_Info widgetSpecificWiFiInfoBasic = null;
    /**
     * Instance field, set in onReceive and onEnabled, so it lasts only as long as this provider
     * object.
     */
    Context currentContext = null;
    /**
     * Used as the action of the alarm's PendingIntent and of the receivers' broadcasts; when it
     * arrives, onReceive refreshes every widget of this provider.
     */
    public static String WIDGET_UPDATE_ACTION_NAME = "com.calvodex.wifi.widgets.UPDATE_WIDGET_WIFI_INFO_BASIC";
    /**
     * Carried by the click PendingIntent that onUpdate attaches to the widget's root layout.
     */
    private static final String WIDGET_TAP_ACTION_NAME = "com.calvodex.wifi.widgets.WIDGET_WIFI_BASIC_TAPPED";

    // Static, so that onDisabled, which runs on a new provider instance, finds them.
    static BroadcastReceiver broadcastReceiverNetworkAndSupplicantStateChange = null;
    static BroadcastReceiver broadcastReceiverWiFiStateChange = null;

    /**
     * Timestamps in milliseconds since the epoch for the last two taps; -1 means no tap sequence
     * is in progress.
     */
    private static long lastWidgetTapTime = -1, currentWidgetTapTime = -1;
    /**
     * Taps in the current sequence; -1 when idle, and it goes straight from -1 to 1, never through
     * 0.
     */
    private static int widgetTapCount = -1;
    /**
     * currentWifiConState keeps the last EXTRA_WIFI_STATE and decides when "WiFi DISABLED" is
     * shown; wifiConOnOff is 0 when the active network is Wi-Fi and 1 otherwise.
     */
    private static int currentWifiConState = -1, wifiConOnOff = -1;

    private void initializeWidget(){
        if(currentContext == null){
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled before the custom actions below are checked.
        super.onReceive(context, intent);

        currentContext = context;

        if (WIDGET_UPDATE_ACTION_NAME.equals(intent.getAction())) {
            // Built from this class's name, so only this provider's widget ids are returned; an
            // empty array makes the loop do nothing.
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int appWidgetID : ids) {
                updateAppWidget(context, appWidgetManager, appWidgetID);
            }
        }else if(WIDGET_TAP_ACTION_NAME.equals(intent.getAction())){
            // double tap toggles WiFi, triple tap opens the WiFi settings
            if(widgetTapCount == -1){
                // The first tap starts a sequence with both timestamps equal, giving a gap of 0,
                // and arms a 1-second watchdog that ends the sequence if no second tap comes.
                widgetTapCount = 1;
                currentWidgetTapTime = new Date().getTime();
                lastWidgetTapTime = currentWidgetTapTime;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A count still at 1 after one second means no second tap came, so the
                        // sequence is cleared and the next tap starts fresh.
                        if(widgetTapCount == 1){
                            Log.d("MEWifiWidgetsApp", "tap count still 1. no next tap yet. resetting.");

                            widgetTapCount = -1;
                            lastWidgetTapTime = currentWidgetTapTime = -1;
                        }
                    }
                }, 1000);
            }else {
                // Each later tap moves the current time into last, so the gap is always measured
                // between the two most recent taps.
                widgetTapCount ++;
                lastWidgetTapTime = currentWidgetTapTime;
                currentWidgetTapTime = new Date().getTime();
            }
            // Every tap from the second on schedules its own 500 ms check, which reads the count
            // when it runs. Example: taps at 0, 300 and 600 ms set the count to 3 by 800 ms, so
            // the check from the second tap opens settings and resets to -1; the check from the
            // third tap then sees -1 and only clears the count.
            if(widgetTapCount >= 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(widgetTapCount == 2){
                            // A double tap needs the two taps within 500 ms of each other.
                            // Example: taps at 0 and 400 ms give a gap of 400, so Wi-Fi is
                            // toggled; taps at 0 and 700 ms give 700, so the sequence is dropped
                            // as single taps.
                            if(currentWidgetTapTime - lastWidgetTapTime <= 500) {
                                MEWiFiManager wifiManager = new MEWiFiManager(currentContext);
                                wifiManager.toggleDeviceWiFiState();

                                widgetTapCount = -1;
                                lastWidgetTapTime = currentWidgetTapTime = -1;
                            }else{
                                //this is a single tap case. hence no action here
                                widgetTapCount = -1;
                                lastWidgetTapTime = currentWidgetTapTime = -1;
                            }
                        }else if(widgetTapCount == 3){
                            // The application context is not an Activity, so
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from it.
                            currentContext.getApplicationContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            widgetTapCount = -1;
                            lastWidgetTapTime = currentWidgetTapTime = -1;
                        }else{
                            // Any other count, such as 4 or more, or -1 after an earlier check has
                            // reset it, clears only the count and leaves the timestamps as they
                            // are.
                            widgetTapCount = -1;
                        }
                    }
                }, 500);
            }
        }
    }

    private void initializeNetworkAndSupplicantStateChangeReceiver(){
        // The same instance is registered in onUpdate for both the network-state and the
        // supplicant-state action.
        broadcastReceiverNetworkAndSupplicantStateChange = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo can return null when there is no active network, and that
                // case is counted as not Wi-Fi.
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();

                int currentWiFiConOnOff = -1;
                if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    //This is Wifi
                    currentWiFiConOnOff = 0;
                }else {
                    currentWiFiConOnOff = 1;
                }
                wifiConOnOff = currentWiFiConOnOff;

                //update widget
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                ComponentName widgetComponent = new ComponentName(context.getPackageName(), getClass().getName());
                int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
                // The refresh is handed off as a broadcast of the update action; the ids extra is
                // attached, but onReceive looks the ids up itself.
                Intent update = new Intent();
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                update.setAction(WIDGET_UPDATE_ACTION_NAME);
                context.sendBroadcast(update);
            }
        };
    }

    private void initializeWiFiStateChangeReceiver(){
        broadcastReceiverWiFiStateChange = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Falls back to WIFI_STATE_UNKNOWN when the extra is missing.
                currentWifiConState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_UNKNOWN);

                //update widget
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                ComponentName widgetComponent = new ComponentName(context.getPackageName(), getClass().getName());
                int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
                Intent update = new Intent();
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                update.setAction(WIDGET_UPDATE_ACTION_NAME);
                context.sendBroadcast(update);
            }
        };
    }

    /**
     * With request code 0 and an intent that always has the same action, every call yields a
     * matching PendingIntent, so onDisabled can cancel the alarm from onEnabled by building it
     * again.
     */
    private PendingIntent createWidgetIntent(Context context) {
        Intent intent = new Intent(WIDGET_UPDATE_ACTION_NAME);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager cancels any alarm whose PendingIntent matches this one.
        alarmManager.cancel(createWidgetIntent(context));

        // Removed from the application context they were registered on; the next onUpdate
        // registers new ones.
        if(broadcastReceiverNetworkAndSupplicantStateChange != null) {
            // Must be unregistered on the same application context it was registered on in
            // onUpdate.
            context.getApplicationContext().unregisterReceiver(broadcastReceiverNetworkAndSupplicantStateChange);
            broadcastReceiverNetworkAndSupplicantStateChange = null;
        }

        if(broadcastReceiverWiFiStateChange != null) {
            context.getApplicationContext().unregisterReceiver(broadcastReceiverWiFiStateChange);
            broadcastReceiverWiFiStateChange = null;
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // The system calls onEnabled when the first instance of this widget is placed.
        currentContext = context;
        initializeWidget();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires one second from now and then every 10 seconds; RTC does not wake
        // the device, so alarms due during sleep are delivered when it wakes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 10 * 1000, createWidgetIntent(context));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int widgetCount = appWidgetIds.length;

        // The helper is replaced on every onUpdate.
        widgetSpecificWiFiInfoBasic = new MEWidget_Specific_WiFi_Info();
        widgetSpecificWiFiInfoBasic.contextCurrent = currentContext;

        // Made once, by the first onUpdate, and kept until onDisabled.
        if (broadcastReceiverNetworkAndSupplicantStateChange == null) {
            initializeNetworkAndSupplicantStateChangeReceiver();
            initializeWiFiStateChangeReceiver();

            // The same receiver is registered twice, once per filter, so either action triggers
            // it. The application context keeps both registrations alive after this provider
            // object is gone.
            context.getApplicationContext().registerReceiver(broadcastReceiverNetworkAndSupplicantStateChange, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            context.getApplicationContext().registerReceiver(broadcastReceiverNetworkAndSupplicantStateChange, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
            context.getApplicationContext().registerReceiver(broadcastReceiverWiFiStateChange, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        }


        for (int i = 0; i < widgetCount; i++) {
            int appWidgetId = appWidgetIds[i];

            // Attaches the tap PendingIntent to the root layout, so a tap anywhere on the widget
            // sends the tap action to this provider.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_wifi_info_basic);
            views.setOnClickPendingIntent(R.id.layout_wifi_info_basic, getPendingSelfIntent(context, WIDGET_TAP_ACTION_NAME));
            appWidgetManager.updateAppWidget(appWidgetId, views);

            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Static, so onReceive can call it for each id. Fonts are set first. With the helper and a
     * value map present, it either fills the values 500 ms later when the internet is connected,
     * or shows the no-connection state. Without a helper it creates one and pushes only the fonts.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, final int appWidgetId) {
        final RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_wifi_info_basic);
        widgetView.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);

        setFonts(widgetView, Utility.getDeviceDensity(context), Utility.getDeviceHeight(context));

        if(widgetSpecificWiFiInfoBasic != null) {
            final HashMap<String, String> mapWiFiInfo = widgetSpecificWiFiInfoBasic.getCurrentWiFiValues(context);
            if(mapWiFiInfo != null) {
                if(MEWiFiManager.isInternetConnected(context)){
                    // The progress bar is visible in the immediate push at the end of this method;
                    // the delayed runnable changes the same RemoteViews object, hides the bar and
                    // pushes again.
                    widgetView.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean flagUpdateUI = false;
                            widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm, View.VISIBLE);
                            widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.VISIBLE);
                            widgetView.setViewVisibility(R.id.widget_text_speed_mbps, View.VISIBLE);
                            widgetView.setViewVisibility(R.id.widget_text_speed_unit, View.VISIBLE);
                            String wifiValue = mapWiFiInfo.get("RSSI");
                            if(wifiValue != null && wifiValue.length() > 0) {
                                // RSSI must parse as an integer. Values below -100 are clamped to
                                // -100, which is shown as "Nothing Yet" with the unit hidden.
                                // Example: "-105" becomes "-100" and shows "Nothing Yet"; "-60" is
                                // shown as is.
                                if (Integer.parseInt(wifiValue) < -100) wifiValue = "-100";

                                widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.VISIBLE);
                                widgetView.setTextViewText(R.id.widget_text_signal_strength_dbm, wifiValue.equalsIgnoreCase("-100") ? "Nothing\nYet" : wifiValue);
                                if (wifiValue.equalsIgnoreCase("-100"))
                                    widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.INVISIBLE);
                            }else flagUpdateUI = true;
                            wifiValue = mapWiFiInfo.get("LINK SPEED");
                            // A link speed of "-1", like a missing or empty one, counts as
                            // unavailable and sets flagUpdateUI.
                            if(wifiValue != null && wifiValue.length() != 0 && !wifiValue.equalsIgnoreCase("-1")) {
                                widgetView.setTextViewText(R.id.widget_text_speed_mbps, wifiValue);
                                widgetView.setViewVisibility(R.id.widget_text_speed_unit, View.VISIBLE);
                            }else flagUpdateUI = true;

                            wifiValue = mapWiFiInfo.get("SSID");
                            // A null or empty SSID shows "NOT CONNECTED".
                            widgetView.setTextViewText(R.id.widget_text_ssid, (wifiValue != null && wifiValue.length() != 0) ? wifiValue : "NOT CONNECTED");


                            // Expected to hold 0 to 4. A missing value becomes "", which fails to
                            // parse and falls to the lowest icon.
                            String signalStrengthValue = mapWiFiInfo.get("SIGNAL STRENGTH OUT OF 5");
                            if (signalStrengthValue == null) signalStrengthValue = "";
                            int signal_strength_integer;
                            try {
                                signal_strength_integer = Integer.parseInt(signalStrengthValue);
                            } catch (NumberFormatException e) {
                                // unknown strength falls back to the lowest icon
                                signal_strength_integer = -1;
                            }
                            // Case 0 and default use the same drawable, so any value outside 1 to
                            // 4 gives the lowest icon.
                            switch (signal_strength_integer) {
                                case 0:
                                    widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
                                    break;
                                case 1:
                                    widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_1);
                                    break;
                                case 2:
                                    widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_2);
                                    break;
                                case 3:
                                    widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_3);
                                    break;
                                case 4:
                                    widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_4);
                                    break;
                                default:
                                    widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
                                    break;
                            }
                            widgetView.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);
                            // Runs after the values are written, so a missing RSSI or link speed
                            // replaces both numbers with "Nothing Yet".
                            if(flagUpdateUI) setUIValuesWhenWiFiStillConnecting(widgetView, Utility.getDeviceDensity(context));
                            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
                        }
                    }, 500);
                }else{
                    setUIValuesWhenNoWiFiConnection(widgetView);
                    widgetView.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);
                    // Without internet, the SSID slot shows the supplicant state unless the last
                    // recorded Wi-Fi state was DISABLED. currentWifiConState stays -1 until the
                    // Wi-Fi state receiver first fires.
                    String supplicantState = new MEWiFiManager(context).getSupplicantStateAsString();

                    if(currentWifiConState == WifiManager.WIFI_STATE_DISABLED) widgetView.setTextViewText(R.id.widget_text_ssid, "WiFi DISABLED");
                    else widgetView.setTextViewText(R.id.widget_text_ssid, supplicantState);
                }
            }
        }else {
            // Created here when missing, so values appear only from the next update on.
            widgetSpecificWiFiInfoBasic = new MEWidget_Specific_WiFi_Info();
            widgetSpecificWiFiInfoBasic.contextCurrent = context;
        }

        // Pushed at once in every branch; in the connected branch it shows the progress bar until
        // the delayed runnable pushes again.
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    /**
     * Request code 0 and flags 0, so calls with the same action reuse the same PendingIntent.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private static void setUIValuesWhenNoWiFiConnection(RemoteViews widgetView) {
        widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.widget_text_speed_mbps, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.widget_text_speed_unit, View.INVISIBLE);
        widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
    }

    /**
     * Shows "Nothing Yet" in both number slots with their units hidden. Its font shrinks as
     * density grows: 0.75 gives 20, 1.5 gives 18, 2.5 gives 16, and 3.0 or more gives 14.
     */
    private static void setUIValuesWhenWiFiStillConnecting(RemoteViews widgetView, float deviceDensity) {
        widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm, View.VISIBLE);
        widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.widget_text_speed_mbps, View.VISIBLE);
        widgetView.setViewVisibility(R.id.widget_text_speed_unit, View.INVISIBLE);

        float fontSizeNothing = 14;
        if (deviceDensity < 1) fontSizeNothing = 20;
        else if (deviceDensity < 2) fontSizeNothing = 18;
        else if (deviceDensity < 3) fontSizeNothing = 16;
        else fontSizeNothing = 14;
        // setFloat calls the method named by this constant on the TextView, passing the chosen
        // size.
        widgetView.setFloat(R.id.widget_text_signal_strength_dbm, MEConstants.METHOD_SETTEXTSIZE, fontSizeNothing);

        widgetView.setTextViewText(R.id.widget_text_signal_strength_dbm, "Nothing\nYet");
        widgetView.setTextViewText(R.id.widget_text_speed_mbps, "Nothing\nYet");
        widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
    }

    /**
     * The product of density and height picks one of three size sets, and products of 5000 or more
     * keep the initial values. Example: density 2.0 and height 1000 give 2000, which lands in the
     * second set with speed at 39.
     */
    private static void setFonts(RemoteViews widgetView, float deviceDensity, float deviceHeight) {
        float fontSizeSignalStrength = 34, fontSignalStrengthUnit = 14, fontSizeSpeed = 40, fontSizeSpeedUnit = 12, fontSizeSSID = 19;
        if (deviceDensity * deviceHeight < 1750) {
            fontSizeSignalStrength = 39;
            fontSignalStrengthUnit = 16;
            fontSizeSpeed = 45;
            fontSizeSpeedUnit = 16;
            fontSizeSSID = 23;
        }else if (deviceDensity * deviceHeight < 2500) {
            fontSizeSignalStrength = 34;
            fontSignalStrengthUnit = 14;
            fontSizeSpeed = 39;
            fontSizeSpeedUnit = 12;
            fontSizeSSID = 19;
        }else if (deviceDensity * deviceHeight < 5000){
            fontSizeSignalStrength = 35;
            fontSignalStrengthUnit = 14;
            fontSizeSpeed = 43;
            fontSizeSpeedUnit = 12;
            fontSizeSSID = 19;
        }
        widgetView.setFloat(R.id.widget_text_signal_strength_dbm, MEConstants.METHOD_SETTEXTSIZE, fontSizeSignalStrength);
        widgetView.setFloat(R.id.widget_text_signal_strength_dbm_unit, MEConstants.METHOD_SETTEXTSIZE, fontSignalStrengthUnit);
        widgetView.setFloat(R.id.widget_text_speed_mbps, MEConstants.METHOD_SETTEXTSIZE, fontSizeSpeed);
        widgetView.setFloat(R.id.widget_text_speed_unit, MEConstants.METHOD_SETTEXTSIZE, fontSizeSpeedUnit);
        widgetView.setFloat(R.id.widget_text_ssid, MEConstants.METHOD_SETTEXTSIZE, fontSizeSSID);
    }

}
