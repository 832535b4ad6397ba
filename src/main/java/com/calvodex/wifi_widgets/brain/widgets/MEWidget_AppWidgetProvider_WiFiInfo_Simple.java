/*
 * Drives a home-screen widget that shows the current WiFi network name and a signal-strength icon,
 * and turns double and triple taps on it into a WiFi toggle or the system WiFi settings screen.
 * Refreshes arrive as WIDGET_UPDATE_ACTION_NAME broadcasts, from a three-second repeating alarm
 * set in onEnabled and from the WiFi and network receivers that onUpdate registers, and onReceive
 * then calls updateAppWidget for each widget id. State that must survive between broadcasts, such
 * as the tap counter, the last WiFi state and the receivers, lives in static fields, because each
 * broadcast can reach a new provider instance. onDisabled cancels the alarm and unregisters the
 * receivers.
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
import android.view.View;
import android.widget.RemoteViews;

import com.calvodex.wifi_widgets.R;
import com.calvodex.wifi_widgets.brain.wifimanager.MEWiFiManager;
import com.calvodex.wifi_widgets.utility.MEConstants;
import com.calvodex.wifi_widgets.utility.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implementation of App Widget functionality.
 */
public class MEWidget_AppWidgetProvider_WiFiInfo_Simple extends AppWidgetProvider {

    /**
     * Action of the refresh broadcasts; the alarm's PendingIntent and both receivers send it, and
     * onReceive handles it by redrawing every widget of this provider.
     */
    public static String WIDGET_UPDATE_ACTION_NAME = "com.calvodex.wifi.widgets.UPDATE_WIDGET_WIFI_INFO_SIMPLE";
    /**
     * Action carried by the click PendingIntent from getPendingSelfIntent; onReceive counts each
     * one as a tap.
     */
    private static final String WIDGET_TAP_ACTION_NAME = "com.calvodex.wifi.widgets.WIDGET_WIFI_SIMPLE_TAPPED";
    /**
     * Source of WiFi values for updateAppWidget; while it is null, updateAppWidget only creates it
     * and pushes the font size, so that refresh shows no network data.
     */
    static MEWidget_Specific_WiFi_Info widgetSpecificWiFiInfoSimple = null;
    /**
     * Times in ms of the two latest taps, -1 when no tap sequence is running; being static, one
     * sequence is shared by all widgets and provider instances.
     */
    private static long lastWidgetTapTime = -1, currentWidgetTapTime = -1;
    /**
     * -1 when idle, otherwise the number of taps so far in the current sequence.
     */
    private static int widgetTapCount = -1;
    /**
     * Last EXTRA_WIFI_STATE seen by the WiFi state receiver; updateAppWidget compares it with
     * WIFI_STATE_DISABLED to choose its text.
     */
    private static int currentWifiConState = -1;
    private static int wifiConOnOff = -1;

    /**
     * Context from the latest onReceive or onEnabled on this instance; the tap runnables read it
     * when they fire.
     */
    Context currentContext = null;
    boolean scanStop = false;

    // Static, so that onDisabled, which runs on a new provider instance, finds them.
    static BroadcastReceiver broadcastReceiverNetworkAndSupplicantStateChange = null;
    static BroadcastReceiver broadcastReceiverWiFiStateChange = null;

    private void initializeWidget() {
        if (currentContext == null)
            return;
    }

    // This is where the event processing happens.
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget actions to onUpdate, onEnabled and
        // onDisabled before the custom actions below are checked, and the context is saved only
        // after that dispatch.
        super.onReceive(context, intent);
        currentContext = context;

