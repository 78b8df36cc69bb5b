/*
 * Feeds an ExpandableListView with a shopping cart, using shops as groups and products as
 * children, read from two parallel lists. groupData.get(i) and childData.get(i) must describe the
 * same shop, and refresh() always removes both together. Check boxes and the plus and minus
 * buttons change the CartItem objects in place. changed() then rebinds the views and reports the
 * checked count, the total price and whether everything is checked to the optional listeners. Edit
 * mode is a per-shop flag on ShopGroupItem that shows or hides each product's quantity controls.
 */
package com.oblenex.qnb.model.shopcar.adapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.R;
import com.oblenex.qnb.model.shopcar.bean.CartItem;
import com.oblenex.qnb.model.shopcar.bean.ShopGroupItem;
import com.oblenex.qnb.util.ImageOptions;

/**
 * 购物车列表：店铺为组（"parentName" → ShopGroupItem），商品为子项（"childName" → CartItem）
 */
public class CartAdapter extends BaseExpandableListAdapter {

	public interface OnTotalChangeListener {
		void onTotalChanged(int selectedCount, double totalPrice);
	}

	public interface OnSelectAllListener {
		void onSelectAll(boolean isAllSelected);
	}

	public interface OnEditModeListener {
		void onEditMode(boolean edited);
	}

	public interface OnContentListener {
		void onContent(boolean hasContent);
	}

	private final Context context;
	/**
	 * One map per shop, with its ShopGroupItem under "parentName"; the lists are used, not copied,
	 * so the caller's lists shrink when refresh() removes entries.
	 */
	private final List<Map<String, Object>> groupData;
	/**
	 * childData.get(i) holds the products of shop i, each map with its CartItem under "childName";
	 * a value of any other type fails with ClassCastException on the casts below.
	 */
	private final List<List<Map<String, Object>>> childData;
	private OnTotalChangeListener onTotalChangeListener;
	private OnSelectAllListener onSelectAllListener;
	private OnEditModeListener onEditModeListener;
	private OnContentListener onContentListener;

