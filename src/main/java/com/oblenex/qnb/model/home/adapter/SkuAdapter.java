/*
 * Shows each OptionGroup as a row with its name and one inflated TextView per option. An option
 * whose state is "0" is drawn selected. Clicks report the item and its group and item indexes to
 * the listener. The adapter never changes states itself, so the listener must update the data and
 * notify the adapter for the selection to redraw.
 */
package com.oblenex.qnb.model.home.adapter;

import java.util.List;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.model.home.bean.KeyValueBean;
import com.oblenex.qnb.model.home.bean.OptionGroup;

/**
 * 规格弹窗：每组一行，组名加各选项；选项 state "0" 画为选中
 */
public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.GroupHolder> {

	public interface OnSkuClickListener {
		void onSkuClick(KeyValueBean item, int groupIndex, int itemIndex);
	}

	private final Context context;
	private final List<OptionGroup> groups;
	/**
	 * Optional and read at click time, so it can be set before or after binding. Clicks are
	 * ignored while it is null.
	 */
	private OnSkuClickListener onSkuClickListener;

	public SkuAdapter(Context context, List<OptionGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	public void setOnSkuClickListener(OnSkuClickListener listener) {
		this.onSkuClickListener = listener;
	}

	@Override
	public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_sku_group, parent, false));
	}

	@Override
	public void onBindViewHolder(GroupHolder holder, final int groupIndex) {
		OptionGroup group = groups.get(groupIndex);
		holder.name.setText(group.getName());
		// Rows are recycled, so a previous group's options are removed before this group's are
		// added.
		holder.options.removeAllViews();
		List<KeyValueBean> items = group.getItems();
		for (int i = 0; i < items.size(); i++) {
			final KeyValueBean item = items.get(i);
			// Copied into a final local so each click listener reports its own index. groupIndex
			// is the position at bind time.
			final int itemIndex = i;
			TextView option = (TextView) LayoutInflater.from(context)
					.inflate(R.layout.item_sku_option, holder.options, false);
			option.setText(item.getName());
			// Only the exact string "0" selects. Any other state, including null, draws
			// unselected.
			option.setSelected("0".equals(item.getState()));
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onSkuClickListener != null) {
						onSkuClickListener.onSkuClick(item, groupIndex, itemIndex);
					}
				}
			});
			holder.options.addView(option);
		}
	}

	@Override
	public int getItemCount() {
		// A null group list shows no rows.
		return groups == null ? 0 : groups.size();
	}

	static class GroupHolder extends RecyclerView.ViewHolder {
		final TextView name;
		final LinearLayout options;

		GroupHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.sku_group_name);
			options = (LinearLayout) itemView.findViewById(R.id.sku_group_options);
		}
	}
}
