/*
 * Builds a movie ticket order and confirms payment. onAttach reads the user's score-to-money rate,
 * plus the movie id, member id, name, unit price and most tickets allowed from the intent.
 * onCreate fetches the member's available score. The +/- buttons change ticketCount and recompute
 * total and discountedTotal. The score field turns entered points into a discount, capped by the
 * available score and by the total. Submit records the points used and the amount to pay, then
 * opens PayDialog. PayDialog sends the order directly when nothing is due, and otherwise goes
 * through the inherited four-argument submitOrder.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.PointsResult;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.pcenter.parser.MemberScoreParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 *    提交订单页面
 */
public class MovieSubmitOrderFragment extends PayCommonFragment implements OnClickListener, OnCheckedChangeListener {
    /**
     * Current user; onAttach needs it non-null with a numeric credit rate, or it throws.
     */
    private InfoPanel member;


    //提交订单控件
    private TextView movieNameView, movieMoneyView;
    private TextView totalMoneyView, subsMoneyView;
    public TextView numMoneyView;
    private Button addNumberButton;
    private EditText integrateEdit;
    private CheckBox scoreCheckBox;
    private TextView submitView;
    private Button subNumberButton;
    private EditText inputNumberEdit;

    private String movieId, movieName;
    /**
     * ticketCount starts at 1, and the +/- buttons keep it between 1 and maxTicket.
     */
    private int memberId, ticketCount = 1;  // 用户id   选票的数量
    /**
     * total is always ticketCount × unitPrice. payAmount is read from numMoneyView when
     * submitting, and PayDialog may recompute it.
     */
    private double price, total, payAmount;  //电影的价格  总价格  支付费用
    /**
     * scoreDiscount is kept negative, for example -3.0 for 3 off, so subtract5(total,
     * -scoreDiscount) gives discountedTotal. scoreUsed is the points in the field at submit, or 0
     * when the field is empty.
     */
    private double integrateScore, scoreDiscount, discountedTotal, scoreUsed;
    /**
     * Money value of one point; 0.1 would mean 100 points take 10.0 off.
     */
    private double scoreRate;  //积分折算价格
    /**
     * Set by the score response, and lowered by scoreUsed when paying.
     */
    private double availableScore;
    private int maxTicket; //可以选的最大票数
    private double unitPrice;  //一票的价格
    private String orderId;
    private String scoreText;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        member = UserManager.getInstance(activity).getUser();
        scoreRate = Double.parseDouble(member.getCreditDiyong());
        movieId = activity.getIntent().getStringExtra("id");
        // Defaults to 0 when the extra is missing; it is sent as member_id in every request.
        memberId = activity.getIntent().getIntExtra("memberId", 0);
        movieName = activity.getIntent().getStringExtra("movieName");
        price = activity.getIntent().getDoubleExtra("price", 0);
        maxTicket = activity.getIntent().getIntExtra("ticket", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载积分
        loadData();   //加载已有积分
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.submit_bookmovie, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);   //绑定事件
        setupTitle(view);  //标题
        // Must follow bindViews, since it writes into the bound views.
        showMovieInfo();
    }

    public void bindViews(View view) {
        movieNameView = (TextView) view.findViewById(R.id.movie_Name);
        movieMoneyView = (TextView) view.findViewById(R.id.movie_Money);
        totalMoneyView = (TextView) view.findViewById(R.id.total_Money);
        subsMoneyView = (TextView) view.findViewById(R.id.subsMoney);
        numMoneyView = (TextView) view.findViewById(R.id.numMoney);
        scoreCheckBox = (CheckBox) view.findViewById(R.id.howMuch);
        integrateEdit = (EditText) view.findViewById(R.id.integrate_edit);
        submitView = (TextView) view.findViewById(R.id.submit);
        subNumberButton = (Button) view.findViewById(R.id.sub_number);
        addNumberButton = (Button) view.findViewById(R.id.add_number);
        inputNumberEdit = (EditText) view.findViewById(R.id.input_number);
        // The count changes only through the +/- buttons and is sent as "num" in the order.
        inputNumberEdit.setEnabled(false);    //禁止 EditText 的输入


        subNumberButton.setOnClickListener(this);
        addNumberButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        scoreCheckBox.setOnCheckedChangeListener(this);

        integrateEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field resets the discount to zero and the payable to the full
                // total.
                if (StringUtils.isEmpty(s.toString())) {
                    subsMoneyView.setText("-￥ 0.00");
                    scoreDiscount = 0;
                    discountedTotal = total;
                    numMoneyView.setText("" + total);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // max is the total shown in totalMoneyView, rounded to two places (divide by 1 at
                // scale 2). Example: total 30, rate 0.1, entry 500 with 1000 available: 500×0.1 =
                // 50 exceeds 30, so the field is capped to 300.00, the discount is 30.0 and the
                // payable is 0.0.
                if (!TextUtils.isEmpty(integrateEdit.getText()) && !TextUtils.isEmpty(totalMoneyView.getText())) {
                    double max = divide2(Double.parseDouble(totalMoneyView.getText().toString()), 1, 2); //最多可以避扣钱数
                    double f;   //输入的积分兑换钱数
                    try {
                        f = Double.parseDouble(integrateEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        // Text that is not a number, such as ".", leaves the previous discount in
                        // place.
                        return;
                    }

                    if (f > availableScore) {
                        showMessage("" + (2.131296624E9 + availableScore), 1);
                        // setText from inside afterTextChanged fires this watcher again, so the
                        // capped value goes through the checks once more.
                        integrateEdit.setText("" + availableScore);
                    } else if (max < f * scoreRate) {
                        showMessage(R.string.score_error2, 1);
                        // Caps the points so points × rate is no more than max; this setText also
                        // re-enters the watcher with the capped value.
                        integrateEdit.setText("" + formatDecimal("" + (max / scoreRate), "0.00"));
                        integrateScore = Double.parseDouble("" + integrateEdit.getText());
                        double d = formatDecimal("" + multiply5(integrateScore, scoreRate), "0.00");
                        scoreDiscount = -d;
                        subsMoneyView.setText("-￥" + d);
                        // Payable is max minus the discount, rounded to two places.
                        discountedTotal = formatDecimal("" + subtract5(max, d), "0.00");
                        refreshPrices();   //刷新视图
                    } else {
                        integrateScore = Double.parseDouble("" + integrateEdit.getText());
                        double d = formatDecimal("" + multiply5(integrateScore, scoreRate), "0.00");
                        subsMoneyView.setText("-￥" + d);
                        scoreDiscount = -d;
                        discountedTotal = formatDecimal("" + subtract5(max, d), "0.00");
                        refreshPrices();   //刷新视图
                    }
                }
            }
        });
    }

    /**
     * Goes through Double.toString into BigDecimal, then rounds half up to scale places.
     * divide2(10, 3, 2) gives 3.33, and a v2 of zero throws ArithmeticException.
     */
    public static double divide2(double v1, double v2,int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2,scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Exact decimal difference of the printed values: 0.3 − 0.1 gives 0.2, not
     * 0.19999999999999998.
     */
    public static double subtract5(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Exact decimal product of the printed values: 3 × 0.1 gives 0.3, not 0.30000000000000004.
     */
    public static double multiply5(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    private void setupTitle(View view) {
        // This fragment listens to the left header button; onClick finishes the activity for
        // header_left_icon.
        setLeftButton(R.drawable.back, this);
        setTitle(R.string.order_submit);
    }

    /**
     * 显示选定的电影的信息
     */
    public void showMovieInfo() {
        movieNameView.setText(movieName);
        movieMoneyView.setText("￥" + price);
        totalMoneyView.setText("" + price);
        // Starts at one ticket, so total equals the unit price.
        unitPrice = price;
        total = unitPrice;
        numMoneyView.setText("" + total);
    }

    @Override
    public void loadData() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop-server.example/jr/?m=Home&c=Member&a=myScores");
        params.addKey("member_id").addValue("" + memberId);
        builder.setBuilder(params);
        builder.setUrl(MemberScoreParser.class.getName());
        RequestSender.sendRequest(getActivity(), createScoreSuccessListener(), createScoreErrorListener(), builder);
    }

    private Response.Listener<Object> createScoreSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                Logger.debug(" score success" + response.toString());
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                PointsResult result = (PointsResult) response;
                // The score arrives as a string; null or blank gives an available score of 0.0.
                scoreText = result.getMemberScores();

                availableScore = formatDecimal(scoreText, "0.00");  // 转化成 double类型的
            }
        };

    }

    private Response.ErrorListener createScoreErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(" score fail" + error.getMessage());
                if (getActivity() == null || isDetached()) {
                    return;
                }
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }

            }
        };
    }

    /**
     * Formats the parsed number with the pattern and parses the result back. With "0.00", "1.126"
     * gives 1.13. Null or blank gives 0.0, and non-numeric text throws NumberFormatException.
     */
    public static double formatDecimal(String srcValue, String formatPattern) {
        DecimalFormat df = new DecimalFormat(formatPattern);

        if (srcValue != null && srcValue.trim().length() != 0) {
            return Double.parseDouble(df.format(Double.valueOf(srcValue)));
        } else {
            return 0.0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_icon:
                getActivity().finish();
                break;
            case R.id.add_number:
                // At maxTicket the count stays put. Otherwise, for example unit 25, count 2→3:
                // total 75.0, and with a -10.0 discount the payable is 65.0.
                if (ticketCount >= maxTicket) {
                    addNumberButton.setClickable(false);
                    subNumberButton.setClickable(true);
                    return;
                } else {
                    addNumberButton.setClickable(true);
                    subNumberButton.setClickable(true);
                }
                ticketCount += 1;
                total = multiply5(ticketCount, unitPrice);
                discountedTotal = subtract5(total, -scoreDiscount);
                inputNumberEdit.setText("" + ticketCount);
                refreshPrices();
                break;
            case R.id.sub_number:
                // The count never drops below one ticket.
                if (ticketCount == 1) {
                    subNumberButton.setClickable(false);
                    addNumberButton.setClickable(true);
                    return;
                } else {
                    subNumberButton.setClickable(true);
                    addNumberButton.setClickable(true);
                }
                ticketCount -= 1;
                total = multiply5(ticketCount, unitPrice);
                // If the smaller total no longer covers the discount, points drop to whole points
                // worth no more than the total. Example: total 20, rate 0.1 gives 200 points and a
                // 20.0 discount. The setText also fires the watcher.
                if (total < -scoreDiscount) {
                    integrateEdit.setText("" + (int) (total / scoreRate));

                    integrateScore = Double.parseDouble("" + integrateEdit.getText());
                    double d = multiply5(integrateScore, scoreRate);
                    scoreDiscount = -d;
                    subsMoneyView.setText("-￥" + d);
                    discountedTotal = subtract5(total, d);
                    refreshPrices();
                }
                // Recomputes from the current scoreDiscount whether or not it was just reduced.
                discountedTotal = subtract5(total, -scoreDiscount);
                inputNumberEdit.setText("" + ticketCount);
                refreshPrices();
                break;

            case R.id.submit:
                // Points are rounded to two places, and an empty field means no points are used.
                if (!TextUtils.isEmpty(integrateEdit.getText().toString())) {
                    scoreUsed = formatDecimal(integrateEdit.getText().toString(), "0.00");
                } else {
                    scoreUsed = 0;
                }
                // Takes whatever payable was last written by refreshPrices or the score watcher.
                payAmount = Double.parseDouble(numMoneyView.getText().toString());
                PayDialog dialog = new PayDialog(getActivity());
                dialog.show();
                break;
            default:
                break;

        }

    }

    /**
     * Callers must update total and discountedTotal before calling.
     */
    public void refreshPrices() {
        totalMoneyView.setText("" + total);
        numMoneyView.setText("" + discountedTotal);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (integrateEdit.getText() == null)
                subsMoneyView.setText("-￥0.00");
            integrateEdit.setEnabled(true);
        } else {
            // Clearing the field fires onTextChanged, which resets the discount and the payable.
            integrateEdit.setText("");
            subsMoneyView.setText("-￥0.00");
            integrateEdit.setEnabled(false);
        }
    }

    /**
     * Puts the same parameters as buildOrderInfo. score is sent only when scoreUsed is non-zero,
     * using the field's raw text. Failures go to the score error listener.
     */
    public void submitOrder() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop-server.example/jr/?m=Home&c=Index&a=sub_film");
        params.addKey("product_id").addValue(movieId);
        params.addKey("member_id").addValue("" + memberId);
        params.addKey("product_price").addValue("" + price);
        params.addKey("num").addValue(inputNumberEdit.getText().toString());
        if(scoreUsed != 0){
            params.addKey("score").addValue("" + integrateEdit.getText());
        }

        builder.setBuilder(params);
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(getActivity(), createOrderSuccessListener(), createScoreErrorListener(), builder);
    }

    private Response.Listener<Object> createOrderSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                Logger.debug(" orderId success" + response.toString());
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                ResultInfo resultInfo = (ResultInfo) response;
                if (resultInfo.getCode() == 0) {
                    orderId = resultInfo.getData();

                    // A success without an order id does nothing. With an id, the detail screen
                    // opens with the payAmount saved at submit.
                    if (!TextUtils.isEmpty(orderId)) {
                        Navigator.openMovieSubmitDetail(MovieSubmitOrderFragment.this, orderId, 0, null, payAmount + "");
                        ToastUtil.makeText(MovieSubmitOrderFragment.this.getActivity(), R.string.submitSuccess, 0).show();
                    }
                } else {
                    ToastUtil.showToast(MovieSubmitOrderFragment.this.getActivity(), resultInfo.getMessage());
                }
            }
        };
    }

    @Override
    public String buildOrderInfo(RequestParams params) {

        // Fills the given params with the same keys as submitOrder and reports "success", or
        // returns "fail" for null params without adding anything.
        if (params == null) {
            return "fail";
        } else {

            params.addKey("product_id").addValue(movieId);
            params.addKey("member_id").addValue("" + memberId);
            params.addKey("product_price").addValue("" + price);
            params.addKey("num").addValue(inputNumberEdit.getText().toString());
            if(scoreUsed != 0)
            {
            params.addKey("score").addValue("" + integrateEdit.getText());
            }
            return "success";
        }
    }

    /**
     * Confirmation dialog whose total and title are copied from the views in onCreate, so later
     * changes to them are not shown.
     */
    public class PayDialog extends Dialog implements View.OnClickListener {

        private TextView totalText;  //总价
        private String title;


        public PayDialog(Context context) {
            //对话框的样式
            super(context, R.style.CustomDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.dialog_pay);
            Button okButton = (Button) findViewById(R.id.dialog_ok_btn);
            Button cancelButton = (Button) findViewById(R.id.dialog_cancel_btn);
            totalText = (TextView) findViewById(R.id.dialog_total);
            totalText.setText("总价为: ￥" + numMoneyView.getText());
            title = movieNameView.getText().toString();

            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_ok_btn:
                    // Nothing due: submit straight away. Otherwise a network is required. With
                    // enough points, they come off availableScore before the inherited submitOrder
                    // is called. Without, the field is reset to the available points and payAmount
                    // becomes total − points × rate (total 50, 100 points, rate 0.1 gives 40.0).
                    // Each branch then dismisses.
                    if (payAmount == 0) {//不用支付
                        submitOrder();
                    } else if (StringUtils.isNetworkAvailable(getActivity())) {
                        if (scoreUsed <= availableScore) {
                            Logger.info("  支付   ", " 支付宝支付 ");
                            availableScore = availableScore - scoreUsed;
                            submitOrder(111, 111, payAmount + "", title);

                        } else {           //可支配的积分替换
                            integrateEdit.setText(availableScore + "");
                            payAmount = subtract5(Double.parseDouble(totalMoneyView.getText().toString()),
                                    multiply5(Double.parseDouble(integrateEdit.getText().toString()), scoreRate));
                            submitOrder(111, 111, payAmount + "", title);
                        }

                    } else {
                        Navigator.showNetworkDialog(MovieSubmitOrderFragment.this);

                    }
                    dismiss();

                    break;
                case R.id.dialog_cancel_btn:
                    dismiss();
                    break;
                default:
                    break;
            }

        }
    }


}
