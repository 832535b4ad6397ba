/*
 * Keeps three usage counters (networks, plans, survey reports) in one shared instance and sends
 * them with device details to Utility.uploadToCreator. Callers fetch the instance through
 * getInstance, raise counters through the setters and reset them with initialize. The two static
 * upload methods build a string of &key=value pairs; the second leaves out the counters.
 */
package com.calvodex.wifi_widgets.utility.creator;

import android.content.Context;
import android.os.Build;

import com.calvodex.wifi_widgets.utility.Utility;

import java.util.Date;

public class MEUsageMetadata {

	/**
	 * Created on the first getInstance call and held statically, so the counters live only in
	 * memory for as long as the class stays loaded.
	 */
	private static MEUsageMetadata singletonInstance = null;

	private static String logtag = "MEWifiWidgetsApp";


	private long numOfNetworks;
	private long numOfPlans;
	private long numOfSurveyReports;

	/**
	 * Builds the instance from the application context on the first call and returns that same
	 * instance on every later call.
	 */
	public static MEUsageMetadata getInstance(Context context) {
		if(singletonInstance == null) {
			singletonInstance = new MEUsageMetadata( context.getApplicationContext() );
		}
		return singletonInstance;
	}

	private MEUsageMetadata(Context context) {
	}

	public long getNumOfPlans() {
		return numOfPlans;
	}

	/**
	 * Stores a value only if it is higher than the current one. With 5 stored, passing 3 leaves 5
	 * and passing 7 stores 7. The other two setters follow the same rule.
	 */
	public void setNumOfPlans(long numOfPlans) {
		if( this.numOfPlans < numOfPlans )
			this.numOfPlans = numOfPlans;
	}

	public long getNumOfSurveyReports() {
		return numOfSurveyReports;
	}

	public void setNumOfSurveyReports(long numOfSurveyReports) {
		if( this.numOfSurveyReports < numOfSurveyReports)
			this.numOfSurveyReports = numOfSurveyReports;
	}

	public long getNumOfNetworks() {
		return numOfNetworks;
	}

	public void setNumOfNetworks(long numOfNetworks) {
		if( this.numOfNetworks < numOfNetworks)
			this.numOfNetworks = numOfNetworks;
	}

	/**
	 * Each value is appended as it is, with no encoding. The date uses Date.toString and app_ver
	 * is fixed at 1.0.
	 */
	public static void uploadUserMetadataToCreator( Context ctx ) {

		MEUsageMetadata userMetadata = MEUsageMetadata.getInstance(ctx);

		if( userMetadata != null ) {

			String stringToUpload = "&num_networks=" + userMetadata.getNumOfNetworks() + "&num_reports="
					+ userMetadata.getNumOfSurveyReports() + "&num_plans=" + userMetadata.getNumOfPlans()
					+ "&device_width=" + Utility.getDeviceWidth(ctx)
					+ "&device_height=" + Utility.getDeviceHeight(ctx)
					+ "&device_density=" + Utility.getDeviceDensity(ctx)
					+ "&android_ver=" + Build.VERSION.RELEASE
					+ "&device_manufacturer=" + Build.MANUFACTURER
					+ "&device_model=" + Build.MODEL
					+ "&user_locale=" + ctx.getResources().getConfiguration().locale
					+ "&user_lang=" + ctx.getResources().getConfiguration().locale.getLanguage()
					+ "&date_of_record=" + new Date()
					+ "&device_id=" + Utility.getDeviceId(ctx)
					+ "&app_ver=1.0";

			Utility.uploadToCreator(stringToUpload);
		}
	}

	/**
	 * Sends the same device fields as the method above, but without the three counters.
	 */
	public static void uploadUserMetadataToCreatorV2( Context ctx ) {

		MEUsageMetadata userMetadata = MEUsageMetadata.getInstance(ctx);

		if( userMetadata != null ) {

			String stringToUpload = "&device_width=" + Utility.getDeviceWidth(ctx)
					+ "&device_height=" + Utility.getDeviceHeight(ctx)
					+ "&device_density=" + Utility.getDeviceDensity(ctx)
					+ "&android_ver=" + Build.VERSION.RELEASE
					+ "&device_manufacturer=" + Build.MANUFACTURER
					+ "&device_model=" + Build.MODEL
					+ "&user_locale=" + ctx.getResources().getConfiguration().locale
					+ "&user_lang=" + ctx.getResources().getConfiguration().locale.getLanguage()
					+ "&date_of_record=" + new Date()
					+ "&device_id=" + Utility.getDeviceId(ctx)
					+ "&app_ver=1.0";

			Utility.uploadToCreator(stringToUpload);
		}
	}

	/**
	 * The only way to lower the counters, since the setters can only raise them; all three go back
	 * to zero.
	 */
	public void initialize() {

		numOfNetworks			= 	0;
		numOfPlans 				=	0;
		numOfSurveyReports 		= 	0;
	}
}
