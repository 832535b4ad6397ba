/*
 * Keeps process-wide, in-memory state for the app's screens: a mode, several menu and display
 * selections, foreground and back-press flags, and saved x-axis ranges for the Wi-Fi Analyzer's
 * channel, interference and signal graphs, each kept for both 2.4 GHz and 5 GHz. When Android
 * creates the application, onCreate marks the app as in the foreground. It also gives the
 * MEUsageBehavior singleton the application context and the launch time, and writes an
 * "app_launched" flag to private SharedPreferences. Only that flag is persisted; every other field
 * falls back to its initializer whenever the process is recreated. The getters and setters are
 * plain field accesses with no validation or synchronization.
 */
package com.calvodex.wifi_widgets;

import android.app.Application;
import android.content.SharedPreferences;

import com.calvodex.wifi_widgets.utility.creator.MEUsageBehavior;

import java.util.Date;

public class GlobalContext extends Application {
	private static String logtag = "MEWifiWidgetsApp";
	/**
	 * Stays null until setAppLaunchedSetting runs during onCreate, so nothing may read it before
	 * then.
	 */
	private SharedPreferences settings;

	/*
	 * As 'GlobalContext' is launched before any other component, context needed by any component can also be set here
	 * E.g. initializeApp below initialises isAppInForegound, and sets context for 'MEUsageBehavior' that is later needed
	 */
	
	private void initializeApp() 
	{
		// This overrides the field initializer's false. Field initializers run at construction,
		// before onCreate, so the field reads true for the rest of the process unless a caller
		// sets it back.
		isAppInForeground = true;	
		// This runs before setAppLaunchedSetting, so MEUsageBehavior already holds a context when
		// the preferences write happens.
		recordAppLaunchTime();  // to record the time of app launch
		setAppLaunchedSetting();  // to mark that the app has been launched atleast once
	}
	
	private void setAppLaunchedSetting()
	{
		// Any reader of the flag must use this exact file name; MODE_PRIVATE keeps the file
		// readable only by this app.
		settings = this.getApplicationContext().getSharedPreferences("com.calvodex.wifi_widgets.sharedpreferences", 
																						MODE_PRIVATE);   
		SharedPreferences.Editor editor = settings.edit();
		// The flag is stored as the String "true" rather than a boolean, so readers have to call
		// getString with the same key.
		editor.putString("app_launched", "true");
		// commit writes to disk synchronously before returning, unlike apply, so this write
		// finishes during startup on the main thread.
		editor.commit();
	}
	
	private void recordAppLaunchTime()  // called from within initializeApp
	{
		// Share the application context with the MEUsageBehavior object and store the app start time
		MEUsageBehavior.getInstance(getApplicationContext()).setAppStartTime(new Date().getTime());
	}
	
	/**
	 * Starts at 1; which mode each number selects is defined by the callers that read it.
	 */
	private int currentMode = 1;
	
	private int currentMenuSelection = -1;  // -1 refers currentMenuSelection has not been set yet
	
	/**
	 * These selection defaults (0, 1, 1, 0) apply on every fresh process, because none of them are
	 * persisted.
	 */
	private int 	currentBandSelection = 0;
	private int 	currentSignalsShownSelection = 1;
	private int 	currentShowDetailsSelection = 1;
	private int 	currentShowWeakSignalsSelection = 0;
	
	private boolean isAppInForeground = false;
	
	/**
	 * Like the other flags, this stays as last set until some caller changes it; nothing in this
	 * class resets it.
	 */
	private boolean isBackPressed = false;
	
	private boolean show5InchSurveyorNote = false;
	