        // Refresh all widgets of this type
        if (WIDGET_UPDATE_ACTION_NAME.equals(intent.getAction())) {
            // Ids are looked up by this provider's component, so every placed widget of this type
            // is redrawn regardless of any ids the intent carries.
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int appWidgetID : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetID);
            }
        }

        // Widget tapped
        else if(WIDGET_TAP_ACTION_NAME.equals(intent.getAction()))
        {
            // Example trace: taps at 0 ms and 300 ms give count 2, last 0, current 300, and the
            // 500 ms check at 800 ms sees a 300 ms gap and toggles WiFi; a third tap at 600 ms
            // instead makes the count 3, so that check opens WiFi settings.
            if(widgetTapCount == -1)//first tap
            {
                widgetTapCount = 1;
                // Both times start equal, so a later gap is measured from this first tap.
                currentWidgetTapTime = lastWidgetTapTime = new Date().getTime();

                // If second tap has not happened within 1000 ms of previous one, reset
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Fires 1000 ms after the first tap and clears the sequence only if no
                        // second tap came; if a longer sequence already reset the count to -1, it
                        // does nothing.
                        if (widgetTapCount == 1) {
                            // single tap - do nothing
                            widgetTapCount = -1;
                            lastWidgetTapTime = currentWidgetTapTime = -1;
                        }
                    }
                }, 1000);
            }
            else //pressed before 1000ms
            {
                //subsequent tap
                widgetTapCount++; //2 or 3
                // The previous tap time is shifted back so the gap checked later is between the
                // last two taps, not from the first one.
                lastWidgetTapTime = currentWidgetTapTime;
                currentWidgetTapTime = new Date().getTime();
            }

            // Every tap from the second on posts its own 500 ms check; the first check to fire
            // acts and resets the count, so later checks find -1 and fall to the final else
            // branch.
            if(widgetTapCount >= 2)
            {
                // Wait for 500ms before action on double/triple tap
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Only a count of exactly 2 or 3 when the check fires does anything; four
                        // or more taps reach the else branch and are dropped.
                        if (widgetTapCount == 2) {
                            // double tap - toggle WiFi
                            if (currentWidgetTapTime - lastWidgetTapTime <= 500) {
                                // Uses the context saved by the provider instance that posted this
                                // runnable.
                                MEWiFiManager wiFiManager = new MEWiFiManager(currentContext);
                                wiFiManager.toggleDeviceWiFiState();
                                widgetTapCount = -1;
                                lastWidgetTapTime = currentWidgetTapTime = -1;
                            } else { // taps too far apart - do nothing
                                widgetTapCount = -1;
                                lastWidgetTapTime = currentWidgetTapTime = -1;
                            }
                        } else if (widgetTapCount == 3) {
                            // triple tap - open WiFi settings
                            currentContext.getApplicationContext().startActivity(
                                    new Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            // Reset after opening settings so the next tap starts a new sequence.
                            widgetTapCount = -1;
                            lastWidgetTapTime = currentWidgetTapTime = -1;
                        } else {
                            // Only the count is cleared here; the times stay until the next first
                            // tap overwrites them.
                            widgetTapCount = -1;
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Builds, without registering, the receiver that onUpdate registers for network and supplicant
     * state changes; each event records whether WiFi is the active network and then asks for a
     * refresh.
     */
    private void initializeNetworkAndSupplicantStateChangeReceiver() {
        broadcastReceiverNetworkAndSupplicantStateChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 0 when the active network is WiFi, 1 otherwise
                ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network this is null, which the next line counts as not WiFi.
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                wifiConOnOff = netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;

                //get widgets of this type, to send intent to their refresh
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                ComponentName widgetComponent = new ComponentName(context.getPackageName(), getClass().getName());
                int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
                Intent update = new Intent();
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                update.setAction(WIDGET_UPDATE_ACTION_NAME);
                // sendBroadcast returns at once; any redraw happens when the broadcast is
                // delivered.
                context.sendBroadcast(update);
            }
        };
    }

    /**
     * Builds the receiver for WIFI_STATE_CHANGED_ACTION; it stores the new state before asking for
     * a refresh, so the redraw that follows reads the updated value.
     */
    private void initializeWiFiStateChangeReceiver() {

        broadcastReceiverWiFiStateChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // WIFI_STATE_UNKNOWN is used when the intent lacks the extra.
                currentWifiConState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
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
     * Same action, request code 0 and no extras on every call, so the PendingIntent built in
     * onDisabled equals the one the alarm was set with, and FLAG_UPDATE_CURRENT reuses the
     * existing one.
     */
    private PendingIntent createWidgetIntent(Context context) {
        //Construct the update intent here
        Intent intent = new Intent(WIDGET_UPDATE_ACTION_NAME);
        //Get the broadcast for the intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // cancel finds the repeating alarm from onEnabled by matching this equal PendingIntent.
        alarmManager.cancel(createWidgetIntent(context));

        // removing the receivers from the application context they were registered on; the next
        // onUpdate registers new ones
        if (broadcastReceiverNetworkAndSupplicantStateChange != null)
            context.getApplicationContext().unregisterReceiver(broadcastReceiverNetworkAndSupplicantStateChange);
        // Nulled so the next onUpdate passes its null check and builds and registers fresh
        // receivers.
        broadcastReceiverNetworkAndSupplicantStateChange = null;

        if (broadcastReceiverWiFiStateChange != null)
            context.getApplicationContext().unregisterReceiver(broadcastReceiverWiFiStateChange);
        broadcastReceiverWiFiStateChange = null;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        currentContext = context;

        initializeWidget();
        //Create the pending intent and register it to the alarm manager to be repeated every 3 seconds
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //Schedule broadcast to be fired every three seconds, starting in one second
        Calendar calendar = Calendar.getInstance();
        // Start time is now plus one second, in wall-clock milliseconds.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        // AlarmManager.RTC does not wake the device, so refreshes pause while it sleeps; 3000L is
        // the repeat interval in ms.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 3000L, createWidgetIntent(context));
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // There may be multiple widgets active, so update all of them
        final int widgetCount = appWidgetIds.length;

        // A new helper is made on each onUpdate, replacing any that updateAppWidget created.
        widgetSpecificWiFiInfoSimple = new MEWidget_Specific_WiFi_Info();
        widgetSpecificWiFiInfoSimple.contextCurrent = currentContext;

        // Receivers are built and registered on the application context by the first onUpdate, so
        // they outlive this provider instance, and stay until onDisabled. One receiver is
        // registered for both the network and the supplicant action.
        if (broadcastReceiverNetworkAndSupplicantStateChange == null) {
            // setting receiver for network and supplicant state change
            initializeNetworkAndSupplicantStateChangeReceiver();
            // Both receivers are created together, so testing only the first one shows whether
            // registration has already happened.
            initializeWiFiStateChangeReceiver();
            // registering the receiver
            context.getApplicationContext().registerReceiver(broadcastReceiverNetworkAndSupplicantStateChange, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            context.getApplicationContext().registerReceiver(broadcastReceiverNetworkAndSupplicantStateChange, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
            context.getApplicationContext().registerReceiver(broadcastReceiverWiFiStateChange, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        }

        for(int i = 0; i < widgetCount; i++)
        {
            int appWidgetId = appWidgetIds[i];

            // These views carry only the click handler; updateAppWidget builds its own views for
            // the data.
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_wifi_info_simple);

            // Taps anywhere on the root layout send WIDGET_TAP_ACTION_NAME back to this provider.
            widgetView.setOnClickPendingIntent(R.id.layout_wifi_info_simple, getPendingSelfIntent(context, WIDGET_TAP_ACTION_NAME));

            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Redraws one widget: sets the SSID font size, then shows either the disconnected text or, 500
     * ms later, the SSID and signal icon. When connected it pushes twice, at once with the
     * progress bar visible and again from the delayed runnable with data filled in and the bar
     * hidden.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object and set data to its controls
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_wifi_info_simple);

        //setting fonts based on screen size
        setFonts(widgetView, Utility.getDeviceDensity(context), Utility.getDeviceHeight(context), context);

        // When the helper is missing, only the font size is pushed and the helper is created for
        // the next call.
        if (widgetSpecificWiFiInfoSimple != null) {
            // getting values from wifi manager
            final HashMap<String, String> mapWiFiInfo = widgetSpecificWiFiInfoSimple.getCurrentWiFiValues(context);
            // A null map, which getCurrentWiFiValues returns for a null context, leaves only the
            // font update.
            if (mapWiFiInfo != null)
            {
                // Disconnected text is the supplicant state, replaced by "WiFi Disabled" when the
                // last WiFi state broadcast reported disabled.
                if (!MEWiFiManager.isInternetConnected(context)) {
                    // Internet is not connected currently, setting default values
                    setUIValuesWhenNoWiFiConnection(widgetView);
                    widgetView.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);

                    String wifi_msg = new MEWiFiManager(context).getSupplicantStateAsString();

                    if(currentWifiConState == WifiManager.WIFI_STATE_DISABLED)
                        wifi_msg = "WiFi Disabled";

                    widgetView.setTextViewText(R.id.widget_text_ssid, wifi_msg);
                } else {
                    // Shown in the immediate push at the end of this method and hidden again by
                    // the delayed push.
                    widgetView.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE);
                    // The map was fetched now; the runnable only reads it 500 ms later, together
                    // with the captured widgetView.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // SSID
                            String ssidValue = mapWiFiInfo.get("SSID");
                            // A null or empty SSID shows as "Not Connected".
                            ssidValue = ssidValue != null && ssidValue.length() != 0 ? ssidValue : "Not Connected";
                            widgetView.setTextViewText(R.id.widget_text_ssid, ssidValue);

                            // Signal strength
                            String signalStrengthValue = mapWiFiInfo.get("SIGNAL STRENGTH OUT OF 5");
                            // A missing value becomes "", which fails to parse and so gives the
                            // no-signal icon.
                            signalStrengthValue = signalStrengthValue == null ? "" : signalStrengthValue;

                            // Setting the relevant signal strength image.
                            int signal_strength_integer;
                            try {
                                // Example: "3" picks widget_signal_strength_3, while "5" or "-1"
                                // parse but fall to the default, showing zero bars.
                                signal_strength_integer = Integer.parseInt(signalStrengthValue);
                            } catch (NumberFormatException e) {
                                // missing or invalid value shows as no signal
                                signal_strength_integer = 0;
                            }
                            switch (signal_strength_integer) {
                                case 0:
                                    widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
                                    break;
                                case 1:
                                    widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_1);
                                    break;
                                case 2:
                                    widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength,R.drawable.widget_signal_strength_2);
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

                            // hide the progress bar
                            widgetView.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);
                            // This second push replaces the views sent at the end of the method
                            // with the data-filled set.
                            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
                        }
                    }, 500);
                }
            }
        }
        else
        {
            widgetSpecificWiFiInfoSimple = new MEWidget_Specific_WiFi_Info();
            widgetSpecificWiFiInfoSimple.contextCurrent = context;
        }

        // Runs on every path; when connected it goes out before the delayed runnable, so the
        // progress bar stays visible until that push.
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    /**
     * Explicit intent to this provider class, so the tap broadcast reaches onReceive; request code
     * 0 and flags 0 mean an existing equal PendingIntent is reused.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Only resets the signal icon to zero bars; the caller sets the SSID text.
     */
    private static void setUIValuesWhenNoWiFiConnection(RemoteViews widgetView) {
        widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
    }

    /**
     * Chooses the SSID text size from the product of density and height and from
     * Utility.isDevice5InchOrLesser. Example: density 3.0 and height 640 give 1920, the second
     * band, so 12 on a small device and 16 otherwise.
     */
    private static void setFonts(RemoteViews widgetView, float deviceDensity, float deviceHeight, Context context) {
        float textSizeSSID = 0;
        // Bands are tested in rising order, so each else-if covers only products at or above the
        // previous limit.
        if (deviceDensity * deviceHeight < 1750) {
            if(Utility.isDevice5InchOrLesser(context))
            {
                // for device dimensions less than 1750
                textSizeSSID = 11;
            }
            else
            {
                // for device dimensions less than 1750
                textSizeSSID = 15;
            }
        }
        else if (deviceDensity * deviceHeight < 2500) {
            if(Utility.isDevice5InchOrLesser(context))
            {
                // for device dimensions less than 2500
                textSizeSSID = 12;
            }
            else
            {
                // for device dimensions less than 2500
                textSizeSSID = 16;
            }
        }
        // for device dimensions less than 5000
        else if (deviceDensity * deviceHeight < 5000) {
            if(Utility.isDevice5InchOrLesser(context))
            {
                // for device dimensions less than 5000
                textSizeSSID = 10;
            }
            else
            {
                // for device dimensions less than 5000
                textSizeSSID = 13;
            }
        }
        else // for device dimensions greater than or equal to 5000
        {
            if(Utility.isDevice5InchOrLesser(context))
                textSizeSSID = 10;
            else
                textSizeSSID = 12;
        }

        // setFloat calls the method named by MEConstants.METHOD_SETTEXTSIZE on the view when the
        // views are applied, so the size is in whatever unit that method takes.
        widgetView.setFloat(R.id.widget_text_ssid, MEConstants.METHOD_SETTEXTSIZE, textSizeSSID);
    }
}
