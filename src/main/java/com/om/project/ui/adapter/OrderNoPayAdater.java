/*
 * Lists unpaid orders in item_order_nopay rows, each with a pay button that opens PayActivity.
 * getView fills the price and name from the order's first detail and the time from the order
 * itself. It then gives the button a MyClickListener that remembers the row position. On click,
 * the listener looks the order up in the current list at that position and passes its amount,
 * serial number and id as intent extras.
 */
package com.om.project.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.om.project.R;
import com.om.project.bean.OrderContent;
import com.om.project.ui.activity.PayActivity;

import java.util.List;

public class OrderNoPayAdater extends BaseAdapter {
	private Context context;
	private List<OrderContent> infos;

	public OrderNoPayAdater(Context context) {
		this.context = context;

	}

	public void setInfos(List<OrderContent> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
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
		// A new row is inflated and its views cached in a ViewHolder tag; a recycled row reuses
		// that holder.
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.item_order_nopay, null);
			holder = new ViewHolder();
			holder.iv_payed = (ImageView) v.findViewById(R.id.iv_payed);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
			holder.tv_address = (TextView) v.findViewById(R.id.tv_address);
			holder.tv_timeout = (TextView) v.findViewById(R.id.tv_timeout);
			holder.bt_topay = (Button) v.findViewById(R.id.bt_topay);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_price.setText(infos.get(position).getDetails().get(0).getPrice()+"");
		holder.tv_address.setText(infos.get(position).getDetails().get(0).getOrderName());
		// The time shown here is the order's own creation time, not its first detail's.
		holder.tv_timeout.setText("下单时间: " + infos.get(position).getCreateTime());
		// A fresh listener is attached on every bind, so a recycled row's button follows the
		// position it currently shows.
		holder.bt_topay.setOnClickListener(new MyClickListener(position));
		return v;
	}

	/**
	 * Non-static inner class, so it can use the adapter's context and infos when clicked.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, PayActivity.class);
			// The amount is the first detail's price, passed in whatever type getPrice returns.
			intent.putExtra("amount", infos.get(position).getDetails().get(0).getPrice());
			intent.putExtra("order_no", infos.get(position).getSerialNo());
			intent.putExtra("id", infos.get(position).getId());
			context.startActivity(intent);
		}

	}

	static class ViewHolder {

		private ImageView iv_payed;
		private TextView tv_price;
		private TextView tv_address;
		private TextView tv_timeout;
		private Button bt_topay;

	}

}
