/*
 * Binds maps to activity_message_item rows, reusing a recycled row and the holder in its tag when
 * the list passes one. Seven text fields come from String values and two backgrounds from Integer
 * resource ids in each map. Every bound row's Critics_Content area opens MessageList when tapped.
 */
package com.garravel.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.message.MessageList;

import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mDataList = null;
	/**存放控件*/
	public final class ListViewHolder {
		public TextView mTxtName,mTxtDywh,mTxtPing,mTxtYxkh,mTxtTjr,mTxtJjr,mTxtContent;
		public ImageView mImageIoc,mImageTx;
	}
	public MessageAdapter(){
		super();
	}
	
	public MessageAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
		mDataList = data;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Throws when the no-argument constructor was used, since mDataList is then null.
		return mDataList.size();
	}

	public void setData(List<Map<String, Object>> listData)
	{
		mDataList = listData;
	}

	public List<Map<String, Object>> getData(){
		return mDataList;
	}
	
	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always 0, so callers reach items through getData() rather
		// than by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	/**
	 * Holds whichever row's area was bound last; it is reassigned on every getView call.
	 */
	RelativeLayout Critics_Content;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = null;
		// Views are looked up only for newly inflated rows; a recycled row brings its holder back
		// through getTag.
		if (convertView == null) {
			if (holder == null) {
				holder = new ListViewHolder();
			}
			//关联新的布局
			convertView = mInflater.inflate(R.layout.activity_message_item, null);
			holder.mImageIoc=(ImageView) convertView.findViewById(R.id.Img_Message_HeadPortrait);
			holder.mTxtName =(TextView) convertView.findViewById(R.id.Txt_Message_AgentName);
			holder.mTxtDywh=(TextView) convertView.findViewById(R.id.Txt_House_Name);
			holder.mTxtPing =(TextView) convertView.findViewById(R.id.Txt_House_money);
			holder.mImageTx =(ImageView) convertView.findViewById(R.id.Img_Critics);
			holder.mTxtYxkh =(TextView) convertView.findViewById(R.id.Txt_Intention);
			holder.mTxtTjr =(TextView) convertView.findViewById(R.id.Txt_Referees);
			holder.mTxtJjr =(TextView) convertView.findViewById(R.id.Txt_Message_AgentPM);
			holder.mTxtContent=(TextView) convertView.findViewById(R.id.Txt_content);	
			convertView.setTag(holder);
		}else {
			holder = (ListViewHolder) convertView.getTag();
		}
		//当前项
		Map<String, Object> item = mDataList.get(position);  
		
        //通过map中的键分别取出各项的值  
        holder.mImageIoc.setBackgroundResource((Integer) item.get("imgioc"));
        // Values are cast directly: a non-String value throws ClassCastException, and a missing
        // "imgioc" or "plz" entry throws on unboxing to int.
        holder.mTxtName.setText((String) item.get("name"));
        holder.mTxtDywh.setText((String) item.get("dywh"));
        holder.mTxtPing.setText((String) item.get("ping"));
        holder.mTxtYxkh.setText((String) item.get("yxkh"));
        holder.mTxtTjr.setText((String) item.get("tjr"));
        holder.mTxtJjr.setText((String) item.get("jjr"));
        holder.mTxtContent.setText((String) item.get("content"));
        holder.mImageTx.setBackgroundResource((Integer) item.get("plz"));
        //跳转页面(点击事件)
      // 为响应点击动作设定监听器
        Critics_Content=(RelativeLayout) convertView.findViewById(R.id.Critics_Content);
        Critics_Content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // No extras are added, so every row opens the same MessageList screen and it
                // cannot tell which row was tapped.
                intent.setClass(mContext, MessageList.class);
                mContext.startActivity(intent);
            }
        });
        
		return convertView;
	}
	
}
