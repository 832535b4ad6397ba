/*
 * Keeps home-screen widgets showing the current WiFi connection: SSID, signal in dBm, link speed,
 * channel, security, IP and MAC address, and a signal-level image. A repeating alarm sends the
 * update action, and onReceive turns it into an updateAppWidget call for each widget ID; two state
 * receivers send the same action when network or WiFi state changes. The first onUpdate starts a
 * handler loop that begins a WiFi scan every 10 seconds, and the scan receiver stores the
 * connected network's channel and security in static fields that updateAppWidget reads. Static
 * fields keep receivers, the handler and cached state across provider instances until onDisabled
 * clears them. A quick double tap toggles WiFi and a triple tap opens the WiFi settings screen.
 */
package com.calvodex.wifi_widgets.brain.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import com.calvodex.wifi_widgets.R;
import com.calvodex.wifi_widgets.brain.wifimanager.MEWiFiManager;
import com.calvodex.wifi_widgets.utility.MEConstants;
import com.calvodex.wifi_widgets.utility.MEWiFiUtility;
import com.calvodex.wifi_widgets.utility.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The MEWidget_AppWidgetProvider_WiFiInfo_Advanced class manages and updates the
 * contents of the Widget displayed on the user's home screen. 
 * <p>
 * The widget is refreshed by a repeating alarm every 10000 milliseconds.
 * <p>
 * In addition to updates, forced refreshing and tap handling
 * are taken care of by this class.
 */
public class MEWidget_AppWidgetProvider_WiFiInfo_Advanced extends AppWidgetProvider							
{
	/**
	 * Shared by onUpdate and the static updateAppWidget. While it is null, updateAppWidget draws
	 * only the fonts and creates it, so values first appear on the next refresh.
	 */
	static MEWidget_Specific_WiFi_Info widgetSpecificWiFiInfoAdvanced = null;
	
	/**
	 * Written only by the scan receiver when a scan result's SSID matches the connected one. Until
	 * then the widget shows -1 as the channel and the not-secure icon.
	 */
	static int currentWiFiChannel = -1;
	static boolean currentWiFiSecurity = false;
	
	//action sent when the widget is tapped
	private static final String WIDGET_TAP_ACTION_NAME = "com.calvodex.wifi.widgets.WIDGET_WIFI_ADV_TAPPED";
	/**
	 * Times in milliseconds of the previous and latest tap. The double-tap check compares their
	 * gap, and every path that ends a tap sequence resets both to -1.
	 */
	private static long lastWidgetTapTime = -1, currentWidgetTapTime = -1;
	/**
	 * -1 means no tap sequence is in progress. Otherwise it counts the taps in the current
	 * sequence.
	 */
	private static int widgetTapCount = -1;
	
