/*
 * First step of changing the bound phone number. It also serves password recovery when the host
 * activity's intent carries an "action" extra. The number field is prefilled from the stored user.
 * A click that passes StringUtils.isPhoneNumber disables the button and calls startLoading with
 * this fragment. loadData encrypts the number with DecodeUtil and posts it to the Member
 * sendValidate action. A response code of 0 opens MyAccountPersonalNewPhoneActivity2 with the
 * plain number and the action, then finishes this activity.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.DecodeUtil;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalNewPhoneActivity2;
import com.oblenex.qnb.model.pcenter.parser.CodeParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class MyAccountPersonalNewPhoneFragment1 extends CommonFragment {
    private EditText phoneEdit;
    private TextView nextButton;
    private InfoPanel userInfo;
    /**
     * The "action" extra from the host activity's intent, or null when it is absent. A non-null
     * value selects the recovery title and is passed on unchanged.
     */
    private String action;

    public MyAccountPersonalNewPhoneFragment1() {
        // Captured once at construction. initViews only reads it, to prefill the phone field.
        userInfo = UserManager.getInstance(getActivity()).getUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onViewCreated, so initViews already sees the value
        // when it chooses the title.
        action = getActivity().getIntent().getStringExtra("action");
        // Queues MSG_LOAD_SUCCESS half a second after creation. The success listener removes it if
        // it is still pending.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 500L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_newphone1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        setTitleMode(AppConstants.currentPage);
        if (action != null) {
            setTitle("找回密码");
        }
        else {
            setTitle("修改绑定手机号");
        }

        phoneEdit = (EditText) view.findViewById(R.id.pcenter_info_phone_edit);
        // A null user leaves the field empty instead of prefilling it.
        if (userInfo != null) {
            phoneEdit.setText(userInfo.getPhone());
        }

        nextButton = (TextView) view.findViewById(R.id.pcenter_info_newphone_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation happens before any request. Only a number accepted by isPhoneNumber
                // reaches startLoading, so an invalid entry shows a toast and leaves the button
                // enabled.
                if (StringUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    nextButton.setEnabled(false);
                    startLoading(MyAccountPersonalNewPhoneFragment1.this);
                }

                else {
                    ToastUtil.showToast(getActivity(), "输入有误，请重新输入");
                }

            }
        });
    }

    @Override
    public void loadData() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        try {
            // The number is read from the field at send time and encrypted. Only the encrypted
            // text goes into the request.
            String encryptData = DecodeUtil.encrypt(phoneEdit.getText().toString());
            params.setBaseUrl("http://www.app.example/jr/?m=Home&c=Member&a=sendValidate");
            params.addKey("phone").addValue(encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.setBuilder(params);
        // CodeParser's class name is handed to setUrl. The success listener then expects the
        // response to be an Integer code.
        builder.setUrl(CodeParser.class.getName());
        RequestSender.sendRequest(getActivity(), createSendSuccessListener(), createSendErrorListener(), builder);
    }

    private Response.Listener<Object> createSendSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.error(response.toString());
                // The cast throws ClassCastException for any response that is not an Integer.
                Integer code = (Integer) response;

                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                if (!isDetached()) {
                    // Code 0 means the send worked. The next activity gets the unencrypted number
                    // from the field and the same action, under the extra keys "phone" and
                    // "action" that MyAccountPersonalNewPhoneFragment2 reads, and then this
                    // activity finishes.
                    if (code == 0) {
                        ToastUtil.showToast(getActivity(), "验证码已发送到手机");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyAccountPersonalNewPhoneActivity2.class);
                        intent.putExtra("phone", phoneEdit.getText().toString());
                        intent.putExtra("action", action);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                    else {
                        ToastUtil.showToast(getActivity(), "验证码获取失败,请重试");
                    }
                }

                // Re-enabled whether or not the fragment is detached.
                nextButton.setEnabled(true);
            }
        };
    }

    private Response.ErrorListener createSendErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.verbose(" data failed to load" + error.getMessage());
                // Unlike the success path, a detached fragment returns here before the button is
                // re-enabled.
                if (isDetached()) {
                    return;
                }
                nextButton.setEnabled(true);
                handler.removeMessages(MSG_LOAD_FAILED);
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        };
    }

}
