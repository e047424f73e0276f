/*
 * Fills list rows from maps that hold an image resource and three text values, and opens
 * NitiateInviteDetails when a row's image is tapped. Each row keeps its child views in a tagged
 * ListViewHolder, so they are looked up only when the row is inflated and are refilled from the
 * map on every getView call.
 */
package com.garravel.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.yoyo.NitiateInviteDetails;

import java.util.List;
import java.util.Map;

public class NitiateItemAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mDataList;
	
	public NitiateItemAdapter() {}
	public NitiateItemAdapter(Context context, List<Map<String, Object>> data) {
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
	 * getItem returns null and getItemId returns 0 for every row, so row identity is not available
	 * through these methods.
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
			convertView = mInflater.inflate(R.layout.nitiate_item, null);
			// 赋值
			
			localListViewholder.mImageView = (ImageView) convertView.findViewById(R.id.nitiate_img);
			localListViewholder.mTxtPing = (TextView) convertView.findViewById(R.id.txt_ping);
			localListViewholder.mTxtTao = (TextView) convertView.findViewById(R.id.txt_money);
			localListViewholder.mTxtJun = (TextView) convertView.findViewById(R.id.txt_jun);
			
			convertView.setTag(localListViewholder);

		} else {
			localListViewholder = (ListViewHolder)convertView.getTag();
		}
		
		// Each map must hold an Integer under img and Strings under ping, tao and jun; a missing
		// img unboxes null and throws.
		Map<String, Object> posListData = mDataList.get(position);
		
		localListViewholder.mImageView.setBackgroundResource((Integer)posListData.get("img"));
		localListViewholder.mTxtPing.setText((String)posListData.get("ping"));
		localListViewholder.mTxtTao.setText((String)posListData.get("tao"));
		localListViewholder.mTxtJun.setText((String)posListData.get("jun"));
		
		// A new listener is set on every bind, so recycled rows always carry one; every row opens
		// the same screen.
		localListViewholder.mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent carries no extras, so the details screen gets nothing about which row
				// was tapped.
				Intent intent = new Intent();
				intent.setClass(mContext, NitiateInviteDetails.class);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public final class ListViewHolder {
		public ImageView mImageView;
		public TextView mTxtPing;
		public TextView mTxtTao;
		public TextView mTxtJun;
	}
}
