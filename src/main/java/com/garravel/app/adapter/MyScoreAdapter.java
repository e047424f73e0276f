/*
 * Binds score records to list rows that show a title, a signed score and a shortened modification
 * time. A row is inflated, looked up and scaled once, then kept in a ListViewHolder tag; each
 * getView call refills the texts and score colour from the record at that position.
 */
package com.garravel.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.entity.MyScoreInfo;
import com.garravel.app.util.ScreenFit;

import java.util.List;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class MyScoreAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<MyScoreInfo> mDataList;
	
	public MyScoreAdapter() {}
	public MyScoreAdapter(Context context, List<MyScoreInfo> data) {
		this.mContext = context;
		this.mDataList = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	public void setData(List<MyScoreInfo> listData) {
		this.mDataList = listData;
	}

	public List<MyScoreInfo> getData() {
		return mDataList;
	}

	// Returns null for every position, so callers cannot fetch a record through the adapter and
	// must use getData instead.
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(final int position) {

		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean first = convertView == null;
		ListViewHolder localListViewholder = null;
		
		// ScreenFit scaling happens only on inflation, so a recycled row is never adjusted twice.
		if (first) {
			localListViewholder = new ListViewHolder();
			convertView = mInflater.inflate(R.layout.item_myscore, null);
			// 赋值
			
			localListViewholder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
			localListViewholder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
			localListViewholder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			localListViewholder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			
			convertView.setTag(localListViewholder);

			ScreenFit sf = new ScreenFit(mContext);
			
			sf.setFit(localListViewholder.rlContent, "RelativeLayout", true, false);
			sf.setFit(localListViewholder.tvTime, "RelativeLayout", false, false, 0, 0, 15, 0);
			sf.setFit(localListViewholder.tvFrom, "RelativeLayout", false, false, 15, 0, 0, 0);

		} else {
			localListViewholder = (ListViewHolder)convertView.getTag();
		}
			localListViewholder.tvFrom.setText(mDataList.get(position).getTitle()+"");
			// The sign from getWay is prefixed to the amount, so "+" and 50 display as +50.
			localListViewholder.tvScore.setText(mDataList.get(position).getWay()+mDataList.get(position).getIntegration());
			// Only "+" and "-" set a colour; any other value leaves the colour a recycled row
			// already had.
			if(mDataList.get(position).getWay().equals("+")){
				localListViewholder.tvScore.setTextColor(mContext.getResources().getColor(R.color.btntext));
			}
			if(mDataList.get(position).getWay().equals("-")){
				localListViewholder.tvScore.setTextColor(mContext.getResources().getColor(R.color.lv));
			}
			// Splits the timestamp at T and keeps the first five characters of the time part, so
			// yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd HH:mm; the value must contain a T followed
			// by at least five characters, or an index exception is thrown.
			localListViewholder.tvTime.setText(mDataList.get(position).getLastModifyTime().split("T")[0]+" "+mDataList.get(position).getLastModifyTime().split("T")[1].substring(0, 5));


		return convertView;
	}

	public final class ListViewHolder {
		public TextView tvScore;
		public TextView tvFrom;
		public TextView tvTime;
		public RelativeLayout rlContent;
	}
}
