/*
 * A checkout screen for goods coming from the shopping cart. It reads a CartOrderItem from the
 * launching intent, requests a shipping fee for each product, adds the fees to the goods price,
 * lets the user spend points against the total, and hands the order to submitOrder. onCreate reads
 * the user's money-per-point rate, sends the first_sub_Order request for the point limit and
 * default address, and then builds the views; the response listeners write to views that
 * initIntentData and initViews set up. The fields orderTotal, payAmount and usedScore are shared,
 * and both the shipping-fee responses and the points field watcher rewrite them. The buy button
 * needs an address and a point count within maxScore, and after submitting it asks the server to
 * drop the bought rows from the cart.
 */
package com.oblenex.qnb.model.shopcar.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.blehelper.mylibrary.NumberHelper;
import com.oblenex.blehelper.mylibrary.StrUtil;
import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.CartOrderItem;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.activities.SelectSchoolActivity;
import com.oblenex.qnb.model.home.bean.OrderScoreInfo;
import com.oblenex.qnb.model.home.parser.UserProfileParser;
import com.oblenex.qnb.model.mall.parser.DeleteCartRequest;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.ImageOptions;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.PayActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopCartOrderInfo extends PayActivity implements View.OnClickListener {

	private RelativeLayout addressLayout;
	/**
	 * onActivityResult matches this request code to accept a result from SelectSchoolActivity.
	 */
	private final int addressRequestCode = 1;

	private AddressDialog addressDialog;
	private TextView productAddressText;// 地址
	private TextView receivePhoneText;// 手机号码
	private TextView productPriceText; // 运费
	private TextView totalPriceText; // 实付款
	private EditText remarkEdit;
	private CheckBox scoreCheckBox;
	private EditText scoreEdit;
	private TextView headerTitle;
	private ImageView headerBackIcon;
	private CartOrderItem orderGoods;
	/**
	 * Goods price parsed from the cart item's total price; shipping is added separately into
	 * orderTotal.
	 */
	private double productPrice;
	private double expressFee;
	private boolean expressReady = true;
	private final int payRequestCode = 2;
	private InfoPanel userInfo;
	/**
	 * Points the user applies; sent as the score field and checked against maxScore when the buy
	 * button is pressed.
	 */
	private double usedScore;
	/**
	 * Holds the typed point count first, then the negated money value once a watcher branch
	 * accepts the points.
	 */
	private double scoreDeduction; // 积分抵消金额
	/**
	 * Point limit as a string from first_sub_Order; null until that answer arrives, which every
	 * parse here treats as 0, and lowered by the used points after each submission.
	 */
	private String maxScore;
	private double discount;
	/**
	 * Goods price plus all shipping fees received so far.
	 */
	private double orderTotal;
	/**
	 * Amount charged: orderTotal less the money value of the used points, rounded to two decimals,
	 * and passed to submitOrder.
	 */
	private double payAmount;

	private TextView sumPriceText;
	private TextView scorePriceText;
	private TextView orderBuyButton;
	private Address selectedAddress;
	private boolean hasAddress = false;
	private TextView addressNameText;
	private TextView addressPhoneText;
	private LinearLayout productPriceLayout;
	/**
	 * Money value of one point, parsed in onCreate; 0 when the user record has none.
	 */
	private double scoreRate;
	/**
	 * Holds back submission until an address comes from the default-address answer or from the
	 * selection screen.
	 */
	private boolean addressMissing = true;
	/**
	 * Built from the user's school name and id, not from a shipping address; hasMatchingItem
	 * compares goods ids against its id.
	 */
	private Address addressInfo;
	/**
	 * Product passed to submitOrder, carrying orderTotal as its price and a fixed cart name.
	 */
	private Product2 cartItem = new Product2();
	/**
	 * Running sum of per-product shipping fees; each countExpress answer adds to it, so it must
	 * start at zero.
	 */
	private double expressTotal = 0;
	private ArrayList<Product2> cartItems = new ArrayList<Product2>();
	/**
	 * initIntentData sets this to true, which selects the cart branch of the buy button.
	 */
	boolean fromCart = false;
	private LinearLayout addressGbuyLayout;

	private LinearLayout addressProLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_order_info);
		userInfo = UserManager.getInstance(this).getUser();
		// A missing rate string, or the literal text "null", falls back to "0", so points are then
		// worth nothing.
		String summary = !TextUtils.isEmpty(userInfo.getCreditDiyong())
				&& !"null".equalsIgnoreCase(userInfo.getCreditDiyong()) ? userInfo
				.getCreditDiyong() : "0";
		scoreRate = Double.parseDouble(summary);
		// Sent before initIntentData looks up the views; its listener writes to scoreEdit and the
		// address texts, so those views must be set by the time the answer is handled.
		loadFirstOrder();
		initIntentData();
	}

	@Override
	public String buildOrderParams(RequestParams params) {
		// Called with null, it only returns the start marker and touches no request.
		if (params == null) {
			return "start encaple";
		} else {
			params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=sub_cart_Order");
			params.addKey("member_id").addValue(userInfo.getMemberId() + "");
			// Needs an address, because only the default-address answer or onActivityResult sets
			// selectedAddress.
			params.addKey("address_id").addValue(selectedAddress.getId());
			params.addKey("product_price").addValue(orderGoods.getPrice() + "");
			// Sends the summed shipping fee, so every countExpress answer should have arrived
			// before the order is built.
			params.addKey("express").addValue(expressTotal + "");
			params.addKey("num").addValue(orderGoods.getNum() + "");
			Logger.error("usescore2", usedScore + "");
			params.addKey("score").addValue(usedScore + "");
			params.addKey("extmsg").addValue(remarkEdit.getText().toString());
			params.addKey("product_id").addValue(orderGoods.getId());
			Logger.error("onEncapleOrderInfo: ", orderGoods.getAttrIds());
			// The attr_id field is left out only when the attribute ids equal the empty string.
			if (!"".equals(orderGoods.getAttrIds()))
				params.addKey("attr_id").addValue(orderGoods.getAttrIds());
			return "end encaple";
		}
	}

	private void initViews() {
		headerTitle = (TextView) this.findViewById(R.id.header_title);
		headerTitle.setText(R.string.submit_order_title);
		headerBackIcon = (ImageView) this.findViewById(R.id.header_left_icon);
		addressInfo = new Address();
		// The user's school is the starting delivery area shown in the address text and passed to
		// the selection screen.
		addressInfo.setName(userInfo.getSchoolName());
		addressInfo.setId(userInfo.getSchoolId());
		productAddressText = (TextView) this.findViewById(R.id.product_address);
		this.productAddressText.setText(addressInfo.getName());
		headerBackIcon.setVisibility(View.VISIBLE);
		headerBackIcon.setOnClickListener(this);
		receivePhoneText = (TextView) this
				.findViewById(R.id.receive_goods_phone);
		receivePhoneText.setText(userInfo.getPhone());
		orderBuyButton = (TextView) findViewById(R.id.mOrderBuyTv);
		orderBuyButton.setOnClickListener(this);
		scorePriceText = (TextView) findViewById(R.id.mScorePrice);
		addressLayout = (RelativeLayout) findViewById(R.id.address_manager_layout);
		addressLayout.setOnClickListener(this);
		addressNameText = (TextView) findViewById(R.id.mAddressNameTv);
		addressPhoneText = (TextView) findViewById(R.id.mAddressPhoneTv);
		productPriceText = (TextView) findViewById(R.id.mProductPriceTv2);
		remarkEdit = (EditText) findViewById(R.id.mProduct_liuyan);
		scoreEdit = (EditText) findViewById(R.id.mScoreNum);
		scoreCheckBox = (CheckBox) findViewById(R.id.mCB_userScore);
		totalPriceText = (TextView) findViewById(R.id.mProductTotalPriceTv);
		productPriceLayout = (LinearLayout) findViewById(R.id.mProductPriceTv2_layout);
		sumPriceText = (TextView) findViewById(R.id.mSumPriceTv);
		scorePriceText = (TextView) findViewById(R.id.mScorePrice);
		scoreCheckBox = (CheckBox) findViewById(R.id.mCB_userScore);
		scoreCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking clears the field first, which runs the watcher's empty-text
						// branch: usedScore goes back to 0 and the paid total to orderTotal. Only
						// then is the field locked.
						if (isChecked) {
							scoreEdit.setEnabled(true);
						} else {

							scoreEdit.setText("");
							scoreEdit.setEnabled(false);
						}

					}
				});
		// Keeps usedScore, payAmount and the deduction and total labels in step with the points
		// field; each setText inside the watcher runs the watcher again on the new text.
		scoreEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { 
				// Empty text means no points: the deduction label shows zero and the paid total
				// returns to orderTotal.
				if (StringUtils.isEmpty(s.toString())) {
					scorePriceText.setText("-￥ 0.00");
					payAmount = NumberHelper.formatToDouble(orderTotal + "",
							"0.00");
					usedScore = 0;
					totalPriceText.setText("￥"
							+ formatMoney(String.valueOf(payAmount), "0.00"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text falls into one of three cases: above maxScore, worth more money
				// than the order, or accepted as typed.
				if (!TextUtils.isEmpty(scoreEdit.getText())
						&& !TextUtils.isEmpty(totalPriceText.getText())) {
					// scoreDeduction briefly holds the typed point count, rounded to two decimals,
					// for the comparisons below.
					scoreDeduction = formatMoney(scoreEdit.getText().toString(), "0.00");
					double maxScoreValue = Double
							.parseDouble(StrUtil.isEmpty(maxScore) ? "0"
									: maxScore);
					String maxText = StrUtil.isEmpty(maxScore) ? "0" : maxScore;
					// Above the limit, the field is reset to maxScore; setText runs the watcher
					// again with that text, and the second run takes one of the lower branches and
					// updates the totals.
					if (scoreDeduction > maxScoreValue) {
						ToastUtil
								.showToast(
										getApplicationContext(),
										getResources().getString(
												R.string.score_error3)
												+ maxText);
						scoreEdit.setText(maxText);
						if (!maxText.contains("-") && !maxText.contains("."))
							scoreEdit.setText(maxText);

						// When orderTotal is above the limit value, usedScore is then overwritten
						// with the limit cut to a whole number.
						if (orderTotal > Double.parseDouble(maxText))

							usedScore = (int) Double
									.parseDouble(StrUtil.isEmpty(maxScore) ? "0"
											: maxScore);
					} else if (orderTotal < scoreDeduction * scoreRate) {
						// Here the points are worth more than the order. Example: orderTotal 50,
						// rate 0.01 and a typed 6000 under a higher limit give 60 > 50, so the
						// field becomes 50 / 0.01 = 5000.00 and payAmount becomes 0.
						ToastUtil.showToast(getApplicationContext(),
								R.string.score_error2);
						scoreEdit
								.setText(""
										+ formatMoney(
												(orderTotal / scoreRate) + "",
												"0.00"));
						// This branch sets no total label itself; that is left to the watcher run
						// started by the setText above.
						double score = formatMoney(scoreEdit.getText()
								.toString(), "0.00");
						usedScore = score;
						Logger.error("userScore", usedScore + "");
						double screMoney = multiplyMoney(score, scoreRate); // 积分金额
						scoreDeduction = -screMoney;
						scorePriceText.setText("-￥" + screMoney);
						payAmount = formatMoney((subtractMoney(
								orderTotal, screMoney)) + "", "0.00");
						Logger.error("userScore3", usedScore + "");
					} else {
						// Accepted entry. Example: orderTotal 30.00, rate 0.01 and 500 points give
						// 500 × 0.01 = 5.00 off, so payAmount is 25.00 and the label shows ￥25.00.
						double score = formatMoney(scoreEdit.getText()
								.toString(), "0.00");
						usedScore = score;
						double screMoney = multiplyMoney(score, scoreRate);
						scoreDeduction = -screMoney;
						scorePriceText.setText("-￥" + screMoney);
						payAmount = formatMoney((subtractMoney(
								orderTotal, screMoney)) + "", "0.00");
						totalPriceText.setText("￥" + formatMoney(payAmount+"", "0.00"));
					}
				}
			}
		});
		productPriceLayout = (LinearLayout) findViewById(R.id.mProductPriceTv2_layout);
		initExtras();
	}

	/**
	 * Asks the server to remove the given goods ids from the member's cart; the buy button calls
	 * it after submitOrder with the cart item's comma-joined ids.
	 */
	public void deleteCartGoods(String goods) {
		RequestBuilder mBuilder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=home&a=del_cart_goods&c=Index");
		params.addKey("member_id").addValue(userInfo.getMemberId() + "");
		params.addKey("product_arry").addValue(goods); // 删除购物车产品的ID，多个才逗号分割

		mBuilder.setUrl(DeleteCartRequest.class.getName());
		mBuilder.setBuilder(params);
		RequestSender.sendRequest(this, deleteSuccessListener(),
				deleteErrorListener(), mBuilder);

	}

	private Response.Listener<Object> deleteSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {
				// The order itself may already have emptied these cart rows; that answer has no count.
				if (((ResultInfo) response).getCode() != 0) {
					return;
				}
				// With a success code, the data must be an integer string, or parseInt throws.
				int action = Integer.parseInt(((ResultInfo) response).getData());
				if (action != 0) {
				}
			}
		};
	}

	/**
	 * Delete failures are ignored, and the cart rows stay in place.
	 */
	private Response.ErrorListener deleteErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	/**
	 * Expects the cart item under IntentKeys.productKey; if the extras bundle or the item is
	 * missing, the calls below throw.
	 */
	private void initIntentData() {
		addressGbuyLayout = (LinearLayout) findViewById(R.id.line_addr_gbuy);
		addressProLayout = (LinearLayout) findViewById(R.id.line_addr_pro);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		orderGoods = (CartOrderItem) data.getSerializable(IntentKeys.productKey);
		fromCart = true;// 由购物车结算进入
		// Tag "1" keeps addressProLayout; addressGbuyLayout stays only when another tag is also
		// present. Example: ["1"] hides addressGbuyLayout, ["1","2"] shows both, and ["2"] hides
		// addressProLayout.
		if (orderGoods.getTags().contains("1")) {
			if (orderGoods.getTags().size() <= 1) {
				addressGbuyLayout.setVisibility(View.GONE);
			}
		} else {
			addressProLayout.setVisibility(View.GONE);
		}
		Logger.info("购物车订单", orderGoods.getTags().toString());
		// The total price must be a numeric string; it becomes productPrice, and shipping is added
		// to it as the fees come in.
		productPrice = Double.parseDouble(orderGoods.getTotalPrice());
		// Ids and counts are comma-joined lists matched by position, so num needs at least as many
		// entries as id. Example: ids "12,15" with nums "2,1" send two countExpress requests, (12,
		// 2) and (15, 1).
		String id[] = orderGoods.getId().split(",");
		String num[] = orderGoods.getNum().split(",");
		for (int i = 0; i < id.length; i++) {
			loadShippingFee(id[i], num[i]);
		}
		LinearLayout imgLayout = (LinearLayout) findViewById(R.id.line_img);
		// Adds one ImageView per image URL to the row, and ImageLoader fills each one.
		for (int i = 0; i < orderGoods.getImages().size(); i++) {
			ImageView image = new ImageView(getApplicationContext());
			image.setMaxHeight(200);
			image.setMaxWidth(150);
			image.setPadding(10, 10, 10, 10);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgLayout.addView(image);

			ImageLoader.getInstance().displayImage(
					orderGoods.getImages().get(i), image,
					ImageOptions.defaultOptions);

		}
		// The shipping listeners write to text views found in initViews, so this call has to run
		// in the same onCreate pass, before any answer is handled.
		initViews();
	}

	/**
	 * Requests the shipping fee for one product and quantity; each answer adds to expressTotal
	 * rather than replacing it.
	 */
	public void loadShippingFee(String productId, String num) {
		RequestBuilder mBuilder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=countExpress");
		params.addKey("product_id").addValue(productId);
		params.addKey("num").addValue(num);

		mBuilder.setBuilder(params);
		mBuilder.setUrl(AddCartRequest.class.getName());
		RequestSender.sendRequest(this, shippingFeeListener(),
				shippingFeeErrorListener(), mBuilder);

	}

	private Response.Listener<Object> shippingFeeListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {
				Logger.error(response.toString());
				Logger.verbose(" score success" + response.toString());
				ResultInfo result = (ResultInfo) response;
				// A failed or unexpected answer counts as a zero fee but still re-totals the
				// screen.
				if (result.getCode() == 0
						&& result.getMessage().equals("Success")) {
					expressReady = true;
					expressFee = Double.parseDouble(result.getData());

				} else {
					expressFee = 0;
				}
				// Example: goods at 100.00 with fees of 5 and 8 arriving in turn show totals of
				// 105.00 and then 113.00.
				expressTotal = expressTotal + expressFee;
				productPriceText.setText("￥" + expressTotal);
				orderTotal = productPrice + expressTotal;
				sumPriceText
						.setText("￥"
								+ formatMoney(orderTotal + "",
										"0.00"));
				totalPriceText.setText("" + formatMoney(orderTotal + "",
						"0.00"));
				// Resets payAmount to the total without points, so points typed before the last
				// fee arrives stop reducing it until the points field changes again.
				payAmount = formatMoney(orderTotal + "", "0.00");
				Logger.info("运费======", "个商品运费为" + expressTotal + "元");
			}
		};
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mOrderBuyTv:
			// Without an address, the buy button opens address selection instead of ordering.
			if (addressMissing) {
				openAddressSelect();
			} else {
				if (fromCart) {

					this.scoreEdit.setHint("最多可用" + maxScore);
					// Used points must not exceed the limit, and the limit is then lowered by
					// them. Example: maxScore "300" and usedScore 120 leave maxScore "180.0".
					if (usedScore <= Double.parseDouble(StrUtil.isEmpty(maxScore) ? "0"
							: maxScore)) {
						maxScore = Double.parseDouble(StrUtil.isEmpty(maxScore) ? "0"
								: maxScore) - usedScore + "";
						// 使用积分成功 现在需要减去成功的积分值 然后传递给 提交订单的接口
						cartItem.setPrice(orderTotal);
						cartItem.setGoodsName("购物车商品");
						// The order value goes in as cartItem's price and payAmount as the charge;
						// deleteCartGoods then removes the same comma-joined ids from the cart.
						submitOrder(0, 111, payAmount+"", selectedAddress.getId(),
								cartItem);
						deleteCartGoods(orderGoods.getId());
						Logger.info("总计", "total:" + payAmount);

					} else {
						// Over the limit, the field is reset to maxScore, which runs the watcher
						// again, and nothing is submitted.
						this.scoreEdit.setText(this.maxScore);
						return;
					}
				} else {
					// Outside the cart path, ordering needs a cartItems entry whose goods id
					// equals addressInfo's school id; otherwise a region warning is shown.
					if (hasMatchingItem(cartItems)) {
						this.scoreEdit.setHint("最多可用" + maxScore);
						if (usedScore <= Double.parseDouble(StrUtil.isEmpty(maxScore) ? "0"
								: maxScore)) {
							maxScore = Double.parseDouble(StrUtil.isEmpty(maxScore) ? "0"
									: maxScore) - usedScore + "";
							// 使用积分成功 现在需要减去成功的积分值 然后传递给 提交订单的接口
							cartItem.setPrice(orderTotal);
							cartItem.setGoodsName("购物车商品");
							submitOrder(0, 111, payAmount+"", selectedAddress.getId(),
									cartItem);
							deleteCartGoods(orderGoods.getId());
							Logger.info("总计", "total:" + payAmount);

						} else {
							this.scoreEdit.setText(this.maxScore);
							return;
						}
					} else {
						ToastUtil.showToast(this, "抱歉，当前区域不能购买该商品！请重新选择你所在区域地址！");
						return;
					}

				}
			}
			break;
		case R.id.product_address:
			// Asks for confirmation before reopening address selection; the dialog's OK button
			// leads to openAddressSelect.
			addressDialog = new AddressDialog(this);
			addressDialog.show();
			break;
		case R.id.address_manager_layout:
			openAddressSelect();
			break;
		case R.id.header_left_icon:
			finish();
			break;
		}
	}

	/**
	 * Scans the list and returns true at the first goods id equal to addressInfo's id; an empty
	 * list gives false.
	 */
	private boolean hasMatchingItem(List<Product2> cartItems2) {
		for (Product2 p : cartItems2) {
			if (p.getGoodsId().equals(addressInfo.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Confirmation dialog that reuses the dialog_pay layout, retitled for an address change; OK
	 * opens the address selector and then dismisses, and cancel only dismisses.
	 */
	class AddressDialog extends AlertDialog implements android.view.View.OnClickListener {

		public AddressDialog(Context context) {
			super(context, R.style.CustomDialog);
		}

		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_pay);
			Button okBtn = (Button) this.findViewById(R.id.dialog_ok_btn);
			Button cancelBtn = (Button) this.findViewById(R.id.dialog_cancel_btn);
			TextView title = (TextView) this.findViewById(R.id.dialog_title);
			TextView tip = (TextView) this.findViewById(R.id.dialog_tip);
			tip.setText("更改前请您确保该可收货，否则不予退还。");
			title.setText("更改地址");
			okBtn.setOnClickListener(this);
			cancelBtn.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_cancel_btn:
				dismiss();
				break;
			case R.id.dialog_ok_btn:
				openAddressSelect();
				dismiss();
				break;

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back-key event: it broadcasts the com.add.shopcar action, closes
		// the screen and consumes the key, while repeats from a held key go to the default
		// handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			sendAddCartBroadcast();
			this.finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void openAddressSelect() {
		Intent intent = new Intent(this, SelectSchoolActivity.class);
		// Sends the current school area and cartItem's goods id; the chosen Address comes back in
		// onActivityResult under the same key.
		intent.putExtra(IntentKeys.productKey, addressInfo);
		intent.putExtra("id", cartItem.getGoodsId());
		startActivityForResult(intent, addressRequestCode);
	}

	private void sendAddCartBroadcast() {
		Intent it = new Intent();
		it.setAction("com.add.shopcar");
		sendBroadcast(it);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results are ignored, so any earlier address is kept.
		if (RESULT_OK == resultCode && requestCode == addressRequestCode) {
			selectedAddress = (Address) data.getExtras().get(IntentKeys.productKey);
			addressNameText.setText(selectedAddress.getName());
			addressMissing = false;
			addressPhoneText.setText(selectedAddress.getPhone()); // 联系电话
			addressPhoneText.setVisibility(View.VISIBLE);
			hasAddress = true;

		}
	}

	/**
	 * Fetches the member's point limit and default address; the answer sets up the points controls
	 * and decides whether the buy button can order right away.
	 */
	public void loadFirstOrder() {
		RequestBuilder mBuilder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=first_sub_Order");
		params.addKey("member_id").addValue(userInfo.getMemberId() + "");
		mBuilder.setBuilder(params);
		mBuilder.setUrl(UserProfileParser.class.getName());

		RequestSender.sendRequest(this, firstOrderSuccessListener(),
				firstOrderErrorListener(), mBuilder);

	}

	private Response.Listener<Object> firstOrderSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {
				Logger.error(response.toString());
				Logger.verbose(" score success" + response.toString());
				ResultInfo result = (ResultInfo) response;
				if (result.getCode() == 0
						&& result.getMessage().equals("Success")) {
					OrderScoreInfo info = (OrderScoreInfo) result.getObject();
					maxScore = info.getScores();
					scoreEdit.setHint("最多可用" + maxScore);
					 // A limit that is empty or not above zero unchecks and locks the points box;
					 // unchecking also clears and disables the points field through the box's
					 // listener.
					 if(!(Double.parseDouble(StrUtil.isEmpty(maxScore) ? "0"
							 :maxScore)>0)){
						 scoreCheckBox.setChecked(false);
						 scoreCheckBox.setClickable(false);
						 
					 }
					Logger.info("scort的值为：", "scort:  "+maxScore);
					// An isDefault of "1" means a default address came back; it becomes the order
					// address and allows submission.
					if( "1".equals(info.getIsDefault())){
						//地址存在
						selectedAddress=info.getAddress();
						addressNameText.setText(selectedAddress.getName());
						addressMissing = false;
						addressPhoneText.setText(selectedAddress.getPhone()); // 联系电话
						addressPhoneText.setVisibility(View.VISIBLE);
						hasAddress = true;
					}else{
						// Otherwise addressMissing stays true, and the buy button opens address
						// selection.
						hasAddress = false;
						addressNameText.setText("请先选择收货地址");
						addressPhoneText.setVisibility(View.GONE);
					}
				}
			}
		};
	}

	private Response.ErrorListener shippingFeeErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any single failed fee request closes the screen instead of showing a partial
				// total.
				ToastUtil.showToast(getApplicationContext(), "运费获取失败，请稍后重试");
				finish();
			}
		};
	}

	private Response.ErrorListener firstOrderErrorListener() {
		return new Response.ErrorListener() {

			// Errors are ignored: maxScore stays null and is read as 0, and addressMissing stays
			// true.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
	}

	/**
	 * Works through BigDecimal values built from Double.toString: 1.1 - 0.2 gives 0.9 here, while
	 * plain doubles give 0.9000000000000001.
	 */
	public static double subtractMoney(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Uses the same BigDecimal approach for products; it turns points into money, so 500 × 0.01
	 * gives 5.0.
	 */
	public static double multiplyMoney(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Rounds a numeric string to the DecimalFormat pattern and parses the result back; null or
	 * blank text gives 0. Example with "0.00": "12.3456" formats to "12.35" and returns 12.35, and
	 * "7" returns 7.0. Non-numeric text makes Double.valueOf throw.
	 */
	public static double formatMoney(String money, String pattern) {
		if (money == null) {
			return 0;
		} else if (money.trim().length() == 0) {
			return 0;
		}
		DecimalFormat df = new DecimalFormat(pattern);
		return Double.parseDouble(df.format(Double.valueOf(money)));
	}

	/**
	 * Has no body, so the call at the end of initViews does nothing.
	 */
	private void initExtras() {
	}

}
