/*
 * Fragment for ordering one product: it works out the amount to pay as unit price times quantity,
 * minus an optional red-coin deduction and an optional points deduction, and shows it in the
 * bottom total. onCreate reads the user, the product from the activity intent and both rates, sets
 * the quantity to the product's minimum and starts loading; loadData fetches the member's points
 * and red-coin balances, and the success handler hides options that cannot be used and calls
 * recalculate. The red checkbox, the points input and onCartChanged all rewrite the shared fields
 * payTotal, scoreUsed, scoreDiscount and redUsed, which buildOrderInfo later sends. Submitting
 * requires the chosen school id to be in the product's school list; otherwise the school selector
 * opens and its result returns through onActivityResult.
 */
package com.oblenex.qnb.model.home.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.PointsResult;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.pcenter.activities.Share2FriendActivity;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.model.pcenter.parser.MemberScoreParser;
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
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品信息填充
 * 
 */
public class ProductOrderInfoFragment extends PayCommonFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, CartListener {
	/******************************↙↙↙ UI ↙↙↙*******************************/
	private AddressDialog addressDialog;
	private ProductUpdateView productUpdateView;
	private TextView productNameText, totalMoneyText, productPriceText,
			bottomTotalText;
	private TextView addressName;
	private TextView buyNoticeText;
	private LinearLayout useTreasureLayout;
	private TextView couponPriceText;
	private LinearLayout inviteRedLayout;
	private LinearLayout lineRedLayout;
	private TextView mScorePrice;
	private TextView explainText;
	private TextView takeOrderButton;
	private TextView redNumText;
	private EditText mScoreNum;
	private RelativeLayout addressLayout;

	/**
	 * 是否使用积分
	 */
	private CheckBox userScoreCheck;
	
	private CheckBox redCheck;
	/********************************************************************/

	/********************* Product **************************/

	/**
	 * 商品对象
	 */
	private Product2 productInfo;
	/**
	 * 为true时提交订单会先打开地址选择
	 */
	private boolean loadingPending = true;

	/**
	 * 商品集合
	 */
	private ArrayList<Product2> productItems = new ArrayList<Product2>();
	/********************************************************************/

	/********************* User Info ***************************/
	private Address schoolInfo;
	/********************* 积分相关 ***************************/
	/**
	 * 使用的积分数
	 */
	private double scoreUsed = 0;
	/**
	 * 红币抵扣的金额
	 */
	private double redUsed;

	/**
	 * 用户的红币余额
	 */
	private double redBalance;

	/**
	 * Request code given to startActivityForResult in openSchoolSelect and matched in
	 * onActivityResult.
	 */
	private final int requestCode = 1;

	/**
	 * 是否重新选择过地址
	 */
	boolean schoolChanged;

	/**
	 * Money per point: a points deduction is points × scoreRate, so at 0.1 entering 50 points
	 * takes 5.00 off.
	 */
	private float scoreRate; // 积分转换率
	/**
	 * Share of totalPrice that red coins may cover, from the product's coupon ratio in percent; a
	 * ratio of 20 gives 0.2.
	 */
	private double redRate; // 红币转换率
	/**
	 * Red-coin deduction from totalPrice × redRate before it is capped by redBalance.
	 */
	private double redAmount = 0d;

	/**
	 * 最终支付的总额
	 */
	private double payTotal = 0;
	/**
	 * 商品的单件价格
	 */
	private double unitPrice = 0;

	/**
	 * 积分购买额
	 */
	private double scoreDiscount = 0;
	/**
	 * Logged-in user; supplies the member id, the default school and the points rate.
	 */
	private InfoPanel userInfo;

	/**
	 * 商品总额
	 */
	private double totalPrice = 0;

	/**
	 * 现在的积分余额
	 */
	private String scoreAvailable;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for quantity changes delivered to onCartChanged; onDestroy removes the
		// registration again.
		CartListenerRegistry.getInstance().addListener(this);
		userInfo = UserManager.getInstance(getActivity()).getUser();
		// An empty rate string becomes "0" so parseFloat does not throw; any other non-numeric
		// text still throws.
		scoreRate = Float.parseFloat("".equals(userInfo.getCreditDiyong())?"0":userInfo.getCreditDiyong());
		productInfo = (Product2) getActivity().getIntent().getExtras()
				.get(IntentKeys.productKey);
		redRate = (double) productInfo.getCouponRatio() / 100;
		// The quantity starts at the product's minimum order amount, so the first total is unit
		// price × minimum.
		productInfo.setQuantity(Integer.parseInt(productInfo.getOnceMin()));

