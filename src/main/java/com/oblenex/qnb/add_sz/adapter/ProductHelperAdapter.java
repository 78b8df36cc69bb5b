/*
 * The product grid of the home page, as one section of its DelegateAdapter: one card per
 * product (name, price, old price, sales, comments, picture); a tap opens the product.
 */
package com.oblenex.qnb.add_sz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.ImageLoader;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.more.adapter.SparseViewHolder;
import com.oblenex.qnb.util.Navigator;

import java.util.ArrayList;

/**
 * Feeds one section of a vlayout DelegateAdapter. The LayoutHelper given at construction decides
 * how the cards are arranged, and the product list is read by reference, so its current size and
 * items are shown. Each bind fills one card from one Product2 and makes a tap open that product's
 * detail page by its goods id.
 */
public class ProductHelperAdapter extends DelegateAdapter.Adapter<SparseViewHolder> {

    private final Context context;
    private final LayoutHelper layoutHelper;
    /**
     * Kept by reference; changes made by the owner appear after the owner notifies the adapter.
     */
    private final ArrayList<Product2> products;

    public ProductHelperAdapter(Context context, LayoutHelper layoutHelper, ArrayList<Product2> products) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.products = products;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the same helper each time, as handed in by the owner of the section.
        return layoutHelper;
    }

    @Override
    public SparseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are shared by all positions; SparseViewHolder's findView is used for every child
        // lookup in the binding below.
        return new SparseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_product_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SparseViewHolder holder, int position) {
        // Captured as final so the click listener of this card opens the product bound now, even
        // after the holder is recycled for another position.
        final Product2 product = products.get(position);
        ((TextView) holder.findView(R.id.category_name)).setText(product.getGoodsName());
        ((TextView) holder.findView(R.id.category_rating_count)).setText(
                context.getString(R.string.category_rating_count, product.getRatingCount()));
        ((TextView) holder.findView(R.id.category_price_new)).setText(
                context.getString(R.string.category_price, product.getPrice()));
        TextView oldPrice = holder.findView(R.id.category_price_old);
        // Old and new prices use the same price format string, so both display alike apart from
        // the strike.
        oldPrice.setText(context.getString(R.string.category_price, product.getOgPrice()));
        // setFlags replaces all paint flags with strike-through plus anti-alias. Doing this on
        // every bind keeps recycled cards consistent.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ((TextView) holder.findView(R.id.category_saleNum)).setText(
                context.getString(R.string.category_saleNum, product.getSold()));
        // The image load is started for each bind, so a recycled card is pointed at its new
        // picture.
        ImageLoader.loadImage(context, (ImageView) holder.findView(R.id.category_image), product.getImgUrl());
        // A new listener on each bind replaces the one left by the card's earlier product.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openGroupBuyDetailFromContext(context, product.getGoodsId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the shared list on each call, so it follows the owner's changes.
        return products.size();
    }
}
