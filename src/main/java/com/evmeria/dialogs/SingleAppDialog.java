/*
 * Shows a dialog for one app with its icon and name. On the button press it copies that app's APK
 * to a file named after the app inside the Share Apps folder on external storage, then offers the
 * copy through a send chooser. shareDialog builds the dialog and keeps it in a field so the copy
 * task can close it once the chooser starts. A failed copy shows a toast and leaves the dialog
 * open.
 */
package com.evmeria.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.frosted.corrupting.R;
import com.evmeria.model.ApplicationBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SingleAppDialog {

	Context app_Context;
	ApplicationBean appBean;
	/**
	 * Set by shareDialog and dismissed by the copy task, so shareDialog must run before a copy can
	 * finish.
	 */
	Dialog d;

	public SingleAppDialog(Context c, Activity av, ApplicationBean appbean,
			EditText edt, GridView gview, List<ApplicationBean> applist) {
		this.app_Context = c;
		this.appBean = appbean;
	}

	public Dialog shareDialog() {

		d = new Dialog(app_Context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		d.setContentView(R.layout.share_single_dialog);

		((ImageView) d.findViewById(R.id.share_single_icon))
				.setImageDrawable(appBean.getAppIcon());
		((TextView) d.findViewById(R.id.share_single_name)).setText(appBean
				.getAppName());

		d.findViewById(R.id.share_single_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new task for each press, since an AsyncTask can execute only once.
						new SendingappDialog().execute();
					}
				});
		return d;
	}

	// Backs the APK up into the "Share Apps" folder and sends that copy
	class SendingappDialog extends AsyncTask<Void, Void, File> {

		@Override
		protected File doInBackground(Void... params) {
			File copy = new File(new File(
					Environment.getExternalStorageDirectory(), "Share Apps"),
					appBean.getAppName() + ".apk");
			// Any failure, such as a missing source APK or a missing Share Apps folder, lands in
			// the catch and yields null.
			try (InputStream in = new FileInputStream(appBean.getAppApkPath());
					OutputStream out = new FileOutputStream(copy)) {
				byte[] buffer = new byte[8192];
				int read;
				// read returns -1 at end of file, which ends the loop; each pass writes only the
				// bytes actually read.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				return copy;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(File result) {
			if (result != null) {
				// Replaces the VM policy with an empty one, so handing a file: Uri to another app
				// is not flagged by StrictMode.
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
				Intent in = new Intent(Intent.ACTION_SEND);
				in.setType("application/vnd.android.package-archive");
				in.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
				app_Context.startActivity(Intent.createChooser(in,
						app_Context.getString(R.string.share_multi_send)));
				d.dismiss();
			} else
				Toast.makeText(app_Context, R.string.share_single_failed,
						Toast.LENGTH_SHORT).show();
		}
	}
}
