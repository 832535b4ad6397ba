/*
 * Keeps one process-wide record of how the app is used: timestamps and accumulated durations in
 * milliseconds, plus counters for exports, plan additions and analyzer options. Callers get the
 * shared instance through getInstance and call initialize to zero every count and stamp all start
 * times with the current time. They then bump counters and close timed intervals as screens are
 * used. processAppGoingToBackground fixes the app end time and folds the running surveyor and
 * analyzer time into their totals, and uploadUserBehaviorToCreator turns the totals into a string
 * of &key=value pairs for Utility.uploadToCreator. For the graph and scan timers, a start time of
 * zero means no interval is running.
 */
package com.calvodex.wifi_widgets.utility.creator;

import android.content.Context;

import com.calvodex.wifi_widgets.utility.Utility;

import java.util.Date;

public class MEUsageBehavior {
    /**
     * Usage Behavior. In ms,
     * */
    private long appStartTime, appEndTime, surveyorStartTime, analyzerStartTime;

    /**
     * Accumulated surveyor time, analyzer time and total session length, all in milliseconds. The
     * explicit 0 applies only to usageDurationApp; the other two start at zero through Java's
     * default value for long fields.
     */
    private long surveyorUsageTime, analyzerUsageTime,usageDurationApp = 0;

    /**
     * ---------- EXPORT COUNTS --------------------
     */
    private long exportCountAnalyzerGallery = 0, exportCountAnalyzerEmail = 0, exportCountAnalyzerDropbox = 0,
            exportCountSurveyorGallery = 0, exportCountSurveyorEmail = 0, exportCountSurveyorDropbox = 0;
    /**
     * Counts of plans added from each source. Like the export counts, they only grow through their
     * increment methods until initialize sets them back to zero.
     */
    private long countAddPlanGallery = 0, countAddPlanDropbox = 0, countAddPlanSamplePlan = 0;
    /**
     * ---------- END EXPORT COUNTS --------------------
     */
    private long count5GhzOption = 0, count24GHzOption = 0, countShowDetailsOption = 0, countAllSignalsOption = 0,
            countBestSignalsOption = 0, countSurveyReportsOptionTouch = 0;

    /**
     * ---------- GRAPH AND TAB TIMINGS --------------------
     */
    private long durationGraphChannel = 0, durationGraphInterference = 0, durationGraphSignal = 0, durationWifiScan = 0,
            graphChannelStartTime = 0, graphInterferenceStartTime = 0, graphSignalStartTime = 0, wifiScanStartTime = 0;
    /**
     * ---------- END GRAPH AND TAB TIMINGS --------------------
     */
    private int settingsShowMeNotUsage = 0, settingsAliasUsage = 0;
    /**
     * Created lazily by getInstance and kept for the life of the process. It holds no Context,
     * since the constructor discards the one it receives.
     */
    private static MEUsageBehavior singletonInstance = null;
    private static String logtag = "MEWifiWidgetsApp";
    private MEUsageBehavior(Context ctx) {
    }

    public static MEUsageBehavior getInstance(Context ctx) {
        if (singletonInstance == null) {
            // getApplicationContext is called on ctx, so the first caller must pass a non-null
            // Context even though the constructor does not keep it.
            singletonInstance = new MEUsageBehavior(ctx.getApplicationContext());
        }
        return singletonInstance;
    }

    public long getAppStartTime() {
        return appStartTime;
    }

    public void setAppStartTime(long appStartTime) {
        this.appStartTime = appStartTime;
    }

    public long getAppEndTime() {
        return appEndTime;
    }

    public void setAppEndTime(long appEndTime) {
        this.appEndTime = appEndTime;
    }

    public long getUsageDurationApp() {
        return usageDurationApp;
    }

    public void setUsageDurationApp(long usageDurationApp) {
        this.usageDurationApp = usageDurationApp;
    }

    public long getSurveyorStartTime() {
        return surveyorStartTime;
    }

    public void setSurveyorStartTime(long surveyorStartTime) {
        this.surveyorStartTime = surveyorStartTime;
    }

