/*
 * Binds logistics progress entries to rows of the shared list adapter, setting each row's content
 * and time text. The entry at index 0 is drawn in red and every other entry in the normal black
 * text color.
 */
package com.oblenex.qnb.model.pcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.pcenter.beans.ContactInfo;

import java.util.List;

public class WuLiuAdapter extends BaseListAdapter<ContactInfo> {
	private List<ContactInfo> items;
	private Context context;

	public WuLiuAdapter(Context context, List<ContactInfo> datas, int layoutId) {
		super(context, datas, layoutId);
		this.context = context;
		items = datas;

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void convert(ViewHolder holder, final ContactInfo item, int position) {
		holder.setText(R.id.wuliu_item_context, item.getProgressContent());
		holder.setText(R.id.wuliu_item_time, item.getProgressTime());
		// Both branches set the color because a recycled row would otherwise keep red from the
		// first entry. The comparison is by reference, so only the exact object at index 0 is
		// highlighted.
		TextView view = (TextView) holder.getView(R.id.wuliu_item_context);

		// the newest logistics entry is highlighted
		if (item == items.get(0)) {
			view.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			view.setTextColor(context.getResources().getColor(R.color.text_black));
		}

	}
}
