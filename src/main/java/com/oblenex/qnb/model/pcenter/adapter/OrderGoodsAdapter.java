/*
 * Fills a list of an order's goods, one row per Goods item, reusing rows through a holder kept in
 * each row's tag. Each row shows the goods name, a square thumbnail loaded by ImageLoader, and its
 * attributes joined into one line. Goods of type "2" also show a QR area with their code. Tapping
 * that area opens the QR screen with the code and the goods status.
 */
package com.oblenex.qnb.model.pcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.R;
import com.oblenex.qnb.model.home.bean.ProductAttrBean;
import com.oblenex.qnb.model.pcenter.beans.Goods;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.ImageOptions;
import com.oblenex.qnb.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {
	private ArrayList<Goods> items;
	private Context context;
	/**
	 * Reassigned at the start of every getView call, so it only refers to the row being bound
	 * during that call.
	 */
	private GoodsViewHolder holder;

	public OrderGoodsAdapter(Context context, ArrayList<Goods> goods) {
		this.context = context;
		items = goods;
	}

	@Override
	public int getCount() {
		return items.size();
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
		// With no recycled row, a new one is inflated and its child views are cached in the tag.
		// Otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new GoodsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_detail_goods, null);
			holder.qrLayout = (RelativeLayout) convertView
					.findViewById(R.id.qr_manager_layout);
			holder.orderCode = (TextView) convertView
					.findViewById(R.id.order_code);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.pro_order_goods_name);
			holder.goodsImage = (ImageView) convertView
					.findViewById(R.id.pro_oreder_goods_img);
			holder.attrText = (TextView) convertView
					.findViewById(R.id.order_detail_goods_attr);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		final Goods goods = items.get(position);

		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's QR state. A null goods type would throw here.
		if (goods.getGoodType().equals("2")) {
			holder.qrLayout.setVisibility(View.VISIBLE);
			holder.orderCode.setText(goods.getQrCode());
			// The listener captures this row's final goods, so a recycled row opens the QR code of
			// the item it currently shows.
			holder.qrLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Navigator.openQrCodeFromContext(context, goods.getQrCode(),goods.getGoodsStatus());

				}
			});
		} else {
			holder.qrLayout.setVisibility(View.GONE);
		}
		List<ProductAttrBean> attrs = new ArrayList<ProductAttrBean>();
		attrs = goods.getProductAttrs();
		// The attribute line is built by concatenation. Attributes Color/Red and Size/L give
		// "Color:Red Size:L " with a trailing space, and an empty list gives "".
		String attr = "";

		for (int i = 0; i < attrs.size(); i++) {
			attr += attrs.get(i).getCatName() + ":" + attrs.get(i).getAttrName() + " ";
		}

		holder.attrText.setText(attr);
		holder.goodsName.setText(goods.getName());

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.goodsImage
				.getLayoutParams();
		// Width is a quarter of the screen width, truncated to int. A 1080-pixel screen gives 540
		// * 0.5 = 270, and the height copies it so the image is square.
		params.width = (int) ((AppConstants.screenWidth / 2) * 0.5);
		params.height = params.width;
		holder.goodsImage.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(goods.getImg(), holder.goodsImage,
				ImageOptions.defaultOptions);
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class GoodsViewHolder {
		private RelativeLayout qrLayout;
		private TextView orderCode;
		private TextView attrText;
		private TextView goodsName;
		private ImageView goodsImage;
	}
}
