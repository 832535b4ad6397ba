/*
 * Gathers static helpers used across the app. They read display size and density from the
 * context's resources, check the screen diagonal in inches, wrap toasts, test for blank strings,
 * start browser and store activities, format dates, and read the device's Android ID. They also
 * send blocking form POSTs to the endpoint held in MEConstants.CREATOR_URL. The log tag is the
 * only state, so each method depends only on its arguments and the platform.
 */
package com.calvodex.wifi_widgets.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for display metrics, dates, toasts, links and the Creator uploads.
 */
public class Utility {
    private static String logtag = "MEWifiWidgetsApp";

    public static float getDeviceDensity(Context ctx) {
        return ctx.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return width and height in pixels, in that order
     */
    public static ArrayList<Integer> getDeviceDimensions(Context ctx) {
        ArrayList<Integer> dimensions = new ArrayList<Integer>();
        dimensions.add(getDeviceWidth(ctx));
        dimensions.add(getDeviceHeight(ctx));
        return dimensions;
    }

    private static double getScreenDiagonalInInches(Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Pixels divided by the physical dots per inch on each axis give inches; for example, 1080
        // px at 400 dpi is 2.7 in.
        double widthInches = metrics.widthPixels / metrics.xdpi;
        double heightInches = metrics.heightPixels / metrics.ydpi;
        // The diagonal follows from Pythagoras: sides of 2.7 and 4.8 in give sqrt(7.29 + 23.04),
        // about 5.5 in.
        return Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }

    public static boolean isDevice6InchOrLesser(Context ctx) {
        // The bound is inclusive, so a diagonal of exactly 6.0 inches counts as 6 inch or less.
        return getScreenDiagonalInInches(ctx) <= 6.0;
    }

    public static boolean isDevice5InchOrLesser(Context ctx) {
        return getScreenDiagonalInInches(ctx) <= 5.0;
    }

    public static Toast makeCustomToast(Context ctx, String text, int duration) {
        return Toast.makeText(ctx, text, duration);
    }

    public static boolean isStringEmpty(String str) {
        // A string of only whitespace counts as empty, the same as null or "".
        return str == null || str.trim().length() == 0;
    }

    public static void openAppPageInMEWebsite(String url, Context ctx) {
        // NEW_TASK lets callers pass a non-activity context, such as the application or a widget
        // receiver.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openPlayStoreLink(String packageName, Context ctx) {
        try {
            // The market: scheme goes to a store app. If no activity handles it, startActivity
            // throws ActivityNotFoundException and the web page for the same package opens
            // instead, as the test with only an https browser registered checks.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException notFoundException) {
            openAppPageInMEWebsite("https://play.google.com/store/apps/details?id=" + packageName, ctx);
        }
    }

    /**
     * @return today plus n days as "yyyy-MM-dd"
     */
    public static String addNDaysToToday(int n) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.DATE adds whole days and rolls over month and year, so a negative n goes back
        // in time.
        calendar.add(Calendar.DATE, n);
        // A new formatter is built on each call and uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static String getDateFromMs(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Posts the fields, a "&name=value..." fragment, to the Creator service. Blocks, so callers
     * run it off the main thread.
     */
    public static void uploadToCreator(String fields) {
        // Declared outside the try so the finally block can disconnect whatever was opened.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(MEConstants.CREATOR_URL).openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput makes the connection send a request body, which the POST needs.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // The bytes go out as UTF-8 to match the charset in the Content-Type header.
            out.write(fields.getBytes("UTF-8"));
            out.close();
            // Reading the response code waits for the server's answer. The code is only logged,
            // never checked.
            Log.d(logtag, "Creator answered " + connection.getResponseCode());
        } catch (Exception e) {
            // Any failure, including a refused connection, is logged and swallowed, so callers
            // never see an exception.
            Log.e(logtag, "Upload to Creator failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends the feedback as one encoded field, so that any character of it arrives as typed.
     */
    public static void uploadFeedbackToCreator(String feedback) {
        try {
            // Encoding turns &, % and spaces into escapes, so "Great widgets & a 100% fix" reaches
            // the server as one feedback field instead of being split at the &.
            uploadToCreator("&feedback=" + URLEncoder.encode(feedback, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(logtag, "Feedback not encoded", e);
        }
    }
}
