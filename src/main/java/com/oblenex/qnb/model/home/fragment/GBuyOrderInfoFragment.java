/*
 * Drives the order-confirmation screen for one group-buy product, read from the host activity's
 * intent together with the user from UserManager. loadData fetches the usable score cap, the
 * coupon (red packet) cap and any default address. onCartChanged refetches the express fee through
 * loadExpressFee after each quantity change. recalculateTotal combines unit price, quantity,
 * express fee, coupon deduction and score deduction into goodsTotal and payTotal, and a
 * TextWatcher on the score field updates payTotal as the user types. The buy button needs an
 * address before it calls the inherited submitOrder; buildOrderInfo and onOrderSubmitted override
 * PayCommonFragment hooks to fill the order parameters and lower the remaining score cap.
 */
package com.oblenex.qnb.model.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.blehelper.mylibrary.StrUtil;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.app.AppContext;
import com.oblenex.qnb.bizz.cart.CartListener;
import com.oblenex.qnb.bizz.cart.CartListenerRegistry;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.OrderScoreInfo;
import com.oblenex.qnb.model.home.parser.UserProfileParser;
import com.oblenex.qnb.model.pcenter.activities.MyOrderAddressesActivity;
import com.oblenex.qnb.model.pcenter.activities.Share2FriendActivity;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.model.mall.fragment.PayCommonFragment;
import com.oblenex.qnb.util.view.ProductUpdateView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 团购订单信息
 */
public class GBuyOrderInfoFragment extends PayCommonFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, CartListener {

	/* 提交订单按钮 */
	private TextView mOrderBuyTv;
	/* 商家 */
	private TextView mProductName;
	/* 商品名称 */
	private TextView mProductPrice1;
	/* 商品价格 */
	private TextView mProductPrice2;
	/* 运费 */
	private TextView mProductPrice3;
	/* 运费布局 */
	private LinearLayout mProductPrice2LinLayout;
	/**
	 * Second view whose visibility is switched together with mProductPrice2LinLayout by the
	 * express-fee response.
	 */
	private View mProductPrice2LinLayout2;

	/* 商品总价 */
	private TextView mProductTotalPrice;
	/* 红包 */
	private LinearLayout mLineReds;
	/**
	 * Coupon checkbox; checking it makes recalculateTotal subtract couponDeduction, and unchecking
	 * it zeroes both coupon fields and shows "0" in mRedNum.
	 */
	private CheckBox mRedCheck;
	/* 积分抵扣 */
	private CheckBox mCB_userScore;
	/**
	 * Gates the buy button; it becomes true only when loadData finds a default address or the
	 * address picker returns one.
	 */
	private boolean hasAddress = false;
	/* 积分抵扣 的相关布局 */
	private LinearLayout linearuse;

	/* 积分抵扣 */
	private EditText mGbuyScoreNum;

	/**
	 * Request code that onActivityResult matches to recognise the address picker's result.
	 */
	private final int ADDRESS_REQUEST_CODE = 0x1;
	/* 团购商品信息 */
	private Product2 product;
	/* 个人信息 */
	private InfoPanel userInfo;

	/* 积分 */
	private double scoreDiscount = 0;
	/* 需要支付的价格 */
	private double payTotal = 0;

	/* 单价 */
	private double unitPrice = 0;

	/* 运费 */
	private double expressFee = 0;
	/* 商品总价 */
	private double goodsTotal = 0;
	/**
	 * Current shipping address; its id is sent as address_id, so buildOrderInfo relies on
	 * hasAddress having been checked first.
	 */
	private Address address;
	/* 需要支付的金额的文本 */
	private TextView mProductPrice3Txt;
	/* 是否收取运费 */
	private boolean hasExpressFee = true;

	/* 备注信息 */
	private TextView tv_explain;

