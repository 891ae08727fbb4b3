/*
 * Binds a list of places to rows that each show one address, reusing recycled rows through a
 * ViewHolder kept in the row's tag. setInfos replaces the whole list and refreshes the view.
 */
package com.om.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.om.project.R;
import com.om.project.bean.AddressGoInfo;

import java.util.List;

/**
 * Lists the frequent places of the always-go screen; each row shows a place's address.
 */
public class AlwaysAdapter extends BaseAdapter {
	/**
	 * Protected so that AlwaysNaviAdapter can send its broadcast through the same context.
	 */
	protected Context context;
	private List<AddressGoInfo> infos;

	public AlwaysAdapter(Context context) {
		this.context = context;

	}

	public void setInfos(List<AddressGoInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list that was never set counts as zero rows, so the ListView can be bound before any
		// data arrives.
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
		// A new row is inflated once and its TextView looked up once; a recycled row gets its
		// holder back from the tag and skips findViewById.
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
		return v;
	}

	static class ViewHolder {

		private TextView tv_address;

	}

}