    public long getAnalyzerStartTime() {
        return analyzerStartTime;
    }

    public void setAnalyzerStartTime(long analyzerStartTime) {
        this.analyzerStartTime = analyzerStartTime;
    }

    public long getSurveyorUsageTime() {
        return surveyorUsageTime;
    }

    public void setSurveyorUsageTime(long surveyorUsageTime) {
        this.surveyorUsageTime = surveyorUsageTime;
    }

    public long getAnalyzerUsageTime() {
        return analyzerUsageTime;
    }

    public void setAnalyzerUsageTime(long analyzerUsageTime) {
        this.analyzerUsageTime = analyzerUsageTime;
    }

    /**
     * ---------- EXPORT COUNTS GETTERS/SETTERS --------------------
     */
    public long getExportCountAnalyzerGallery() {
        return exportCountAnalyzerGallery;
    }

    public void incrementExportCountAnalyzerGallery() {
        this.exportCountAnalyzerGallery++;
    }

    public long getExportCountAnalyzerEmail() {
        return exportCountAnalyzerEmail;
    }

    public void incrementExportCountAnalyzerEmail() {
        this.exportCountAnalyzerEmail++;
    }

    public long getExportCountAnalyzerDropbox() {
        return exportCountAnalyzerDropbox;
    }

    public void incrementExportCountAnalyzerDropbox() {
        this.exportCountAnalyzerDropbox++;
    }

    public long getExportCountSurveyorGallery() {
        return exportCountSurveyorGallery;
    }

    public void incrementExportCountSurveyorGallery() {
        this.exportCountSurveyorGallery++;
    }

    public long getExportCountSurveyorEmail() {
        return exportCountSurveyorEmail;
    }

    public void incrementExportCountSurveyorEmail() {
        this.exportCountSurveyorEmail++;
    }

    public long getExportCountSurveyorDropbox() {
        return exportCountSurveyorDropbox;
    }

    public void incrementExportCountSurveyorDropbox() {
        this.exportCountSurveyorDropbox++;
    }

    public long getCountAddPlanGallery() {
        return countAddPlanGallery;
    }

    public void incrementCountAddPlanGallery() {
        this.countAddPlanGallery++;
    }

    public long getCountAddPlanDropbox() {
        return countAddPlanDropbox;
    }

    public void incrementCountAddPlanDropbox() {
        this.countAddPlanDropbox++;
    }

    public long getCountAddPlanSamplePlan() {
        return countAddPlanSamplePlan;
    }

    public void incrementCountAddPlanSamplePlan() {
        this.countAddPlanSamplePlan++;
    }
    /**
     * ---------- END EXPORT COUNTS GETTERS/SETTERS --------------------
     */

    /**
     * ---------- ANALYZER TAB USABILITY OPTIONS GETTERS/SETTERS --------------------
     */
    public long getCount5GhzOption() {
        return count5GhzOption;
    }

    public void incrementCount5GhzOption() {
        this.count5GhzOption++;
    }

    public long getCount24GHzOption() {
        return count24GHzOption;
    }

    public void incrementCount24GHzOption() {
        this.count24GHzOption++;
    }

    public long getCountShowDetailsOption() {
        return countShowDetailsOption;
    }

    public void incrementCountShowDetailsOption() {
        this.countShowDetailsOption++;
    }

    public long getCountAllSignalsOption() {
        return countAllSignalsOption;
    }

    public void incrementCountAllSignalsOption() {
        this.countAllSignalsOption++;
    }

    public long getCountBestSignalsOption() {
        return countBestSignalsOption;
    }

    public void incrementCountBestSignalsOption() {
        this.countBestSignalsOption++;
    }

    public long getCountSurveyReportsOptionTouch() {
        return countSurveyReportsOptionTouch;
    }

    public void incrementCountSurveyReportsOptionTouch() {
        this.countSurveyReportsOptionTouch++;
    }
    /**
     * ---------- END ANALYZER TAB USABILITY OPTIONS GETTERS/SETTERS --------------------
     */

