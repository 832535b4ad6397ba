/*
 * Unit checks for the static MEWiFiUtility helpers that turn raw Wi-Fi data into display values:
 * frequency to channel, capability string to secure or not, connection state to text, quoted SSID
 * to plain name, and signal level or channel to a colour or text alignment.
 */
package com.calvodex.wifi_widgets.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.NetworkInfo.DetailedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android classes used here, such as Color, Paint.Align and
 * DetailedState, so the test runs off-device.
 */
@RunWith(RobolectricTestRunner.class)
public class MEWiFiUtilityTest {

    @Test
    public void wifiValuesBecomeDisplayValues() {
        // Expected channels follow the 802.11 plan: (2437−2407)/5 = 6, 2484 is the lone channel
        // 14, and (5180−5000)/5 = 36. 2400 is no channel, so -1 is expected.
        assertEquals(6, MEWiFiUtility.getChannelForMHzFrequency(2437));
        assertEquals(14, MEWiFiUtility.getChannelForMHzFrequency(2484));
        assertEquals(36, MEWiFiUtility.getChannelForMHzFrequency(5180));
        assertEquals(-1, MEWiFiUtility.getChannelForMHzFrequency(2400));

        assertTrue(MEWiFiUtility.isWifiSecure("[WPA2-PSK-CCMP][ESS]"));
        assertTrue(MEWiFiUtility.isWifiSecure("[WEP]"));
        assertFalse(MEWiFiUtility.isWifiSecure("[ESS]"));
        // A null capability string must give false, not throw.
        assertFalse(MEWiFiUtility.isWifiSecure(null));

        assertEquals("CONNECTED", MEWiFiUtility.getSupplicantStateAsString(DetailedState.CONNECTED));
        assertEquals("Getting IP Address ...", MEWiFiUtility.getSupplicantStateAsString(DetailedState.OBTAINING_IPADDR));
        assertEquals("CAPTIVE_PORTAL_CHECK", MEWiFiUtility.getSupplicantStateAsString(DetailedState.CAPTIVE_PORTAL_CHECK));
        // Most states come back as their enum name, OBTAINING_IPADDR gets readable text, and null
        // gives "invalid".
        assertEquals("invalid", MEWiFiUtility.getSupplicantStateAsString(null));

        assertEquals("HomeNet", MEWiFiUtility.removeQuotesFromSsid("\"HomeNet\""));
        assertEquals("HomeNet", MEWiFiUtility.removeQuotesFromSsid("HomeNet"));
        // Quotes around an empty SSID leave nothing, and null is expected rather than "".
        assertNull(MEWiFiUtility.removeQuotesFromSsid("\"\""));

        assertEquals(Color.rgb(36, 216, 48), MEWiFiUtility.getColorForSignalLevel(-67));
        assertEquals(Color.rgb(230, 37, 25), MEWiFiUtility.getColorForSignalLevel(-105));

        assertEquals(Paint.Align.RIGHT, MEWiFiUtility.getTextAlignmentForChannel(1));
        assertEquals(Paint.Align.LEFT, MEWiFiUtility.getTextAlignmentForChannel(11));
        assertEquals(Paint.Align.CENTER, MEWiFiUtility.getTextAlignmentForChannel(36));
    }
}
