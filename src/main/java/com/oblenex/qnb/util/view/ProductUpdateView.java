/*
 * A quantity stepper bound to one Product2: add and minus change the product's quantity within
 * limits taken from its fields, and tapping the number opens a dialog for typing a quantity.
 * setProduct must run before any click, since it sets the product and the min and max limits.
 * Every change goes through refreshButtons, which updates the buttons, clamps the count to the
 * maximum and broadcasts the quantity through CartListenerRegistry.
 */
package com.oblenex.qnb.util.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenex.blehelper.mylibrary.StrUtil;
import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.cart.CartListenerRegistry;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.util.ToastUtil;

public class ProductUpdateView extends LinearLayout implements View.OnClickListener {

	Context context;
	ImageButton addButton;
	ImageButton minusButton;
	public TextView countView;

	private Product2 product;

	private int count;

	/**
	 * Default limits until setProduct replaces them.
	 */
	private int maxCount = 100;
	private int minCount = 1;

	public ProductUpdateView(Context context) {
		this(context, null);
	}

	public ProductUpdateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProductUpdateView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.productUpdateView);

		a.recycle();

		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.shop_product_amount, null);
		addButton = (ImageButton) linearLayout
				.findViewById(R.id.imgbtn_product_add);
		minusButton = (ImageButton) linearLayout
				.findViewById(R.id.imgbtn_product_minus);
		countView = (TextView) linearLayout
				.findViewById(R.id.txt_product_num);

		addButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);

		removeAllViews();
		addView(linearLayout);

		countView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AmountEditDialog dialog = new AmountEditDialog(ProductUpdateView.this.context);
				dialog.show();
				// Runs after show(), once the dialog content exists: clearing
				// FLAG_ALT_FOCUSABLE_IM lets the input field use the soft keyboard, which is then
				// opened at once.
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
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

	
	public void setProduct(Product2 p) {
		product = p;
		count = product.getQuantity();

		
		if (product != null) {
			// Empty strings count as zero; a non-numeric value makes parseInt throw.
			int maxCount = Integer.parseInt(StrUtil.isEmpty(product.getOnceMax()) ?
					"0" : product.getOnceMax());
			int minCount = Integer.parseInt(StrUtil.isEmpty(product.getOnceMin()) ?
					"0" : product.getOnceMin());
			
			int limitCount = Integer.parseInt(StrUtil.isEmpty(product.getTotalCount()) ?
					"0" : product.getTotalCount());
			int currentCount = Integer.parseInt(StrUtil.isEmpty(product.getSellsReal()) ?
					"0" : product.getSellsReal());
			
			// A zero limit means no bound. Example: once-max 5, subtitle 10 and sells 7 give
			// min(5, 10 - 7) = 3; with subtitle empty and once-max 0 the maximum stays
			// Integer.MAX_VALUE.
			this.minCount = minCount;
			this.maxCount = Integer.MAX_VALUE;
			if(limitCount == 0) {
				if(maxCount > 0) {
					this.maxCount = maxCount;
				}
			} else {
				if(maxCount > 0) {
					this.maxCount = Math.min(maxCount, limitCount - currentCount);
				} else {
					this.maxCount = limitCount - currentCount;
				}
			}
		}
		refreshButtons();
	}

	/**
	 * 根据数量刷新按钮状态，并通知数量变化
	 */
	private void refreshButtons() {

		// Counts of one or less take the else branch, which shows the buttons but disables minus.
		if (countView != null && count > 1) {

			
			countView.setVisibility(View.VISIBLE);
			minusButton.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(count));
			minusButton.setImageResource(R.drawable.shop_car_minus_index_enable);
			minusButton.setClickable(true);
			
			// The add button is disabled at 100 whatever maxCount is; onClick separately refuses
			// additions at maxCount.
			if (count >= 100){
				addButton.setImageResource(R.drawable.shop_car_add_index_disable);
				addButton.setClickable(false);
			}else{
				addButton.setImageResource(R.drawable.shop_car_add_index_enable);
				addButton.setClickable(true);
			}

		} else {
			addButton.setVisibility(View.VISIBLE);
			minusButton.setVisibility(View.VISIBLE);
			minusButton.setImageResource(R.drawable.shop_car_minus_index_disable);
			minusButton.setClickable(false);
		}

		
		// update product
		if (count > maxCount) {
			count = maxCount;
			product.setQuantity(count);
		}

		countView.setText(""+count);
		notifyCountChanged(product.getQuantity());
	}

	public int getProductCount() {
		return count;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_product_minus:
			// Example: with minimum 1, count 2 drops to 1; at 1 a toast is shown and the quantity
			// is unchanged.
			if (count > minCount) {
				count = product.getQuantity() - 1 ;
				product.setQuantity(count);
			}else{
				ToastUtil.showToast(context, "本商品最少购买"+minCount+"份");
			}
			refreshButtons();
			break;
		case R.id.imgbtn_product_add:
			// At maxCount the press only shows a toast; refreshButtons still runs and notifies
			// listeners again.
			if (count <maxCount) {
				count = product.getQuantity() + 1;
				product.setQuantity(count);
			}else{
				ToastUtil.showToast(context, "超出购买限量!");
			}
			refreshButtons();
			break;
		default:
			break;
		}

	}

	/**
	 * Listeners receive a Bundle whose "count" key holds the quantity.
	 */
	private void notifyCountChanged(int count) {
		final Bundle msg = new Bundle();
		msg.putInt("count", count);
		CartListenerRegistry.getInstance().notifyListeners(msg);
	}

	class AmountEditDialog extends AlertDialog {
		EditText countInput;
		protected AmountEditDialog(Context context) {
			super(context);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_chang_amount);
			
			countInput = (EditText) findViewById(R.id.chang_m_productCount_tv);
			// Starts from the product's current quantity, with the cursor placed after the text.
			countInput.setText("" + product.getQuantity());
			countInput.setSelection(countInput.getText().length()); // 光标选中内容后

			Button okButton = (Button) findViewById(R.id.dialog_ok_btn);
			Button cancelButton = (Button) findViewById(R.id.dialog_cancel_btn);
			// 事件绑定
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AmountEditDialog.this.dismiss();
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (countInput.getText().toString().equals("") ||
							countInput.getText().toString() == null) {
						ToastUtil.showToast(context, "请输入正确的数量");
						return;
					}
					// Non-numeric text makes valueOf throw. The entered value becomes the
					// product's quantity and the count field; refreshButtons clamps it to the
					// maximum, updates the label and broadcasts it.
					int count = Integer.valueOf("" + countInput.getText());
					if (count < minCount) {
						ToastUtil.showToast(context, "本商品最少购买"+minCount+"份");
						return;
					}
					ProductUpdateView.this.count = count;
					product.setQuantity(count);
					refreshButtons();
					AmountEditDialog.this.dismiss();
				}
			});
		}
	}
}
