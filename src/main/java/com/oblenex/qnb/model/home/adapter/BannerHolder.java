/*
 * Fills one carousel page with up to two Product2 items. The first a inflates and keeps the page
 * view. The second a binds each cell from the page's product list and sets a click that opens that
 * product. The second a must run after the first on the same holder, because it reads rootView.
 */
package com.oblenex.qnb.model.home.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.util.ImageOptions;
import com.oblenex.qnb.util.Navigator;

/**
 * 推荐轮播的一页：两件商品（图片、名称、价格），点击打开该商品
 */
public class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<List<Product2>> {
	/**
	 * These arrays are parallel: index i names the cell, image, name and price views for product
	 * i. That caps a page at two products and ignores any extra items in the list.
	 */
	private final int[] cellIds = {R.id.banner_cell1, R.id.banner_cell2};
	private final int[] imageIds = {R.id.banner_img1, R.id.banner_img2};
	private final int[] nameIds = {R.id.banner_name1, R.id.banner_name2};
	private final int[] priceIds = {R.id.banner_price1, R.id.banner_price2};
	private View rootView;

	@Override
	public View a(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.item_banner_holder, null);
		return rootView;
	}

	@Override
	public void a(final Context context, int position, List<Product2> data) {
		for (int i = 0; i < cellIds.length; i++) {
			View cell = rootView.findViewById(cellIds[i]);
			if (i >= data.size()) {
				// INVISIBLE keeps the empty cell's space in the layout. A one-product page still
				// shows only the first cell.
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			final Product2 product = data.get(i);
			// Shown again because a cell hidden on an earlier bind may now have a product.
			cell.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(product.getImgUrl(),
					(ImageView) rootView.findViewById(imageIds[i]), ImageOptions.defaultOptions);
			((TextView) rootView.findViewById(nameIds[i])).setText(product.getGoodsName());
			((TextView) rootView.findViewById(priceIds[i])).setText("￥" + product.getPrice());
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own product, so a click opens that cell's goods
					// id.
					Navigator.openGroupBuyDetailFromContext(context, product.getGoodsId());
				}
			});
		}
	}
}