	/**
	 * Message type handed to showMessage when a computed pay amount goes negative.
	 */
	private final int ERROR_MESSAGE_TYPE = 2;
	/**
	 * Coupon cap from the server, rounded to two decimals; a value of 0 makes the coupon checkbox
	 * uncheck itself and hides the coupon row.
	 */
	private double couponLimit;
	private EditText mProduct_liuyan;
	/**
	 * Shows the applied coupon amount; buildOrderInfo sends this text as the coupon parameter.
	 */
	private TextView mRedNum;
	/**
	 * Coupon amount before the cap, computed as goodsTotal * scoreRate.
	 */
	private double redDiscount = 0;
	private boolean attrId;
	private TextView mAddressNameTv, mAddressPhoneTv, mAddressTv;
	private TextView mScorePrice;
	/**
	 * afterTextChanged first stores the raw parsed input here, then in its normal branch and in
	 * recalculateTotal it holds the score deduction in money as a negative number, so
	 * recalculateTotal adds it to goodsTotal.
	 */
	private double ammount = 0;
	/**
	 * Server-supplied usable score as a string; every parse treats null or empty as "0", and
	 * onOrderSubmitted lowers it by the score just spent.
	 */
	private  String maxScore;
	private TextView mCouponPrice;
	/**
	 * Coupon deduction after capping at couponLimit, subtracted from goodsTotal in every
	 * pay-amount formula.
	 */
	private double couponDeduction;
	private RelativeLayout address_manager_layout;
	
	@Override
	public void onAttach(Activity activity) {
		 
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);

		// Registration lets onCartChanged receive quantity changes; onDestroy removes it again.
		CartListenerRegistry.getInstance().addListener(this);
		/* 用户个人信息 */
		userInfo = UserManager.getInstance(getActivity()).getUser();
		
		// An empty value or the literal "null" is treated as "0" so that Double.parseDouble does
		// not throw.
		String summary = userInfo.getCreditDiyong();
		//用户珊瑚本金
		userBalance = Double.parseDouble(TextUtils.isEmpty(summary)||"null".equalsIgnoreCase(summary)?"0":summary);
		
		/* 获取商品信息 */
		product = (Product2) getActivity().getIntent().getExtras().get(
				IntentKeys.itemKey);
		/* 设置用户选择的数量 */
		product.setQuantity(Integer.parseInt(product.getOnceMin()));
		/* 设置单价 */
		unitPrice = product.getWePrice();
		Logger.debug(product.getWePrice() + "");
    