		unitPrice = productInfo.getWePrice();
		startLoading(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_order_info3,
				container, false);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Unregistering keeps the registry from calling recalculate on a destroyed fragment.
		CartListenerRegistry.getInstance().removeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
	}

	/**
	 * 初始化视图
	 */
	private void initViews(View view) {

		setTitleMode(AppConstants.currentPage);
		setTitle(R.string.submit_order_title);
		lineRedLayout = (LinearLayout) view.findViewById(R.id.line_red);
		redCheck = (CheckBox) view.findViewById(R.id.check_red);
		// Unchecking zeroes the red-coin deduction and its display; checking reads the shown
		// amount back into redAmount; both then recalculate the totals.
		redCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){
					redUsed = 0d;
					redNumText.setText("0");
				}else{
					// The text is written by recalculate as a rounded number, so Double.valueOf
					// can read it back.
					redAmount = Double.valueOf(redNumText.getText().toString());
				}
				recalculate();
			}
		});
		// Assigned after the listener that reads it; the listener only runs on a later toggle, by
		// which point this field is set.
		redNumText = (TextView) view.findViewById(R.id.mRedNum);
		addressLayout = (RelativeLayout) view
				.findViewById(R.id.address_manager_layout);
		addressLayout.setOnClickListener(this);
		addressName = (TextView) view.findViewById(R.id.address_name);
		buyNoticeText = (TextView) view
				.findViewById(R.id.product_order_info_buy_notice);
		productNameText = (TextView) view.findViewById(R.id.product_name);
		productPriceText = (TextView) view.findViewById(R.id.product_price);
		totalMoneyText = (TextView) view
				.findViewById(R.id.product_name_total_money);
		bottomTotalText = (TextView) view.findViewById(R.id.total_money_bottom);
		useTreasureLayout = (LinearLayout) view.findViewById(R.id.usetreasure);
		inviteRedLayout = (LinearLayout) view.findViewById(R.id.invite_red);
		inviteRedLayout.setOnClickListener(this);
		couponPriceText = (TextView) view.findViewById(R.id.mCouponPrice1);
		couponPriceText.setOnClickListener(this);
		explainText = (TextView) view.findViewById(R.id.explain);
		explainText.setTextColor(getResources().getColor(R.color.Theme_price));
		explainText.setText("注：因运输等原因，此产品每 " + productInfo.getWeight()
				+ "斤（/个）为一份售卖");
		takeOrderButton = (TextView) view.findViewById(R.id.take_order);
		takeOrderButton.setOnClickListener(this);

		/*************************
		 * 积分相关
		 **************************************/
		mScoreNum = (EditText) view.findViewById(R.id.mScoreNum);

		mScorePrice = (TextView) view.findViewById(R.id.mScorePrice);
		userScoreCheck = (CheckBox) view.findViewById(R.id.mCB_userScore);
		userScoreCheck.setOnCheckedChangeListener(this);

		mScoreNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A cleared points field resets the points share to zero, leaving the total less
				// any red-coin deduction.
				if (StringUtils.isEmpty(s.toString())) {
					mScorePrice.setText("-￥ 0.00");
					if (productInfo.getCanUseCoupon()&& redCheck.isChecked()) {
						payTotal = totalPrice - redUsed;

					} else {
						payTotal = totalPrice;
					}

					scoreUsed = 0;
					bottomTotalText
							.setText("￥"
									+ parseAmount(
											String.valueOf(payTotal), "0.00"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 积分输入框和合计金额都不为空时才计算抵扣金额

				if (!TextUtils.isEmpty(mScoreNum.getText())
						&& !TextUtils.isEmpty(bottomTotalText.getText())) {
					scoreDiscount = parseAmount(mScoreNum.getText().toString(),
							"0.00");
					double amount = parseAmount(scoreAvailable, "0.00");

					// Over the balance: the field is reset to the balance and the re-entered
					// watcher evaluates that value.
					if (scoreDiscount > amount) {
						showMessage("您输入宝币的金额超出余额" + scoreAvailable,
								1);
						mScoreNum.setText(scoreAvailable);
						if(!scoreAvailable.contains("-")&&!scoreAvailable.contains(".")){
							mScoreNum.setText(scoreAvailable);
						}
						// Only when the total exceeds the balance is scoreUsed set to the
						// balance's whole part, e.g. "120.0" gives 120.
						if(totalPrice>Double.parseDouble(scoreAvailable)){
							scoreUsed = (int)Double.parseDouble(StrUtil.isEmpty(scoreAvailable) ? "0" : scoreAvailable);
						}

					} else if (parseAmount(
							"" + (totalPrice - redUsed), "0.00") < scoreDiscount
							* scoreRate) {
						showMessage(R.string.score_error2, 1);
						mScoreNum.setText(""
								+ parseAmount(
										"" + ((totalPrice - redUsed) / scoreRate), "0.00"));
						String sUsed = "" + mScoreNum.getText();
						double sUsedAsDouble = parseAmount(sUsed, "0.00");
						scoreUsed = sUsedAsDouble;
						// BigDecimal multiplication avoids binary rounding, then the money is
						// rounded to two decimals.
						double tmpMoney = multiply4(sUsedAsDouble, scoreRate);
						tmpMoney = parseAmount(tmpMoney + "", "0.00");
						// Stored negative so recalculate can add it to totalPrice.
						scoreDiscount = -tmpMoney;

						mScorePrice.setText("-￥" + tmpMoney);

						if (redCheck.isChecked()) {
							payTotal = parseAmount(
									""
											+ subtract4(
															(totalPrice - redUsed),
															tmpMoney), "0.00");
						} else {
							payTotal = parseAmount(""
									+ subtract4(totalPrice, tmpMoney), "0.00");
						}
					} else {
						// Normal entry: 50 points at rate 0.1 gives tmpMoney 5.0 and scoreDiscount
						// -5.0; with totalPrice 20 and no red coins, payTotal is 15.0.
						String sUsed = "" + mScoreNum.getText();
						double sUsedAsDouble = parseAmount(sUsed, "0.00");
						scoreUsed = sUsedAsDouble;
						double tmpMoney = multiply4(sUsedAsDouble, scoreRate);
						tmpMoney = parseAmount(tmpMoney + "", "0.00");
						scoreDiscount = -tmpMoney;
						mScorePrice.setText("-￥" + tmpMoney);

						if (redCheck.isChecked()) {
							payTotal = parseAmount(
									"" + subtract4(totalPrice - redUsed, tmpMoney),
									"0.00");
						} else {
							payTotal = parseAmount(
									"" + subtract4(totalPrice, tmpMoney), "0.00");
						}
						if (payTotal >= 0) {
							bottomTotalText
									.setText("￥"
											+ parseAmount(
													String.valueOf(payTotal), "0.00"));
						} else {
							// A negative total unchecks red coins, and that checkbox's listener
							// recalculates.
							redCheck.setChecked(false);
							showMessage("您的输入金额大于商品价格", 2);
						}
					}
				} else {
					// A single space counts as non-empty for TextUtils yet parses to 0 in
					// parseAmount, which trims it.
					mScoreNum.setText(" ");
				}

			}
		});

		/***************************************************************************/
		if (productInfo.getCanUseCoupon()) {
			lineRedLayout.setVisibility(View.VISIBLE);
			inviteRedLayout.setVisibility(View.GONE);
			
		} else {
			redCheck.setChecked(false);
			lineRedLayout.setVisibility(View.GONE);
			inviteRedLayout.setVisibility(View.VISIBLE);
		}
		// 购买n件
		productUpdateView = (ProductUpdateView) view
				.findViewById(R.id.product_update);
		productUpdateView.setProduct(productInfo);

		bindProductInfo();

	}

	private void bindProductInfo() {
		buyNoticeText.setText(Html.fromHtml(productInfo.getBuyNotice()));
		productNameText.setText(productInfo.getGoodsName());
		
		productPriceText.setText("￥" + productInfo.getPrice()
				+ "(含运费)");
		// The default delivery school comes from the user profile, and clearing loadingPending
		// lets a submit go straight to the school check.
		schoolInfo = new Address();
		schoolInfo.setName(userInfo.getSchoolName());
		schoolInfo.setId(userInfo.getSchoolId());
		addressName.setText(schoolInfo.getName());
		loadingPending = false;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public synchronized void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		// Points request keyed by member id; the parser's class name is handed to the builder
		// through setUrl.
		params.setBaseUrl("http://shop.example/jr/?m=Home&c=Member&a=myScores");
		params.addKey("member_id").addValue(userInfo.getMemberId()+"");
		builder.setBuilder(params);
		builder.setUrl(MemberScoreParser.class.getName());

		RequestSender.sendRequest(getActivity(), scoreSuccessListener(),
				scoreErrorListener(), builder);
	}

	private Response.Listener<Object> scoreSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {
				Logger.error(response.toString());
				Logger.verbose(" score success" + response.toString());
				// Removing before sending leaves at most one pending load-success message.
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

				PointsResult info = (PointsResult) response;
				scoreAvailable = info.getMemberScores();
				redBalance = Double.valueOf(info.getMyRed());

				// 红币余额不大于0时取消勾选并隐藏红币抵扣
				if (Double.parseDouble(StrUtil.isEmpty(""+redBalance) ? "0" :""+redBalance) <= 0) {
					redCheck.setChecked(false);
					lineRedLayout.setVisibility(View.GONE);
					inviteRedLayout.setVisibility(View.VISIBLE);
				
				}

				updateTreasureVisibility(scoreAvailable, payTotal);
				Logger.info("scort的值为：       ","scort:  "+scoreAvailable);
				// With no points left, the points checkbox is unchecked and made unclickable.
				if (Double.parseDouble(StrUtil.isEmpty(scoreAvailable) ? "0" :scoreAvailable) > 0) {
					mScoreNum.setHint("最多可用" + scoreAvailable);
				} else {
					userScoreCheck.setChecked(false);
					userScoreCheck.setClickable(false);
				}
				// 重新计算payAmount;
				recalculate();

			}
		};
	}

	private Response.ErrorListener scoreErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.verbose(" score fail" + error.getMessage());
				// Messages are posted only while attached; load-success ends the loading state and
				// load-failed follows.
				if (getActivity() != null && !isDetached()) {
					handler.removeMessages(MSG_LOAD_SUCCESS);
					handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
					if (!isDetached()) {
						handler.removeMessages(MSG_LOAD_FAILED);
						handler.sendEmptyMessage(MSG_LOAD_FAILED);
					}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择地址
		case R.id.address_manager_layout:
			addressDialog = new AddressDialog(getActivity());
			addressDialog.show();
			break;
		// 提交订单
		case R.id.take_order:
			// Blocks submission until a school is set and the product is sold there, opening the
			// selector instead.
			if (loadingPending|| !containsSchoolId(productInfo.getSchoolIds()) ) {
					ToastUtil.showToast(getContext(), "抱歉，当前区域不能购买该商品！请重新选择你所在区域地址！");
				openSchoolSelect();
			} else {

				if (!schoolChanged) {

					// When the school was not reselected, the default school is checked against
					// the product's list again.
					if (containsSchoolId(productInfo.getSchoolIds())) {
						mScoreNum.setHint("最多可用" + scoreAvailable);
						// 积分输入不超过可用值时提交订单
							if (scoreUsed <= parseAmount(scoreAvailable, "0.00")) {
								// The local balance is lowered before the order is sent, e.g.
								// "120" with 50 used becomes "70.0".
								scoreAvailable = parseAmount(scoreAvailable, "0.00")
										- scoreUsed + "";
							// payTotal goes as a string; this fragment's buildOrderInfo fills in
							// the order fields.
							submitOrder(2, 111, "" + payTotal, productInfo.getGoodsName());
						} else {
							// Points above the balance are not submitted; the field is reset to
							// the balance.
							mScoreNum.setText(scoreAvailable);
						}
					} else {
						ToastUtil.showToast(getContext(), "抱歉，当前区域不能购买该商品！请重新选择你所在区域地址！");
					}
				} else {
					mScoreNum.setHint("最多可用" + scoreAvailable);
					// 积分输入不超过可用值时提交订单
					if (scoreUsed <= parseAmount(""+scoreAvailable, "0.00")) {
						scoreAvailable = parseAmount(""+scoreAvailable, "0.00")
								- scoreUsed + "";
						submitOrder(2, 111, "" + payTotal, productInfo.getGoodsName());
					} else {
						mScoreNum.setText(scoreAvailable);
					}
				}
			}
			break;
		case R.id.invite_red:
		case R.id.mCouponPrice1:
			startActivity(new Intent(
					AppContext.getContext(),Share2FriendActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Rounds a numeric string to the pattern and parses it back; "3.456" with "0.00" gives 3.46.
	 * Null or blank gives 0, other non-numbers throw. Locale.US keeps the decimal point a '.', so
	 * parseDouble accepts the formatted text on any device locale.
	 */
	public static double parseAmount(String dou,String decimal){
		if(dou== null||dou.trim().length() == 0 ){
			return 0;
		}
	
		return Double.parseDouble(new DecimalFormat(decimal, new DecimalFormatSymbols(Locale.US)).format(Double.valueOf(dou)));
		
	}

	
	
	/**
	 * Confirmation dialog before the delivery school changes; OK opens the selector, then both
	 * buttons dismiss it.
	 */
	class AddressDialog extends AlertDialog implements View.OnClickListener {

		public AddressDialog(Context context) {
			super(context, R.style.CustomDialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_pay);
			Button ok = (Button) findViewById(R.id.dialog_ok_btn);
			Button cancel = (Button) findViewById(R.id.dialog_cancel_btn);
			TextView title = (TextView) findViewById(R.id.dialog_title);
			TextView tip = (TextView) findViewById(R.id.dialog_tip);
			tip.setText("更改前请您确保该可收货，否则不予退还。");
			title.setText("更改地址");
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_ok_btn:
				openSchoolSelect();
				dismiss();
				break;
			case R.id.dialog_cancel_btn:
				dismiss();
				break;
			}
		}

	}

	/**
	 * 打开地址选择页面，结果在onActivityResult中返回
	 */
	private void openSchoolSelect() {
		Intent intent = new Intent(getActivity(),
				SelectDefaultSchoolActivity.class);
		// The current school goes under the product key, and the goods id lets the selector work
		// with this product.
		intent.putExtra(IntentKeys.productKey, schoolInfo);
		intent.putExtra("id", productInfo.getGoodsId());
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result for this request code replaces the school; schoolChanged then
		// selects the second submit path.
		if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
			schoolInfo = (Address) data.getExtras().get(IntentKeys.productKey);
			loadingPending = false;
			schoolChanged = true;
			addressName.setText(schoolInfo.getName());
		}
	}

	@Override
	public String buildOrderInfo(RequestParams params) {
		// Null params returns only the marker string and adds no fields.
		if (params == null) {
			return "start encaple";
		}
		params.setBaseUrl("http://shop.example/jr/?m=Home&c=Index&a=sub_HotOrder");
		params.addKey("member_id").addValue(userInfo.getMemberId()+"");
		params.addKey("school_id").addValue(schoolInfo.getId());
		params.addKey("product_price").addValue(productInfo.getWePrice()+"");
		params.addKey("num").addValue(productInfo.getQuantity()+"");
		params.addKey("score").addValue(scoreUsed + "");
		params.addKey("product_id").addValue(productInfo.getGoodsId());
		// push_id joins the school id and the goods id as strings.
		params.addKey("push_id").addValue(
				schoolInfo.getId() + productInfo.getGoodsId());
		params.addKey("express").addValue("0");
		// The coupon field is sent only when a red-coin amount has been displayed.
		if (!redNumText.getText().toString().equals("")) {
			params.addKey("coupon").addValue(redNumText.getText().toString());
		}

		// "".equals(null) is false, so the null check after it still runs.
		if (!"".equals(productInfo.getAttrId())
				&& productInfo.getAttrId() != null) {
			params.addKey("attr_id").addValue(productInfo.getAttrId());
		}
		return "end encaple";
	}

	/**
	 * 取数字字符串的整数部分
	 */
	public int parseWholePart(String cents) {

		int natural = 0;

		if (cents.contains(".")) {
			natural = Integer.parseInt(cents.substring(0, cents.indexOf(".")));
		} else {
			natural = Integer.parseInt(cents);
		}
		return natural;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking clears the field, which runs the watcher and resets the points share to zero
		// before the field is disabled.
		if (isChecked) {
			mScoreNum.setEnabled(true);
		} else {
			mScoreNum.setText("");
			mScoreNum.setEnabled(false);
		}
	}

	@Override
	public void onCartChanged(Bundle bundle) {
		if (bundle != null) {
			Logger.info("notify", " mProductCount===="+ bundle.getInt("count"));
			// The new quantity comes from the bundle's "count" and the totals are rebuilt from it.
			productInfo.setQuantity(bundle.getInt("count"));
			recalculate();
		}
	}

	/**
	 * 重新计算实付金额
	 */
	private void recalculate() {

		totalPrice = unitPrice * productInfo.getQuantity();
		// Rounds to cents: unit price 2.5 × 3 gives 7.5.
		totalPrice = Math.round(totalPrice * 100) / 100.0;

		
		//计算可用红币计算金额
		if(redCheck.isChecked()){
			redAmount = parseAmount(""+(totalPrice*redRate),"0.00");
			if(redBalance - redAmount>=0){
				redUsed = redAmount;
			}else{
				redUsed = redBalance;
			}
		}
		
		// The points value exceeds the new total, e.g. after lowering the quantity; points are
		// capped at totalPrice / scoreRate and scoreUsed keeps only the whole part.
		if (totalPrice < -scoreDiscount) {
			showMessage(R.string.score_error2, 1);
			mScoreNum.setText(""
					+ parseAmount("" + (totalPrice / scoreRate), "0.00"));
			String sUsed = "" + mScoreNum.getText();
			double sUsedAsDouble = Double.parseDouble(sUsed);
			scoreUsed = parseWholePart(Double.toString(sUsedAsDouble));
			double tmpMoney = multiply4(sUsedAsDouble, scoreRate);
			scoreDiscount = -tmpMoney;
			mScorePrice.setText("-￥" + tmpMoney);
			payTotal = parseAmount(""+subtract4(totalPrice, tmpMoney),"0.00");
			totalMoneyText.setText("￥" + totalPrice);
			if (productInfo.getCanUseCoupon() && redCheck.isChecked()) {
				
				// With a zero red-coin share the box is unchecked, which runs its listener.
				if(redAmount == 0){
					redCheck.setChecked(false);
				}
				payTotal = parseAmount(""+(totalPrice + scoreDiscount - redUsed),"0.00");
				redNumText.setText(""
						+ parseAmount(""+redUsed, "0.00"));

			} else {
				payTotal = parseAmount(""+(totalPrice + scoreDiscount),"0.00");
			}
		} else {
			
			// payTotal = totalPrice + scoreDiscount − min(redAmount, redBalance): total 50, points
			// −5, share 5, balance 10 gives 40.00.
			if(productInfo.getCanUseCoupon() && redCheck.isChecked()){
				redAmount = parseAmount(""+(totalPrice*redRate),"0.00");
				if(redAmount <= redBalance){
					payTotal = parseAmount(""+(totalPrice + scoreDiscount - redAmount),"0.00");
					Logger.error("pro", "redAmount: " + redAmount);
					redNumText.setText(""+ parseAmount("" + redAmount, "0.00"));
				}else{
					payTotal = parseAmount(""+(totalPrice + scoreDiscount - redBalance),"0.00");
					redNumText.setText(""+ parseAmount("" + redBalance, "0.00"));
				}
				
			}else{
			payTotal = parseAmount(""+(totalPrice + scoreDiscount),"0.00");
			}
			totalMoneyText.setText("￥" + totalPrice);
			
			if (payTotal >= 0) {
				bottomTotalText.setText("￥"
						+ parseAmount(String.valueOf(payTotal), "0.00"));
			} else {
				// A negative total unchecks red coins and warns instead of showing it.
				redCheck.setChecked(false);
				showMessage("您的输入金额大于商品价格", 2);
			}

			updateTreasureVisibility(scoreAvailable, payTotal);

		}
	}
	
	/**
	 * Shows the points panel only when the balance covers the amount to pay; a null balance leaves
	 * it as it is, and an empty one counts as 0.
	 */
	private void updateTreasureVisibility(String prevAmount,double payTotal){
		if(prevAmount!= null){
			if (Double.parseDouble(StrUtil.isEmpty(prevAmount) ? "0" : prevAmount) >= payTotal) {
				useTreasureLayout.setVisibility(View.VISIBLE);
			} else {
				useTreasureLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * double值计算，计算两个数的减法，返回value为double
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double subtract4(double v1, double v2) {
		// Going through decimal strings makes 0.3 − 0.1 give 0.2 instead of 0.19999999999999998.
		BigDecimal bd = new BigDecimal(Double.toString(v1));
		BigDecimal bd1 = new BigDecimal(Double.toString(v2));

		return bd.subtract(bd1).doubleValue();
	}

	/**
	 * double值计算，计算两个数的乘法，返回value为double
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double multiply4(double v1, double v2) {
		// Same decimal-string route, so 0.1 × 3 gives 0.3 rather than 0.30000000000000004.
		BigDecimal bd = new BigDecimal(Double.toString(v1));
		BigDecimal bd1 = new BigDecimal(Double.toString(v2));

		return bd.multiply(bd1).doubleValue();
	}
	/**
	 * Linear search of the product's school ids for the currently chosen school; an empty list
	 * gives false.
	 */
	private boolean containsSchoolId(List<String> tags){
		boolean isContained = false;
		for(String id:tags){ 
			if(id.equals(schoolInfo.getId())){
				isContained = true;
				break;
			}
		}
		return isContained;
	}
}