	/* Attributes required for Wi-Fi Analyzer */
	private boolean shouldZoom = false;
	/**
	 * Each graph's min and max start at 0.0 and are set independently. Nothing checks that min is
	 * at most max, so callers must keep each pair consistent.
	 */
	private double channelGraph5GHzMinXRange = 0.0, channelGraph5GHzMaxXRange = 0.0;
	private double channelGraph24GHzMinXRange = 0.0, channelGraph24GHzMaxXRange = 0.0;
	private double interferenceGraph5GHzMinXRange = 0.0, interferenceGraph5GHzMaxXRange = 0.0;
	private double interferenceGraph24GHzMinXRange = 0.0, interferenceGraph24GHzMaxXRange = 0.0;
	private double signalGraph5GHzMinXRange = 0.0, signalGraph5GHzMaxXRange = 0.0;
	private double signalGraph24GHzMinXRange = 0.0, signalGraph24GHzMaxXRange = 0.0;
	/**
	 * Defaults to false, so the analyzer's scan flag is off in a new process until a caller sets
	 * it.
	 */
	private boolean stopScanInAnalyzer = false;
	
	/*******************************
	 * Getters and Setters         *
	 *******************************/
	
	public int getCurrentMode() {
		// Every accessor below reads or writes its field directly, with no range checks, so any
		// int or double is accepted.
		return currentMode;
	}

	public void setCurrentMode(int currentMode) {
		this.currentMode = currentMode;
	}

	public int getCurrentMenuSelection() {
		return currentMenuSelection;
	}

	public void setCurrentMenuSelection(int currentMenuSelection) {
		this.currentMenuSelection = currentMenuSelection;
	}
	
	public int getCurrentBandSelection() {
		return currentBandSelection;
	}

	public void setCurrentBandSelection(int currentBandSelection) {
		this.currentBandSelection = currentBandSelection;
	}

	public int getCurrentSignalsShownSelection() {
		return currentSignalsShownSelection;
	}

	public void setCurrentSignalsShownSelection(int currentSignalsShownSelection) {
		this.currentSignalsShownSelection = currentSignalsShownSelection;
	}

	public int getCurrentShowDetailsSelection() {
		return currentShowDetailsSelection;
	}

	public void setCurrentShowDetailsSelection(int currentShowDetailsSelection) {
		this.currentShowDetailsSelection = currentShowDetailsSelection;
	}

	public int getCurrentShowWeakSignalsSelection() {
		return currentShowWeakSignalsSelection;
	}

	public void setCurrentShowWeakSignalsSelection(
			int currentShowWeakSignalsSelection) {
		this.currentShowWeakSignalsSelection = currentShowWeakSignalsSelection;
	}	
	
	/**
	 * Reads true from onCreate onward, because initializeApp sets it there.
	 */
	public boolean isAppInForeground() {
		return isAppInForeground;
	}

	public void setAppInForeground(boolean isAppInForeground) {
		this.isAppInForeground = isAppInForeground;
	}

	public boolean isBackPressed() {
		return isBackPressed;
	}

	public void setBackPressed(boolean isBackPressed) {
		this.isBackPressed = isBackPressed;
		}
	
	public boolean isShow5InchSurveyorNote() {
		return show5InchSurveyorNote;
	}
	
	public void setShow5InchSurveyorNote(boolean show5InchSurveyorNote) {
		this.show5InchSurveyorNote = show5InchSurveyorNote;
	}

	public boolean isShouldZoom() {
		return shouldZoom;
	}

	public void setShouldZoom(boolean shouldZoom) {
		this.shouldZoom = shouldZoom;
	}

	/**
	 * Values survive activity recreation because they live on the application object, but they are
	 * lost when the process dies.
	 */
	public double getChannelGraph5GHzMinXRange() {
		return channelGraph5GHzMinXRange;
	}

	public void setChannelGraph5GHzMinXRange(double channelGraph5GHzMinXRange) {
		this.channelGraph5GHzMinXRange = channelGraph5GHzMinXRange;
	}

	public double getChannelGraph5GHzMaxXRange() {
		return channelGraph5GHzMaxXRange;
	}

	public void setChannelGraph5GHzMaxXRange(double channelGraph5GHzMaxXRange) {
		this.channelGraph5GHzMaxXRange = channelGraph5GHzMaxXRange;
	}

