/*
 * Loads the device's installed apps off the main thread, then shows them in a grid whose contents
 * follow the search box. The background step builds a fresh list of ApplicationBean values from
 * the package manager. The main-thread step appends them to the list the caller passed in, wraps
 * that same list in a CustomGrid adapter, and hooks the text field so every edit filters the
 * adapter.
 */
package com.evmeria.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.GridView;

import com.evmeria.adapters.CustomGrid;
import com.evmeria.model.ApplicationBean;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLoaderTask extends AsyncTask<Void, Void, List<ApplicationBean>> {

	Context app_Context;
	Activity activity;
	EditText etText;
	GridView gridView;
	/**
	 * Shared with the caller: results are appended to it rather than swapped in, so the caller
	 * sees them through its own reference.
	 */
	List<ApplicationBean> appsList;

	public ApplicationLoaderTask(Context c, Activity av, EditText edt,
			GridView gview, List<ApplicationBean> applist) {
		this.app_Context = c;
		this.activity = av;
		this.etText = edt;
		this.gridView = gview;
		this.appsList = applist;
	}

	// Reads the installed apps, leaving out system apps unless the setting shows them
	@Override
	protected List<ApplicationBean> doInBackground(Void... params) {
		PackageManager pm = app_Context.getPackageManager();
		boolean showSystemApps = PreferenceManager.getDefaultSharedPreferences(
				app_Context).getBoolean("preference_show_systemapps", false);
		List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// An unset FLAG_SYSTEM bit marks a user app. With the setting at its default of false,
			// an app carrying the flag, such as a preinstalled one, is skipped.
			if (showSystemApps || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.add(new ApplicationBean(info.loadLabel(pm).toString(),
						info.loadIcon(pm), info.sourceDir));
			}
		}
		return apps;
	}

	@Override
	protected void onPostExecute(List<ApplicationBean> result) {
		appsList.addAll(result);
		final CustomGrid adapter = new CustomGrid(app_Context, activity,
				appsList, gridView, etText);
		gridView.setAdapter(adapter);
		etText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change filters with the whole current text, not just the typed characters.
				adapter.filter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
