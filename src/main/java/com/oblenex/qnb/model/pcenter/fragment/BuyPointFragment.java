/*
 * Lets the signed-in user buy points for a cash amount in two steps: a price quote, then an order.
 * The amount comes from a preset radio button or from typing into amountInput. Tapping the order
 * button calls startLoading, and loadData asks the server how many points the current amount buys.
 * The success listener shows that count and stores the quoted amount in lastPrice, then calls
 * submitOrder only if the field still holds that same amount. buildOrderInfo fills an order
 * request's params from the member id, the entered amount and lastPrice.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.JuLongApplication;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.PointsResult;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.parser.PriceParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.model.mall.fragment.PayCommonFragment;

public class BuyPointFragment extends PayCommonFragment implements View.OnClickListener {


    private TextView orderButton;
    private EditText pointInput, amountInput;
    private TextView accountText;

    /**
     * Fetched once in onCreate from UserManager; initViews reads its phone and buildOrderInfo
     * reads its member id.
     */
    private InfoPanel userInfo;
    private RadioGroup amountGroup;

    private Activity activity;

    /**
     * Fills amountInput with the checked preset's value. Writing that text also fires the
     * TextWatcher added in initViews, so a preset counts as an entered number. Any other id,
     * including -1 when the selection is cleared, leaves the field unchanged.
     */
    RadioGroup.OnCheckedChangeListener amountCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.yuan_50:
                    amountInput.setText("50");
                    break;
                case R.id.yuan_100:
                    amountInput.setText("100");
                    break;
                case R.id.yuan_200:
                    amountInput.setText("200");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Amount the last successful quote was made for; empty until a quote with code 0 and a
     * non-null result arrives. It is compared with the current input before paying, and
     * buildOrderInfo sends it as the price.
     */
    private String lastPrice = "";
    /**
     * Latches true the first time amountInput holds a valid number, including text written by the
     * preset buttons; nothing in this class resets it.
     */
    private boolean amountEdited = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserManager.getInstance(activity).getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_points, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        setTitle(R.string.buy_point);
        accountText = (TextView) view.findViewById(R.id.textView);
        accountText.setText("充值账号：" + userInfo.getPhone());
        pointInput = (EditText) view.findViewById(R.id.buy_point_2_text);
        amountInput = (EditText) view.findViewById(R.id.buy_point_1_input);
        orderButton = (TextView) view.findViewById(R.id.mOrderBuyTv);
        amountGroup = (RadioGroup) view.findViewById(R.id.amount_group);
        amountGroup.setOnCheckedChangeListener(amountCheckedListener);

        amountGroup.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        // The field starts with a placeholder label instead of a number, and the success listener
        // treats that exact text as no amount chosen.
        amountInput.setText("其他金额");
        // Tapping the field clears the placeholder, or any typed amount, and gives it focus so the
        // keyboard can be used.
        amountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountInput.setText("");
                amountInput.setFocusable(true);
                amountInput.setFocusableInTouchMode(true);
                amountInput.requestFocus();
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isValidNumber(s.toString())) {
                    amountEdited = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void loadData() {

        // Requests a points quote for whatever amountInput holds right now, which may still be the
        // placeholder label. The parser's class name is passed through setUrl.
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();

        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=getScorePrice");

        params.addKey("price").addValue(amountInput.getText().toString());

        builder.setBuilder(params);
        builder.setUrl(PriceParser.class.getName());

        RequestSender.sendRequest(activity, buildSuccessListener(), buildErrorListener(), builder);

    }

    private Response.Listener<Object> buildSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {

                Logger.debug(response.toString());
                Logger.info(" score success" + response.toString());
                // Removing before sending leaves at most one pending MSG_LOAD_SUCCESS in the
                // handler queue.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                // On code 0 the quote is shown and lastPrice records the amount it was for; if the
                // result object is null, neither changes. Any other code shows the server message
                // and clears the points field but keeps lastPrice from an earlier quote.
                ResultInfo result = (ResultInfo) response;
                if (result.getCode() == 0) {
                    final PointsResult points = (PointsResult) result.getObject();
                    if (points != null) {
                        pointInput.setText(points.getMemberScores());
                        lastPrice = amountInput.getText().toString();


                    }
                } else {
                    ToastUtil.showToast(activity, result.getMessage());
                    pointInput.setText("");
                }

                // Pay only when the quoted amount still matches the entered amount
                if (!amountInput.getText().toString().equals(
                        "其他金额")) {
                    // After a successful quote, lastPrice was just copied from this field, so the
                    // strings match. After a failed quote, lastPrice still holds the earlier
                    // amount. For example, "50" against a field now reading "100" fails the check,
                    // and the user is asked to fetch the count again.
                    if (!TextUtils.isEmpty(lastPrice) && lastPrice.equalsIgnoreCase(amountInput.getText().toString())) {

                        // Leading zeros are stripped before paying, so "050" becomes "50". This
                        // stripped value is also what buildOrderInfo later sends as price.
                        lastPrice = lastPrice.replaceFirst("^0*", "");
                        submitOrder(3, 111, lastPrice, "宝币");
                        Logger.info("q", "onResponse: " + 0);
                    } else {
                        ToastUtil.showToast(JuLongApplication.getInstance(), "请重新获取宝币数量!");
                    }
                } else {
                    ToastUtil.showToast(JuLongApplication.getInstance(),
                            "请重新获取宝币数量!");
                }
            }
        };
    }

    private Response.ErrorListener buildErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Logger.info(" score fail" + error.getMessage());
                // Views are touched only while attached to an activity. The points are cleared,
                // then MSG_LOAD_SUCCESS and MSG_LOAD_FAILED are posted, each after removing any
                // pending copy.
                if (getActivity() != null && !isDetached()) {
                    pointInput.setText("");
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

        // Only the order button is handled; clicks on amountGroup, which is also registered with
        // this listener, fall to the default branch.
        switch (v.getId()) {
            case R.id.mOrderBuyTv:
                startLoading(this);
                break;

            default:
                break;
        }
    }

    @Override
    public String buildOrderInfo(RequestParams params) {
        // Called with null, it only returns a marker string. Given params, it sets the order
        // endpoint and adds the member id, the raw amountInput text as num and lastPrice as price.
        // So num keeps any leading zeros that price lost, as in "050" against "50".
        if (params == null) {
            return "start encaple";
        } else {
            params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=buyScore");

            params.addKey("member_id").addValue(userInfo.getMemberId() + "");
            params.addKey("num").addValue(amountInput.getText().toString());
            params.addKey("price").addValue(lastPrice);
        }
        return "end encaple";
    }
}
