package com.calvodex.wifi_widgets.utility;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.net.NetworkInfo.DetailedState;
import android.os.Build;

/**
 * Static helpers that turn raw WiFi scan and connection values into display values: security
 * flags, signal colours, state labels, channel numbers and label alignment.
 */
public class MEWiFiUtility {

    /**
     *
     * @param wifiEncryption
     *            The WiFi Settings as obtained via {@link ScanResult#capabilities} or
     *            {@link WifiConfiguration#allowedKeyManagement}
     * @return true if one or more of WPA or WEP is present in the input
     *         wifiEncryption string.
     */
    public static boolean isWifiSecure(String wifiEncryption) {
        boolean isWifiSecure = false;
        // This is a substring match, so any capability text that contains WPA or WEP counts as
        // secure, including WPA2-PSK. Empty input is rejected before the search.
        if (!Utility.isStringEmpty(wifiEncryption)
                && (wifiEncryption.indexOf("WPA") != -1 || wifiEncryption.indexOf("WEP") != -1)) {
            isWifiSecure = true;
        }
        return isWifiSecure;
    }

    public static boolean isSignalStrengthValid(int signalRssiLevel) {
        // The level range 0 to 5 is inclusive at both ends.
        return (signalRssiLevel <= 5) && (signalRssiLevel >= 0);
    }

    /**
     *
     * @param rssiSignalLevel
     * @return An integer representing a Color
     */
    public static int getColorForSignalLevel(long rssiSignalLevel) {
        final int[] arrayColors = {Color.rgb(230, 37, 25), // 0th index
                Color.rgb(255, 100, 8), Color.rgb(244, 137, 35), Color.rgb(250, 208, 47), Color.rgb(245, 249, 54),
                Color.rgb(159, 248, 49), Color.rgb(36, 216, 48), Color.rgb(43, 249, 172), Color.rgb(36, 208, 253),
                Color.rgb(22, 45, 167) // 9th index

        };
        // The long is cast to int before the absolute value is taken. A negative RSSI therefore
        // picks a colour by its magnitude, for example -67 becomes 67.
        rssiSignalLevel = Math.abs((int) rssiSignalLevel);
        // Integer division gives one colour per 10 units, so 67 / 10 = 6. Values of 100 or more
        // give an index of 10 or above and fall back to index 0. Math.abs(Integer.MIN_VALUE) stays
        // negative, and the < 0 check catches that case too.
        int indexToFetchColorFor = (int) rssiSignalLevel / 10;
        if ((indexToFetchColorFor < 0) || indexToFetchColorFor > 9) {
            // If values are negative, or > 9, just take 0 index
            indexToFetchColorFor = 0;
        }
        return arrayColors[indexToFetchColorFor];
    }

    /**
     * BLOCKED, VERIFYING_POOR_LINK and CAPTIVE_PORTAL_CHECK only exist on newer API levels. Each
     * comparison with one of them sits behind an SDK_INT check.
     */
    @SuppressLint("NewApi")
    public static String getSupplicantStateAsString(DetailedState detailedState) {

        // A null state, or any state not listed below, returns "invalid".
        String result = "invalid";
        if (detailedState == DetailedState.AUTHENTICATING) {
            result = "Authenticating ...";
        } else if (detailedState == DetailedState.CONNECTED) {
            result = "CONNECTED";
        } else if (detailedState == DetailedState.CONNECTING) {
            result = "Connecting ...";
        } else if (detailedState == DetailedState.DISCONNECTED) {
            result = "DISCONNECTED";
        } else if (detailedState == DetailedState.DISCONNECTING) {
            result = "Disconnecting ...";
        } else if (detailedState == DetailedState.FAILED) {
            result = "FAILED";
        } else if (detailedState == DetailedState.IDLE) {
            result = "IDLE";
        } else if (detailedState == DetailedState.OBTAINING_IPADDR) {
            result = "Getting IP Address ...";
        } else if (detailedState == DetailedState.SCANNING) {
            result = "Scanning ...";
        } else if (detailedState == DetailedState.SUSPENDED) {
            result = "SUSPENDED";
        }

        // These comparisons run only on API levels that define the constant. Older platforms never
        // reach an enum field they lack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (detailedState == DetailedState.BLOCKED) {
                result = "BLOCKED";
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (detailedState == DetailedState.VERIFYING_POOR_LINK) {
                result = "VERIFYING_POOR_LINK";
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (detailedState == DetailedState.CAPTIVE_PORTAL_CHECK) {
                result = "CAPTIVE_PORTAL_CHECK";
            }
        }
        return result;
    }

