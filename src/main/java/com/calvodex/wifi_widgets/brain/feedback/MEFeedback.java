/*
 * Runs the feedback screen: a text box whose contents are sent in the background and answered with
 * a thank-you toast, plus a grid of other apps filled through MEOtherAppsAdapter. onCreate
 * inflates the layout and then calls initialize. initialize looks up the text box, wires the send
 * button, and sizes the top bar and the text from the display density. On screens of six inches or
 * less it also resizes the box and button. Focus changes show or hide the keyboard and keep the
 * foreground flag in GlobalContext in step with back presses.
 */
package com.calvodex.wifi_widgets.brain.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.wifi_widgets.GlobalContext;
import com.calvodex.wifi_widgets.R;
import com.calvodex.wifi_widgets.utility.Utility;

import java.util.ArrayList;

public class MEFeedback extends Activity {
	/**
	 * Latest text accepted for sending. Each TaskUploadToCreator copies it when constructed, so it
	 * must be set before the task is created.
	 */
	private String feedback = null;
	private EditText editText;
	private MEOtherAppsAdapter adapterOtherApps;

	private GestureDetectorCompat mDetector;
	private static String logtag = "MEWifiWidgetsApp";

	/**
	 * Alias of the activity, used by the toast runnable and by the upload task's Handler.
	 */
	Context context = this;


	/**
	 * Order matters: initializeComponents must run first because the font and size steps read the
	 * editText field it sets.
	 */
	private void initialize() {
		initializeComponents();
		initializeClickListeners();
		adjustTopBarHeight();
		initializeFont();
		initializeOtherApps();
		adjustIf5Inch();
	}

	private void initializeComponents() {
		editText = (EditText) findViewById(R.id.edit_text_feedback);
	}

	private void initializeOtherApps() {
		final GridView gridView = (GridView) findViewById(R.id.grid_other_apps);
		adapterOtherApps = new MEOtherAppsAdapter(this, new ArrayList<OtherApp>());
		gridView.setAdapter(adapterOtherApps);
		adapterOtherApps.refreshOtherAppsList(OtherApp.getOtherAppsList(this));
	}