	public CartAdapter(Context context, List<Map<String, Object>> groupData,
			List<List<Map<String, Object>>> childData) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
	}

	public void setOnTotalChangeListener(OnTotalChangeListener listener) {
		this.onTotalChangeListener = listener;
	}

	public void setOnSelectAllListener(OnSelectAllListener listener) {
		this.onSelectAllListener = listener;
	}

	public void setOnEditModeListener(OnEditModeListener listener) {
		this.onEditModeListener = listener;
	}

	public void setOnContentListener(OnContentListener listener) {
		this.onContentListener = listener;
	}

	private ShopGroupItem group(int groupPosition) {
		return (ShopGroupItem) groupData.get(groupPosition).get("parentName");
	}

	private CartItem child(int groupPosition, int childPosition) {
		return (CartItem) childData.get(groupPosition).get(childPosition).get("childName");
	}

	/** 所有店铺进入或退出编辑状态 */
	public void setEditable(boolean editable) {
		// Only flips the flags and redraws; unlike the edit button in getGroupView, it does not
		// call onEditModeListener.
		for (int i = 0; i < groupData.size(); i++) {
			group(i).setEditable(editable);
		}
		notifyDataSetChanged();
	}

	public void selectAll(boolean checked) {
		for (List<Map<String, Object>> children : childData) {
			for (Map<String, Object> child : children) {
				((CartItem) child.get("childName")).setChecked(checked);
			}
		}
		changed();
	}

	public ArrayList<CartItem> getSelectedItems() {
		ArrayList<CartItem> selected = new ArrayList<CartItem>();
		for (List<Map<String, Object>> children : childData) {
			for (Map<String, Object> child : children) {
				CartItem item = (CartItem) child.get("childName");
				if (item.isChecked()) {
					selected.add(item);
				}
			}
		}
		return selected;
	}

	/** 删除后调用：移除选中的商品和空店铺 */
	public void refresh() {
		// Walks shops from the last index down so that removing shop i does not shift the shops
		// not yet visited; the Iterator removes products without a
		// ConcurrentModificationException.
		for (int i = childData.size() - 1; i >= 0; i--) {
			Iterator<Map<String, Object>> it = childData.get(i).iterator();
			while (it.hasNext()) {
				if (((CartItem) it.next().get("childName")).isChecked()) {
					it.remove();
				}
			}
			if (childData.get(i).isEmpty()) {
				// Both lists lose index i together to keep them aligned, so a shop whose products
				// were all checked disappears entirely.
				childData.remove(i);
				groupData.remove(i);
			}
		}
		changed();
		if (onContentListener != null) {
			onContentListener.onContent(!groupData.isEmpty());
		}
	}

	/**
	 * Recounts every product on each call instead of keeping running totals, so the figures stay
	 * right after any mix of selection, quantity and removal changes.
	 */
	private void changed() {
		notifyDataSetChanged();
		int count = 0;
		int all = 0;
		double total = 0;
		for (List<Map<String, Object>> children : childData) {
			for (Map<String, Object> child : children) {
				CartItem item = (CartItem) child.get("childName");
				all++;
				if (item.isChecked()) {
					count++;
					// Adds getTotalPrice() times getCount() for each checked product; unchecked
					// ones add nothing, so with nothing checked the listener gets 0 and 0.0.
					total += item.getTotalPrice() * item.getCount();
				}
			}
		}
		if (onTotalChangeListener != null) {
			onTotalChangeListener.onTotalChanged(count, total);
		}
		if (onSelectAllListener != null) {
			// True only when at least one product exists and all are checked: 3 of 3 gives true, 2
			// of 3 gives false, and an empty cart gives false.
			onSelectAllListener.onSelectAll(all > 0 && count == all);
		}
	}

	/**
	 * A shop with no products counts as checked, because the loop finds no unchecked child.
	 */
	private boolean isGroupChecked(int groupPosition) {
		for (Map<String, Object> child : childData.get(groupPosition)) {
			if (!((CartItem) child.get("childName")).isChecked()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and positions change when refresh() removes entries, so they
		// are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_group, parent, false);
		}
		final ShopGroupItem group = group(groupPosition);
		group.setExpanded(isExpanded);
		((TextView) convertView.findViewById(R.id.cart_group_name)).setText(group.getNote());
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cart_group_check);
		checkBox.setChecked(isGroupChecked(groupPosition));
		// A click listener rather than a checked-change listener, so the setChecked call above
		// does not fire it while binding; a click applies the box's new state to every product of
		// this shop.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				for (Map<String, Object> child : childData.get(groupPosition)) {
					((CartItem) child.get("childName")).setChecked(checked);
				}
				changed();
			}
		});
		TextView edit = (TextView) convertView.findViewById(R.id.cart_group_edit);
		edit.setText(group.isEditable() ? R.string.cart_edit_done : R.string.cart_edit);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				group.setEditable(!group.isEditable());
				notifyDataSetChanged();
				if (onEditModeListener != null) {
					boolean anyEditing = false;
					for (int i = 0; i < groupData.size(); i++) {
						// ORs every shop's flag, so the listener hears true while any shop is
						// still being edited; for example, two shops with one editing give true.
						anyEditing |= group(i).isEditable();
					}
					onEditModeListener.onEditMode(anyEditing);
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_child, parent, false);
		}
		final CartItem item = child(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.cart_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.cart_item_spec)).setText(item.getSpec());
		((TextView) convertView.findViewById(R.id.cart_item_price)).setText("￥" + item.getPriceText());
		ImageLoader.getInstance().displayImage(item.getImage(),
				(ImageView) convertView.findViewById(R.id.cart_item_image), ImageOptions.defaultOptions);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cart_item_check);
		checkBox.setChecked(item.isChecked());
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setChecked(((CheckBox) v).isChecked());
				changed();
			}
		});
		View countLayout = convertView.findViewById(R.id.cart_item_count_layout);
		// Quantity controls show only while this product's shop is in edit mode.
		countLayout.setVisibility(group(groupPosition).isEditable() ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.cart_item_count)).setText(String.valueOf(item.getCount()));
		convertView.findViewById(R.id.cart_item_minus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never drops below 1 here: at 1 a tap does nothing and no totals are
				// sent.
				if (item.getCount() > 1) {
					item.setCount(item.getCount() - 1);
					changed();
				}
			}
		});
		convertView.findViewById(R.id.cart_item_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count stops at getStock(): with count 3 and stock 3, a tap is ignored.
				if (item.getCount() < item.getStock()) {
					item.setCount(item.getCount() + 1);
					changed();
				}
			}
		});
		return convertView;
	}
}
