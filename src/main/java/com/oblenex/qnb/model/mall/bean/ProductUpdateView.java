/*
 * Shows a quantity stepper: a count text between minus and add buttons, inflated from a layout and
 * placed as this view's only child. setProductCount sets the shown number directly, while button
 * clicks step count up or down by one, starting from the product's quantity when a product is set
 * and writing the result back to it. refreshCount hides
 * the count and minus button when count is 0 or less.
 */
package com.oblenex.qnb.model.mall.bean;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenex.qnb.R;

/**
 * 商品购买数量view 商品数量更新
 */
public class ProductUpdateView extends LinearLayout implements View.OnClickListener {

	private int count;
	TextView countView;
	ImageButton addButton, minusButton;
	private Product product;
	Context context;

	public ProductUpdateView(Context context) {
		this(context, null);
	}

	public ProductUpdateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProductUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		// The styled attributes are obtained and recycled straight away, and no value is read from
		// them.
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.productUpdateView);
		arr.recycle();

		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.shop_product_amount, null);

		addButton = (ImageButton) linearLayout
				.findViewById(R.id.imgbtn_product_add);
		minusButton = (ImageButton) linearLayout
				.findViewById(R.id.imgbtn_product_minus);
		countView = (TextView) linearLayout.findViewById(R.id.txt_product_num);

		addButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);

		// Clearing existing children first keeps the inflated row as the single child.
		removeAllViews();
		addView(linearLayout);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void refreshCount() {
		// With count 2 it shows "2" and the minus button. With count 0 both are hidden, though the
		// text is still set to "0".
		if (countView != null && count > 0) {
			countView.setVisibility(View.VISIBLE);
			minusButton.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(count));
		} else {
			countView.setVisibility(View.INVISIBLE);
			minusButton.setVisibility(View.INVISIBLE);
		}
		countView.setText("" + count);
	}

	public void setProductCount(int count) {
		this.count = count;
		refreshCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_product_minus:
			// When a product is set, the new count comes from the product's quantity, not from count,
			// so a value given to setProductCount is replaced on the next click.
			count = (product != null ? product.getQuantity() : count) - 1;
			if (product != null) {
				product.setQuantity(count);
			}
			refreshCount();
			break;
		case R.id.imgbtn_product_add:
			count = (product != null ? product.getQuantity() : count) + 1;
			if (product != null) {
				product.setQuantity(count);
			}
			refreshCount();
			break;
		default:
			break;
		}

	}
}
