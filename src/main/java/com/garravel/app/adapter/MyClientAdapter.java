/*
 * Binds a list of MyCustomer records to ListView rows, one row per entry. The three-argument
 * constructor stores the context, the list and a state flag. getView builds each row from scratch,
 * scales its views with ScreenFit and fills five text fields from the entry at that position. It
 * shows a call button only when state is 0, and pressing it dials that row's mobile number.
 * setData swaps the backing list without telling the ListView, so callers must trigger the refresh
 * themselves.
 */
package com.garravel.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.entity.MyCustomer;
import com.garravel.app.util.ScreenFit;

import java.util.HashMap;
import java.util.List;

//我的客户列表适配器
@SuppressLint("NewApi")
public class MyClientAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so changes made to the caller's list show up on the next redraw;
     * getCount, getItem and getView all index straight into it.
     */
    private List<MyCustomer> mDataList;
    /**
     * A value of 0 makes every row show its call button; any other value hides it.
     */
    private int state;

    /**
     * Leaves the context, inflater and list null, so only the three-argument constructor gives an
     * adapter whose getCount and getView can run.
     */
    public MyClientAdapter()
    {
    }

    //适配器构造函数,主要接受listview的数据
    public MyClientAdapter(Context context, List<MyCustomer> data, int state)
    {
        mContext = context;
        mDataList = data;
        // The inflater is derived once from the context and reused for every row.
        mInflater = LayoutInflater.from(mContext);
        this.state = state;
    }

    //获取数据数量
    public int getCount()
    {
        return mDataList.size();
    }

    //设置数据
    public void setData(List<MyCustomer> listData)
    {
        // Only the reference changes; the ListView shows the new entries after the caller invokes
        // notifyDataSetChanged.
        mDataList = listData;
    }

    //获取当前数据
    public List<MyCustomer> getData()
    {
        return mDataList;
    }

    public Object getItem(int position)
    {
        return mDataList.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Defers to BaseAdapter, which treats every row as enabled and clickable.
        return super.isEnabled(position);
    }

    //listview中listitem的控件类
    public final class ListViewHolder
    {
        public TextView tvLouPan;
        public TextView tvLouPanValue;
        public TextView tvCustomer;
        public TextView tvCustomerValue;
        public TextView tvPhone;
        public TextView tvPhoneValue;
        public TextView tvPrice;
        public TextView tvPriceValue;
        public TextView tvType;
        public TextView tvTypeValue;
        public Button btnCall;
        private RelativeLayout rlAll;
    }

    //每次都重新生成列表项视图
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ListViewHolder holder = new ListViewHolder();

        HashMap<String, Object> map = new HashMap<String, Object>();
        // The passed-in convertView is always replaced by a fresh inflation, so every call repeats
        // the inflate and all the findViewById lookups below.
        convertView = mInflater.inflate(R.layout.myclient_item, null);

        holder.tvLouPan = (TextView) convertView.findViewById(R.id.tvLouPan);
        holder.tvLouPanValue = (TextView) convertView.findViewById(R.id.tvLouPanValue);
        holder.tvCustomer = (TextView) convertView.findViewById(R.id.tvCustomer);
        holder.tvCustomerValue = (TextView) convertView.findViewById(R.id.tvCustomerValue);
        holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
        holder.tvPhoneValue = (TextView) convertView.findViewById(R.id.tvPhoneValue);
        holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        holder.tvPriceValue = (TextView) convertView.findViewById(R.id.tvPriceValue);
        holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
        holder.tvTypeValue = (TextView) convertView.findViewById(R.id.tvTypeValue);

        holder.btnCall = (Button) convertView.findViewById(R.id.btnCall);
        holder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rlAll);

        // The holder is attached as the tag, but this class never reads it back.
        convertView.setTag(holder);

        //屏幕自适应
        ScreenFit sf = new ScreenFit(mContext);
        // Each view is passed to ScreenFit with its parent layout type. The two flags and four
        // trailing doubles differ per view, and views given only the two flags use the shorter
        // form.
        sf.setFit(holder.tvLouPan, "RelativeLayout", false, false, 20d,
                15d, 0d, 0d);
        sf.setFit(holder.rlAll, "RelativeLayout", true, true);
        sf.setFit(holder.tvLouPanValue, "RelativeLayout", false, false, 20d, 0d, 0d, 0d);

        sf.setFit(holder.tvCustomer, "RelativeLayout", false, false, 0d,
                15d, 0d, 0d);
        sf.setFit(holder.tvCustomerValue, "RelativeLayout", false, false);

        sf.setFit(holder.tvPhone, "RelativeLayout", false, false);
        sf.setFit(holder.tvPhoneValue, "RelativeLayout", false, false);

        sf.setFit(holder.tvPrice, "RelativeLayout", false, false, 0d,
                15d, 0d, 0d);
        sf.setFit(holder.tvPriceValue, "RelativeLayout", false, false);
        sf.setFit(holder.tvType, "RelativeLayout", false, false, 0d,
                15d, 0d, 0d);
        sf.setFit(holder.tvTypeValue, "RelativeLayout", false, false);

        sf.setFit(holder.btnCall, "RelativeLayout", true, true, 0d, 0d, 10d, 0d);

        holder.tvLouPanValue.setText(mDataList.get(position).getHouseName());
        holder.tvCustomerValue.setText((mDataList.get(position).getCustomer()));
        holder.tvPhoneValue.setText(mDataList.get(position).getMobile());
        holder.tvPriceValue.setText(mDataList.get(position).getPriceRange());
        holder.tvTypeValue.setText(mDataList.get(position).getHouseType());
        // GONE rather than INVISIBLE, so a hidden button takes no space in the row.
        if (state == 0) {
            holder.btnCall.setVisibility(View.VISIBLE);
        } else {
            holder.btnCall.setVisibility(View.GONE);
        }
        // Captured as a final local so that each row's listener dials its own entry's number. The
        // number is taken at bind time, not when the button is clicked.
        final String phoneNum = mDataList.get(position).getMobile();

        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The CALL action places the call directly instead of opening the dialer. For
                // example, a mobile of 12345 becomes the URI tel:12345.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