	/**
	 * Height scales with the untruncated density in three bands. For example, 1.5 gives
	 * (int)(1.5*79) = 118 px, 2.0 gives 150 and 3.0 gives 180. Width is the full device width.
	 */
	private void adjustTopBarHeight() {
		float density = Utility.getDeviceDensity(getApplicationContext());
		int topBarHt;
		if (density < 2.0) {
			topBarHt = (int) (density * 79);
		} else if (density < 3.0) {
			topBarHt = (int) (density * 75);
		} else {
			topBarHt = (int) (density * 60);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth(getApplicationContext()), topBarHt);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_top_bar);
		layout.setLayoutParams(params);
	}

	private void initializeFont() {
		initializeFontSize();

	}

	private void initializeFontSize() {
		// Density is truncated to an int here, so 1.5 falls in the first band and 2.75 in the
		// second. Every size below picks from these same three bands.
		int density = (int) Utility.getDeviceDensity(getApplicationContext());
		int textSize;

		textSize = density < 2 ? 18 : (density < 3 ? 16 : 11);
		TextView textView = (TextView) findViewById(R.id.text_about_widgets);
		textView.setTextSize(textSize);


		textSize = density < 2 ? 23 : (density < 3 ? 20 : 15);
		textView = (TextView) findViewById(R.id.text_feedback_written_title);
		textView.setTextSize(textSize);


		// Below density 3 the other-apps title also depends on screen size; at density 3 or more
		// it is 15 either way.
		if (density < 2) {
			textSize = Utility.isDevice6InchOrLesser(getApplicationContext()) ? 19 : 23;
		} else {
			textSize = density < 3 ? (Utility.isDevice6InchOrLesser(getApplicationContext()) ? 17 : 21) : 15;
		}
		textView = (TextView) findViewById(R.id.text_title_other_apps);
		textView.setTextSize(textSize);


		textSize = density < 2 ? 19 : (density < 3 ? 15 : 11);
		editText.setTextSize(textSize);

		textSize = density < 2 ? 23 : (density < 3 ? 19 : 13);
		Button button = (Button) findViewById(R.id.button_send_feedback);
		button.setTextSize(textSize);

	}

	/**
	 * Only screens of six inches or less are adjusted. Heights are the truncated density times a
	 * fixed base. Density 2 gives a button of 80 px, a text box of 110 px and a container of 240
	 * px, and hides the written-feedback title. Density 3 gives 120, 219 and 480 and keeps the
	 * title.
	 */
	private void adjustIf5Inch() {
		if (Utility.isDevice6InchOrLesser(getApplicationContext())) {
			int density = (int) Utility.getDeviceDensity(getApplicationContext());

			Button button = (Button) findViewById(R.id.button_send_feedback);
			// Casting to RelativeLayout.LayoutParams requires the button, text box and container
			// to sit directly inside a RelativeLayout in the layout file.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
			params.height = density * 40;
			button.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
			if (density < 3) {
				params.height = density * 55;
			} else {
				params.height = density * 73;
			}
			editText.setLayoutParams(params);

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_feedback_written);
			params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			if (density < 3) {
				params.height = density * 120;
			} else {
				params.height = density * 160;
			}
			layout.setLayoutParams(params);

			if (density < 3) {
				TextView textView = (TextView) findViewById(R.id.text_feedback_written_title);
				textView.setVisibility(View.GONE);
			}
		}

	}

	private void positionUIComponents() {
		int deviceWidth = Utility.getDeviceDimensions(getApplicationContext()).get(0);
		int contentWidth = deviceWidth - 40;


	}

	/**
	 * Posted by TaskUploadToCreator once doInBackground has returned.
	 */
	private Runnable runnableShowToastForFeedback = new Runnable() {
		@Override
		public void run() {
			Utility.makeCustomToast(context, "Thank you for your feedback!", Toast.LENGTH_SHORT).show();
		}
	};

	private void initializeClickListeners() {
		Button button = (Button) findViewById(R.id.button_send_feedback);
		button.setOnClickListener(buttonClickListenerWrittenFeedback);
	}

	/**
	 * Attached to the send button; it hides the keyboard before trying to send.
	 */
	private View.OnClickListener buttonClickListenerWrittenFeedback = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			resignFeedbackTextViewFocus();
			uploadFeedbackToCreator();
		}
	};

	private View.OnClickListener buttonClickListenerFb = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			resignFeedbackTextViewFocus();
			initiateFeedbackFacebook();
		}
	};

	private View.OnClickListener buttonClickListenerTwitter = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			resignFeedbackTextViewFocus();
			initiateFeedbackTweet();
		}
	};


	private View.OnClickListener buttonClickListenerPlayStore = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			resignFeedbackTextViewFocus();
			initiateFeedbackPlayStore();
		}
	};


	private View.OnClickListener buttonClickListenerMEApps = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			resignFeedbackTextViewFocus();
			openOtherMEAppsInPlayStore();
		}
	};

	private View.OnClickListener buttonClickListenerMESite = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			resignFeedbackTextViewFocus();
			initiateFeedbackMESite();
		}
	};

	private void initiateFeedbackFacebook() {
		Utility.openAppPageInMEWebsite("https://www.facebook.com/CalvoDex", this);
	}

	private void initiateFeedbackTweet() {
		String url = "http://www.twitter.com/intent/tweet?url=https://play.google.com/store/apps/details?id=com.calvodex.wifi_widgets&text=Check%20out%20the%20WiFi%20Monitor%20Plus%20Android%20App%20from%20CalvoDex";
		Utility.openAppPageInMEWebsite(url, getApplicationContext());
	}

	private void initiateFeedbackPlayStore() {
		Utility.openPlayStoreLink("com.calvodex.wifi_widgets", this);
	}

	/**
	 * Tries the market: scheme first. If no activity can handle it, it retries with the web
	 * address of the same developer page.
	 */
	private void openOtherMEAppsInPlayStore() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=CalvoDex")));
		} catch (ActivityNotFoundException notFoundException) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=CalvoDex")));
		}
	}

	private void initiateFeedbackMESite() {
		Utility.openAppPageInMEWebsite("http://www.calvodex.com/products.html", this);
	}

	/**
	 * Input that Utility.isStringEmpty rejects only shows a toast. Otherwise the text is stored in
	 * feedback before the task is built, because the task copies that field in its initializer.
	 * The box is then cleared and the keyboard hidden while the upload runs.
	 */
	private void uploadFeedbackToCreator() {

		String str = editText.getText().toString();
		if (!Utility.isStringEmpty(str)) {
			this.feedback = str;
			editText.setText("");

			//Hide the soft keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			TaskUploadToCreator taskCreator = new TaskUploadToCreator();
			// doInBackground never reads this argument; execute only needs some value for the
			// String parameter type.
			taskCreator.execute("dummy string");
		} else {
			Utility.makeCustomToast(getApplicationContext(), "Enter valid feedback", Toast.LENGTH_SHORT).show();
		}

	}

	class TaskUploadToCreator extends AsyncTask<String, Void, String> {
		// Taken when the task is made, so a later feedback cannot replace it while this one waits.
		private final String text = feedback;

		@Override
		protected String doInBackground(String... params) {
			// Each task sends only the text it took, once. Nothing here checks whether the upload
			// succeeded.
			if (!Utility.isStringEmpty(text)) {
				Utility.uploadFeedbackToCreator(text);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Queues the thank-you toast on the main looper using the activity context.
			Handler handler = new Handler(context.getMainLooper());
			handler.post(runnableShowToastForFeedback);
		}
	}


	/**
	 * Hides the soft keyboard for the feedback box's window without clearing the box's focus.
	 */
	private void resignFeedbackTextViewFocus() {
		InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		setContentView(R.layout.activity_mefeedback);
		// Runs after setContentView because every initializer looks views up by id.
		initialize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mefeedback, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Gaining focus marks the app as in the foreground and forces the keyboard visible with
		// the cursor at the end of any text. Clearing and then requesting focus re-focuses the box
		// each time.
		if (hasWindowFocus()) {
			((GlobalContext) getApplication()).setAppInForeground(true);

			EditText editText = (EditText) findViewById(R.id.edit_text_feedback);
			editText.clearFocus();
			editText.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			editText.setSelection(editText.getText().toString().length());

		} else {
			resignFeedbackTextViewFocus();
			((GlobalContext) getApplication()).setAppInForeground(false);

		}

		// A focus loss that follows a back press is not counted as leaving the app. The foreground
		// flag is restored and the back flag is reset, so one back press affects only one focus
		// change.
		if (!((GlobalContext) getApplication()).isAppInForeground()) {
			if (((GlobalContext) getApplication()).isBackPressed()) {
				((GlobalContext) getApplication()).setAppInForeground(true);
				((GlobalContext) getApplication()).setBackPressed(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		((GlobalContext) getApplication()).setBackPressed(true);
		super.onBackPressed();
	}


}