	/**
	 * Last WiFi state from the WiFi state receiver, or -1 before it has fired. updateAppWidget
	 * only tests it against WIFI_STATE_DISABLED.
	 */
	private static int currentWifiConState = -1;
	private static int wifiConOnOff = -1;
	
	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(final Context context, Intent intent)			
	{
		// The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and
		// onDisabled. The custom update and tap actions are handled below.
		super.onReceive(context, intent);
		
		// Stored so the delayed tap handlers, and the scan loop when it is created on this
		// instance, can reach a context after this method returns.
		currentContext = context;											
		
		// Sent by the repeating alarm and by the two state receivers. It redraws every widget of
		// this provider, not only the IDs carried in the intent.
		if(WIDGET_UPDATE_ACTION_NAME.equals(intent.getAction())) 			
		{
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);								
			int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);											
			for (int appWidgetID: ids)					
			{
				updateAppWidget(context, appWidgetManager, appWidgetID);		
			}
		}
		else if (WIDGET_TAP_ACTION_NAME.equals(intent.getAction()))
		{
			// On the first tap, a timer clears the sequence after 1000 ms if no second tap came.
			// If more taps came, the count is no longer 1 and the timer leaves it alone.
			if (widgetTapCount == -1)									//first tap
			{
				widgetTapCount = 1;
				lastWidgetTapTime = currentWidgetTapTime = new Date().getTime();
				Handler handlerWidgetTap = new Handler();
				handlerWidgetTap.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(widgetTapCount == 1) {
								widgetTapCount = -1;
								lastWidgetTapTime = currentWidgetTapTime = -1;
							}
						}
				}, 1000);
			}
			else
			{
				// Shifts the tap times so their difference is always the gap between the last two
				// taps.
				widgetTapCount += 1;
				lastWidgetTapTime = currentWidgetTapTime;
				currentWidgetTapTime = new Date().getTime();
			}
			
			//evaluate the number of taps 500 milliseconds after a repeated tap
			if (widgetTapCount >= 2)
			{
				// Each tap from the second onward schedules its own check. Example: taps at 0, 200
				// and 400 ms schedule checks at 700 and 900 ms. The first check sees a count of 3,
				// opens settings and resets the count. The second sees -1 and falls to default.
				Handler handlerWidgetTapSwitch = new Handler();
				handlerWidgetTapSwitch.postDelayed(new Runnable() {
						@Override
						public void run() {
							switch(widgetTapCount)
							{
							case 2:
								// Two taps toggle WiFi only if they were at most 500 ms apart.
								// Taps 300 ms apart toggle it; taps 700 ms apart just end the
								// sequence.
								if ( (currentWidgetTapTime - lastWidgetTapTime) <= 500 )
								{
									//double click! - enable/disable WiFi
									MEWiFiManager wifiManager = new MEWiFiManager(currentContext);
									wifiManager.toggleDeviceWiFiState();
									widgetTapCount = -1;
									lastWidgetTapTime = currentWidgetTapTime = -1;
								}
								else
								{
									widgetTapCount = -1;
									lastWidgetTapTime = currentWidgetTapTime = -1;
								}
								break;
							case 3:
								//Show the WiFi Settings Screen
								currentContext.getApplicationContext().startActivity(
										new Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
								widgetTapCount = -1;
								lastWidgetTapTime = currentWidgetTapTime = -1;
								break;
							// Reached for a count of -1, or for 4 or more taps. Only the count is
							// reset here.
							default:
								widgetTapCount = -1;
								break;
							}
						}
				}, 500);
			}
		}
		
	}
	
	/**
	 * Set per instance by onReceive and onEnabled. It is read later by the tap runnables and by
	 * initializeWifiScan.
	 */
	Context currentContext = null;										//reference to the current context
	
	/**
	 * Holds the latest scan task. A new task is created on each loop pass, because an AsyncTask
	 * can run only once.
	 */
	TaskWifiScan taskWifiScan = null;									//WiFi Scan
	// The receivers and the scan handler are static, so that onDisabled, which runs on a new
	// provider instance, finds them.
	static BroadcastReceiver broadcastReceiver = null;
	/**
	 * Set by initializeWifiScan and read by the scan receiver. Both belong to the instance that
	 * onUpdate used to start the scan loop.
	 */
	WifiManager wifiMgr = null;		
	
	static BroadcastReceiver broadcastReceiverNetworkAndSupplicantStateChange = null;
	static BroadcastReceiver broadcastReceiverWiFiStateChange = null;
	
	private void initializeNetworkAndSupplicantStateChangeReceiver()
	{
		broadcastReceiverNetworkAndSupplicantStateChange = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent) 
			{
				// With no active network, or an active network that is not WiFi, the value becomes
				// 1. An active WiFi network gives 0.
				ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);							//Connectivity Manager for this receiver 
				NetworkInfo netInfo = conMan.getActiveNetworkInfo();					//Network Info for this receiver
				
				int currentWiFiConOnOff = 0;
				
				if (netInfo == null)
				{
					currentWiFiConOnOff = 1;
				}
				else if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) 	//if not connected to WiFi
				{
					currentWiFiConOnOff = 1;
				}
				else
				{
					currentWiFiConOnOff = 0;
				}
				wifiConOnOff = currentWiFiConOnOff;				//set the value
				
				//REFRESH THE WIDGET
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(c);						
				ComponentName thisAppWidget = new ComponentName(c.getPackageName(), getClass().getName());	
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);						
				// Sends the update action instead of redrawing here, so the redraw runs through
				// onReceive like an alarm tick.
				Intent updateIntent = new Intent();															
				updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);					
				updateIntent.setAction(WIDGET_UPDATE_ACTION_NAME);											
				c.sendBroadcast(updateIntent);
			}
		};
	}
	
	private void initializeWiFiStateChangeReceiver()
	{
		broadcastReceiverWiFiStateChange = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent) 
			{
				// Falls back to WIFI_STATE_UNKNOWN when the extra is missing. Only the disabled
				// state changes what updateAppWidget shows.
				currentWifiConState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				
				//REFRESH THE WIDGET
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(c);						
				ComponentName thisAppWidget = new ComponentName(c.getPackageName(), getClass().getName());	
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);						
				Intent updateIntent = new Intent();															
				updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);					
				updateIntent.setAction(WIDGET_UPDATE_ACTION_NAME);											
				c.sendBroadcast(updateIntent);
			}
		};
	}
	
	//the WIDGET_UPDATE_ACTION_NAME constant allows this widget to refresh itself without the help of other intents
	public static String WIDGET_UPDATE_ACTION_NAME = "com.calvodex.wifi.widgets.UPDATE_WIDGET_WIFI_INFO_ADVANCED";		
	
	/**
	 * Request code 0 and the same action give an equal PendingIntent each time. This lets
	 * onDisabled cancel the alarm that onEnabled set. FLAG_UPDATE_CURRENT reuses the existing
	 * PendingIntent and replaces its extras.
	 */
	private PendingIntent createWidgetIntent(Context context) {		
		//REFRESH THE WIDGET								
		Intent intent = new Intent(WIDGET_UPDATE_ACTION_NAME);										
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);	
		return pendingIntent;														
	}
	
	//when the MEWidget_AppWidgetProvider_WiFiInfo_Advanced first starts, this method is called to take the appropriate actions
	private void initializeWidget()
	{
		if (currentContext == null)
		{
		}
	}
	
	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onDisabled(android.content.Context)
	 */
	@Override
	public void onDisabled(Context context) 								
	{
		// Runs when the last widget of this provider is removed. Everything started by onEnabled
		// and onUpdate is stopped here.
		super.onDisabled(context);
		
		// stop the repeating refresh alarm
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancels by an equal PendingIntent, so no new alarm ticks send the update action.
		alarmManager.cancel(createWidgetIntent(context));
		
		// Removed from the application context they were registered on; the next onUpdate
		// registers new ones and starts a new scan loop.
		if (broadcastReceiverNetworkAndSupplicantStateChange != null)
		{
			context.getApplicationContext().unregisterReceiver(broadcastReceiverNetworkAndSupplicantStateChange);
			broadcastReceiverNetworkAndSupplicantStateChange = null;
		}
		if (broadcastReceiverWiFiStateChange != null)
		{
			context.getApplicationContext().unregisterReceiver(broadcastReceiverWiFiStateChange);
			broadcastReceiverWiFiStateChange = null;
		}
		// The scan receiver is registered together with the handler in onUpdate, so a non-null
		// handler means there is a receiver to unregister. Removing all callbacks stops the
		// backgroundProcess loop before the handler is dropped.
		if (handlerWifiScan != null)
		{
			handlerWifiScan.removeCallbacksAndMessages(null);
			handlerWifiScan = null;
			context.getApplicationContext().unregisterReceiver(broadcastReceiver);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onEnabled(android.content.Context)
	 */
	@Override
	public void onEnabled(Context context) 									
	{
		// Runs once, when the first widget of this provider is placed.
		super.onEnabled(context);
		
		//the variable currentContext held by this widget needs to be set whenever the widget
		// is initially started / enabled
		currentContext = context;
		
		//initialize the Widget
		initializeWidget();
		
		// Get the AlarmManager service
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);	
		// The first alarm fires one second from now and then every 10000 ms. AlarmManager.RTC does
		// not wake a sleeping device, so ticks during sleep are delivered when it wakes.
		Calendar calendar = Calendar.getInstance();														
		calendar.setTimeInMillis(System.currentTimeMillis());											
		calendar.add(Calendar.SECOND, 1);		//advance 1 second...													
		/*
		 * The widget will be updated every 10000 milliseconds by broadcasting
		 * WIDGET_UPDATE_ACTION_NAME, which is handled in onReceive.
		 */
		alarmManager.setRepeating																		
		(
		        AlarmManager.RTC,
		        calendar.getTimeInMillis(),
		        10000,									//you can change this to make the app widget updated faster
		        createWidgetIntent(context)
		);		
	}	
	
	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		
		// Runs for the IDs passed by the system. Widgets not in this array are redrawn only by the
		// update action.
		final int N = appWidgetIds.length;
		
		// Replaced on every onUpdate, so the static helper object never outlives the latest
		// update.
		widgetSpecificWiFiInfoAdvanced = new MEWidget_Specific_WiFi_Info();
		widgetSpecificWiFiInfoAdvanced.contextCurrent = currentContext;
		
		
		// ------ Maintain Current Network State and also WiFi Status changes ---------
		// The receivers are registered on the application context so they keep receiving after
		// this short-lived provider instance is gone. The first onUpdate makes them, and they stay
		// until onDisabled.
		if (broadcastReceiverNetworkAndSupplicantStateChange == null)
		{
			initializeNetworkAndSupplicantStateChangeReceiver();
			initializeWiFiStateChangeReceiver();
			// The two filters are registered separately, so the same receiver gets network-state
			// and supplicant-state changes.
			context.getApplicationContext().registerReceiver(broadcastReceiverNetworkAndSupplicantStateChange, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
			context.getApplicationContext().registerReceiver(broadcastReceiverNetworkAndSupplicantStateChange, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
			context.getApplicationContext().registerReceiver(broadcastReceiverWiFiStateChange, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		}
		//--------------------------------------------------------------------------
		
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i=0; i<N; i++) 
		{
			int appWidgetId = appWidgetIds[i];
			
			// Sets only the tap PendingIntent on this layout. updateAppWidget builds a separate
			// RemoteViews for the values.
			RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_wifi_info_advanced);
			widgetView.setOnClickPendingIntent	(R.id.layout_wifi_info_advanced, 
												getPendingSelfIntent(context, WIDGET_TAP_ACTION_NAME));
			
			
			appWidgetManager.updateAppWidget(appWidgetId, widgetView);
			
			// One scan loop serves every widget ID. It starts with no initial delay, and its scan
			// receiver is registered once, on the application context, until onDisabled.
			if (handlerWifiScan == null)
			{
				initializeWifiScanReceiver();
				context.getApplicationContext().registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
				handlerWifiScan = new Handler();
				// The guard on the static handler makes the loop start only once, no matter how
				// many IDs or onUpdate calls there are. The runnable is this instance's field, so
				// the loop keeps using this instance's context and wifiMgr.
				handlerWifiScan.postDelayed(backgroundProcess, 0);
			}
			
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	
	
	/**
	 * Builds a fresh RemoteViews, sets the fonts and pushes it at once. With internet it first
	 * shows the progress bar, then fills the values in a second push 500 ms later. Without
	 * internet it blanks the value views and shows either WiFi DISABLED or the supplicant state in
	 * the SSID slot.
	 */
	public static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId)
	{
		// Get the layout for the App Widget
		final RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_wifi_info_advanced);
		widgetView.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);
		
		setFonts(widgetView, Utility.getDeviceDensity(context), Utility.getDeviceHeight(context));
		
		if (widgetSpecificWiFiInfoAdvanced != null)
		{
			HashMap<String, String> mapWiFiInfo = widgetSpecificWiFiInfoAdvanced.getCurrentWiFiValues(context);
			if (mapWiFiInfo != null)
			{
				// Checks internet connectivity, not WiFi alone. This branch shows the
				// no-connection layout even when WiFi is associated but the check fails.
				if (!MEWiFiManager.isInternetConnected(context))
				{
					setUIValuesWhenNoWiFiConnection(widgetView);
					widgetView.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);
					
					MEWiFiManager wifiMgr = new MEWiFiManager(context);			//WiFi Manager for reading the supplicant state
					String supplState = wifiMgr.getSupplicantStateAsString();
					
					// Uses the state cached by the WiFi state receiver. If that receiver has not
					// fired yet, the supplicant state is shown even when WiFi is off.
					if (currentWifiConState == WifiManager.WIFI_STATE_DISABLED)
					{
						//we don't display the supplicant state if the WiFi has been turned off
						widgetView.setTextViewText(R.id.widget_text_ssid, "WiFi DISABLED");
					}
					else
					{
						widgetView.setTextViewText(R.id.widget_text_ssid, supplState);
					}
					
				}
				else
				{	
					widgetView.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE);
					//after 500 milliseconds, fill in the SSID, link speed & signal strength values and hide the progressbar
					Handler handlerWidgetProgress = new Handler();
					// The runnable fills the same RemoteViews object that was already pushed
					// below, then pushes it again. The final push therefore has the filled values
					// and the hidden progress bar.
					handlerWidgetProgress.postDelayed(new Runnable()
					{
						@Override
						public void run() 
						{
							// Set when RSSI or link speed is missing. At the end, the
							// still-connecting layout then replaces everything filled in here.
							boolean nothingYet = false;
							
							widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm, View.VISIBLE);
							widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.VISIBLE);
							widgetView.setViewVisibility(R.id.widget_text_speed_mbps, View.VISIBLE);
							widgetView.setViewVisibility(R.id.widget_text_speed_unit, View.VISIBLE);
							widgetView.setViewVisibility(R.id.widget_img_icon_security, View.VISIBLE);
							
							//signal strength
							String wifiValue = mapWiFiInfo.get("RSSI");
							if ( (wifiValue == null) || (wifiValue.length() <= 0) )
							{
								nothingYet = true;
							}
							else
							{
								// RSSI must be a decimal integer string, or parseInt throws.
								// Values below -100 are clamped to -100, and exactly -100 is shown
								// as Nothing Yet without a unit. For example, -120 shows Nothing
								// Yet, while -65 shows -65 with its unit.
								if (Integer.parseInt(wifiValue) < -100)
								{
									wifiValue = "-100";
								}
								widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.VISIBLE);
								widgetView.setTextViewText(R.id.widget_text_signal_strength_dbm, 
										(wifiValue.equalsIgnoreCase("-100") ? "Nothing\nYet" : wifiValue));
								if (wifiValue.equalsIgnoreCase("-100"))
								{
									widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.INVISIBLE);
								}
							}
							
							//speed (link speed - mbps)
							wifiValue = mapWiFiInfo.get("LINK SPEED");
							// A link speed of -1 counts as missing, like null or empty.
							if ( wifiValue == null || wifiValue.length() == 0 || wifiValue.equalsIgnoreCase("-1"))
							{
								nothingYet = true;
							}
							else
							{
								widgetView.setTextViewText(R.id.widget_text_speed_mbps, 
										wifiValue);
								widgetView.setViewVisibility(R.id.widget_text_speed_unit, 
										View.VISIBLE);
							}
							
							
							//ssid
							wifiValue = mapWiFiInfo.get("SSID");
							widgetView.setTextViewText(R.id.widget_text_ssid, (wifiValue == null || wifiValue.length() == 0) ? 
			                		"NOT CONNECTED" : wifiValue);
							// Uses the security flag from the last matching scan result. It stays
							// false until a scan matches the connected SSID.
							if (currentWiFiSecurity)
			                {
								widgetView.setImageViewResource(R.id.widget_img_icon_security, R.drawable.widget_icon_is_secure);
			                }
			                else
			                {
			                	widgetView.setImageViewResource(R.id.widget_img_icon_security, R.drawable.widget_icon_is_not_secure);
			                }
			                
							//channel
							widgetView.setTextViewText(R.id.widget_text_channel_num, 
									Integer.toString(currentWiFiChannel));
			                
							//ip addr
							widgetView.setTextViewText(R.id.widget_text_ip_addr, 
									mapWiFiInfo.get("IP ADDRESS"));
							
							//mac addr
							widgetView.setTextViewText(R.id.widget_text_mac_addr, 
									mapWiFiInfo.get("MAC ADDRESS"));
								
				            
			                //change the signal strength image
			                String signal_strength_str = mapWiFiInfo.get("SIGNAL STRENGTH OUT OF 5");
			                // A missing level counts as 0. A non-numeric string makes parseInt
			                // throw.
			                if (signal_strength_str == null) 
			                {
			                    signal_strength_str = "0";
			                }
			                int signal_strength_integer = Integer.parseInt( signal_strength_str );
			                
			                // Levels 0 to 4 have their own images. Any other value, including 5 or
			                // a negative number, shows the level-0 image.
			                switch(signal_strength_integer)
			                {
			                case 0:
			                	widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
			                	break;
			                case 1:
			                	widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_1);
			                	break;
			                case 2:
			                	widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_2);
			                	break;
			                case 3:
			                	widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_3);
			                	break;
			                case 4:
			                	widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_4);
			                	break;
			                default:
			                	widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
			                	break;
			                }
							
			                widgetView.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);
			                
			                
			                if (nothingYet)
			                {
			                	// Applied after the values above. Its texts and visibilities
			                	// override them in this RemoteViews before the push.
			                	setUIValuesWhenWiFiStillConnecting(widgetView, Utility.getDeviceDensity(context));
			                }
			                appWidgetManager.updateAppWidget(appWidgetId, widgetView);
						}
					}, 500);
				}
			}
		}
		else
		{
			// On the first call after a fresh start, only the fonts are drawn. The next refresh
			// finds this object and fills in the values.
			widgetSpecificWiFiInfoAdvanced = new MEWidget_Specific_WiFi_Info();
			widgetSpecificWiFiInfoAdvanced.contextCurrent = context;
		}
			
		
    	// Tell the AppWidgetManager to perform an update on the current app widget
    	appWidgetManager.updateAppWidget(appWidgetId, widgetView);
	}

	
	protected PendingIntent getPendingSelfIntent(Context context, String action) 
	{
	    // Explicit intent to this provider class, so taps arrive in onReceive with
	    // WIDGET_TAP_ACTION_NAME. With flags 0, an existing equal PendingIntent is returned
	    // unchanged.
	    Intent intent = new Intent(context, getClass());
	    intent.setAction(action);
	    return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	/**
	 * Hides the value and security views and clears channel, IP and MAC. The SSID text is left for
	 * the caller to set.
	 */
	private static void setUIValuesWhenNoWiFiConnection(RemoteViews widgetView)
	{
		widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm, View.INVISIBLE);
		widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.INVISIBLE);
		widgetView.setViewVisibility(R.id.widget_text_speed_mbps, View.INVISIBLE);
		widgetView.setViewVisibility(R.id.widget_text_speed_unit, View.INVISIBLE);
		widgetView.setViewVisibility(R.id.widget_img_icon_security, View.INVISIBLE);
		
		widgetView.setTextViewText(R.id.widget_text_channel_num, "");
		widgetView.setTextViewText(R.id.widget_text_ip_addr, "");
		widgetView.setTextViewText(R.id.widget_text_mac_addr, "");
		widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
	}
	
	/**
	 * Shows Nothing Yet for signal and speed, hides their units and the security icon, and resets
	 * the other fields.
	 */
	private static void setUIValuesWhenWiFiStillConnecting(RemoteViews widgetView, float deviceDensity)
	{
		widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm, View.VISIBLE);
		widgetView.setViewVisibility(R.id.widget_text_signal_strength_dbm_unit, View.INVISIBLE);
		widgetView.setViewVisibility(R.id.widget_text_speed_mbps, View.VISIBLE);
		widgetView.setViewVisibility(R.id.widget_text_speed_unit, View.INVISIBLE);
		widgetView.setViewVisibility(R.id.widget_img_icon_security, View.INVISIBLE);
		
		float fontSizeNothing = 0.0f;
		// Lower density gets a larger font. For example, density 0.75 gives 20, 1.5 gives 18, 2.5
		// gives 16, and 3.0 or more gives 14.
		if (deviceDensity < 1.0f) {
			fontSizeNothing = 20.0f;
		} else if (deviceDensity < 2.0f) {
			fontSizeNothing = 18.0f;
		} else if (deviceDensity < 3.0f) {
			fontSizeNothing = 16.0f;
		} else {
			fontSizeNothing = 14.0f;
		}
		// Recorded after the size from setFonts in the same RemoteViews, so this smaller size is
		// the one applied to the two-line text.
		widgetView.setFloat(R.id.widget_text_signal_strength_dbm, MEConstants.METHOD_SETTEXTSIZE, fontSizeNothing);
		widgetView.setTextViewText(R.id.widget_text_ssid, "NOT CONNECTED");		
		widgetView.setTextViewText(R.id.widget_text_signal_strength_dbm, "Nothing" + "\n" + "Yet");
		widgetView.setTextViewText(R.id.widget_text_speed_mbps, "Nothing" + "\n" + "Yet");
		widgetView.setImageViewResource(R.id.widget_img_icon_signal_strength, R.drawable.widget_signal_strength_0);
		widgetView.setTextViewText(R.id.widget_text_channel_num, "");
		widgetView.setTextViewText(R.id.widget_text_ip_addr, "");
		widgetView.setTextViewText(R.id.widget_text_mac_addr, "");
	}
	
	
	//WiFi Scan
	//-------------------------------------------------------------------------
	static Handler handlerWifiScan = null;
	/**
	 * Each pass starts a scan and reposts itself 10000 ms later. It catches both Error and
	 * Exception, so a failed pass does not end the loop. Only onDisabled stops it, by removing the
	 * handler's callbacks.
	 */
	public Runnable backgroundProcess = new Runnable() 	
	{
		@Override
		public void run ()
		{
			try					
			{
				initializeWifiScan();
				// re-run the handler after 10 seconds
				handlerWifiScan.postDelayed(backgroundProcess, 
											10000);
			}
			catch (Error e)						
			{
				// re-run the handler after 10 seconds
				handlerWifiScan.postDelayed(backgroundProcess, 
											10000);
			}
			catch (Exception e)					
			{
				// re-run the handler after 10 seconds
				handlerWifiScan.postDelayed(backgroundProcess, 
											10000);
			}
		}
	};
			
	//WiFi Scan
	private void initializeWifiScan()		// Get WifiManager and initiate scan	
	{										// Method invoked by background process
		// Refreshes the WifiManager reference that the scan receiver reads, then starts the scan
		// task.
		wifiMgr = (WifiManager) currentContext.getSystemService(Context.WIFI_SERVICE);
		taskWifiScan = new TaskWifiScan();
		// The string argument is not read by doInBackground.
		taskWifiScan.execute(new String[]{"dummy string"});
	}
	
	private void initializeWifiScanReceiver()	// Store channel and security of the current network
	{								
		broadcastReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context c, Intent intent) 
			{
				// Runs on each scan-results broadcast, including scans that this widget did not
				// start. It walks all results, so when several results match the connected SSID,
				// the last one in the list sets channel and security.
				List<ScanResult> arrayScanResults = wifiMgr.getScanResults();
				if ( arrayScanResults != null && arrayScanResults.size() > 0 )
				{
					ScanResult scanResult = null;
					for ( int i = 0; i < arrayScanResults.size(); i++ ) 
					{
						//get each result
						scanResult = arrayScanResults.get(i);
						
						if (scanResult != null)
						{
							//if current Wi-Fi
							WifiInfo currentWifiInfo = wifiMgr.getConnectionInfo();
							// getSSID returns the SSID in quotes, so the quotes are removed before
							// comparing with ScanResult.SSID, which has none. The comparison
							// ignores case.
							String currentWifiSSIDWithoutQuotes = MEWiFiUtility.removeQuotesFromSsid(currentWifiInfo.getSSID());
							if (scanResult.SSID.equalsIgnoreCase(currentWifiSSIDWithoutQuotes)) 
							{
								currentWiFiChannel = MEWiFiUtility.getChannelForMHzFrequency(scanResult.frequency);
								currentWiFiSecurity = MEWiFiUtility.isWifiSecure(scanResult.capabilities);
							}
						}
					}
				}
			}
		};
	}
	
	/**
	 * Calls startScan in a background thread. The results come later through the
	 * SCAN_RESULTS_AVAILABLE_ACTION receiver, not through onPostExecute.
	 */
	private class TaskWifiScan extends AsyncTask<String, Void, String> 
	{
		@Override
        protected void onPreExecute() {
			
		}
		@Override
		protected String doInBackground(String... arrayFilePath)
		{
			// The scan receiver was registered in onUpdate, before the first startScan.
			wifiMgr.startScan();
			return null;
		}
		@Override
		protected void onPostExecute(String strFilePath) 
		{
		}
	}
	//-------------------------------------------------------------------------
	
	
	private static void setFonts(RemoteViews widgetView, float deviceDensity, float deviceHeight)
	{
		//signal strength (dBm)
		float fontSizeSignalStrength = 0.0f;
		//signal strength (dBm)' unit
		float fontSizeSignalStrengthUnit = 0.0f;
		//speed (mbps)
		float fontSizeSpeed = 0.0f;
		//speed (mbps)' unit
		float fontSizeSpeedUnit = 0.0f;
		//"SSID"
		float fontSizeSSID = 0.0f;
		//"Channel" Heading
		float fontSizeChannelHeading = 0.0f;
		//channel number
		float fontSizeChannel = 0.0f;
		//is secure? Heading
		float fontSizeIsSecureHeading = 0.0f;
		//IP Addr Heading
		float fontSizeIpAddrHeading = 0.0f;
		//IP Addr
		float fontSizeIpAddr = 0.0f;
		//MAC Addr Heading
		float fontSizeMacAddrHeading = 0.0f;
		//MAC Addr
		float fontSizeMacAddr = 0.0f;
		
		// Picks a size bracket from density times height: below 1500 small, below 2500 medium,
		// below 5000 large, otherwise xlarge. For example, density 2.0 and height 1000 give 2000,
		// which is medium.
		if (deviceDensity * deviceHeight < 1500)							//small
		{
			
			fontSizeSignalStrength = 39.0f;
			fontSizeSignalStrengthUnit = 16.0f;
			fontSizeSpeed = 45.0f;
			fontSizeSpeedUnit = 16.0f;
			fontSizeSSID = 23.0f;
			fontSizeChannelHeading = 16.0f;
			fontSizeChannel = 25.0f;
			fontSizeIsSecureHeading = 16.0f;								
			fontSizeIpAddrHeading = 16.0f;
			fontSizeIpAddr = 21.0f;
			fontSizeMacAddrHeading = 16.0f;
			fontSizeMacAddr = 15.0f;
		}
		else if (deviceDensity * deviceHeight < 2500)						//medium
		{
			
			fontSizeSignalStrength = 34.0f;
			fontSizeSignalStrengthUnit = 14.0f;
			fontSizeSpeed = 39.0f;
			fontSizeSpeedUnit = 12.0f;
			fontSizeSSID = 19.0f;
			fontSizeChannelHeading = 12.0f;
			fontSizeChannel = 21.0f;
			fontSizeIsSecureHeading = 12.0f;								
			fontSizeIpAddrHeading = 12.0f;
			fontSizeIpAddr = 17.0f;
			fontSizeMacAddrHeading = 12.0f;
			fontSizeMacAddr = 13.0f;
		}
		else if (deviceDensity * deviceHeight < 5000)						//large
		{
			
			fontSizeSignalStrength = 35.0f;
			fontSizeSignalStrengthUnit = 14.0f;
			fontSizeSpeed = 43.0f;
			fontSizeSpeedUnit = 12.0f;
			fontSizeSSID = 19.0f;
			fontSizeChannelHeading = 12.0f;
			fontSizeChannel = 21.0f;
			fontSizeIsSecureHeading = 12.0f;								
			fontSizeIpAddrHeading = 12.0f;
			fontSizeIpAddr = 17.0f;
			fontSizeMacAddrHeading = 12.0f;
			fontSizeMacAddr = 12.0f;
		}
		else																//xlarge
		{
			
			fontSizeSignalStrength = 34.0f;
			fontSizeSignalStrengthUnit = 14.0f;
			fontSizeSpeed = 40.0f;
			fontSizeSpeedUnit = 12.0f;
			fontSizeSSID = 19.0f;
			fontSizeChannelHeading = 12.0f;
			fontSizeChannel = 21.0f;
			fontSizeIsSecureHeading = 12.0f;								
			fontSizeIpAddrHeading = 12.0f;
			fontSizeIpAddr = 17.0f;
			fontSizeMacAddrHeading = 12.0f;
			fontSizeMacAddr = 12.0f;
		}
		
		// Each size is applied through a reflected text-size setter named by
		// MEConstants.METHOD_SETTEXTSIZE. Later setFloat calls on the same view in this
		// RemoteViews replace it.
		widgetView.setFloat(R.id.widget_text_signal_strength_dbm, MEConstants.METHOD_SETTEXTSIZE, fontSizeSignalStrength);
		widgetView.setFloat(R.id.widget_text_signal_strength_dbm_unit, MEConstants.METHOD_SETTEXTSIZE, fontSizeSignalStrengthUnit);
		widgetView.setFloat(R.id.widget_text_speed_mbps, MEConstants.METHOD_SETTEXTSIZE, fontSizeSpeed);
		widgetView.setFloat(R.id.widget_text_speed_unit, MEConstants.METHOD_SETTEXTSIZE, fontSizeSpeedUnit);
		widgetView.setFloat(R.id.widget_text_ssid, MEConstants.METHOD_SETTEXTSIZE, fontSizeSSID);
		widgetView.setFloat(R.id.widget_text_channel_heading, MEConstants.METHOD_SETTEXTSIZE, fontSizeChannelHeading);
		widgetView.setFloat(R.id.widget_text_channel_num, MEConstants.METHOD_SETTEXTSIZE, fontSizeChannel);
		widgetView.setFloat(R.id.widget_text_security_heading, MEConstants.METHOD_SETTEXTSIZE, fontSizeIsSecureHeading);
		widgetView.setFloat(R.id.widget_text_ip_addr_heading, MEConstants.METHOD_SETTEXTSIZE, fontSizeIpAddrHeading);
		widgetView.setFloat(R.id.widget_text_ip_addr, MEConstants.METHOD_SETTEXTSIZE, fontSizeIpAddr);
		widgetView.setFloat(R.id.widget_text_mac_addr_heading, MEConstants.METHOD_SETTEXTSIZE, fontSizeMacAddrHeading);
		widgetView.setFloat(R.id.widget_text_mac_addr, MEConstants.METHOD_SETTEXTSIZE, fontSizeMacAddr);
	}
}
