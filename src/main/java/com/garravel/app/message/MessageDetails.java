/*
 * Fragment that inflates the message layout and shows a short toast when its expression area is
 * tapped.
 */
package com.garravel.app.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garravel.app.R;

public class MessageDetails extends Fragment{
	private View view;
	private RelativeLayout rl_expression;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Inflating with a null root means the layout's root layout_ attributes are not resolved
		// against the container.
		view = inflater.inflate(R.layout.activity_message_fragment, null);
		rl_expression = (RelativeLayout) view.findViewById(R.id.rl_expression);
		rl_expression.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd", 10).show();
			}
		});
		return view;
	}
}
