/*
 * Binds a list of CodeStatusBean entries to movie rows showing place, name, start and end time,
 * two prices and remaining tickets, reusing rows through a view holder cached in the row's tag.
 */
package com.oblenex.qnb.model.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;

import java.util.List;

public class MovieItemAdapter extends BaseAdapter {
	
	private List<CodeStatusBean> items;
	private Context context;

	public MovieItemAdapter(Context context, List<CodeStatusBean> items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still assume a non-null list once the
		// count is above zero.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Filled either from a new inflate, whose holder is then stored in the tag, or from the
		// tag of a recycled row.
		MovieItemViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.movie_item, null);

			holder = new MovieItemViewHolder();
			holder.placeView = (TextView) convertView
					.findViewById(R.id.movie_place);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.movie_name);
			holder.startTimeView = (TextView) convertView
					.findViewById(R.id.startTime);
			holder.endTimeView = (TextView) convertView
					.findViewById(R.id.endTime);
			holder.endMoneyView = (TextView) convertView
					.findViewById(R.id.endMoney);
			holder.startMoneyView = (TextView) convertView
					.findViewById(R.id.startMoney);
			holder.ticketLastView = (TextView) convertView
					.findViewById(R.id.ticketLast);
			convertView.setTag(holder);
		} else {
			holder = (MovieItemViewHolder) convertView.getTag();
		}
		holder.placeView.setText(items.get(position).getPlace());
		holder.nameView.setText(items.get(position).getMovieName());
		holder.startTimeView.setText(items.get(position).getStartTime());
		// Example: an end time of 20:30 shows as "20:30结束"; the prices get a "￥" prefix, and a
		// remaining count of 5 reads "剩余5张".
		holder.endTimeView.setText(items.get(position).getEndTime() + "结束");
		holder.endMoneyView.setText("￥"+items.get(position).getEndMoney());
		holder.startMoneyView.setText("￥"+items.get(position).getStartMoney());
		// setFlags replaces every paint flag with anti-aliasing plus strike-through, drawing the
		// start price crossed out; it runs on each bind, so recycled rows keep the same look.
		holder.startMoneyView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
		holder.ticketLastView.setText("剩余" + items.get(position).getRelast() + "张");
		return convertView;
	}
	
	
	public class MovieItemViewHolder {
		TextView placeView, nameView, startTimeView, endTimeView, endMoneyView, startMoneyView, ticketLastView;
	}
	

}
