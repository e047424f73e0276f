/*
 * Shows a list of strings as rows, puts a check mark image beside the chosen one, and returns the
 * tapped row to the hosting activity. The chosen index comes in through the constructor. Each
 * getView inflates a fresh row and shows the mark on that index, or on row 0 when the index is -1
 * or 0, then attaches a click listener. Tapping an unmarked row stores its position, sets it as
 * the activity's result code and finishes the activity, so the context passed in must be an
 * Activity.
 */
package com.garravel.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.util.ScreenFit;

import java.util.List;

public class YYChooseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<String> mDataList;
	/**
	 * One holder object is shared by every row: each getView call overwrites its fields, and every
	 * row's tag refers to this same object.
	 */
	ListViewHolder localListViewholder = null;
	/**
	 * Index of the chosen row. Both -1 and 0 mark row 0; a value of 3, for example, marks only row
	 * 3.
	 */
	private int result;

	public YYChooseAdapter() {
		super();
	}

	public YYChooseAdapter(Context context, List<String> data, int rs) {
		this.result = rs;
		this.mContext = context;
		this.mDataList = data;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mDataList.size();
	}

	public void setData(List<String> listData) {
		mDataList = listData;
	}

	public List<String> getData() {
		return mDataList;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (localListViewholder == null) {
			localListViewholder = new ListViewHolder();
		}

		// A new row is inflated on every call, and convertView is never reused.
		View view = mInflater.inflate(R.layout.citychooseitem, null);

		localListViewholder.ivRight = (ImageView) view.findViewById(R.id.ivRight);
		// The position tag lets the click listener find this image again with findViewWithTag.
		localListViewholder.ivRight.setTag(position);
		localListViewholder.tvCity = (TextView) view.findViewById(R.id.tvCity);
		localListViewholder.rlCity = (RelativeLayout) view.findViewById(R.id.rlCity);
		ScreenFit sf = new ScreenFit(mContext);

		sf.setFit(localListViewholder.ivRight, "RelativeLayout", true, true, 0, 0, 60, 0);
		sf.setFit(localListViewholder.tvCity, "RelativeLayout", false, false, 30, 0, 0, 0);
		sf.setFit(localListViewholder.rlCity, "RelativeLayout", true, false);

		localListViewholder.tvCity.setText(mDataList.get(position));
		view.setTag(localListViewholder);

		// With no previous choice the first entry is marked; otherwise the chosen one
		if ((result == -1 || result == 0) && position == 0)
			localListViewholder.ivRight.setVisibility(View.VISIBLE);

		else if (result != 0 && result != -1) {
			if (result == position)
				localListViewholder.ivRight.setVisibility(View.VISIBLE);
			else
				localListViewholder.ivRight.setVisibility(View.GONE);

		} else {

			localListViewholder.ivRight.setVisibility(View.GONE);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an unmarked row reacts. Tapping the row that already shows the mark leaves
				// the activity open.
				ImageView thisiv = (ImageView) v.findViewWithTag(position);
				if (thisiv.getVisibility() == View.GONE) {
					result = position;
					notifyDataSetChanged();

					Activity thisActivity = (Activity) mContext;

					// The tapped row's position becomes the result code the calling activity
					// receives.
					thisActivity.setResult(result);
					thisActivity.finish();
				}
			}
		});

		return view;
	}

	public final class ListViewHolder {
		public ImageView ivRight;
		public TextView tvCity;
		public RelativeLayout rlCity;
	}
}
