/*
 * Fragment showing a list whose adapter gets a fixed one-entry data set built in getData. The view
 * is inflated from activity_message, and the ListView found in it is bound to a MessageAdapter
 * created with the hosting activity. Nothing is loaded from the network or refreshed afterwards.
 */
package com.garravel.app.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garravel.app.R;
import com.garravel.app.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a single hardcoded message row through MessageAdapter.
 */
public class MessageSample extends Fragment {
	private ListView listMessage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params from the XML are not
		// applied; the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.activity_message, null);
		listMessage=(ListView) view.findViewById(R.id.listMessage);
		// getActivity() is non-null here, because onCreateView runs only after the fragment is
		// attached.
		listMessage.setAdapter(new MessageAdapter(getActivity(), getData()));
		return view;
	}
	// 设置动态加载的数据
	private List<Map<String, Object>> getData() {
		// The loop runs once, so the list always holds exactly one map. Its keys are handed
		// unchanged to MessageAdapter.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < 1; i++) {
			// A fresh map per pass, so each list entry would be a distinct object even if the loop
			// ran more than once.
			map = new HashMap<String, Object>();
			// imgioc and plz hold drawable resource ids as ints; the other values are strings.
			map.put("imgioc", R.drawable.moms);
			map.put("name", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			map.put("dywh", "\ufffd\ufffd\ufffd\ufffd\ufffd\u5ef7\ufffd\ufffd\ufffd");
			map.put("ping", "50000\u052a/\u01bd");
			map.put("yxkh", "10");
			map.put("tjr", "3");
			map.put("jjr", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			map.put("content", "\ufffd\ufffd\ufffd\u2cbb\ufffd?\ufffd\u043f\ufffd\ufffd\ufffd\ufffd\u03b9\u06e3\ufffd");
			map.put("plz", R.drawable.momr);
			list.add(map);
		}
		return list;
	}
}
