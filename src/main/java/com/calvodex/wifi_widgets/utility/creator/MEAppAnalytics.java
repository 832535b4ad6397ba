/*
 * Schedules analytics uploads and counts app launches, keeping both in one private
 * SharedPreferences file. uploadAnalytics reads a stored collection date: on first run or an
 * unparseable value it stores today's date without uploading, and once that date has passed it
 * stores a date three days on and uploads usage metadata. The usage counter is raised by
 * incrementAppUsageCounter and read by isItTimeToShowFeedbackDialog.
 */
package com.calvodex.wifi_widgets.utility.creator;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodex.wifi_widgets.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MEAppAnalytics {
    private static String logtag = "MEWifiWidgetsApp";


    public static boolean uploadAnalytics(Context ctx) {

        SharedPreferences sharedPref = ctx.getSharedPreferences("com.calvodex.wifi_widgets.sharedpreferences" , Context.MODE_PRIVATE);

        String analyticsCollectionDateStr = sharedPref.getString("analytics_collection_date", String.valueOf(-1));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        //Logic for checking if the user has new instance install
        boolean setDateToToday =false;
        boolean collectAnalytics = false;
        // The "-1" default marks a date that was never stored, which is treated as a new install.
        if(analyticsCollectionDateStr.equalsIgnoreCase(String.valueOf(-1))) {
            setDateToToday = true;
        } else {
            Date analyticsCollectionDate = null;
            try {
                analyticsCollectionDate = sdf.parse(analyticsCollectionDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                // A corrupt stored date is reset to today rather than left to fail on every call.
                setDateToToday = true;
            }

            if(!setDateToToday && analyticsCollectionDate != null ) {
                Date todayDate = new Date();

                // The parsed date is midnight at the start of that day, so this passes from the
                // stored day onward.
                if(todayDate.after(analyticsCollectionDate)) {
                  collectAnalytics = true;
                }
            }
        }

        String dateToSet = sdf.format(new Date());

        if(collectAnalytics) {

            if(!setDateToToday ) {
                dateToSet = Utility.addNDaysToToday(3);
            }

            // The next date is written before the upload call, so it advances whatever the upload
            // does.
            setAnalyticsCollectionDate(ctx,dateToSet);

            MEUsageMetadata.uploadUserMetadataToCreatorV2(ctx);



        }

        if(setDateToToday) {
            setAnalyticsCollectionDate(ctx,dateToSet);
        }

        // Every path returns true.
        return true;
    }

    private static void setAnalyticsCollectionDate(Context ctx,String date) {
        SharedPreferences settings = ctx.getSharedPreferences("com.calvodex.wifi_widgets.sharedpreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("analytics_collection_date", date);
        editor.commit();
    }

    public static boolean isItTimeToShowFeedbackDialog(Context ctx) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.calvodex.wifi_widgets.sharedpreferences", Context.MODE_PRIVATE);
        int usageCount = sharedPref.getInt("usage_counter", -1);

        // The counter starts at -1 when absent, so the first increment gives 0 and the eleventh
        // gives 10; only that exact count returns true, so it fires once.
        if(usageCount == 10) {
            return true;
        }

        return false;
    }

    public static void incrementAppUsageCounter(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("com.calvodex.wifi_widgets.sharedpreferences", Context.MODE_PRIVATE);
        int usageCount = settings.getInt("usage_counter" , -1);

        usageCount += 1;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("usage_counter",usageCount);
        editor.commit();

    }
}
