/*
 * Shows the app lockout screen for the status state and remote configuration JSON passed in the
 * launching intent. onCreate fills the main and feature text and wires the update button, plus a
 * continue-shopping button in the warn state only. Clicks record metrics and either open the store
 * link or update the saved warn count and time. onResume checks the status state again and closes
 * the screen or resets the activity stack if it changed; otherwise it records a page view.
 */
package com.amazon.anow.applockout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.anow.DCMCollector;
import com.amazon.anow.R;
import com.amazon.anow.net.ConnectionLostPushDialogFragment;
import com.amazon.anow.remoteconfig.ConfigSyncUtils;
import com.amazon.anow.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the appropriate screen based on if the customer should be warned or prevented from using the app.
 * Also write method calls which allow the UI text to be changed.
 *
 */
public class AppLockoutActivity extends Activity {
	private static final String TAG = AppLockoutActivity.class.getSimpleName();
	private static final String PAGE_TYPE = "APP_LOCKOUT_SCREEN";
	/**
	 * Static, so it is shared by every instance; set in onCreate and read by the click listeners
	 * and onResume. It stays null when the state is neither warn nor block, and recordMetrics then
	 * records nothing.
	 */
	private static String pageSubtype;
	private static final String WARN_SCREEN = "WARN_SCREEN";
	private static final String BLOCK_SCREEN = "BLOCK_SCREEN";
	private static final String UPDATE_NOW_METRIC = "UPDATE_NOW";
	private static final String CONTINUE_SHOPPING_METRIC = "CONTINUE_SHOPPING";
	/**
	 * Appended to the store link with the state and version code, e.g. state WARN and version code
	 * 42 give "...&referrer=utm_source%3Danow_WARN_42".
	 */
	private static final String UTM_SOURCE_PREFIX = "&referrer=utm_source%3Danow_";
	private String mStatusState;
	private JSONObject mCfgJson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applockout_layout);

		//Set up the elements from arcus configuration, status value
		try {
			mStatusState = getIntent().getStringExtra(getResources().getString(R.string.arcus_status_state_key));
			mCfgJson = new JSONObject(getIntent().getStringExtra(getResources().getString(R.string.arcus_configuration)));
			if (mStatusState != null && mCfgJson != null) {
				pageSubtype = getPageSubtype();
				createInterstitial();
			}
		}catch (JSONException e){
			Log.e(TAG,"JSON error from acrus configuration is: ",e);
		}

	}

	/**
	 * Each event is recorded twice: once under the plain name and once with the app version code
	 * appended, so counts can be split by version.
	 */
	private void recordMetrics(String metricName, String pageSubtype, String methodName){
		if(metricName == null || pageSubtype == null){
			return;
		}
		DCMCollector.recordPMETEvent(this, metricName, pageSubtype, methodName);
		//reporting metric with version code
		DCMCollector.recordPMETEvent(this, metricName +"_"+ AppUtils.getVersionCode(getApplicationContext()), pageSubtype, methodName);
	}

	private boolean isWarnState(){
		return mStatusState.equalsIgnoreCase(getResources().getString(R.string.status_state_warn));
	}

	private boolean isBlockState(){
		return mStatusState.equalsIgnoreCase(getResources().getString(R.string.status_state_block));
	}

	/**
	 * The main string is read with getString, so a missing key throws into onCreate's catch and
	 * the feature text and buttons are left unset.
	 */
	private void createInterstitial() throws JSONException {
		setMainStringInUI();
		setFeatureStringInUI();
		setUpdateNowButtonInUI();

		if(isWarnState()){
			setContinueShoppingButtonInUI();
		}

	}
	private String getPageSubtype(){
		String pageSubtype = null;
		if(isWarnState()){
			pageSubtype = WARN_SCREEN;
		}else if (isBlockState()){
			pageSubtype = BLOCK_SCREEN;
		}

		return pageSubtype;
	}

	private void setMainStringInUI() throws JSONException {
		String mainString = getMainStringFromArcusConfig();
		TextView mainTextView = (TextView) findViewById(R.id.applockout_main_string);
		mainTextView.setText(mainString);
	}

	private void setFeatureStringInUI(){
		String featureString = getFeatureStringFromArcusConfig();

		// optString returns an empty string for a missing key, so the feature view keeps the
		// visibility set in the layout.
		if(featureString!= null && featureString.length() > 0){
			TextView featureTextView = (TextView) findViewById(R.id.applockout_feature_string);
			featureTextView.setText(featureString);
			featureTextView.setVisibility(View.VISIBLE);
		}
	}

	private void setUpdateNowButtonInUI(){
		Button updateNow = (Button) findViewById(R.id.applockout_update_now);
		updateNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordMetrics(UPDATE_NOW_METRIC, pageSubtype, null);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				String utmSourceValue = mStatusState + "_" + AppUtils.getVersionCode(getApplicationContext());
				String playStoreCompleteLink = getResources().getString(R.string.play_store_link) + UTM_SOURCE_PREFIX + utmSourceValue;
				Log.d(TAG, "Link to play store for app update is: " + playStoreCompleteLink);
				intent.setData(Uri.parse(playStoreCompleteLink));
				startActivity(intent);
				finish();
			}
		});
	}

	private void setContinueShoppingButtonInUI(){
		Button continueShopping = (Button) findViewById(R.id.applockout_continue_shopping);
		continueShopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved time makes startWarnActivity wait at least the sync repeat interval
				// before showing the warn screen again.
				AppLockoutUtils.registerLastWarnTime(getApplicationContext());
				recordMetrics(CONTINUE_SHOPPING_METRIC, pageSubtype, null);

				// Lowers the remaining warn count by one; once it reaches 0, startWarnActivity no
				// longer opens this screen.
				int currentWarnFrequency = AppLockoutUtils.getWarnFrequency(getApplicationContext());
				AppLockoutUtils.updateWarnFrequency(getApplicationContext(), currentWarnFrequency - 1);
				finish();
			}
		});
		continueShopping.setVisibility(View.VISIBLE);
	}

	private String getMainStringFromArcusConfig() throws JSONException {
		return mCfgJson.getString(getResources().getString(R.string.arcus_main_string_key));
	}

	private String getFeatureStringFromArcusConfig(){
		return mCfgJson.optString(getResources().getString(R.string.arcus_feature_string_key));
	}

	/**
	 * On resume, the status state is read again from the remote configuration.
	 */
	@Override public void onResume() {
		super.onResume();
		if(!AppUtils.hasNetworkConnection(AppLockoutActivity.this)) {
			ConnectionLostPushDialogFragment.show(getFragmentManager());
		}

		//Check status state again.
		String updatedStatusStateValue = AppLockoutUtils.getStatusStateValueAndConfig(getApplicationContext()).first;

		//Schedule a refresh of the remote configuration.
		ConfigSyncUtils.initRefreshSync(this);

		// isWarnState and isBlockState still test the state this screen was opened with. A warn
		// screen just closes, while a block screen resets the activity stack. An unchanged state
		// records a page view with pageSubtype as the metric name and PAGE_TYPE as the subtype.
		if(!mStatusState.equalsIgnoreCase(updatedStatusStateValue)){
			if(isWarnState()){
				finish();
			}else if(isBlockState()){
				AppUtils.resetActivityStack(this);
			}
		}else{
			recordMetrics(pageSubtype, PAGE_TYPE, null);
		}

	}

	@Override public void onBackPressed(){
		// Back is ignored in the warn state and when no state was passed; in any other state it
		// goes back and finishes.
		if(mStatusState != null && !isWarnState()){
			super.onBackPressed();
			finish();
		}
	}

}
