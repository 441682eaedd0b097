/*
 * Backs a checkable list of apps, each row showing a name, an icon and a CheckBox. Checked states
 * live in a boolean array indexed by row position and sized once from the list length, so they
 * outlast row recycling. getView writes the stored state into each reused row, and the box's click
 * listener writes the new state back.
 */
package com.evmeria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.frosted.corrupting.R;
import com.evmeria.model.ApplicationBean;

import java.util.List;

public class ListAdapter extends BaseAdapter {

	Context context;
	List<ApplicationBean> appBeanList;
	/**
	 * One flag per app position, all false at start.
	 */
	boolean CheckedState[];

	public ListAdapter(Context c, List<ApplicationBean> appList) {
		this.context = c;
		this.appBeanList = appList;
		CheckedState = new boolean[appBeanList.size()];
	}

	public int getCount() {
		return appBeanList.size();
	}

	public Object getItem(int position) {
		return appBeanList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		LayoutInflater lf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		if (convertView == null) {
			convertView = lf.inflate(R.layout.custombaselistcopy, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.textViewMultiple);
			holder.cbCheck = (CheckBox) convertView
					.findViewById(R.id.checkBoxMultiple);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.imageViewMultiple);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.tvName.setText(appBeanList.get(position).getAppName());
		holder.imgView.setImageDrawable(appBeanList.get(position).getAppIcon());
		holder.cbCheck.setChecked(false);

		// A recycled row still shows the previous row's box state, so the stored flag for this
		// position is applied every time.
		if (CheckedState[position]) {
			holder.cbCheck.setChecked(true);
		} else {
			holder.cbCheck.setChecked(false);
		}

		final ViewHolder finalHolder = holder;
		// Fires when the box is clicked, including through performClick from the row's item click
		// handler, and copies the box's new state into the array.
		holder.cbCheck.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (finalHolder.cbCheck.isChecked()) {
					CheckedState[position] = true;
				} else {
					CheckedState[position] = false;
				}
			}
		});
		// a tap on the box goes to the row, so the dialog records the choice too
		holder.cbCheck.setClickable(false);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		CheckBox cbCheck;
		ImageView imgView;
	}
}
