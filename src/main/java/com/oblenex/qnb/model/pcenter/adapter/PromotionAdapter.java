/*
 * Feeds a RecyclerView of promotion images. Each KeyValue's value is parsed as an image URI and
 * loaded through a Fresco controller that auto-plays animations. onCreateViewHolder and
 * onBindViewHolder only delegate to createItemView and bindItem. An optional click listener
 * receives the tapped image view and its current position.
 */
package com.oblenex.qnb.model.pcenter.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.oblenex.qnb.R;
import com.oblenex.qnb.model.pcenter.beans.KeyValue;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter {

	/**
	 * The cast holds because onCreateViewHolder always returns a holder made by createItemView.
	 */
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((PromotionViewHolder) holder, position);
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createItemView(parent, viewType);
	}

	public static interface PromotionClickListener {
		public void onItemClick(View view, int position);
	}

	/**
	 * Read when a row is bound, not when it is clicked. Rows bound while this is null get no click
	 * handler until they are bound again.
	 */
	private PromotionClickListener listener;

	public void setOnItemClickListener(PromotionClickListener listener) {
		this.listener = listener;
	}

	Context context;
	List<KeyValue> promotions;

	public PromotionAdapter(Context context, List<KeyValue> promotions) {
		this.context = context;
		this.promotions = promotions;
	}

	class PromotionViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView image;

		public PromotionViewHolder(View itemView) {
			super(itemView);
			image = (SimpleDraweeView) itemView
					.findViewById(R.id.item_promition_img);
		}
	}

	public PromotionViewHolder createItemView(ViewGroup parent, int viewType) {
		// Inflating with the parent but attachToRoot false gives the item RecyclerView layout
		// params and leaves attaching to the RecyclerView.
		return new PromotionViewHolder(LayoutInflater.from(context).inflate(
				R.layout.item_promotion, parent, false));
	}

	public void bindItem(final PromotionViewHolder holder, int position) {
		Uri uri = Uri.parse(promotions.get(position).getValue());
		DraweeController controller = Fresco
				.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
		holder.image.setController(controller);

		if (listener != null) {
			holder.image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The position is read at click time rather than captured at bind, so it stays
					// current after items shift without a rebind.
					int layoutPosition = holder.getLayoutPosition();
					listener.onItemClick(holder.image, layoutPosition);
				}
			});
		}
	}

	public int getItemCount() {
		return promotions.size();
	}

}
