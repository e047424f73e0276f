/*
 * Fragment with one delete button. A tap shows a short toast and then starts HouseMainActivity
 * with the "indexid" extra set to "3", the same extra MessageList's imgRMM button sends.
 */
package com.garravel.app.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.garravel.app.HouseMainActivity;
import com.garravel.app.R;

public class MessageImmediatelyDelete extends Fragment{
	private View view;
	private Button btnImmediatelydelete;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_message_delete, null);
		btnImmediatelydelete = (Button) view.findViewById(R.id.btnImmediatelydelete);
		btnImmediatelydelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "\u027e\ufffd\ufffd\u0279\ufffd", 10).show();
				Intent intent = new Intent();
				intent.setClass(getActivity(), HouseMainActivity.class);
				// The extra is put as the String "3", not an int, so the receiver must read it
				// with getStringExtra.
				intent.putExtra("indexid", "3");
				startActivity(intent);
			}
		});
		return view;
	}
}