    /**
     * ---------- START GRAPH AND TAB TIMINGS --------------------
     */
    public long getDurationGraphChannel() {
        return durationGraphChannel;
    }

    public void addDurationGraphChannel(long durationGraphChannel) {
        // Zero and negative amounts are dropped, so passing an end minus start taken with the
        // clock out of order cannot lower the total.
        if (durationGraphChannel > 0) {
            this.durationGraphChannel += durationGraphChannel;
        }
    }

    public void processGraphChannelEnd() {
        // A start time of zero means the channel graph timer is not running, so nothing is added.
        // For example, with start 10000 and now 16500, the total grows by 6500 ms.
        if ( graphChannelStartTime > 0 ){
            durationGraphChannel = durationGraphChannel + (new Date().getTime() - graphChannelStartTime);
        }
        // Clearing the start time means a second end call adds nothing until
        // setGraphChannelStartTime opens a new interval.
        graphChannelStartTime = 0;
    }

    public long getDurationGraphInterference() {
        return durationGraphInterference;
    }

    public void addDurationGraphInterference(long durationGraphInterference) {
        if (durationGraphInterference > 0) {
            this.durationGraphInterference += durationGraphInterference;
        }
    }

    public void processGraphInterferenceEnd() {
        // Same pattern as the channel graph: time is added only while a nonzero start time marks a
        // running interval, and the start time is then cleared.
        if ( graphInterferenceStartTime > 0 ){
            durationGraphInterference =durationGraphInterference + (new Date().getTime() - graphInterferenceStartTime);
        }
        graphInterferenceStartTime = 0;
    }

    public long getDurationGraphSignal() {
        return durationGraphSignal;
    }

    public void addDurationGraphSignal(long durationGraphSignal) {
        if (durationGraphSignal > 0) {
            this.durationGraphSignal += durationGraphSignal;
        }
    }

    public void processGraphSignalEnd() {
        // Adds now minus the signal graph start time only when that start is positive; clearing it
        // afterwards stops the same span from being counted twice.
        if ( graphSignalStartTime > 0 ){
            durationGraphSignal =durationGraphSignal + (new Date().getTime() - graphSignalStartTime);
        }
        graphSignalStartTime = 0;
    }

    public long getDurationWifiScan() {
        return durationWifiScan;
    }

    /**
     * Unlike the graph totals, which are added to, this replaces the accumulated scan time
     * outright, and it accepts any value.
     */
    public void setDurationWifiScan(long durationWifiScan) {
        this.durationWifiScan = durationWifiScan;
    }

    public void processWifiScanEnd() {
        // Closes the scan interval the same way the graph timers do: elapsed time is added only
        // for a nonzero start, and the start time is then zeroed.
        if ( wifiScanStartTime > 0 ){
            durationWifiScan =durationWifiScan + (new Date().getTime() - wifiScanStartTime);
        }
        wifiScanStartTime = 0;
    }

    public long getGraphChannelStartTime() {
        return graphChannelStartTime;
    }

    /**
     * A nonzero value opens a channel graph interval that processGraphChannelEnd later closes;
     * setting zero drops the running interval without adding time.
     */
    public void setGraphChannelStartTime(long graphChannelStartTime) {
        this.graphChannelStartTime = graphChannelStartTime;
    }

    public long getGraphInterferenceStartTime() {
        return graphInterferenceStartTime;
    }

    public void setGraphInterferenceStartTime(long graphInterferenceStartTime) {
        this.graphInterferenceStartTime = graphInterferenceStartTime;
    }

    public long getGraphSignalStartTime() {
        return graphSignalStartTime;
    }

    public void setGraphSignalStartTime(long graphSignalStartTime) {
        this.graphSignalStartTime = graphSignalStartTime;
    }

    public long getWifiScanStartTime() {
        return wifiScanStartTime;
    }

