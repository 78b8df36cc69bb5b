/*
 * A plus/minus quantity stepper for one food item, whose count lives in the bound FoodBean's
 * amount. setFood derives a purchase ceiling from the item's string limits and calls updateView.
 * updateView toggles the buttons, clamps the count to the ceiling and broadcasts the amount
 * through CartListenerRegistry. Button taps and the typed-amount dialog each write the new amount
 * to the bean first and then call updateView, so every change passes through the same clamp and
 * notification.
 */
package com.oblenex.qnb.add_sz.Food.animations;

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
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.bizz.cart.CartListenerRegistry;
import com.oblenex.qnb.util.ToastUtil;

public class FProductUpdateView extends LinearLayout implements
		android.view.View.OnClickListener {

	/**
	 * maxCount stays 100 until setFood replaces it with a derived ceiling.
	 */
	private int count, maxCount = 100;
	private Foods.FoodBean food;
	ImageButton addButton;
	ImageButton minusButton;
	public TextView countText;
	Context context;

	public FProductUpdateView(Context context) {
		this(context, null);
	}

	public FProductUpdateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FProductUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOrientation(HORIZONTAL);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.productUpdateView);
		a.recycle();
		// The amount layout is inflated without a parent, and after any existing children are
		// removed it becomes this view's only child.
		LinearLayout shopping_other_layout = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.shop_product_amount, null);
		addButton = (ImageButton) shopping_other_layout
				.findViewById(R.id.imgbtn_product_add);
		minusButton = (ImageButton) shopping_other_layout
				.findViewById(R.id.imgbtn_product_minus);
		countText = (TextView) shopping_other_layout
				.findViewById(R.id.txt_product_num);

		addButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		removeAllViews();
		addView(shopping_other_layout);
		countText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final AmountDialog amountDialog = new AmountDialog(
						FProductUpdateView.this.context);
				amountDialog.show();
				// Window flags are adjusted after show(). Clearing FLAG_ALT_FOCUSABLE_IM lets the
				// dialog's EditText raise the soft keyboard, and the input mode keeps the keyboard
				// shown.
				amountDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				amountDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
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

	public void setFood(Foods.FoodBean food) {
		this.food = food;
		count = this.food.getmAmount();
		if (this.food != null) {
			// Each limit is a numeric string in which empty means 0; Integer.parseInt throws
			// NumberFormatException on any other non-numeric text.
			int perMax = Integer.parseInt(StrUtil.isEmpty(this.food.getOncemax()) ? "0"
					: this.food.getOncemax());
			int totalMax = Integer.parseInt(StrUtil.isEmpty(this.food.getMaxnum()) ? "0"
					: this.food.getMaxnum());
			int selled = Integer.parseInt(StrUtil.isEmpty(this.food.getSells_real()) ? "0"
					: this.food.getSells_real());
			// limit by the per-order maximum and the remaining stock
			maxCount = Integer.MAX_VALUE;
			// Worked example: oncemax 10, maxnum 50 and sells_real 45 give min(10, 50 - 45) = 5.
			// With maxnum 0 and oncemax 0, maxCount stays Integer.MAX_VALUE and no limit applies.
			if (totalMax == 0) {
				if (perMax > 0) {
					maxCount = perMax;
				}
			} else {
				if (perMax > 0) {
					maxCount = Math.min(perMax, totalMax - selled);
				} else {
					maxCount = totalMax - selled;
				}
			}
		}
		updateView();
	}

	private void updateView() {

		// Above one item the minus button is enabled, and the add button is disabled once count
		// reaches maxCount; at 0 or 1 the minus button is disabled.
		if (countText != null && count > 1) {
			countText.setVisibility(VISIBLE);
			minusButton.setVisibility(VISIBLE);
			countText.setText(String.valueOf(count));
			minusButton
					.setImageResource(R.drawable.shop_car_minus_index_enable);
			minusButton.setClickable(true);

			if (count >= maxCount) {
				addButton
						.setImageResource(R.drawable.shop_car_add_index_disable);
				addButton.setClickable(false);

			} else {
				addButton.setImageResource(R.drawable.shop_car_add_index_enable);
				addButton.setClickable(true);
			}

		} else {
			addButton.setVisibility(VISIBLE);
			minusButton.setVisibility(VISIBLE);
			minusButton
					.setImageResource(R.drawable.shop_car_minus_index_disable);
			minusButton.setClickable(false);
		}
		// The clamp writes back to the bean, so a typed 8 against maxCount 5 stores 5, and the
		// notification reports 5.
		if (count > maxCount) {
			count = maxCount;
			food.setmAmount(count);
		}
		countText.setText(count+"");
		notifyCountChanged(food.getmAmount());
	}

	public int getProductCount() {
		return count;
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.imgbtn_product_minus:
			// The decrement starts from the bean's amount rather than from count, which keeps the
			// two in step.
			count = food.getmAmount() - 1;
			food.setmAmount(count);
			updateView();
			break;
		case R.id.imgbtn_product_add:
			// At the ceiling the tap only shows a limit toast, but updateView still runs and
			// re-broadcasts the unchanged amount.
			if (count < maxCount) {
				count = food.getmAmount() + 1;
				food.setmAmount(count);
			} else {
				ToastUtil.showToast(context, "超出购买限量!");
			}

			updateView();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Listeners receive the amount in a Bundle under the key "count".
	 */
	private void notifyCountChanged(int output) {
		Bundle bundle = new Bundle();
		bundle.putInt("count", output);
		CartListenerRegistry
				.getInstance()
				.notifyListeners(bundle);
	}
	/**
	 * Dialog for typing an amount directly; it reads and writes the outer view's food and count.
	 */
	class AmountDialog extends AlertDialog {

		EditText amountInput;

		protected AmountDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_chang_amount);
			amountInput = (EditText) findViewById(R.id.chang_m_productCount_tv);
			// The input is prefilled with the current amount, and the cursor is placed at its end.
			amountInput.setText("" + food.getmAmount());
			amountInput.setSelection(amountInput.getText().length());
			Button ok = (Button) findViewById(R.id.dialog_ok_btn);
			Button cancel = (Button) findViewById(R.id.dialog_cancel_btn);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Empty input, or text that Integer.valueOf cannot parse, shows a toast and
					// leaves the dialog open.
					if (amountInput.getText().toString().equals("")
							|| amountInput.getText().toString() == null) {
						ToastUtil.showToast(context, "请输入正确的数量");
					} else {
						int amount;
						try {
							amount = Integer.valueOf(""
									+ amountInput.getText());
						} catch (NumberFormatException e) {
							ToastUtil.showToast(context, "请输入正确的数量");
							return;
						}
						// The parsed value goes through updateView, which lowers anything above
						// maxCount before broadcasting.
						count = amount;
						food.setmAmount(count);
						updateView();
						dismiss();
					}

				}
			});

		}
	}
}
