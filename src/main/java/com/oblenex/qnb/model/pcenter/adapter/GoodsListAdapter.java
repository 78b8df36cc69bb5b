/*
 * Renders the goods of an order as list rows using the view-holder pattern. getView inflates
 * item_order_goods only when no recycled row is given and caches its five views in a
 * GoodsViewHolder stored as the row's tag. It then fills the name, attribute, price, count and
 * image from the Goods at that position.
 */
package com.oblenex.qnb.model.pcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.R;
import com.oblenex.qnb.model.pcenter.beans.Goods;
import com.oblenex.qnb.model.pcenter.fragment.OrderFragment;
import com.oblenex.qnb.util.ImageOptions;

import java.util.List;

/**
 * 订单列表里一个商家的商品：图片、名称、规格、单价和数量
 */
public class GoodsListAdapter extends BaseAdapter {
	private List<Goods> items;
	private Context context;

	/**
	 * Keeps the given list itself rather than a copy, so changes the caller makes to it show after
	 * notifyDataSetChanged.
	 */
	public GoodsListAdapter(Context context, List<Goods> goods, OrderFragment refreshCallback) {
		this.context = context;
		items = goods;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows; getItem and getView
		// still read the list directly.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder;
		if (convertView == null) {
			holder = new GoodsViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.order_goods_img);
			holder.goodsName = (TextView) convertView.findViewById(R.id.order_goods_name);
			holder.attrText = (TextView) convertView.findViewById(R.id.order_goods_attr);
			holder.priceText = (TextView) convertView.findViewById(R.id.order_goods_price);
			holder.amountText = (TextView) convertView.findViewById(R.id.order_goods_num);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder as the tag, so no findViewById calls are
			// repeated.
			holder = (GoodsViewHolder) convertView.getTag();
		}
		Goods goods = items.get(position);
		holder.goodsName.setText(goods.getName());
		holder.attrText.setText(goods.getAttribute());
		// Price and amount are shown as given, with a ￥ and an x prefix. For example, price "12.5"
		// and amount "2" give "￥12.5" and "x2", and a null field displays as "null".
		holder.priceText.setText("￥" + goods.getPrice());
		holder.amountText.setText("x" + goods.getAmount());
		// getImg is passed as the image address to the shared ImageLoader, using the default
		// display options.
		ImageLoader.getInstance().displayImage(goods.getImg(), holder.goodsImage,
				ImageOptions.defaultOptions);
		return convertView;
	}

	class GoodsViewHolder {
		private ImageView goodsImage;
		private TextView goodsName;
		private TextView attrText;
		private TextView priceText;
		private TextView amountText;
	}
}