    public void setWifiScanStartTime(long wifiScanStartTime) {
        this.wifiScanStartTime = wifiScanStartTime;
    }
    /**
     * ---------- END GRAPH AND TAB TIMINGS --------------------
     */
    /**
     * Sets the App end time and calculates the duration.
     * */
    public static void processAppGoingToBackground(Context ctx) {
        MEUsageBehavior usageBehavior = MEUsageBehavior.getInstance(ctx);
        if (usageBehavior != null) {
            // The end time is stored first because the session length below is read back from it.
            usageBehavior.setAppEndTime(new Date().getTime());
            long appUsageDuration = usageBehavior.getAppEndTime() - usageBehavior.getAppStartTime();
            // A negative length, which happens when the stored start time is later than the
            // current time, is clamped so usageDurationApp never goes below zero.
            if (appUsageDuration < 0) {
                appUsageDuration = 0;
            }
            usageBehavior.setUsageDurationApp(appUsageDuration);

            // The running surveyor time is added to the total, but the start time is left in
            // place, so this does not close the interval. processSurveyorUsageEnded is the method
            // that restarts it.
            if (usageBehavior.getSurveyorStartTime() != 0) {
                Date cDate = new Date();
                usageBehavior.setSurveyorUsageTime(usageBehavior.getSurveyorUsageTime() +(cDate.getTime() - usageBehavior.getSurveyorStartTime()));
            }
            // Same treatment for the analyzer: elapsed time since a nonzero start is added, and
            // analyzerStartTime is left unchanged.
            if (usageBehavior.getAnalyzerStartTime() != 0) {
                Date cDate = new Date();
                usageBehavior.setAnalyzerUsageTime(usageBehavior.getAnalyzerUsageTime() +(cDate.getTime() - usageBehavior.getAnalyzerStartTime()));
            }
        }
    }

    /**
     * Adds the time since the surveyor start time to the surveyor usage and restarts the timer.
     */
    public void processSurveyorUsageEnded(){

        // Only a positive elapsed time is added. The start time is then reset to now in every
        // case, so the next call measures from this moment. For example, with start 1000 and now
        // 4000, usage grows by 3000 and the start becomes 4000.
        long surveyorDur = new Date(). getTime() - getSurveyorStartTime();
        if ( surveyorDur > 0 ){
            setSurveyorUsageTime(getSurveyorUsageTime() + surveyorDur);
        }
        setSurveyorStartTime(new Date().getTime());
    }

