/*
 * Binds orders to rows of price, name and time taken from each order's first detail. An order
 * without details falls back to its serial number and order time. Rows are recycled through a
 * ViewHolder in the tag, and setInfos replaces the list and refreshes.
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
import com.om.project.bean.OrderDetail;

import java.util.List;

/**
 * Lists the order messages; each row shows an order as the finished-orders list does: the first
 * detail's price, name and time.
 */
public class PayAdapter extends BaseAdapter {
	private Context context;
	private List<OrderContent> infos;

	public PayAdapter(Context context) {
		this.context = context;

	}

	public void setInfos(List<OrderContent> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setInfos, counts as zero rows.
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
		// Only fresh rows are inflated and have their four views looked up; recycled rows take the
		// holder from their tag.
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
		OrderContent order = infos.get(position);
		List<OrderDetail> details = order.getDetails();
		// Null and empty detail lists both take the fallback branch, which still clears the price
		// because a recycled row may hold one from an order with details; e.g. serial number "A1"
		// with no details shows "A1" in the name slot.
		if (details != null && details.size() != 0) {
			// Price becomes text by string concatenation.
			holder.tv_price.setText(details.get(0).getPrice() + "");
			holder.tv_address.setText(details.get(0).getOrderName());
			// Only the first detail is shown; any further details do not appear in the row.
			holder.tv_timeout.setText("完成时间 : " + details.get(0).getCreateTime());
		} else {
			// A message may carry an order without details: its number and time stand in.
			holder.tv_price.setText("");
			holder.tv_address.setText(order.getSerialNo());
			holder.tv_timeout.setText("下单时间: " + order.getCreateTime());
		}
		return v;
	}

	static class ViewHolder {

		private ImageView iv_payed;
		private TextView tv_price;
		private TextView tv_address;
		private TextView tv_timeout;

	}

}