    /**
     *
     * @param channelNum
     * @return A Paint.Align constant that'll give the best alignment (best as in,
     *         to eliminate text intersection/collision) for writing text at the
     *         specified channel.
     * @see Paint#setTextAlign(Align)
     * @see Paint.Align
     * @see #isChannelNumValid(int)
     */
    public static Paint.Align getTextAlignmentForChannel(int channelNum) {
        Align alignVal = Align.CENTER;
        // Channels 1 to 14 repeat a cycle of four: RIGHT, CENTER, LEFT, CENTER. Labels on
        // neighbouring channels therefore lean away from each other. Any other number, including
        // every 5GHz channel, is centred.
        switch (channelNum) {
            case 1:
                alignVal = Align.RIGHT;
                break;
            case 2:
                alignVal = Align.CENTER;
                break;
            case 3:
                alignVal = Align.LEFT;
                break;
            case 4:
                alignVal = Align.CENTER;
                break;
            case 5:
                alignVal = Align.RIGHT;
                break;
            case 6:
                alignVal = Align.CENTER;
                break;
            case 7:
                alignVal = Align.LEFT;
                break;
            case 8:
                alignVal = Align.CENTER;
                break;
            case 9:
                alignVal = Align.RIGHT;
                break;
            case 10:
                alignVal = Align.CENTER;
                break;
            case 11:
                alignVal = Align.LEFT;
                break;
            case 12:
                alignVal = Align.CENTER;
                break;
            case 13:
                alignVal = Align.RIGHT;
                break;
            case 14:
                alignVal = Align.CENTER;
                break;
            default:
                alignVal = Align.CENTER;
                break;
        }
        return alignVal;
    }

    /**
     *
     * @param channelNum The channel number we have to check
     * @return true if channel number passed is valid in 2.4GHz
     */
    public static boolean isChannel24GHz(int channelNum) {
        // Channels start at 1, so the -1 that getChannelForMHzFrequency returns for an unknown
        // frequency is not a 2.4GHz channel.
        return channelNum >= 1 && channelNum <= 14;
    }

    /**
     *
     * @param channelNum
     * @return true if channelNum is valid.
     * @see {@link #isChannel24GHz(int)}
     */
    public static boolean isChannelNumValid(int channelNum) {
        // We consider 5GHz channel numbers only till 165
        return ((channelNum >= 1 && channelNum <= 14) || (channelNum >= 36 && channelNum <= 64) || (channelNum >= 149 && channelNum <= 165));
    }

    /**
     * @param frequencyMHz The frequency in MHz as in {@link WifiInfo#getFrequency()}
     * @return the channel for the frequency provided. If the entered value is
     *         invalid, -1 will be returned.
     */
    public static int getChannelForMHzFrequency(int frequencyMHz) {
        int result = -1;
        // Channels 1 to 13 follow 2407 + 5 × channel, so 2412 is channel 1. Channel 14 sits apart
        // at 2484. The 5GHz entries follow 5000 + 5 × channel, so 5180 is channel 36. Only these
        // exact centre frequencies map to a channel, and the 5GHz list stops at 165.
        switch (frequencyMHz) {
            case 2412:
                result = 1;
                break;
            case 2417:
                result = 2;
                break;
            case 2422:
                result = 3;
                break;
            case 2427:
                result = 4;
                break;
            case 2432:
                result = 5;
                break;
            case 2437:
                result = 6;
                break;
            case 2442:
                result = 7;
                break;
            case 2447:
                result = 8;
                break;
            case 2452:
                result = 9;
                break;
            case 2457:
                result = 10;
                break;
            case 2462:
                result = 11;
                break;
            case 2467:
                result = 12;
                break;
            case 2472:
                result = 13;
                break;
            case 2484:
                result = 14;
                break;
            case 5180:
                result = 36;
                break;
            case 5200:
                result = 40;
                break;
            case 5220:
                result = 44;
                break;
            case 5240:
                result = 48;
                break;
            case 5260:
                result = 52;
                break;
            case 5280:
                result = 56;
                break;
            case 5300:
                result = 60;
                break;
            case 5320:
                result = 64;
                break;
            case 5745:
                result = 149;
                break;
            case 5765:
                result = 153;
                break;
            case 5785:
                result = 157;
                break;
            case 5805:
                result = 161;
                break;
            case 5825:
                result = 165;
                break;
            default:
                // dont-care
                break;
        }
        return result;
    }

    /**
     * @return the SSID without its surrounding quotes, or null if the input is
     *         null or not longer than two characters.
     */
    public static String removeQuotesFromSsid(String ssidWithQuotes) {
        String newSsid = null;
        // Input of two characters or fewer gives null, including a bare pair of quotes. Text
        // without a quote at both ends is returned unchanged.
        if (ssidWithQuotes != null && ssidWithQuotes.length() > 2) {
            if (ssidWithQuotes.startsWith("\"") && ssidWithQuotes.endsWith("\"")) {
                newSsid = ssidWithQuotes.substring(1, ssidWithQuotes.length() - 1);
            } else {
                // cannot trim, return same input string
                newSsid = ssidWithQuotes;
            }
        }
        return newSsid;
    }
}
