/*
 * Binds a list of OrderContent records to rows of the item_order_payed layout. Each row shows a
 * price, an order name and a completion time, all taken from the first detail entry of its order.
 * setInfos replaces the backing list, and getCount reads that list, so rows appear only once a
 * non-null list has been set.
 */
package com.om.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.om.project.R;
import com.om.project.bean.OrderContent;

import java.util.List;

public class OrderDoneAdapter extends BaseAdapter {
	private Context context;
	private List<OrderContent> infos;

	public OrderDoneAdapter(Context context) {
		this.context = context;

	}

	public void setInfos(List<OrderContent> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view instead of an exception.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v;
		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its child views are looked up once and
		// stored as the tag, and reused rows read them back from the tag.
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_order_payed,
					null);
			holder = new ViewHolder();
			holder.iv_payed = (ImageView) v.findViewById(R.id.iv_payed);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
			holder.tv_address = (TextView) v.findViewById(R.id.tv_address);
			holder.tv_timeout = (TextView) v.findViewById(R.id.tv_timeout);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// Each order must have at least one detail, because only index 0 is read; the price
		// becomes text through string concatenation.
		holder.tv_price.setText(infos.get(position).getDetails().get(0)
				.getPrice()
				+ "");
		holder.tv_address.setText(infos.get(position).getDetails().get(0)
				.getOrderName());
		holder.tv_timeout.setText("完成时间 : "	+ infos.get(position).getDetails().get(0)
				.getCreateTime());
		return v;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {

		private ImageView iv_payed;
		private TextView tv_price;
		private TextView tv_address;
		private TextView tv_timeout;

	}

}