    /**
     * Adds the time since the analyzer start time to the analyzer usage and restarts the timer.
     */
    public void processAnalyzerUsageEnded(){
        // Mirrors processSurveyorUsageEnded for the analyzer: a positive elapsed time is added,
        // and the timer is restarted at the current time.
        long analyzerDur = new Date(). getTime() - getAnalyzerStartTime();
        if ( analyzerDur > 0 ){
            setAnalyzerUsageTime(getAnalyzerUsageTime() + analyzerDur);
        }
        setAnalyzerStartTime(new Date().getTime());
    }
    /*
     * Uploads the User Behavior Data to Creator
     */
    public static void uploadUserBehaviorToCreator(Context ctx) {
        MEUsageBehavior userBehavior = MEUsageBehavior.getInstance(ctx);
        // Sessions with usageDurationApp under 30000 ms, i.e. 30 seconds, are not uploaded at all.
        // The value comes from processAppGoingToBackground, so calling this right after
        // initialize, which sets it to 0, sends nothing.
        if( userBehavior.getUsageDurationApp() >= 30000 ) {
            // Durations are converted from milliseconds to whole seconds by integer division, so
            // 95500 ms becomes 95. date_of_record uses Date's default toString form rather than
            // the dd/MM/yyyy pattern used for the two app times.
            String stringToUpload = "&app_start_time=" + Utility.getDateFromMs(userBehavior.getAppStartTime(), "dd/MM/yyyy HH:mm:ss z")
                    + "&app_end_time=" + Utility.getDateFromMs(userBehavior.getAppEndTime(), "dd/MM/yyyy HH:mm:ss z")
                    + "&usage_duration_app_sec=" + userBehavior.getUsageDurationApp() / 1000
                    + "&usage_duration_analyzer_sec=" + userBehavior.getAnalyzerUsageTime() / 1000
                    + "&usage_duration_surveyor_sec=" + userBehavior.getSurveyorUsageTime() /1000
                    + "&count_export_analyzer_gallery=" + userBehavior.getExportCountAnalyzerGallery()
                    + "&count_export_analyzer_email=" + userBehavior.getExportCountAnalyzerEmail()
                    + "&count_export_analyzer_dropbox=" + userBehavior.getExportCountAnalyzerDropbox()
                    + "&count_export_surveyor_gallery=" + userBehavior.getExportCountSurveyorGallery()
                    + "&count_export_surveyor_email=" + userBehavior.getExportCountSurveyorEmail()
                    + "&count_export_surveyor_dropbox=" + userBehavior.getExportCountSurveyorDropbox()
                    + "&count_addplan_gallery=" + userBehavior.getCountAddPlanGallery()
                    + "&count_addplan_sample=" + userBehavior.getCountAddPlanSamplePlan()
                    + "&count_addplan_dropbox=" + userBehavior.getCountAddPlanDropbox()
                    + "&count_analyzer_option_24GHz=" + userBehavior.getCount24GHzOption()
                    + "&count_analyzer_option_5GHz=" + userBehavior.getCount5GhzOption()
                    + "&count_analyzer_option_showDetails=" + userBehavior.getCountShowDetailsOption()
                    + "&count_analyzer_option_signalsAll=" + userBehavior.getCountAllSignalsOption()
                    + "&count_analyzer_option_signalsBest=" + userBehavior.getCountBestSignalsOption()
                    + "&count_reports_button=" + userBehavior.getCountSurveyReportsOptionTouch()
                    + "&duration_tab_graph_channel_sec=" + userBehavior.getDurationGraphChannel() / 1000
                    + "&duration_tab_graph_interference_sec=" + userBehavior.getDurationGraphInterference() / 1000
                    + "&duration_tab_graph_signal_sec=" + userBehavior.getDurationGraphSignal() / 1000
                    + "&duration_tab_wifi_scan_sec=" + userBehavior.getDurationWifiScan() / 1000
                    + "&date_of_record=" + new Date()
                    + "&device_id=" + Utility.getDeviceId(ctx)
                    + "&app_ver=1.0";

            // Nothing is reset after the upload; the counters and totals keep their values until
            // initialize is called again.
            Utility.uploadToCreator(stringToUpload);
        }
    }
    /**
     * Starts a new recording session. Every count and total is zeroed, and every start time,
     * including the four graph and scan timers, is set to the current time, so all timers are
     * running immediately.
     */
    public void initialize(){
        appStartTime = new Date(). getTime();
        appEndTime = 0;
        usageDurationApp = 0;
        analyzerUsageTime = 0;
        surveyorUsageTime = 0;
        // Each new Date() reads the clock separately, so the start times set here can differ by a
        // few milliseconds.
        surveyorStartTime = new Date(). getTime();
        analyzerStartTime = new Date(). getTime();

        exportCountAnalyzerGallery = 0; exportCountAnalyzerEmail = 0; exportCountAnalyzerDropbox = 0;
        exportCountSurveyorGallery = 0; exportCountSurveyorEmail = 0; exportCountSurveyorDropbox = 0;
        countAddPlanGallery = 0; countAddPlanDropbox = 0; countAddPlanSamplePlan = 0;

        count5GhzOption = 0; count24GHzOption = 0; countShowDetailsOption = 0; countAllSignalsOption = 0;
        countBestSignalsOption = 0; countSurveyReportsOptionTouch = 0;

        durationGraphChannel = 0; durationGraphInterference = 0; durationGraphSignal = 0; durationWifiScan = 0;
        // Nonzero start times mark all three graph intervals as running, so the first process*End
        // call for each adds time from this moment.
        graphChannelStartTime = new Date(). getTime(); graphInterferenceStartTime = new Date(). getTime(); graphSignalStartTime = new Date(). getTime();
        wifiScanStartTime = new Date(). getTime();
    }

}
