/*
 * Feeds a GridView with one cell per app, showing its name and icon, and opens a SingleAppDialog
 * for the app in a tapped cell. The constructor copies the given list into a backup. filter
 * rebuilds the caller's own list in place from that backup, so the grid and the dialog both read
 * the current filtered contents through the same list reference. Cells are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.evmeria.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.dialogs.SingleAppDialog;
import com.evmeria.frosted.corrupting.R;
import com.evmeria.model.ApplicationBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomGrid extends BaseAdapter {

	List<ApplicationBean> appBean;
	Context my_Context;
	Activity activity;
	EditText etText;
	GridView gridView;
	/**
	 * Snapshot of the full list taken at construction; filter reads from it so apps dropped from
	 * appBean can return.
	 */
	ArrayList<ApplicationBean> arraylist;

	public CustomGrid(Context c) {
		my_Context = c;
	}

	public CustomGrid(Context c, Activity av, List<ApplicationBean> appbean,
			GridView gview, EditText edt) {
		gridView = gview;
		etText = edt;
		my_Context = c;
		activity = av;
		this.appBean = appbean;
		this.arraylist = new ArrayList<ApplicationBean>();
		this.arraylist.addAll(appBean);
	}

	public int getCount() {
		return appBean.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A cell is inflated only when no recycled view is offered; otherwise its cached child
		// views come back from the tag.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) my_Context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.custom_display_grid, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_Appname = (TextView) convertView
					.findViewById(R.id.custom_name);
			viewHolder.img_Appicon = (ImageView) convertView
					.findViewById(R.id.custom_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ApplicationBean appliBean = appBean.get(position);

		if (appliBean != null) {
			viewHolder.tv_Appname.setText(appliBean.getAppName());
			viewHolder.img_Appicon.setImageDrawable(appliBean.getAppIcon());
		}

		// position is looked up in appBean at click time, so after a filter the dialog gets the
		// app shown in this cell, along with the filtered list.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SingleAppDialog dialog = new SingleAppDialog(my_Context,
						activity, appBean.get(position), etText, gridView,
						appBean);
				dialog.shareDialog().show();
			}
		});
		return convertView;
	}

	// Keeps only the apps whose name contains the given text, ignoring case
	public void filter(String charText) {
		
		// For example "ca" keeps "Camera" and "Calculator" and drops "Phone"; an empty string
		// restores every app from the backup.
		charText = charText.toLowerCase(Locale.getDefault());
		appBean.clear();
		if (charText.length() == 0) {
			appBean.addAll(arraylist);
		} else {
			for (ApplicationBean wp : arraylist) {
				if (wp.getAppName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					appBean.add(wp);
				}
			}
		}
		// Redraws the grid, since appBean was changed in place.
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tv_Appname;
		ImageView img_Appicon;
	}
}
