/*
 * Wraps the system Wi-Fi service for the widgets. It reads the current connection into a map of
 * display strings keyed by label, reports whether any network is active, flips the radio between
 * on and off, and turns the supplicant state into text through MEWiFiUtility. The constructor
 * fetches the Wi-Fi service once from the application context and keeps it for the object's life.
 * isInternetConnected is static and asks the connectivity service of whatever context it is given.
 */
package com.calvodex.wifi_widgets.brain.wifimanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.calvodex.wifi_widgets.utility.MEWiFiUtility;

import java.util.HashMap;

/**
 * Reads the connected Wi-Fi network's values for the widgets, and switches Wi-Fi on and off.
 */
public class MEWiFiManager {

    private final WifiManager wifiManager;

    public MEWiFiManager(Context context) {
        // Taking the service from the application context keeps the held reference from tying it
        // to a short-lived context such as an activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * @return the connected network's SSID (without quotes), RSSI (dBm), LINK SPEED (Mbps),
     *         SIGNAL STRENGTH OUT OF 5 (level 0 to 4), IP ADDRESS and MAC ADDRESS
     */
    public HashMap<String, String> getWifiInfoOfConnectedNetwork() {
        // On a null WifiInfo the map comes back empty, so callers must cope with missing keys.
        HashMap<String, String> mapWiFiInfo = new HashMap<String, String>();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            mapWiFiInfo.put("SSID", MEWiFiUtility.removeQuotesFromSsid(wifiInfo.getSSID()));
            mapWiFiInfo.put("RSSI", String.valueOf(wifiInfo.getRssi()));
            mapWiFiInfo.put("LINK SPEED", String.valueOf(wifiInfo.getLinkSpeed()));
            // Five levels map the RSSI onto 0 to 4.
            mapWiFiInfo.put("SIGNAL STRENGTH OUT OF 5", String.valueOf(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5)));
            mapWiFiInfo.put("IP ADDRESS", Formatter.formatIpAddress(wifiInfo.getIpAddress()));
            mapWiFiInfo.put("MAC ADDRESS", wifiInfo.getMacAddress());
        }
        return mapWiFiInfo;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // True for any active connected network, not only Wi-Fi.
        return netInfo != null && netInfo.isConnected();
    }

    public void toggleDeviceWiFiState() {
        // Reads the current state and asks for its opposite, so two calls in a row restore the
        // starting state, as the double-tap test checks.
        wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
    }

    public String getSupplicantStateAsString() {
        // The supplicant state is first mapped to NetworkInfo's detailed state, and the utility
        // turns that into text.
        return MEWiFiUtility.getSupplicantStateAsString(
                WifiInfo.getDetailedStateOf(wifiManager.getConnectionInfo().getSupplicantState()));
    }
}