		startLoading(this);
		// The coupon ratio is a percentage, so a ratio of 5 gives scoreRate 0.05.
		scoreRate=product.getCouponRatio()/100.0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		return  inflater.inflate(R.layout.fragment_gbuy_order_info, container, false);
		 
		 
	}

	@Override
	public void onDestroy() {
		 
		// Matches the registration in onCreate so the registry stops calling this fragment once it
		// is destroyed.
		CartListenerRegistry.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		 
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		 
		super.onViewCreated(view, savedInstanceState);

		initView(view);
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		setTitleMode(AppConstants.currentPage);
		setTitle(R.string.submit_order_title);

		// 设置按钮点击事件
		mLineReds = (LinearLayout) view.findViewById(R.id.line_red);
		mRedCheck = (CheckBox) view.findViewById(R.id.check_red);
		mCouponPrice = (TextView) view.findViewById(R.id.mCouponPrice);
		mCouponPrice.setOnClickListener(this);
		// Unchecking zeroes both coupon amounts; checking while couponLimit is 0 unchecks the box
		// again, which fires this listener a second time with false and hides the row, and each
		// pass ends in recalculateTotal.
		mRedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){//isChecked为false
					redDiscount=0;
					couponDeduction=0;
					if(mRedNum!=null){
						mRedNum.setText("0");
					}
					
				}else{
					redDiscount=couponDeduction;
					
					if(couponLimit==0){//红包上限为0,不可以选择
						mRedCheck.setChecked(false);
						mLineReds.setVisibility(View.GONE);
					}
				}
				recalculateTotal();
			}
		});
			
		// The coupon row is made visible only for products that allow coupons.
		if (product.getCanUseCoupon()){//true，能使用
			mLineReds.setVisibility(View.VISIBLE);
		}
		
		mRedNum = (TextView) view.findViewById(R.id.mRedNum);
		address_manager_layout = (RelativeLayout) view.findViewById(R.id.address_manager_layout);
		address_manager_layout.setOnClickListener(this);
		mAddressNameTv = (TextView) view.findViewById(R.id.mAddressNameTv);
		mAddressPhoneTv = (TextView) view.findViewById(R.id.mAddressPhoneTv);
		mAddressTv = (TextView) view.findViewById(R.id.mAddressTv);
		mProductName = (TextView) view.findViewById(R.id.mProduct_business);
		mProduct_liuyan = (EditText) view.findViewById(R.id.mProduct_liuyan);
		mProductPrice1 = (TextView) view.findViewById(R.id.mProduct_name);
		mProductPrice2 = (TextView) view.findViewById(R.id.mProductPriceTv1);
		mProductPrice3 = (TextView) view.findViewById(R.id.mProductPriceTv2);
		mProductTotalPrice = (TextView) view
				.findViewById(R.id.mProductPriceTv3);
		mProductPrice3Txt = (TextView) view
				.findViewById(R.id.mProductTotalPriceTv);
		tv_explain = (TextView) view.findViewById(R.id.explain);

		productCountView = (ProductUpdateView) view
				.findViewById(R.id.mProductCountTv);

		// 设置数量
		productCountView.setProduct(product);

		mOrderBuyTv = (TextView) view.findViewById(R.id.mOrderBuyTv);
		mOrderBuyTv.setOnClickListener(this);
		mScorePrice = (TextView) view.findViewById(R.id.mScorePrice);

		linearuse = (LinearLayout) view.findViewById(R.id.linearuse);
		 
		mGbuyScoreNum = (EditText) view.findViewById(R.id.mGbuyScoreNum);
		 
		mCB_userScore = (CheckBox) view.findViewById(R.id.mCB_userScore);
		mCB_userScore.setOnCheckedChangeListener(this);
		mGbuyScoreNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field removes the score deduction: payTotal returns to goodsTotal,
				// minus couponDeduction only when coupons are allowed and the checkbox is on.
				if (StringUtils.isEmpty(s.toString())) {
					mScorePrice.setText("-￥ 0.00");
					if(product.getCanUseCoupon()){//true,能使用
						if(mRedCheck.isChecked()){
							payTotal = goodsTotal-couponDeduction;
						}else{
							payTotal = goodsTotal;
						}
					}else{
						payTotal = goodsTotal;
					}
					scoreDiscount=0;
					mProductPrice3Txt.setText("￥"
							+ parseMoney(String.valueOf(payTotal), "0.00"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Three cases follow: input above maxScore, input above the amount still owed, and
				// a normal input converted to money with userBalance. Each setText inside fires
				// this watcher again with the corrected value.
				if (!TextUtils.isEmpty(mGbuyScoreNum.getText())
						&& !TextUtils.isEmpty(mProductPrice3Txt.getText())) {
					 
					ammount = parseMoney(mGbuyScoreNum.getText()
							.toString(), "0.00");
					 
					// Null or empty maxScore counts as 0, so any positive input then falls into
					// the over-limit branch.
					double maxScore_Double =  Double.parseDouble(StrUtil.isEmpty(maxScore) ? "0": maxScore);
					/* 输入的积分如果大于当前可以使用的积分，提示用户超出可用积分值 */
					if (ammount > maxScore_Double) {
						showMessage(getResources().getString(R.string.score_error3)
								+ maxScore, 1);
						/* 把输入框中的值改成最大值 */

						mGbuyScoreNum.setText(maxScore);
						/* 把积分抵扣输入为可使用积分，如果小于0，则不设置 */
						if (maxScore != null && !maxScore.contains("-")
								&& !maxScore.contains(".")) {
							mGbuyScoreNum.setText(maxScore);

						}
						// scoreDiscount is replaced by the whole cap only when goodsTotal exceeds
						// it; otherwise it keeps its previous value.
						if (goodsTotal > maxScore_Double) {// 如果商品价格大于积分值，则抵扣所有积分，否则则部分抵扣积分
							scoreDiscount = (int)(Double.parseDouble(StrUtil.isEmpty(maxScore) ? "0": maxScore));
						}
						/* 判断商品数量价格和运费的总和是否小于输入的金额(人为设定的--->输入框里面) */
					} else if (parseMoney(goodsTotal-couponDeduction+"", "0.00") < ammount) {
						// The field is clamped to goodsTotal - couponDeduction, and that number is
						// subtracted from the total as money without the userBalance conversion.
						showMessage(R.string.score_error2, 1);
						/* 等于应该付款金额的值 */
						mGbuyScoreNum.setText(parseMoney(goodsTotal-couponDeduction+"", "0.00")
								+ "");
						/* 获取最高抵扣金额 */
						double tempAmmount = parseMoney(mGbuyScoreNum.getText()
								.toString(), "0.00");
						/* 重新设置积分抵扣为全部值=整个订单额-超出部分 */
						scoreDiscount = tempAmmount;
						mScorePrice.setText("-￥" + tempAmmount);
						 if(couponDeduction>0&&mRedCheck.isChecked()){
							payTotal = parseMoney((goodsTotal-couponDeduction-tempAmmount) + "", "0.00");
						 }else{	 
							payTotal = parseMoney((goodsTotal - tempAmmount)+"", "0.00");
						 }
					} else {
						/* 用户输入的单位是积分,=积分数值 */
						double tempAmmount = parseMoney(mGbuyScoreNum.getText()
								.toString(), "0.00");
						/* 记录用户输入的积分原始值 */
						scoreDiscount = tempAmmount;
						/* 积分转换为实际的钱数 */
						double fenAmmount = multiply3(tempAmmount, userBalance);
						// Example: input 100 with userBalance 0.01 gives fenAmmount 1.0 and
						// ammount -1.0, so a goodsTotal of 40 with coupon 1.5 gives payTotal 37.5.
						ammount = -fenAmmount;
						mScorePrice.setText("-￥" + fenAmmount);
						 if(couponDeduction>0&&mRedCheck.isChecked()){
							 payTotal = parseMoney((subtract3(goodsTotal-couponDeduction, fenAmmount))+"","0.00");/* 需要支付的金额==总额-优惠券-积分 */
						 }else{
							 payTotal = parseMoney((subtract3(goodsTotal, fenAmmount))+"","0.00");/* 需要支付的金额==总额-积分 */
						 }
						 
						// A negative result leaves the old pay text in place, unchecks the coupon
						// and shows an error.
						if (payTotal >= 0.0) {
						
							mProductPrice3Txt.setText("￥"
									+ parseMoney(String.valueOf(payTotal), "0.00"));
						} else {
							mRedCheck.setChecked(false);
							showMessage("您的输入金额大于商品价格", ERROR_MESSAGE_TYPE);
						}
					}
				} else {
					// A single space is not empty for TextUtils, so the watcher runs again:
					// parseMoney turns the blank into 0.0, and the normal branch then sets a zero
					// score deduction.
					mGbuyScoreNum.setText(" ");
				}
			}

		});

		mProductPrice2LinLayout = (LinearLayout) view
				.findViewById(R.id.mProductPriceTv2_layout);
		mProductPrice2LinLayout2 = view
				.findViewById(R.id.mProductPriceTv2_layout2);

		/* 绑定商品信息 */
		bindProductInfo();

	}

	/**
	 * Going through Double.toString and BigDecimal gives the decimal result, so 0.3 - 0.1 yields
	 * 0.2 instead of 0.19999999999999998.
	 */
	public static double subtract3(double d1,double d2){
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * m1*m2
	 */
	public static double multiply3( double m1,double m2){
		// Same BigDecimal route as subtract3: 1.1 * 3 yields 3.3 instead of 3.3000000000000003.
		BigDecimal bd1 = new BigDecimal(Double.toString(m1));
		BigDecimal bd2 = new BigDecimal(Double.toString(m2));
		return bd1.multiply(bd2).doubleValue();
	}
	/**
	 * 绑定商品信息
	 */
	private void bindProductInfo() {

		// mProductName shows the seller, mProductPrice1 the goods name and mProductPrice2 the list
		// price.
		mProductName.setText(product.getSellerName());
		mProductPrice1.setText(product.getGoodsName());
		
		mProductPrice2.setText("￥" + product.getPrice());
	 
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		 
		super.onSaveInstanceState(outState);
	}

	/**
	 * The request's response is parsed by UserProfileParser, whose class name is given to setUrl,
	 * into a ResultInfo that carries an OrderScoreInfo.
	 */
	@Override
	public void loadData() {

		/* 第一次请求，用于获取积分信息 */
		RequestBuilder builder = new RequestBuilder();
		final RequestParams params = new RequestParams();
		params.setBaseUrl("http://shop.example/jr/?m=Home&c=Index&a=first_sub_Order");
		params.addKey("member_id").addValue(userInfo.getMemberId() + "");
		builder.setBuilder(params);

		builder.setUrl(UserProfileParser.class
				.getName());

		RequestSender.sendRequest(getActivity(), createSubmitSuccessListener(),
				createSubmitErrorListener(), builder);

	}

	private Response.Listener<Object> createSubmitSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {
				// Responses that arrive after the fragment has left its activity are dropped
				// before any view is touched.
				if (getActivity() == null || isDetached()) {
					return;
				}

				Logger.warn(response.toString());
				Logger.debug(" score success" + response.toString());
				// Removing before sending leaves at most one pending load-success message.
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

				ResultInfo result = (ResultInfo) response;
				// Only code 0 together with the message "Success" counts as success; anything else
				// just toasts the server message.
				if (result.getCode() == 0 && result.getMessage().equals("Success")) {
					OrderScoreInfo orderScoreInfo = (OrderScoreInfo) result
							.getObject();
					 
					/* 最多可用的积分 */
					maxScore = orderScoreInfo.getScores();
					/* 设置提示信息的颜色 */
					tv_explain.setTextColor(getResources().getColor(
							R.color.Theme_price));
					/* 设置提示信息 */
					tv_explain.setText("注：因运输等原因，此产品每"
							+ product.getWeight() + "斤为一份进行出售");
					/* 红包可抵扣的上限 */
					couponLimit =  Double.valueOf(orderScoreInfo.getCoupon());
					// Rounds the cap to cents, so 12.3456 becomes 12.35.
					couponLimit=parseMoney(couponLimit+"","0.00");
					/* 设置我的积分可以使用的最多积分 */
					mGbuyScoreNum.setHint("最多可用" + maxScore);

					/* 当可用最大积分为0的时候，该项不可点击 */
					if (!(Double.parseDouble((StrUtil.isEmpty(maxScore) ?  "0": maxScore) ) > 0)) {

						/* 没有可用积分 */
						mCB_userScore.setChecked(false);
						/* 控制禁用积分抵扣功能 */
						mCB_userScore.setClickable(false);
					}

					
					/* 判断是否有地址，有直接显示地址在选人项 */
					if ("1".equals(orderScoreInfo.getIsDefault())) {
						address=orderScoreInfo.getAddress();
						mAddressNameTv.setText(address.getName());
						mAddressPhoneTv.setText(address.getPhone());
						mAddressTv.setText(address.getRegion()+address.getAddress());
						mAddressPhoneTv.setVisibility(View.VISIBLE);
						mAddressTv.setVisibility(View.VISIBLE);
						hasAddress = true;
						
					} else {
						hasAddress = false;
						mAddressNameTv.setText("请先选择收货地址");
						mAddressPhoneTv.setVisibility(View.GONE);
						mAddressTv.setVisibility(View.GONE);
					}

				} else {

					ToastUtil.showToast(getActivity(), result.getMessage());

				}

			}
		};

	}

	private Response.ErrorListener createSubmitErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				 
				// Both messages are posted, success first and then failure, so the inherited
				// handler leaves its loading state before handling the failure.
				if (getActivity() == null || isDetached()) {
					return;
				}
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				if (!GBuyOrderInfoFragment.this.isDetached()) {
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}

			}
		};

	}

	/* 计算运费 */
	public void loadExpressFee() {

		// Sends the product id and the current quantity; the response is parsed by the
		// AddCartRequest class named in setUrl.
		RequestBuilder builder = new RequestBuilder();
		final RequestParams params = new RequestParams();
		params.setBaseUrl("http://shop.example/jr/?m=Home&c=Index&a=countExpress");
		params.addKey("product_id").addValue(product.getGoodsId() + "");
		params.addKey("num").addValue(product.getQuantity() + "");
		builder.setBuilder(params);

		builder.setUrl(AddCartRequest.class
				.getName());

		RequestSender.sendRequest(getActivity(), createExpressFeeSuccessListener(),
				createExpressFeeErrorListener(), builder);
	}

	private Response.Listener<Object> createExpressFeeSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {

				Logger.warn(response.toString());
				Logger.debug(" score success" + response.toString());
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

				ResultInfo result = (ResultInfo) response;
				// Code 0 gives a fee parsed from the data field and shows the fee rows; code 1
				// means no fee and hides them; any other code keeps the previous hasExpressFee and
				// expressFee.
				if (result.getCode() == 0 && result.getMessage().equals("Success")) {
					hasExpressFee=true;
					expressFee = Double.parseDouble(result.getData());
					mProductPrice3.setText("￥" + expressFee);
					Logger.info("运费======", product.getQuantity() + "个商品运费为"
							+ expressFee + "元");
					/* 设置运费布局可见 */
					mProductPrice2LinLayout.setVisibility(View.VISIBLE);
					mProductPrice2LinLayout2.setVisibility(View.VISIBLE);

				} else if (result.getCode() == 1) {
					/*不需要收取运费*/
					hasExpressFee=false;
			 
				
					mProductPrice3.setText("￥0.00");
					mProductPrice2LinLayout.setVisibility(View.GONE);
					mProductPrice2LinLayout2.setVisibility(View.GONE);

				}

				// Runs for every response code, so totals always follow the latest quantity.
				recalculateTotal();

			}
		};

	}

	private Response.ErrorListener createExpressFeeErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				 
				if (getActivity() == null || isDetached()) {
					return;
				}
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				if (!GBuyOrderInfoFragment.this.isDetached()) {
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}

			}
		};

	}

	/**
	 * 商品数量
	 */
	private ProductUpdateView productCountView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mOrderBuyTv:// 点击按钮付款
			
			
			// Without an address the button opens the picker instead of submitting.
			if(!hasAddress){
				openAddressPicker();
				return;
			}
			if (hasAddress) {
				
				mGbuyScoreNum.setHint("最多可用"+maxScore);
				// Submits only while the score deduction is within maxScore; otherwise the field
				// is reset to the cap, which sends it through the watcher again.
				if (scoreDiscount <= Double.parseDouble(StrUtil.isEmpty(maxScore) ? "0"
								: maxScore)) {
					// payTotal is passed as a string together with the goods name.
					submitOrder(0, 111, payTotal+"", product.getGoodsName());

				} else {
					mGbuyScoreNum.setText(maxScore);
					return;
				}

			} 
			 break;
		case R.id.address_manager_layout:
			openAddressPicker();
			break;
		case R.id.mCouponPrice:
			startActivity(new Intent(AppContext.getContext(), Share2FriendActivity.class));
			break;

		default:
			break;
		}
	 
 
	}

	/**
	 * Example: maxScore "500" after spending 120 becomes "380.0".
	 */
	@Override
	protected void onOrderSubmitted() {
		/* 订单已生成，积分已扣除，因此剩余积分会变化 */
		maxScore=((Double.parseDouble((StrUtil.isEmpty(maxScore) ? "0"
				: maxScore)) - (scoreDiscount))+ "");
	}

	/**
	 * 打开地址管理
	 */
	private void openAddressPicker() {
		// Passes flag 0 and the current address under "adress"; the picker's chosen address comes
		// back under "address".
		Intent i = new Intent(getActivity(), MyOrderAddressesActivity.class);
		  i.putExtra(IntentKeys.flagKey, 0);
		  i.putExtra("adress", address);
		startActivityForResult(i, ADDRESS_REQUEST_CODE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ADDRESS_REQUEST_CODE) {
				
				// Commas are stripped from the region here, so "A,B" shows as "AB", while the
				// default address from loadData is shown unchanged.
				address = (Address) data.getExtras().get("address");
				mAddressNameTv.setText(address.getName());
				mAddressPhoneTv.setText(address.getPhone());
				mAddressTv.setText(address.getRegion().replaceAll(",","")+address.getAddress());
				mAddressPhoneTv.setVisibility(View.VISIBLE);
				mAddressTv.setVisibility(View.VISIBLE);
				hasAddress = true;

			}

		}

	}

	/**
	 * 封装生成订单的参数
	 */
	@Override
	public String buildOrderInfo(RequestParams params) {
		// Returns "start encaple" when params is null and "end encaple" once the parameters have
		// been filled.
		String ret = "start encaple";

		if (params != null) {
			 
			params.setBaseUrl("http://shop.example/jr/?m=Home&c=Index&a=sub_Order");
			params.addKey("member_id").addValue(userInfo.getMemberId() + "");
			params.addKey("address_id").addValue(address.getId());
			params.addKey("product_price").addValue(product.getPrice() + "");
			params.addKey("express").addValue(expressFee + "");
			params.addKey("num").addValue(product.getQuantity() + "");
			params.addKey("score").addValue(scoreDiscount + "");
			params.addKey("extmsg").addValue(mProduct_liuyan.getText().toString());
			params.addKey("product_id").addValue(product.getGoodsId());
			// After the coupon box is unchecked, mRedNum reads "0", so a coupon of 0 is still
			// sent.
			if(!mRedNum.getText().toString().equals("")){
				params.addKey("coupon").addValue(mRedNum.getText().toString());//红包金额
			}
			
			/* 属性id */
			if (!"".equals(product.getAttrId()) && null != product.getAttrId()) {
				params.addKey("attr_id").addValue(product.getAttrId());
			}
			ret = "end encaple";
		}
		return ret;

	}

	@Override
	public void onCartChanged(Bundle bundle) {
		// A null bundle is ignored; otherwise the new count becomes the product quantity, and the
		// fee reload then recalculates the totals.
		if (bundle != null) {
			int mProductCount = bundle.getInt("count");
			Logger.info("notify", " mProductCount====" + mProductCount);
			product.setQuantity(bundle.getInt("count"));
			loadExpressFee();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking writes a space before disabling the field, which the watcher turns into a
		// zero score deduction.
		if (isChecked) {
			mGbuyScoreNum.setEnabled(true);
		} else {
			/* 默认控制积分输入框不可编辑 */
			mGbuyScoreNum.setText(" ");
			mGbuyScoreNum.setEnabled(false);
		}

	}
	private double userBalance;
	private double scoreRate;
	private void recalculateTotal() {
		/* 根据商品数量更新商品的总金额 */
	
		if(hasExpressFee){
			// Example: unit price 9.9, quantity 3 and fee 5 give a goodsTotal of 34.7 after
			// rounding to cents.
			goodsTotal=parseMoney(unitPrice*product.getQuantity()+expressFee+"","0.00");
				}else{
			goodsTotal = parseMoney(unitPrice*product.getQuantity()+"","0.00");
		}			

		// 积分抵扣超过商品总额时提示
		if (goodsTotal < -ammount) {
			showMessage(R.string.score_error2, 1);
			/* 等于应该付款金额的值 */
			mGbuyScoreNum.setText(parseMoney(goodsTotal/userBalance+"","0.00") + "");
			/* 获取最高抵扣金额 */
			double tempAmmount = parseMoney(mGbuyScoreNum.getText()
					.toString(), "0.00");
			/* 重新设置积分抵扣为全部值=整个订单额-超出部分 */
			scoreDiscount = tempAmmount;
			double fendDis = multiply3(scoreDiscount, userBalance);
			ammount = -fendDis;
			mScorePrice.setText("-￥" + fendDis);
			payTotal = subtract3(goodsTotal,fendDis);
		}
		/* 计算是否可以使用优惠券 */
		if(product.getCanUseCoupon()){//true，可以使用红包
			 if(mRedCheck.isChecked()){
				
				 // Example: goodsTotal 40 with scoreRate 0.05 gives 2.0; a couponLimit of 1.5 caps
				 // it to 1.5, and with ammount -1 payTotal becomes 37.5.
				 redDiscount=parseMoney(goodsTotal*scoreRate+"","0.00");//有小数点保留两位小数
				 // Unchecking here runs the checkbox listener at once, which zeroes redDiscount
				 // and couponDeduction and recalculates again, so the rest of this pass sees zero.
				 if(couponLimit==0){//红包上限为0,不可以选择
					 mRedCheck.setChecked(false);
					 mLineReds.setVisibility(View.GONE);
				 }
				 if(redDiscount<=couponLimit){
					couponDeduction=redDiscount;
				}else{
					couponDeduction=couponLimit;//超过上限时按上限抵扣
				}
				 payTotal = parseMoney((goodsTotal+ammount-couponDeduction) +"","0.00");
				 mRedNum.setText(parseMoney(couponDeduction+"","0.00")+"");
			}else{
				payTotal = parseMoney((goodsTotal+ammount) +"","0.00");
			}
			
		}else{
			payTotal = parseMoney((goodsTotal+ammount) +"","0.00");
		}

		mProductTotalPrice.setText("￥"
				+ parseMoney(String.valueOf(goodsTotal), "0.00"));// 商品总金额
		// A negative pay amount keeps the previous pay text, unchecks the coupon and shows an
		// error.
		if (payTotal >= 0.0) {
			/* 判断支付的金额是否大于0，设置支付的金额 */
			mProductPrice3Txt.setText("￥"
					+ parseMoney(String.valueOf(payTotal), "0.00"));
		} else {
			/* 点击领取红包，金额变成负数 */
			mRedCheck.setChecked(false);
			showMessage("您的输入金额大于商品价格", ERROR_MESSAGE_TYPE);
		}

		/* 根据重新计算的总金额更新积分显示布局 */
		updateScoreLayout(maxScore, payTotal);

	}

	/**
	 * 修改积分布局可见性
	 */
	private void updateScoreLayout(String userScroe2, double doubleScorePrice) {
		Logger.verbose("sss", "score:" + userScroe2 + "total:"
				+ String.valueOf(doubleScorePrice));
		// Before loadData answers, maxScore is null and the score row keeps its visibility;
		// afterwards the row shows only when the cap exceeds the pay amount, such as "500" against
		// 37.5.
		if (userScroe2 != null) {

			/* 当前积分大于价格，设置积分布局可见 */
			if (Double.parseDouble(StrUtil.isEmpty(userScroe2) ? "0" : userScroe2) > doubleScorePrice) {
				linearuse.setVisibility(View.VISIBLE);
			} else {
				linearuse.setVisibility(View.GONE);
			}

		}
	}

	

	/**
	 * 截取小数到指定位数
	 * 
	 * @throws NumberFormatException
	 */
	public static double parseMoney(String money, String sysCode)
			throws NumberFormatException {
		// Null or blank input returns 0.0; otherwise the value is formatted with the given pattern
		// and parsed back, so "12.3456" with "0.00" gives 12.35, and non-numeric text throws
		// NumberFormatException from Double.valueOf.
		if (money == null || money.trim().length() == 0) {
			return 0.0;
		} else {
			DecimalFormat df = new DecimalFormat(sysCode);
			String temp = df.format(Double.valueOf(money));
			return Double.parseDouble(temp);
		}
	}

}
