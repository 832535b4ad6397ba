/*
 * Holds display data for one entry in a list of related apps: a name, a description, a store
 * identifier, a website link and an icon resource id, each with a plain getter and setter. The
 * static factory builds the whole list from hardcoded values. It creates a new object for each
 * entry and fills it through the setters before adding it. Each call returns a newly built list in
 * a fixed order, so changes a caller makes to it do not reach later calls.
 */
package com.calvodex.wifi_widgets.brain.feedback;

import android.content.Context;

import java.util.ArrayList;

public class OtherApp {

	private String appName;
	/**
	 * Despite the field's name, the factory stores app package names here, not full store links,
	 * so code that opens the store must build the address from this value.
	 */
	private String appLinkInPlayStore;
	/**
	 * Holds a full web address, and the getter returns it exactly as it was set.
	 */
	private String appLinkInMEWebsite;
	/**
	 * Stores an Android drawable resource id; until setAppIcon is called it keeps the int default
	 * of 0.
	 */
	private int appIcon;
	private String appDesc;
	
	/**
	 * @return app name
	 */
	public String getAppName() {
		return appName;
	}
	
	/**
	 * set app name
	 * @param n
	 */
	public void setAppName(String n) {
		this.appName = n;
	}
	
	/**
	 * @return play store link
	 */
	public String getAppLinkInPlayStore() {
		// Returns the package name as stored, for example "com.calvodex.sdp" for the ServiceDesk
		// entry.
		return appLinkInPlayStore;
	}
	
	/**
	 * set play store link
	 * @param str
	 */
	public void setAppLinkInPlayStore(String str) {
		this.appLinkInPlayStore = str;
	}
	
	/**
	 * @return web link
	 */
	public String getAppLinkInMEWebsite() {
		return appLinkInMEWebsite;
	}
	
	/**
	 * set web link
	 * @param str
	 */
	public void setAppLinkInMEWebsite(String str) {
		this.appLinkInMEWebsite = str;
	}
	
	/**
	 * @return apps icon
	 */
	public int getAppIcon() {
		return appIcon;
	}
	
	/**
	 * set app icon
	 * @param drawable
	 */
	public void setAppIcon(int drawable) {
		this.appIcon = drawable;
	}	
	
	/**
	 * @return app description
	 */
	public String getAppDesc() {
		return appDesc;
	}

	/**
	 * set description
	 * @param str
	 */
	public void setAppDesc(String str) {
		this.appDesc = str;
	}	
	
	/**
	 * @return a list of other apps
	 */
	public static ArrayList<OtherApp> getOtherAppsList(Context ctx){
		// A new list is created on every call, so each caller owns its list and the eleven entries
		// in it.
		ArrayList<OtherApp> listOtherApps = new ArrayList<OtherApp>();
		
		// Every entry follows the same steps: create a new object, call four setters, then add it
		// to the list.
		OtherApp app = new OtherApp();
		app.setAppName("SERVER HEALTH MONITOR");
		app.setAppDesc("Helps remote monitoring of all the Windows services");
		app.setAppLinkInPlayStore("com.calvodex.serverhealthmonitor");
		app.setAppLinkInMEWebsite("http://www.vendor.example/free-tools/server-health-monitor-android/index.html");
		listOtherApps.add(app);
		
		// Assigning a new object before the setters keeps this entry separate, because setting
		// fields on the previous object would overwrite the entry already in the list.
		app = new OtherApp();
		app.setAppName("FREE ACTIVE DIRECTORY MANAGER");
		app.setAppDesc("Allows you to manage the user accounts in your Active Directory");
		app.setAppLinkInPlayStore("com.calvodex.admp.adusermgmt");
		app.setAppLinkInMEWebsite("http://www.vendor.example/products/ad-manager/");
		listOtherApps.add(app);
		
		app = new OtherApp();
		app.setAppName("SNMP MIB BROWSER");
		app.setAppDesc("Enables the user to browse/view the MIB data of SNMP enabled network devices like desktops, routers, switches, etc., on the move");
		app.setAppLinkInPlayStore("com.zoho.snmpbrowser");
		app.setAppLinkInMEWebsite("http://www.vendor.example/products/mibbrowser-free-tool/");
		listOtherApps.add(app);
		
		app = new OtherApp();
		app.setAppName("AD SELF SERVICE PLUS");
		app.setAppDesc("Empowers end-users with mobile password management capabilities");
		app.setAppLinkInPlayStore("com.calvodex.adssp.passwordselfservice");
		app.setAppLinkInMEWebsite("http://www.vendor.example/mobile-apps/adselfservice-plus-mobile-app.html");
		listOtherApps.add(app);
		
		app = new OtherApp();
		app.setAppName("AD MANAGER PLUS");
		app.setAppDesc("Enables your Active Directory administrators and helpdesk technicians to access and manage the user accounts in your network");
		app.setAppLinkInPlayStore("com.calvodex.admp");
		app.setAppLinkInMEWebsite("http://www.vendor.example/products/ad-manager/");
		listOtherApps.add(app);
		
		app = new OtherApp();
		app.setAppName("PASSWORD MANAGER PRO");
		app.setAppDesc("Empowers admins to securely retrieve privileged passwords anytime, anywhere");
		app.setAppLinkInPlayStore("com.calvodex.pmp");
		app.setAppLinkInMEWebsite("http://www.vendor.example/products/passwordmanagerpro/");
		listOtherApps.add(app);
		
		app = new OtherApp();
		app.setAppName("SERVICEDESK PLUS");
		app.setAppDesc("Lets your technicians create, access and resolve requests from any place, anytime");
		app.setAppLinkInPlayStore("com.calvodex.sdp");
		app.setAppLinkInMEWebsite("http://www.vendor.example/products/service-desk/");
		listOtherApps.add(app);
		
		app = new OtherApp();
		app.setAppName("SERVICEDESK PLUS ON-DEMAND");
		app.setAppDesc("Offers mobile access for your technicians to access the tickets");
		app.setAppLinkInPlayStore("com.calvodex.sdp.ondemand");
		app.setAppLinkInMEWebsite("http://ondemand.vendor.example/service-desk/index.html");
		listOtherApps.add(app);
		
		app = new OtherApp();
		app.setAppName("VENDORSOFT MDM");
		app.setAppDesc("Helps system administrators to conquer the mobile device management for android devices");
		app.setAppLinkInPlayStore("com.calvodex.mdm");
		app.setAppLinkInMEWebsite("http://www.vendor.example/products/desktop-central/mobile-device-management-mdm.html");
		listOtherApps.add(app);
		
		app = new OtherApp();
		app.setAppName("ME PITSTOP");
		app.setAppDesc("A vendor-neutral venue for IT admins, managers, directors and other IT pros to discuss IT management issues and ideas.");
		app.setAppLinkInPlayStore("com.zoho.mepitstop");
		// The setter stores any scheme as given, so this https address and the http addresses of
		// the other entries are all kept unchanged.
		app.setAppLinkInMEWebsite("https://pitstop.vendor.example");
		listOtherApps.add(app);
		
		app = new OtherApp();
		app.setAppName("APPLICATIONS MANAGER");
		app.setAppDesc("Gives mobile access to Applications Manager, the application performance monitoring solution from VendorSoft");
		app.setAppLinkInPlayStore("com.calvodex.apm");
		app.setAppLinkInMEWebsite("http://www.vendor.example/products/applications_manager/");
		listOtherApps.add(app);
		
		// Entries appear in the same order as the add calls, with the first one at index 0 and the
		// last at index 10.
		return listOtherApps;
	}
}
