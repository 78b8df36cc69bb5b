/*
 * Lays out the shared add, minus and count control and forwards button presses to the cart
 * singleton. Add always calls updateProduct with true as the last argument. Minus calls it with
 * false, unless the quantity is one or less and the removeOnZero attribute is set, in which case
 * the press does nothing.
 */
package com.oblenex.qnb.util.view;

import android.app.Dialog;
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
import com.oblenex.qnb.bizz.cart.CartManager;
import com.oblenex.qnb.model.mall.bean.Product;

public class CartUpdateView extends LinearLayout implements View.OnClickListener {

	Context context;

	ImageButton addButton;

	ImageButton minusButton;

	TextView countView;

	private boolean removeOnZero;
	private Product product;

	private Dialog dialog;

	public CartUpdateView(Context context) {
		this(context, null);
	}

	public CartUpdateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CartUpdateView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		this.context = context;

		setOrientation(LinearLayout.HORIZONTAL);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.productUpdateView);

		// Index 0 of the productUpdateView styleable; false when the attribute is absent.
		removeOnZero = a.getBoolean(0, false);

		a.recycle();

		// Inflated without a parent, then added below after clearing any existing children, so
		// this view holds only this row.
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.shop_product_amount, null);
		addButton = (ImageButton) linearLayout.findViewById(R.id.imgbtn_product_add);
		minusButton = (ImageButton) linearLayout
				.findViewById(R.id.imgbtn_product_minus);
		countView = (TextView) linearLayout
				.findViewById(R.id.txt_product_num);

		addButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);

		removeAllViews();
		addView(linearLayout);
	}

	public void setProduct(Product product) {
		this.product = product;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_product_minus:
			// Example: quantity 3 decrements in either case; quantity 1 decrements only when
			// removeOnZero is false.
			if (product.getQuantity() > 1) {
				CartManager.getInstance().updateProduct(true, product, false);
			}
			else if (!removeOnZero) {
				CartManager.getInstance().updateProduct(true, product, false);
			}
			break;
		case R.id.imgbtn_product_add:
			CartManager.getInstance().updateProduct(true, product, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Calls updateProduct with false for the current product, then closes the dialog held in the
	 * dialog field.
	 */
	private OnClickListener confirmListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CartManager.getInstance().updateProduct(true, product, false);
			dialog.dismiss();
		}
	};

	private OnClickListener dismissListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};
}
