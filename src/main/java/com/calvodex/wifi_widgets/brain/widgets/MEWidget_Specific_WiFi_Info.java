/*
 * Reads the current WiFi values for the widget through MEWiFiManager, and holds a scan loop:
 * TaskWifiScan registers broadcastReceiver for scan results on contextCurrent, starts a scan and,
 * unless scanStop is set, has initializeWifiScan run again 10 seconds later.
 */
package com.calvodex.wifi_widgets.brain.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.calvodex.wifi_widgets.brain.wifimanager.MEWiFiManager;

import java.util.HashMap;

public class MEWidget_Specific_WiFi_Info {

    BroadcastReceiver broadcastReceiver = null;
    WifiManager wifiMgr = null;
    public Context contextCurrent = null;

    boolean scanStop = false;

    /**
     * Returns null for a null context, otherwise the map that MEWiFiManager builds for the
     * connected network.
     */
    public HashMap<String, String> getCurrentWiFiValues(Context context) {
        HashMap<String, String> mapWiFiInfo = null;
        if (context != null) {
            MEWiFiManager wiFiManager = new MEWiFiManager(context);
            mapWiFiInfo = wiFiManager.getWifiInfoOfConnectedNetwork();
        }
        return mapWiFiInfo;
    }

    private class TaskWifiScan extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs on the AsyncTask background thread and registers the receiver again on every
            // round of the loop.
            contextCurrent.registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            Log.d("MEWifiWidgetsApp", "wcg info : TaskWifiScan.doInBackground : Start scan");
            wifiMgr.startScan();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread, so this Handler posts the next round there;
            // setting scanStop ends the loop after the current scan.
            if (!scanStop) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initializeWifiScan();
                    }
                }, 10000);
            }
        }
    }

    private void initializeWifiScan() {
        // Switching to the application context before the loop means the registrations are tied to
        // it rather than to the caller's context.
        contextCurrent = contextCurrent.getApplicationContext();

        wifiMgr = (WifiManager) contextCurrent.getSystemService(Context.WIFI_SERVICE);
        new TaskWifiScan().execute();
    }
}
