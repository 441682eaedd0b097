/*
 * Runs the main app-grid screen. onCreate sets up the toolbar, registers for preference changes
 * and calls updateUI. updateUI attaches a banner ad, starts loading an interstitial, looks up the
 * grid and search field, and starts ApplicationLoaderTask with applicationList. The same list goes
 * to SendMultipleDialog from the menu, and it is cleared and handed to a new loader when
 * "preference_show_systemapps" changes. Back and toolbar navigation first clear a non-blank
 * search; otherwise they leave through exitAlert, which shows the interstitial when it is loaded
 * and finishes once it closes.
 */
package com.soldelor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.evmeria.asynctasks.ApplicationLoaderTask;
import com.evmeria.dialogs.SendMultipleDialog;
import com.evmeria.frosted.corrupting.R;
import com.evmeria.model.ApplicationBean;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	PackageManager pm;
	GridView gv_Packages;
	EditText et_Search;
	ProgressDialog pg_AppLoader;
	/**
	 * One list instance is passed to every ApplicationLoaderTask and to SendMultipleDialog, and it
	 * is cleared before a new loader is started.
	 */
	List<ApplicationBean> applicationList = new ArrayList<ApplicationBean>();
	/**
	 * Created and loaded in updateUI; exitAlert reads it, so updateUI must have run before any
	 * exit path is taken.
	 */
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(tb);

		tb.setTitle("Share");
		tb.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same two-step behaviour as onBackPressed: a non-blank search is cleared first
				// and a blank one exits, and any exception while reading the field also exits.
				try{
					if (et_Search.getText().toString().trim().equals("")) {
						exitAlert();
					} else {
						et_Search.setText("");
					}
				}catch(Exception e){
					exitAlert();
				}

			}
		});

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registering here lets onSharedPreferenceChanged hear edits made on the settings screen
		// while this activity is alive.
		prefs.registerOnSharedPreferenceChangeListener(this);
		updateUI();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.line1, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		switch (id) {
			// Hands the activity and applicationList to the dialog for sharing several apps at
			// once.
			case R.id.action_sharemultiple: {
				SendMultipleDialog smd = new SendMultipleDialog(this,
						applicationList);
				smd.shareDialog().show();
				return true;
			}
			case R.id.action_rateus: {
				rateUS();
				return true;
			}
			case R.id.action_settings: {
				startActivity(new Intent(MainActivity.this , PreferenceScreen.class));
				return true;
			}

		}

		// Ids not matched above fall back to the default handling.
		return super.onOptionsItemSelected(item);
	}

	private void rateUS() {

		Intent intent;
		try {
			// If no installed app handles the market: scheme, startActivity throws and the catch
			// shows the no-store toast instead.
			Uri uri = Uri.parse("market://details?id=com.evmeria.frosted.corrupting");
			intent = new Intent(Intent.ACTION_VIEW, uri);

			startActivity(intent);

		} catch (Exception e)

		{
			Toast.makeText(getApplicationContext(), R.string.home_toastnoplaystore,
					Toast.LENGTH_SHORT).show();

		}

	}



	@Override
	public void onBackPressed() {
		// trim() makes a whitespace-only search count as blank, so "  " exits rather than being
		// cleared.
		try{
			if (et_Search.getText().toString().trim().equals("")) {
				exitAlert();
			} else {
				et_Search.setText("");
			}
		}catch(Exception e){
			exitAlert();
		}


	}





	private void exitAlert() {



		// When the ad is ready, finish() is deferred to onAdClosed so the ad stays on screen. If
		// it has not loaded yet or failed to load, the activity finishes at once.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();

			mInterstitialAd.setAdListener(new AdListener(){
			    @Override
			    public void onAdClosed() {
			       finish();
			    }
			});

		}

		else

		{
			finish();
		}
	}



	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {
		// Only the system-apps toggle triggers a reload, and other keys are ignored. The list is
		// emptied first and the loader is given the same views as in updateUI. Exceptions are
		// swallowed, so a failed reload leaves the grid as it was.
		if ("preference_show_systemapps".equals(key)) {
			try {

				applicationList.clear();
				new ApplicationLoaderTask(this, this, et_Search, gv_Packages,
						applicationList).execute();
			} catch (Exception e) {
			}
		}

	}

	public void updateUI() {

		FrameLayout adLayout = (FrameLayout) findViewById(R.id.banner_wrapper);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adLayout.addView(adView);
		// One AdRequest serves both the banner and the interstitial.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(this);

		// set the ad unit ID
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

		mInterstitialAd.loadAd(adRequest);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The views are looked up before the loader starts, because the task is handed both of
		// them.
		gv_Packages = (GridView) findViewById(R.id.package_list_grid);
		et_Search = (EditText) findViewById(R.id.editText1);
		new ApplicationLoaderTask(this, this, et_Search, gv_Packages,
				applicationList).execute();

	}
	@Override
	protected void onDestroy() {
		try{
			applicationList.clear();
		}catch(Exception e){
			super.onDestroy();
		}

		super.onDestroy();
	}

}