	public double getChannelGraph24GHzMinXRange() {
		return channelGraph24GHzMinXRange;
	}

	public void setChannelGraph24GHzMinXRange(double channelGraph24GHzMinXRange) {
		this.channelGraph24GHzMinXRange = channelGraph24GHzMinXRange;
	}

	public double getChannelGraph24GHzMaxXRange() {
		return channelGraph24GHzMaxXRange;
	}

	public void setChannelGraph24GHzMaxXRange(double channelGraph24GHzMaxXRange) {
		this.channelGraph24GHzMaxXRange = channelGraph24GHzMaxXRange;
	}

	public double getInterferenceGraph5GHzMinXRange() {
		return interferenceGraph5GHzMinXRange;
	}

	public void setInterferenceGraph5GHzMinXRange(
			double interferenceGraph5GHzMinXRange) {
		this.interferenceGraph5GHzMinXRange = interferenceGraph5GHzMinXRange;
	}

	public double getInterferenceGraph5GHzMaxXRange() {
		return interferenceGraph5GHzMaxXRange;
	}

	public void setInterferenceGraph5GHzMaxXRange(
			double interferenceGraph5GHzMaxXRange) {
		this.interferenceGraph5GHzMaxXRange = interferenceGraph5GHzMaxXRange;
	}

	public double getInterferenceGraph24GHzMinXRange() {
		return interferenceGraph24GHzMinXRange;
	}

	public void setInterferenceGraph24GHzMinXRange(
			double interferenceGraph24GHzMinXRange) {
		this.interferenceGraph24GHzMinXRange = interferenceGraph24GHzMinXRange;
	}

	public double getInterferenceGraph24GHzMaxXRange() {
		return interferenceGraph24GHzMaxXRange;
	}

	public void setInterferenceGraph24GHzMaxXRange(
			double interferenceGraph24GHzMaxXRange) {
		this.interferenceGraph24GHzMaxXRange = interferenceGraph24GHzMaxXRange;
	}

	public double getSignalGraph5GHzMinXRange() {
		return signalGraph5GHzMinXRange;
	}

	public void setSignalGraph5GHzMinXRange(double signalGraph5GHzMinXRange) {
		this.signalGraph5GHzMinXRange = signalGraph5GHzMinXRange;
	}

	public double getSignalGraph5GHzMaxXRange() {
		return signalGraph5GHzMaxXRange;
	}

	public void setSignalGraph5GHzMaxXRange(double signalGraph5GHzMaxXRange) {
		this.signalGraph5GHzMaxXRange = signalGraph5GHzMaxXRange;
	}

	public double getSignalGraph24GHzMinXRange() {
		return signalGraph24GHzMinXRange;
	}

	public void setSignalGraph24GHzMinXRange(double signalGraph24GHzMinXRange) {
		this.signalGraph24GHzMinXRange = signalGraph24GHzMinXRange;
	}

	public double getSignalGraph24GHzMaxXRange() {
		return signalGraph24GHzMaxXRange;
	}

	public void setSignalGraph24GHzMaxXRange(double signalGraph24GHzMaxXRange) {
		this.signalGraph24GHzMaxXRange = signalGraph24GHzMaxXRange;
	}

	public boolean isStopScanInAnalyzer() {
		return stopScanInAnalyzer;
	}

	public void setStopScanInAnalyzer(boolean stopScanInAnalyzer) {
		this.stopScanInAnalyzer = stopScanInAnalyzer;
	}

	/**
	 * Android calls this once per process, before any activity, service or receiver is created.
	 * super.onCreate runs first, then initializeApp sets up the shared state.
	 */
	@Override
	public void onCreate() // simlar to onCreate() in an Activity
	{		
		super.onCreate();
		initializeApp();
	}

	/**
	 * Only delegates to the superclass and adds no cleanup of its own.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
