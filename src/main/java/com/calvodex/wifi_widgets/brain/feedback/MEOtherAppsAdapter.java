/*
 * Feeds the other-apps grid. Each row is inflated anew, tagged with its OtherApp, filled with
 * name, description and icon, and sized from the display density and screen size. The two row
 * buttons find their app by walking two parents up to the row and reading that tag. They then open
 * the app's Play Store or website link, or show a toast when the link is missing.
 * refreshOtherAppsList swaps in a new list and reloads the adapter's items.
 */
package com.calvodex.wifi_widgets.brain.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.wifi_widgets.R;
import com.calvodex.wifi_widgets.utility.Utility;

import java.util.ArrayList;

public class MEOtherAppsAdapter extends ArrayAdapter<OtherApp> {
	private static String logtag = "MEWifiWidgetsApp";

	/**
	 * List that getView reads by position. refreshOtherAppsList replaces this reference, while the
	 * items ArrayAdapter holds are reloaded separately through clear and add.
	 */
	public ArrayList<OtherApp> arrayOtherApps;
	private final Context context;

	public MEOtherAppsAdapter(Context context, ArrayList<OtherApp> arrayFeatureData) {
		super(context, R.layout.row_other_app, arrayFeatureData);
		this.context = context;
		this.arrayOtherApps = arrayFeatureData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a new row. A position past the end of
		// arrayOtherApps leaves the row untagged, and initializeValues then leaves the row's
		// default texts in place.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_other_app, parent, false);

		if (arrayOtherApps.size() > position) {
			OtherApp otherApp = arrayOtherApps.get(position);
			if (otherApp == null) return null;
			rowView.setTag(R.id.TAG_KEY_OTHERAPP, otherApp);
		}
		initializeRow(rowView);
		return rowView;
	}

	private void initializeRow(View view) {
		initializeValues(view);
		initializeFont(view);
	}

	private void initializeValues(View rowView) {
		// Reads the app from the tag set in getView. With no tag, nothing is filled in and no
		// click listeners are attached.
		OtherApp app = (OtherApp) rowView.getTag(R.id.TAG_KEY_OTHERAPP);
		if (app != null) {

			TextView textView = (TextView) rowView.findViewById(R.id.text_app_name);
			textView.setText(app.getAppName());

			textView = (TextView) rowView.findViewById(R.id.text_app_desc);
			textView.setText(app.getAppDesc());

			Button button = (Button) rowView.findViewById(R.id.button_app_get_now);
			button.setOnClickListener(clickListenerOpenAppInPlayStore);

			button = (Button) rowView.findViewById(R.id.button_app_in_me_site);
			button.setOnClickListener(clickListenerOpenAppPageInMESite);

			ImageView imgView = (ImageView) rowView.findViewById(R.id.img_app_icon);
			imgView.setBackgroundResource(app.getAppIcon());


		}
	}

	private View.OnClickListener clickListenerOpenAppInPlayStore = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			launchAppPageInPlayStore(button);
		}
	};

	private View.OnClickListener clickListenerOpenAppPageInMESite = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			launchAppPageInMESite(button);
		}
	};

	private void launchAppPageInPlayStore(View view) {
		// The button must sit exactly two levels below the row view, because the tag is read from
		// its grandparent. A missing app or an empty link shows a toast instead of opening
		// anything.
		final View rowView = (View) ((View) view.getParent()).getParent();
		OtherApp app = (OtherApp) rowView.getTag(R.id.TAG_KEY_OTHERAPP);
		if (app == null || app.getAppLinkInPlayStore() == null || app.getAppLinkInPlayStore().length() == 0) {
			Utility.makeCustomToast(getContext(), "Couldn't launch PlayStore", Toast.LENGTH_SHORT).show();
		} else {
			Utility.openPlayStoreLink(app.getAppLinkInPlayStore(), getContext());
		}
	}

	private void launchAppPageInMESite(View view) {
		final View rowView = (View) ((View) view.getParent()).getParent();
		OtherApp app = (OtherApp) rowView.getTag(R.id.TAG_KEY_OTHERAPP);
		if (app == null || app.getAppLinkInMEWebsite() == null || app.getAppLinkInMEWebsite().length() == 0) {
			Utility.makeCustomToast(getContext(), "Couldn't launch App's Website", Toast.LENGTH_SHORT).show();
		} else {
			Utility.openAppPageInMEWebsite(app.getAppLinkInMEWebsite(), getContext());
		}
	}

	private void initializeFont(View view) {
		initializeFontSize(view);
	}

	private void initializeFontSize(View view) {
		// Density is truncated to an int before one of three bands is picked; for example, 1.5
		// picks title 27, description 17 and buttons 22.
		int density = (int) Utility.getDeviceDensity(getContext());
		
		int textSizeAppTitle;
		int textSizeDesc;
		int textSizeButton;

		if (density < 2) {
			textSizeAppTitle = 27;
			textSizeDesc = 17;
			textSizeButton = 22;
		} else if (density < 3) {
			textSizeAppTitle = 25;
			textSizeDesc = 16;
			textSizeButton = 20;
		} else {
			textSizeAppTitle = 23;
			textSizeDesc = 14;
			textSizeButton = 18;
		}

		// On screens of six inches or less these sizes replace the density values at every
		// density. For example, density 3 then gives 21, 13 and 17 instead of 23, 14 and 18.
		if (Utility.isDevice6InchOrLesser(getContext())) {
			textSizeAppTitle = 21;
			textSizeDesc = 13;
			textSizeButton = 17;
		}

		TextView textView;
		textView = (TextView) view.findViewById(R.id.text_app_name);
		textView.setTextSize(textSizeAppTitle);

		textView = (TextView) view.findViewById(R.id.text_app_desc);
		textView.setTextSize(textSizeDesc);

		Button button = (Button) view.findViewById(R.id.button_app_get_now);
		button.setTextSize(textSizeButton);

		button = (Button) view.findViewById(R.id.button_app_in_me_site);
		button.setTextSize(textSizeButton);

	}


	public void refreshOtherAppsList(ArrayList<OtherApp> listOtherApps) {
		// A null list is ignored. Otherwise the adapter's items are cleared and refilled in list
		// order, and a single change notification covers the whole refresh.
		if (listOtherApps != null) {
			this.arrayOtherApps = listOtherApps;

			clear();
			for (int i = 0; i < arrayOtherApps.size(); i++) {
				add(arrayOtherApps.get(i));
			}
			notifyDataSetChanged();
		}
	}
}
