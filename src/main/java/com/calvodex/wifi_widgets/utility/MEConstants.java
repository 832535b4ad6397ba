package com.calvodex.wifi_widgets.utility;

/**
 * Constants shared by the widgets and the Creator uploads.
 */
public class MEConstants {

    /**
     * TextView method that the widgets call through RemoteViews.setFloat to size their texts.
     */
    public static final String METHOD_SETTEXTSIZE = "setTextSize";

    /**
     * Endpoint of the Creator service that takes feedback and usage analytics. It points at the
     * Creator stand-in on this machine (stubs/creator/CreatorStandIn.java).
     */
    public static String CREATOR_URL = "http://localhost:8765/creator";
}
