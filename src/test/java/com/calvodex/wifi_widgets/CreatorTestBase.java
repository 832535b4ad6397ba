package com.calvodex.wifi_widgets;

import com.calvodex.wifi_widgets.utility.MEConstants;

import creator.CreatorStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Runs the Creator stand-in beside the app, points the app at it, and empties it before each test. */
public abstract class CreatorTestBase {
    protected static CreatorStandIn creator;

    @BeforeClass
    public static void startCreator() throws Exception {
        creator = CreatorStandIn.start(0);
    }

    @AfterClass
    public static void stopCreator() {
        creator.stop();
    }

    @Before
    public void pointAppAtCreator() {
        MEConstants.CREATOR_URL = creator.url();
        creator.records().clear();
    }
}
