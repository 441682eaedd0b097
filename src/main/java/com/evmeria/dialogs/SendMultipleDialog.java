/*
 * Shows a dialog listing apps with checkboxes and shares the APK files of the chosen ones. Row
 * taps toggle the row's box and record its position in checkedStatus. The share button starts
 * SendingappsDialog, which turns the recorded positions into file URIs off the main thread and
 * then opens a chooser for ACTION_SEND_MULTIPLE. Positions index appsList, so that list must not
 * change while the dialog is open.
 */
package com.evmeria.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.evmeria.adapters.ListAdapter;
import com.evmeria.frosted.corrupting.R;
import com.evmeria.model.ApplicationBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SendMultipleDialog {

	Context app_Context;
	Dialog d;
	List<ApplicationBean> appsList, appBeanChecked;
	ProgressDialog pg;
	/**
	 * Keys are row positions; only true is ever stored, because unchecked rows are removed, so the
	 * map holds exactly the selected positions.
	 */
	HashMap<Integer, Boolean> checkedStatus = new HashMap<Integer, Boolean>();

	public SendMultipleDialog(Context c, List<ApplicationBean> applist) {
		this.app_Context = c;
		this.appsList = applist;
	}

	public Dialog shareDialog() {

		// Rebuilt for each dialog and filled by doInBackground.
		appBeanChecked = new ArrayList<ApplicationBean>();
		d = new Dialog(app_Context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		@SuppressWarnings("deprecation")
		Window window = d.getWindow();
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		d.setContentView(R.layout.share_multiple_dialog);

		Button btn_Share = (Button) d.findViewById(R.id.share_multi_button);

		ListView lv_Apps = (ListView) d.findViewById(R.id.share_multi_list);

		ListAdapter lAdapter = new ListAdapter(app_Context, appsList);
		lv_Apps.setAdapter(lAdapter);
		lv_Apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				CheckBox cBox = (CheckBox) v
						.findViewById(R.id.checkBoxMultiple);
				// performClick toggles the box and fires ListAdapter's listener, so both the
				// adapter's array and this map see the new state before isChecked is read below.
				cBox.performClick();

				if (cBox.isChecked()) {
					checkedStatus.put(position, true);
				} else if (!cBox.isChecked()) {
					checkedStatus.remove(position);
				}

			}
		});

		btn_Share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					SendingappsDialog sDialog = new SendingappsDialog();
					sDialog.execute();
					appBeanChecked.clear();
				} catch (Exception e) {
					e.printStackTrace();
					d.dismiss();

				}
			}
		});
		return d;
	}

	class SendingappsDialog extends AsyncTask<Void, Void, ArrayList<Uri>> {
		@Override
		protected void onPreExecute() {
			// Non-cancelable, indeterminate progress dialog that stays up until onPostExecute.
			pg = ProgressDialog.show(
					app_Context,
					app_Context.getString(R.string.share_multi_title),
					app_Context.getString(R.string.share_multi_message), false,false);
		}

		@Override
		protected ArrayList<Uri> doInBackground(Void... params) {
			ArrayList<Uri> myUris = new ArrayList<Uri>();
			try {
				Iterator<Map.Entry<Integer, Boolean>> itr = checkedStatus
						.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry<Integer, Boolean> mEntry = itr.next();
					Boolean state = mEntry.getValue();
					if (state == true) {
						appBeanChecked.add(appsList.get(mEntry.getKey()));
					}
				}

				for (int i = 0; i < appBeanChecked.size(); i++) {
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					Uri uriFile = Uri.fromFile(new File(appBeanChecked.get(i)
							.getAppApkPath()));
					myUris.add(uriFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return myUris;
		}

		@Override
		protected void onPostExecute(ArrayList<Uri> result) {
			pg.dismiss();
			int uriSize = result.size();
			// With nothing selected only a toast is shown and the list dialog stays open, so the
			// user can still pick apps.
			if (uriSize != 0) {
				Intent in = new Intent(Intent.ACTION_SEND_MULTIPLE);
				in.setType("application/vnd.android.package-archive");
				in.putParcelableArrayListExtra(Intent.EXTRA_STREAM, result);
				app_Context.startActivity(Intent.createChooser(in,
						app_Context.getString(R.string.share_multi_send)));
				d.dismiss();
			} else
				Toast.makeText(app_Context, R.string.share_multi_noselected,
						Toast.LENGTH_SHORT).show();

		}

	}

}
