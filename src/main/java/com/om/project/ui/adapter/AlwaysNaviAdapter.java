package com.om.project.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.om.project.R;
import com.om.project.bean.AddressGoInfo;
import com.om.project.constant.IntentActionCon;
import com.om.project.utils.LogUtils;

import java.util.List;

/**
 * Lists the frequent places for quick navigation; each row shows a place's address and a tap on
 * it starts navigation to that place.
 */
public class AlwaysNaviAdapter extends BaseAdapter {
	private Context context;
	private List<AddressGoInfo> infos;

	public AlwaysNaviAdapter(Context context) {
		this.context = context;

	}

	public void setInfos(List<AddressGoInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v;
		ViewHolder holder;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_address,
					null);
			holder = new ViewHolder();
			holder.tv_address = (TextView) v.findViewById(R.id.tv_address);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_address.setText(infos.get(position).getAddress());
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
			AddressGoInfo info = infos.get(position);
			LogUtils.i("navi to " + info.getAddress() + " " + info.getX() + "," + info.getY());
			Intent intent = new Intent();
			intent.setAction(IntentActionCon.MESSAGE_NAVI);
			intent.putExtra("sx", info.getX());
			intent.putExtra("sy", info.getY());
			context.sendBroadcast(intent);
		}

	}

	static class ViewHolder {

		private TextView tv_address;

	}

}
