/*
 * Builds and submits an order for a single food product. It shows the product, the delivery
 * school, an optional score deduction and an optional red-packet deduction, and keeps the amount
 * due in payAmount. onCreate reads the user and the product and registers with the cart registry,
 * so count changes reach onCartChanged and then recalculateTotal. loadScores fetches the score and
 * red balances, and its success listener stores them and recalculates. The score text watcher and
 * recalculateTotal both rewrite usedScore, scoreMoney and payAmount, and the take-order click
 * passes payAmount to startPay.
 */
package com.oblenex.qnb.add_sz.Food.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.PointsResult;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.add_sz.Food.animations.FProductUpdateView;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.bizz.cart.CartListener;
import com.oblenex.qnb.bizz.cart.CartListenerRegistry;
import com.oblenex.qnb.model.home.activities.SelectSchoolActivity;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.model.pcenter.parser.MemberScoreParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FProductOrderInfoFragment extends FPayCommonFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CartListener {
    private TextView productName, productPrice, totalMoneyText, bottomTotalText;
    private TextView takeOrderButton;
    private TextView buyNoticeText;
    private RelativeLayout addressLayout;
    private TextView addressName;
    private LinearLayout treasureLayout, redLayout;
    private CheckBox scoreCheckBox, redCheckBox;
    private EditText scoreEdit;
    private TextView scorePriceText, redNumText;
    //一分钱的比率
    private float scoreRate;
    //use score
    private double usedScore = 0;
    /**
     * Amount due after the score and red deductions. It is shown in the bottom total and passed to
     * startPay; a negative value is never displayed.
     */
    private double payAmount = 0;
    /**
     * Price of one item, copied from the product in onCreate; totalPrice is this times the current
     * count.
     */
    private double unitPrice = 0;
    /**
     * Score deduction in money. The computing branches store it negated, so totals are formed as
     * totalPrice + scoreMoney; the watcher first stores the raw typed amount here before those
     * branches run.
     */
    private double scoreMoney = 0;
    /**
     * Unit price times count, rounded to cents in recalculateTotal.
     */
    private double totalPrice = 0;
    /**
     * Score balance as text from the score response; null until loadScores succeeds, and reduced
     * by usedScore when payment starts.
     */
    private String availableScore;
    private InfoPanel userInfo;
    private FProductUpdateView productUpdateView;
    private Foods.FoodBean food;
    /**
     * School sent as school_id. bindProductInfo fills it from the user profile and
     * onActivityResult replaces it with the selection result.
     */
    private Address school;
    private final int defaultCount = 1;
    /**
     * While true, the take-order click opens school selection instead of paying; bindProductInfo
     * clears it.
     */
    private boolean needsSchool = true;
    private ArrayList<Product2> items = new ArrayList<Product2>();
    /**
     * Red amount actually deducted: the smaller of redAmount and redBal, updated only while the
     * red box is checked.
     */
    private double couponDeduction = 0;
    /**
     * Red-packet balance parsed from the score response.
     */
    private double redBal = 0;
    /**
     * totalPrice times rate, rounded to cents.
     */
    private double redAmount = 0;
    private double rate = 0;
    private AddressDialog addressDialog;

    /**
     * 选择学校
     */
    private void openSchoolSelect() {
        // Passes the current school and the product id to the selection screen; the chosen school
        // comes back in onActivityResult.
        Intent intent = new Intent(getActivity(), SelectSchoolActivity.class);
        intent.putExtra(IntentKeys.productKey, school);
        intent.putExtra("id", food.getN_id());
        // Request code 1 must match the check in onActivityResult, or the selection is ignored.
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result for request 1 is handled; a cancelled selection leaves school and both
        // flags unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (intent.getExtras() != null) {
                school = (Address) intent.getExtras().get(IntentKeys.productKey);
                // Both flags change together, so the next take-order click skips selection and
                // takes the schoolChosen branch, which rounds the balance with formatMoney.
                needsSchool = false;
                schoolChosen = true;
                addressName.setText(userInfo.getSchoolName());

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so school already exists from bindProductInfo on the first
        // resume.
        addressName.setText(school.getName());
    }

    /**
     * Chooses which of the two near-identical payment branches the take-order click runs; only
     * onActivityResult sets it.
     */
    boolean schoolChosen = false;

    @Override
    public String buildOrderParams(RequestParams params) {
        // With null params nothing is added and only the start marker string is returned.
        if (params == null)
            return "start encaple";
        params.setBaseUrl("http://www.campus-shop.example/jr/?m=Home&c=Index&a=sub_wmOrder");
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        params.addKey("school_id").addValue(school.getId());
        params.addKey("product_price").addValue("" + food.getNews_price());
        params.addKey("num").addValue("" + food.getmAmount());
        // usedScore is the value last settled by the score watcher or recalculateTotal, and 0 once
        // the score field is cleared.
        params.addKey("score").addValue("" + usedScore);
        params.addKey("product_id").addValue(food.getN_id());
        // push_id combines the school id and the product id.
        params.addKey("push_id").addValue(school.getId() + food.getN_id());
        params.addKey("express").addValue("0");
        // coupon is sent only when the red amount text is non-empty; initViews clears it, and
        // recalculateTotal fills it only while the red box is checked.
        if (!redNumText.getText().toString().equals("")) {
            params.addKey("coupon").addValue(redNumText.getText().toString());
        }
        // attr_id is added only when the product carries a non-empty attribute value.
        if (!"".equals(food.getAdmin_addr())&&food.getAdmin_addr()!=null) {
            params.addKey("attr_id").addValue(food.getAdmin_addr());
        }

        return "end encaple";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so cart count changes reach this fragment for
        // its whole lifetime.
        CartListenerRegistry.getInstance().addListener(this);

        userInfo = UserManager.getInstance(getActivity()).getUser();
        // Score-to-money rate from the user's profile; a non-numeric value throws here.
        scoreRate = Float.parseFloat(userInfo.getCreditDiyong());
        // The product comes from the host activity's intent extras; its count starts at 1 whatever
        // it held before.
        food = (Foods.FoodBean) getActivity().getIntent().getExtras().get(IntentKeys.PRODUCT);
        food.setmAmount(1);
        unitPrice = food.getNews_price();
        // Registers this fragment as the order callback whose buildOrderParams fills the order
        // request.
        this.setOrderCallback(FProductOrderInfoFragment.this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_order_info2, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    private void initViews(View view) {
        setTitleMode(AppConstants.currentPage);
        setTitle(R.string.submit_order_title);
        redLayout = (LinearLayout) view.findViewById(R.id.line_red);
        redCheckBox = (CheckBox) view.findViewById(R.id.check_red);
        // The red checkbox is hidden, but its checked state still decides whether the red
        // deduction is applied.
        redCheckBox.setVisibility(View.INVISIBLE);
        redNumText = (TextView) view.findViewById(R.id.mRedNum);
        // Starts empty so no coupon parameter is sent until a red amount is calculated.
        redNumText.setText("");
        addressLayout = (RelativeLayout) view.findViewById(R.id.address_manager_layout);
        addressLayout.setOnClickListener(this);
        addressName = (TextView) view.findViewById(R.id.address_name);
        buyNoticeText = (TextView) view.findViewById(R.id.product_order_info_buy_notice);
        //text layout
        productName = (TextView) view.findViewById(R.id.product_name);
        productPrice = (TextView) view.findViewById(R.id.product_price);
        totalMoneyText = (TextView) view.findViewById(R.id.product_name_total_money);
        bottomTotalText = (TextView) view.findViewById(R.id.total_money_bottom);

        treasureLayout = (LinearLayout) view.findViewById(R.id.usetreasure);
        takeOrderButton = (TextView) view.findViewById(R.id.take_order);
        takeOrderButton.setOnClickListener(this);

        //use score
        scoreEdit = (EditText) view.findViewById(R.id.mScoreNum);
        scorePriceText = (TextView) view.findViewById(R.id.mScorePrice);

        scoreCheckBox = (CheckBox) view.findViewById(R.id.mCB_userScore);
        scoreCheckBox.setOnCheckedChangeListener(this);
        scoreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field drops the score deduction: payAmount falls back to the total,
                // minus couponDeduction when the product allows coupons and the red box is
                // checked, and usedScore becomes 0.
                if (StringUtils.isEmpty(s.toString())) {
                    scorePriceText.setText("-￥ 0.00");
                    if (food.getIs_use_coupon() && redCheckBox.isChecked()) {
                        payAmount = totalPrice - couponDeduction;
                    } else {
                        payAmount = totalPrice;
                    }
                    usedScore = 0;
                    bottomTotalText.setText("￥" + formatMoney("" + payAmount, "0.00"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field is replaced by a single space, which re-enters the watcher;
                // formatMoney treats blank text as 0, so money, usedScore and the deduction all
                // come out 0.
                if (TextUtils.isEmpty(scoreEdit.getText()) || TextUtils.isEmpty(bottomTotalText.getText())) {
                    scoreEdit.setText(" ");
                } else {
                    scoreMoney = formatMoney(scoreEdit.getText().toString(), "0.00");
                    double mTotalPrice_f = formatMoney(availableScore, "0.00");
                    // Typed amount above the balance: the field is reset to the balance, which
                    // re-runs the watcher. For example, balance "50" and typed 80 gives 80 > 50,
                    // so the field becomes 50.
                    if (scoreMoney > mTotalPrice_f) {
                        showMessage("您输入宝币的金额超出余额" + availableScore, 1);


                        scoreEdit.setText(availableScore);
                        if (!StrUtil.isEmpty(availableScore) && !availableScore.contains("-") && !availableScore.contains(".")) {
                            scoreEdit.setText(availableScore);
                        }
                        // usedScore takes the whole-number part of the balance only when the total
                        // exceeds that balance.
                        if (totalPrice > Double.parseDouble(StrUtil.isEmpty(availableScore) ? "0" : availableScore)) {
                            usedScore = (int) Double.parseDouble(StrUtil.isEmpty(availableScore) ? "0" : availableScore);
                        }
                    } else if (formatMoney("" + (totalPrice - couponDeduction), "0.00") < scoreMoney * scoreRate) {
                        showMessage(R.string.score_error2, 1);
                        scoreEdit.setText("" + formatMoney("" + (totalPrice / scoreRate - couponDeduction), "0.00"));
                        double money = formatMoney(scoreEdit.getText() + "", "0.00");
                        usedScore = money;
                        // The deduction is rounded to cents before it is negated into scoreMoney
                        // and shown.
                        double sc = formatMoney("" + multiply2(money, scoreRate), "0.00");
                        scoreMoney = -sc;
                        scorePriceText.setText("-￥" + sc);
                        if (redCheckBox.isChecked()) {
                            payAmount = formatMoney("" + subtract2(totalPrice - couponDeduction, sc), "0.00");
                        } else {
                            payAmount = formatMoney("" + subtract2(totalPrice, sc), "0.00");
                        }
                    } else {
                        // Normal case: the typed amount fits both the balance and the price, so it
                        // is used as entered.
                        double money = formatMoney(scoreEdit.getText() + "", "0.00");
                        usedScore = money;
                        double sc = formatMoney("" + multiply2(money, scoreRate), "0.00");
                        scoreMoney = -sc;
                        scorePriceText.setText("-￥" + sc);

                        if (redCheckBox.isChecked()) {
                            payAmount = formatMoney("" + subtract2(totalPrice - couponDeduction, sc), "0.00");
                        } else {
                            payAmount = formatMoney("" + subtract2(totalPrice, sc), "0.00");
                        }
                        // A negative amount due is not shown; the red box is unticked and a
                        // warning appears instead.
                        if (payAmount >= 0) {
                            bottomTotalText.setText("￥" + formatMoney(payAmount + "", "0.00"));
                        } else {
                            redCheckBox.setChecked(false);
                            showMessage("您的输入金额大于商品价格", 2);
                        }
                    }
                }
            }
        });

        // The red-packet row is shown only for products that allow coupons.
        if (food.getIs_use_coupon()) {
            redLayout.setVisibility(View.VISIBLE);
        } else {
            redCheckBox.setChecked(false);
            redLayout.setVisibility(View.GONE);
        }
        productUpdateView = (FProductUpdateView) view.findViewById(R.id.product_update);
        // The update view receives the same food instance whose mAmount onCartChanged rewrites.
        productUpdateView.setFood(food);
        bindProductInfo();
    }

    private void bindProductInfo() {
        productName.setText(food.getNews_title());
        productPrice.setText("￥" + food.getNews_price() + "(含运费)");
        // Defaults the delivery school to the one in the user profile, so the take-order click can
        // go straight to payment.
        school = new Address();
        school.setName(userInfo.getSchoolName());
        school.setId(userInfo.getSchoolId());
        addressName.setText(userInfo.getSchoolName());
        needsSchool = false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void loadScores() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        // Requests the member's score and red balances; the parser class name passed to setUrl
        // turns the reply into a PointsResult.
        params.setBaseUrl("http://www.campus-shop.example/jr/?m=Home&c=Member&a=myScores");
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        builder.setBuilder(params);
        builder.setUrl(MemberScoreParser.class.getName());
        //send request
        RequestSender.sendRequest(getActivity(), createScoreSuccessListener(), createScoreErrorListener(), builder);
    }

    private Response.Listener<Object> createScoreSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                Logger.info(" score success" + response.toString());
                // Tells the base fragment's handler that loading finished; any pending copy of the
                // message is removed first, so only one is queued.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                PointsResult r = (PointsResult) response;
                availableScore = r.getMemberScores();
                // Double.valueOf throws if the red balance text is not numeric.
                redBal = Double.valueOf(r.getMyRed());
                // A zero or negative red balance hides the red row and unticks it, so no coupon is
                // deducted.
                if (Double.parseDouble(StrUtil.isEmpty("" + redBal) ? "0" : redBal + "") <= 0) {
                    redCheckBox.setChecked(false);
                    redLayout.setVisibility(View.GONE);
                }
                // Uses the payAmount from before this response is applied, which is 0 on the first
                // load.
                toggleTreasure(availableScore, payAmount);
                // A positive balance becomes the field hint; otherwise the score checkbox is
                // unticked and locked.
                if (Double.parseDouble(StrUtil.isEmpty(availableScore) ? "0" : availableScore) > 0) {
                    scoreEdit.setHint("最多可用" + availableScore);
                } else {
                    scoreCheckBox.setChecked(false);
                    scoreCheckBox.setClickable(false);
                }

                // Recomputes totals now that the balances and red state are known.
                recalculateTotal();
            }
        };
    }

    private Response.ErrorListener createScoreErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" score fail" + error.getMessage());
                // Nothing is posted once the fragment has left its activity.
                if (getActivity() == null || isDetached())
                    return;
                // On failure the load-finished message is sent first, then the failure message.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.address_manager_layout:
                addressDialog = new AddressDialog(getActivity());
                addressDialog.show();
                break;

            case R.id.take_order:
                // Without a school the click only opens selection; payment waits for a later
                // click.
                if (needsSchool) {
                    openSchoolSelect();
                } else {
                    if (!schoolChosen) {
                        scoreEdit.setHint("最多可用" + availableScore);
                        // If usedScore fits the balance, it is taken off the local balance before
                        // payment. For example, "120" minus 20 gives "100.0". Otherwise the field
                        // is reset to the balance, which re-runs the watcher.
                        if (usedScore <= Double.parseDouble(StrUtil.isEmpty(availableScore) ? "0" : availableScore)) {
                            availableScore = "" + (Double.parseDouble(StrUtil.isEmpty(availableScore) ? "0" : availableScore) - usedScore);
                            startPay(4, 111, payAmount + "", school.getId(), food);
                        } else {
                            scoreEdit.setText(availableScore);
                        }
                    } else {
                        scoreEdit.setHint("最多可用" + availableScore);
                        // Same check as the other branch, except that the balance is rounded to
                        // cents through formatMoney before comparing and subtracting.
                        if (usedScore <= formatMoney(availableScore, "0.00")) {
                            availableScore = (formatMoney(availableScore, "0.00") - usedScore) + "";
                            startPay(4, 111, payAmount + "", school.getId(), food);
                        } else {
                            scoreEdit.setText(availableScore);
                        }
                    }
                }
                break;
        }
    }

    public static double formatMoney(String mney, String form) {
        // Blank or null text gives 0; otherwise the value is formatted with the pattern and parsed
        // back, so "3.456" with "0.00" becomes 3.46.
        return (mney == null || mney.trim().length() == 0) ? 0 : Double.parseDouble(new DecimalFormat(form).format(Double.valueOf(mney)));
    }

    /**
     * Keeps the digits before the first dot without rounding, so "12.7" gives 12 and "-3.9" gives
     * -3.
     */
    public int parseIntPart(String number) {
        if (number.contains(".")) {
            return Integer.parseInt(number.substring(0, number.indexOf(".")));
        } else {
            return Integer.parseInt(number);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unticking clears the field, which runs the watcher's empty branch and sets usedScore
        // back to 0.
        if (isChecked) {
            scoreEdit.setEnabled(true);
        } else {
            scoreEdit.setText("");
            scoreEdit.setEnabled(false);
        }
    }

    @Override
    public void onCartChanged(Bundle data) {
        if (data != null) {
            Logger.info("notify", " mProductCount====" + data.getInt("count"));
            // The new count arrives under "count" in the bundle; a null bundle is ignored.
            food.setmAmount(data.getInt("count"));
            recalculateTotal();
        }

    }

    private void recalculateTotal() {
        // For example, unit price 3.5 and count 3 give 10.5; rounding through ×100 and /100 keeps
        // two decimals.
        totalPrice = unitPrice * food.getmAmount();
        totalPrice = (double) (Math.round(totalPrice * 100)) / 100;
        // While red is ticked, the coupon is the red share of the total, limited to the red
        // balance.
        if (redCheckBox.isChecked()) {
            redAmount = formatMoney("" + totalPrice * rate, "0.00");
            if (redBal - redAmount >= 0) {
                couponDeduction = redAmount;
            } else {
                couponDeduction = redBal;
            }
        }
        // The existing score deduction is larger than the new total, for example after the count
        // drops. With scoreMoney -8, a total of 5 and rate 0.01, the field becomes 500, sc = 5,
        // scoreMoney = -5 and payAmount = 0.
        if (totalPrice < -scoreMoney) {
            totalMoneyText.setText("￥" + totalPrice);
            showMessage(R.string.score_error2, 1);
            scoreEdit.setText("" + formatMoney("" + (totalPrice / scoreRate), "0.00"));
            double mon = Double.parseDouble(scoreEdit.getText() + "");
            // usedScore keeps only the whole-number part of the capped amount.
            usedScore = parseIntPart(Double.toString(mon));
            double sc = multiply2(mon, scoreRate);
            scoreMoney = -sc;
            scorePriceText.setText("-￥" + sc);
            payAmount = formatMoney("" + subtract2(totalPrice, sc), "0.00");
            if (food.getIs_use_coupon() && redCheckBox.isChecked()) {
                // A zero red amount unticks the red box, but the coupon is still subtracted in
                // this pass.
                if (redAmount == 0) {
                    redCheckBox.setChecked(false);
                }
                payAmount = formatMoney("" + (totalPrice + scoreMoney - couponDeduction), "0.00");
                redNumText.setText("" + formatMoney("" + couponDeduction, "0.00"));
            } else {
                payAmount = formatMoney("" + (totalPrice + scoreMoney), "0.00");
            }
        } else {
            if (food.getIs_use_coupon() && redCheckBox.isChecked()) {
                redAmount = formatMoney("" + totalPrice * rate, "0.00");
                // The red deduction is redAmount when the balance covers it, otherwise the whole
                // red balance; the same figure is written to redNumText and so to the coupon
                // parameter.
                if (redAmount <= redBal) {
                    payAmount = formatMoney("" + (totalPrice + scoreMoney - redAmount), "0.00");
                    Logger.error("pro", "redAmount: " + redAmount);
                    redNumText.setText("" + formatMoney("" + redAmount, "0.00"));
                } else {
                    payAmount = formatMoney("" + (totalPrice + scoreMoney - redBal), "0.00");
                    redNumText.setText("" + formatMoney("" + redBal, "0.00"));
                }
            } else {
                payAmount = formatMoney("" + (totalPrice + scoreMoney), "0.00");
            }
            totalMoneyText.setText("￥" + totalPrice);
            // A negative amount due leaves the bottom total unchanged, unticks the red box and
            // shows a warning.
            if (payAmount >= 0) {
                bottomTotalText.setText("￥" + formatMoney(payAmount + "", "0.00"));
            } else {
                redCheckBox.setChecked(false);
                showMessage("您的输入金额大于商品价格", 2);
            }
            toggleTreasure(availableScore, payAmount);
        }

    }

    /**
     * Shows the score row only when the balance covers the amount due; a null balance, before
     * scores load, leaves its visibility unchanged.
     */
    private void toggleTreasure(String availableScore, double payAmount) {
        if (availableScore != null) {
            if (Double.parseDouble(availableScore) >= payAmount) {
                treasureLayout.setVisibility(View.VISIBLE);
            } else {
                treasureLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subtracts through BigDecimals built from each double's decimal string, so 0.3 - 0.1 gives
     * 0.2 instead of 0.19999999999999998.
     */
    public static double subtract2(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 两个Double数相乘
     */
    public static double multiply2(double v1, double v2) {
        // Building from the decimal string keeps the exact decimal, so 0.1 × 3 gives 0.3 rather
        // than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }


    //region dialog
    class AddressDialog extends AlertDialog implements View.OnClickListener {

        /**
         * Confirmation dialog using the custom dialog style; its OK button leads to school
         * selection and cancel just closes it.
         */
        public AddressDialog(Context context) {
            super(context, R.style.CustomDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Content and button listeners are set in onCreate, so the buttons exist only after
            // show().
            setContentView(R.layout.dialog_pay);
            Button okBtn = (Button) findViewById(R.id.dialog_ok_btn);
            Button cancleBtn = (Button) findViewById(R.id.dialog_cancel_btn);
            TextView title = (TextView) findViewById(R.id.dialog_title);
            TextView tip = (TextView) findViewById(R.id.dialog_tip);
            tip.setText("更改前请您确保该可收货，否则不予退还。");
            title.setText("更改地址");
            okBtn.setOnClickListener(this);
            cancleBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_ok_btn:
                    // Calls the enclosing fragment's selection, so the result returns to the
                    // fragment's onActivityResult after the dialog closes.
                    openSchoolSelect();
                    this.dismiss();
                    break;
                case R.id.dialog_cancel_btn:
                    this.dismiss();
                    break;
            }
        }
    }
    //endregion
}
