/*
 * Fills promotion list rows from maps keyed who, time and content. On inflation the child views
 * are looked up, stored in a ListViewHolder tag and scaled with ScreenFit. Later calls reuse the
 * holder and only rebind the three texts, so scaling is applied once per row view.
 */
package com.garravel.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.util.ScreenFit;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SalesPromotionAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mDataList;
	
	public SalesPromotionAdapter() {}
	public SalesPromotionAdapter(Context context, List<Map<String, Object>> data) {
		this.mContext = context;
		this.mDataList = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	public void setData(List<Map<String, Object>> listData) {
		this.mDataList = listData;
	}

	public List<Map<String, Object>> getData() {
		return mDataList;
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row; callers needing a record must
	 * read it from getData.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(final int position) {

		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean first = convertView == null;
		ListViewHolder localListViewholder = null;
		
		if (first) {
			localListViewholder = new ListViewHolder();
			convertView = mInflater.inflate(R.layout.salespromotioninfo, null);
			// 赋值
			
			localListViewholder.iv = (ImageView) convertView.findViewById(R.id.iv);
			localListViewholder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			localListViewholder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			localListViewholder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			localListViewholder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			
			convertView.setTag(localListViewholder);

			// iv and textView1 are scaled but never bound here, so they show whatever the layout
			// defines.
			ScreenFit sf = new ScreenFit(mContext);
			
			sf.setFit(localListViewholder.iv, "RelativeLayout", true, true, 15, 20, 0, 0);
			sf.setFit(localListViewholder.tvName, "RelativeLayout", false, false, 15, 0, 0, 0);
			sf.setFit(localListViewholder.tvContent, "RelativeLayout", false, true, 0, 10, 0, 0);
			sf.setFit(localListViewholder.textView1, "RelativeLayout", true, false);
			
		} else {
			localListViewholder = (ListViewHolder)convertView.getTag();
		}
		
		Map<String, Object> posListData = mDataList.get(position);
		
		// The casts throw if a value is not a String.
		localListViewholder.tvName.setText((String)posListData.get("who"));
		localListViewholder.tvTime.setText((String)posListData.get("time"));
		localListViewholder.tvContent.setText((String)posListData.get("content"));
		
		return convertView;
	}

	public final class ListViewHolder {
		public ImageView iv;
		public TextView tvTime;
		public TextView tvContent;
		public TextView tvName;
		public TextView textView1;
	}
}
