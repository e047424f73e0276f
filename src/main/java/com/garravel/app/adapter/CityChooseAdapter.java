/*
 * Lists CityNameAndId entries and shows a check mark on the entry whose state is "1". Tapping an
 * unchecked row makes it the only checked entry, copies its id and name into HousesFragment.cityId
 * and HousesFragment.text, and finishes the hosting screen. This means the context passed in must
 * be an Activity.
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
import com.garravel.app.entity.CityNameAndId;
import com.garravel.app.housemian.HousesFragment;
import com.garravel.app.util.ScreenFit;

import java.util.List;

public class CityChooseAdapter extends BaseAdapter {
	/**
	 * A single holder shared by all rows; each getView overwrites its references, so only the
	 * newest row's views stay in it.
	 */
	ListViewHolder localListViewholder = null;
	private LayoutInflater mInflater; // 视图容器
	private Context mContext;
	private List<CityNameAndId> mDataList;

	public CityChooseAdapter() {
	}

	public CityChooseAdapter(Context context, List<CityNameAndId> data) {
		// infalte 从xml配置文件读取布局来填充视图, 相当一与findviewbyid正好相反
		
		mContext = context;
		mDataList = data;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mDataList.size(); // 填充视图的数据源
	}

	public void setData(List<CityNameAndId> list) {
		this.mDataList = list;
	}

	public List<CityNameAndId> getData() {
		return this.mDataList;
	}

	@Override
	public Object getItem(int position) {
		return null; // 某个数据项
	}

	@Override
	public long getItemId(int position) { // 数据项id
		// Always 0, whatever the position.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (localListViewholder == null) {
			localListViewholder = new ListViewHolder();
		}
		// Every call inflates a fresh row and ignores convertView, so the lookups and ScreenFit
		// sizing run for each row shown.
		View view = mInflater.inflate(R.layout.citychooseitem, null);
		localListViewholder.ivRight = (ImageView) view.findViewById(R.id.ivRight);
		// Tagging the check mark with its position lets the click listener find it again through
		// findViewWithTag.
		localListViewholder.ivRight.setTag(position);
		localListViewholder.tvCity = (TextView) view.findViewById(R.id.tvCity);
		localListViewholder.rlCity =(RelativeLayout) view.findViewById(R.id.rlCity);
		ScreenFit sf = new ScreenFit(mContext);
		sf.setFit(localListViewholder.ivRight, "RelativeLayout", true, true,
				0.0,0.0,60.0,0.0);
		sf.setFit(localListViewholder.tvCity, "RelativeLayout", false, false, 
				30.0,0.0,0.0,0.0);
		sf.setFit(localListViewholder.rlCity, "RelativeLayout", true, false);
		localListViewholder.tvCity.setText(mDataList.get(position).getName());
		view.setTag(localListViewholder);
		// States other than "0" or "1" leave the check mark at its layout default.
		if (mDataList.get(position).getState() .equals("0")) {
			localListViewholder.ivRight.setVisibility(View.GONE);
		} else if (mDataList.get(position).getState().equals("1")) {
			localListViewholder.ivRight.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView iv = (ImageView) v.findViewWithTag(position);
				// Only an unchecked row acts; tapping the checked city does nothing and leaves the
				// screen open.
				if(iv.getVisibility() == View.GONE) {
					for (int i = 0; i < mDataList.size(); i++) {
						if (i == position) {
							mDataList.get(position).setState("1");
							HousesFragment.cityId = mDataList.get(position).getId();
							HousesFragment.text = mDataList.get(position).getName();
						} else {
							mDataList.get(i).setState("0");
						}
					}
					notifyDataSetChanged();
					// The cast fails when the adapter was built with a context that is not an
					// Activity.
					Activity activity = (Activity) mContext;
					activity.finish();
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
