package com.om.project.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.om.project.bean.AddressGoInfo;
import com.om.project.constant.IntentActionCon;
import com.om.project.utils.LogUtils;

/**
 * Lists the frequent places for quick navigation; each row shows a place's address and a tap on
 * it starts navigation to that place.
 */
public class AlwaysNaviAdapter extends AlwaysAdapter {

	public AlwaysNaviAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// A recycled row still holds the listener of its previous position, so a new one is set
		// on every bind.
		v.setOnClickListener(new MyClickListener(position));
		return v;
	}

	/**
	 * Starts navigation to the place of its row, the same broadcast the home screen's
	 * go-home button sends.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			AddressGoInfo info = (AddressGoInfo) getItem(position);
			LogUtils.i("navi to " + info.getAddress() + " " + info.getX() + "," + info.getY());
			Intent intent = new Intent();
			intent.setAction(IntentActionCon.MESSAGE_NAVI);
			intent.putExtra("sx", info.getX());
			intent.putExtra("sy", info.getY());
			context.sendBroadcast(intent);
		}

	}

}
