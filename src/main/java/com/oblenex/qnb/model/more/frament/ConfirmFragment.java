/*
 * Shows an order confirmation screen for buying a product with points. On view creation it
 * requests the order details and fills in the product type, cost and balance from the returned
 * Quad, then sets the single button to buy or to top up depending on whether the cost fits the
 * balance. A buy sends a second request carrying the amount from that same Quad and the pending
 * order id; success opens the pay result screen, whose result decides what the hosting activity
 * returns before it finishes. Both requests go through loadData(ConfirmAction), which picks the
 * URL and parser by action. A top-up that returns 222 reloads the details.
 */
package com.oblenex.qnb.model.more.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.JuLongApplication;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.Quad;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.mall.activities.PayResultActivity;
import com.oblenex.qnb.model.mall.bean.RefundBean;
import com.oblenex.qnb.model.mall.parser.RefundParser;
import com.oblenex.qnb.model.more.parser.BalanceParser;
import com.oblenex.qnb.model.pcenter.activities.BuyPointActivity;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

@SuppressLint("NewApi")
public class ConfirmFragment extends CommonFragment implements View.OnClickListener {

    /**
     * The button's tag, set together with its text in the BUY_POINT response, is the only thing
     * onClick branches on.
     */
    private TextView productTypeText, needMoneyText, hasMoneyText, agreeButton; // 产品类型
    private TextView notifyText;
    /**
     * Product type read once from the hosting activity's "pitchType" extra and sent as the type
     * parameter; a missing extra leaves it null, so the lookup is repeated on the next request.
     */
    private String pitchType = "";
    /**
     * Filled from the CONFIRM_ORDER response; onActivityResult hands it back to the calling
     * activity only when it is non-empty.
     */
    private String orderId = "";
    /**
     * Filled by the BUY_POINT response and read as: first selects the product type label, second
     * is the cost, third is the balance, and fourth is the free-trial count.
     */
    Quad pointInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_confirmorder, null);

        notifyText = (TextView) v.findViewById(R.id.notify);

        productTypeText = (TextView) v.findViewById(R.id.productType);
        needMoneyText = (TextView) v.findViewById(R.id.needMoney);
        hasMoneyText = (TextView) v.findViewById(R.id.hasMoney);
        agreeButton = (TextView) v.findViewById(R.id.agreeBuy);
        agreeButton.setOnClickListener(this);

        // Details are requested as soon as the view is inflated, before onViewCreated sets the
        // title.
        loadData(ConfirmAction.BUY_POINT);

        return v;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleMode(AppConstants.currentPage);
        setTitle(JuLongApplication.getInstance().getString(R.string.order_submit));
    }

    @Override
    public void loadData() {
    }

    /**
     * load data
     * 
     * @param action
     */
    public void loadData(ConfirmAction action) {
        // A new builder and params pair is made for each request; the parser class named by setUrl
        // decides what type resp.getObject() holds in the success listener.
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        switch (action) {
            case BUY_POINT:
                params.setBaseUrl("http://www.app.example/jr/?m=Home&c=Carton&a=order");
                builder.setUrl(BalanceParser.class.getName());
                break;
            case CONFIRM_ORDER:
                params.setBaseUrl("http://www.app.example/jr/?m=Home&c=Carton&a=order_buy");
                // The amount is pointInfo's second field; if the BUY_POINT response has not
                // arrived yet, it is sent as an empty string.
                params.addKey("amount")
                        .addValue(pointInfo == null ? "" : pointInfo.getSecond() + "");
                // The order id comes from a static field shared through AppConstants, not from
                // this fragment's orderId.
                params.addKey("bt_id").addValue(AppConstants.pendingOrderId);
                builder.setUrl(RefundParser.class.getName());
                break;
            default:
                break;
        }
        // Every action, including the default one, sends member_id.
        params.addKey("member_id").addValue(
                UserManager.getInstance(getActivity()).getUser().getMemberId() + "");

        // The activity intent is only read while attached; otherwise the request still goes out,
        // but without a type parameter.
        if (!isDetached() && isAdded()) {
            if (TextUtils.isEmpty(pitchType)) {
                pitchType = getActivity().getIntent().getStringExtra("pitchType");
            }
            params.addKey("type").addValue(pitchType);
        }
        builder.setBuilder(params);
        RequestSender.sendRequest(getActivity(), createSuccessListener(action), createErrorListener(),
                builder);
    }

    @Override
    public void onClick(View v) {
        // v.getTag() + "" turns a null tag into "null", which matches neither branch, so a tap
        // before the details arrive does nothing.
        if ("1".equalsIgnoreCase(v.getTag() + "")) { // 点击确定购买按钮
            if (isAdded() && !isDetached()) {
                loadData(ConfirmAction.CONFIRM_ORDER);
            }
        } else if ("2".equalsIgnoreCase(v.getTag() + "")) { // 点击充值按钮
            // Request code 112 is matched in onActivityResult, where only result code 222 reloads
            // the details.
            startActivityForResult(new Intent(getActivity(), BuyPointActivity.class), 112);
        }

    }

    /**
     * 创建请求响应监听对象
     * 
     * @param action
     */
    private Response.Listener<Object> createSuccessListener(final ConfirmAction action) {
        return new Response.Listener<Object>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(Object response) {
                Logger.error(response.toString());
                // Assumes RequestSender delivers a ResultInfo; a non-zero code only shows the
                // server message and leaves every field unchanged.
                ResultInfo resp = (ResultInfo) response;
                if (isDetached() == false) {
                    if (resp.getCode() != 0) {
                        Toast.makeText(getActivity(), resp.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        switch (action) {
                            case BUY_POINT:
                                pointInfo = (Quad) resp.getObject();
                                if (pointInfo != null) {
                                    // Code "1" also fills in cost and balance here, but the
                                    // free-trial check below sets both texts again for every code.
                                    if ("1".equalsIgnoreCase(pointInfo.getFirst())) {
                                        productTypeText.setText(JuLongApplication.getInstance()
                                                .getString(R.string.paper));
                                        needMoneyText.setText(String.format(
                                                JuLongApplication.getInstance().getString(
                                                        R.string.need_money), pointInfo.getSecond()));
                                        hasMoneyText.setText(String.format(
                                                JuLongApplication.getInstance().getString(
                                                        R.string.has_money), pointInfo.getThird()));
                                    } else if ("2".equalsIgnoreCase(pointInfo.getFirst())) {
                                        productTypeText.setText(JuLongApplication.getInstance()
                                                .getString(R.string.cover));
                                    } else if ("3".equalsIgnoreCase(pointInfo.getFirst())) {
                                        productTypeText.setText(JuLongApplication.getInstance()
                                                .getString(R.string.tissue));
                                    } else if ("4".equalsIgnoreCase(pointInfo.getFirst())) {
                                        productTypeText.setText(JuLongApplication.getInstance()
                                                .getString(R.string.delay));
                                    }
                                    // 根据是否有免费试用次数直接显示次数
                                    if (!"".equals(pointInfo.getFourth())
                                            && Integer.parseInt(pointInfo.getFourth()) >= 1) {
                                        needMoneyText.setText("免费试用机会");
                                        hasMoneyText.setText(String.format("剩余免费 "
                                                        + pointInfo.getFourth()) + " 次");
                                        Toast.makeText(getActivity().getApplicationContext(), "剩余 " + pointInfo.getFourth() + " 次免费机会", Toast.LENGTH_LONG).show();
                                    } else {
                                        needMoneyText.setText(String.format(
                                                JuLongApplication.getInstance().getString(
                                                        R.string.need_money), pointInfo.getSecond()));
                                        hasMoneyText.setText(String.format(
                                                JuLongApplication.getInstance().getString(
                                                        R.string.has_money), pointInfo.getThird()));
                                    }

                                    // Compares cost and balance as floats: cost 10 with balance 12
                                    // gives tag "1" (buy), while cost 15 with balance 12 gives tag
                                    // "2" (top-up).
                                    if (Float.parseFloat(pointInfo.getSecond()) <= Float
                                            .parseFloat(pointInfo.getThird())) {
                                        agreeButton.setText(R.string.agree_buy);
                                        agreeButton.setTag("1");
                                    } else {
                                        agreeButton.setText(R.string.congzhi);
                                        agreeButton.setTag("2");
                                    }
                                    // 通过setTag()方法直接实现 onClick事件
                                    onClick(agreeButton);
                                    if(agreeButton.getTag().equals("1")) {
                                     //提示消费
                                    	Toast.makeText(getActivity().getApplicationContext(), "此次消费" + pointInfo.getSecond() + "宝币", Toast.LENGTH_LONG).show();
                                    }
                                }
                                break;
                            case CONFIRM_ORDER:
                                // orderId is kept only when the response carries a RefundBean; the
                                // pay result screen opens with request code 200 either way.
                                if (resp.getObject() != null) {
                                    RefundBean id = (RefundBean) resp.getObject();
                                    orderId = id.getOrderId();
                                }
                                Intent order = new Intent(getActivity(), PayResultActivity.class);
                                startActivityForResult(order, 200);
                                break;
                            default:
                                break;
                        }
                    }
                    // Removing before sending leaves at most one MSG_LOAD_SUCCESS pending on the
                    // handler inherited from CommonFragment.
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                }

            }
        };
    }

    /**
     * 创建请求错误监听对象
     */
    private Response.ErrorListener createErrorListener() {
        // Failures only log and post MSG_LOAD_FAILED; the displayed texts and the button tag keep
        // their previous values.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.verbose(" data failed to load" + error.getMessage());
                if (isDetached() == false) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }

    /**
     * Only BUY_POINT and CONFIRM_ORDER set a URL and parser; any other value falls to default and
     * sends only member_id and type.
     */
    private enum ConfirmAction {
        BUY_POINT, CONFIRM_ORDER, DEFALULT
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A top-up screen returning 222 reloads the details, so the balance and button mode are
        // worked out again.
        if (112 == requestCode && 222 == resultCode) {
            loadData(ConfirmAction.BUY_POINT);
        } else if (200 == requestCode) {
            if (200 == resultCode) {
                if (!isDetached() && !TextUtils.isEmpty(orderId)) {
                    getActivity().setResult(222, new Intent().putExtra("orderId", orderId));
                }

            } else {
                Toast.makeText(getActivity(), R.string.abort_order, Toast.LENGTH_SHORT).show();
            }
            getActivity().finish();

        }
        super.onActivityResult(requestCode, resultCode, data);
        
    }

}
