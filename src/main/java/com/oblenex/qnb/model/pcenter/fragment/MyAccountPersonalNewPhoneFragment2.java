/*
 * Second step of the phone flow. It shows the number from the intent, takes the verification code,
 * and counts down before the resend button can be used again. A commit click stores the code and
 * calls startLoading, and loadData posts phone and code to the Member validate action. On code 0,
 * an "action" extra equal to "forget" opens ForgetPassActivity; any other value, or none, chains a
 * Member modify request that binds the number to the stored member id. The click handlers and
 * nested listeners share the phone, code, action and userInfo fields. onDestroy clears both
 * handlers and the static codeEdit.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.DecodeUtil;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.pcenter.activities.ForgetPassActivity;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class MyAccountPersonalNewPhoneFragment2 extends CommonFragment {
    /**
     * Number from the intent extra "phone", set in initViews. It is sent plain to validate and
     * modify, and encrypted only for the resend.
     */
    private String phone;
    /**
     * Code text captured at the commit click. submitVerify sends it as vcode.
     */
    private String code;
    private InfoPanel userInfo;
    private TextView commitButton;
    private TextView resendButton;
    private TextView phoneText;
    private String action;

    /**
     * Static, so every instance of this fragment shares it. codeHandler writes into it, and
     * onDestroy sets it back to null.
     */
    public static EditText codeEdit;

    // Fills the code field with the text delivered in message 1
    @SuppressLint("HandlerLeak")
    Handler codeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A message with what 1 must carry a non-null obj. Its toString result
                    // replaces the field's text.
                    codeEdit.setText(msg.obj.toString());
                    break;
            }
        }
    };


    /**
     * Serves only as the what value that marks countdown ticks, not as a delay. The tick interval
     * is the 1000 ms passed to sendMessageDelayed in countdownHandler.
     */
    private final int resendDelay = 500;

    /**
     * Seconds left on the resend countdown. It is decremented before it is shown, so a run from 60
     * shows 59 first and resets to 60 on reaching 0.
     */
    private int countdown = 60;

    public MyAccountPersonalNewPhoneFragment2() {
        userInfo = UserManager.getInstance(getActivity()).getUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 500L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_newphone2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        // Both action and phone come from the host activity's intent extras of those names.
        action = getActivity().getIntent().getStringExtra("action");
        setTitleMode(AppConstants.currentPage);
        // Any non-null action selects this title, not only "forget". The routing after
        // verification tests for "forget" exactly.
        if (action != null) {
            setTitle("修改密码");
        } else {
            setTitle("修改绑定手机号");
        }

        phoneText = (TextView) view.findViewById(R.id.pcenter_info_phone);
        phone = getActivity().getIntent().getStringExtra("phone");
        phoneText.setText(phone);

        codeEdit = (EditText) view.findViewById(R.id.pcenter_info_newphone_edit2);
        commitButton = (TextView) view.findViewById(R.id.pcenter_info_newphone_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled before the request starts. The verify success listener, the bind
                // success listener and the shared error listener each turn it back on.
                commitButton.setEnabled(false);
                // Captured here because submitVerify reads the code field, not the edit box.
                code = codeEdit.getText().toString();
                startLoading(MyAccountPersonalNewPhoneFragment2.this);
            }
        });

        resendButton = (TextView) view.findViewById(R.id.pcenter_info_resend_btn1);
        // The first tick is queued only after resendButton is assigned above, because the
        // countdown handler writes to it. This starts the countdown as soon as the view exists.
        Message message = new Message();
        message.what = resendDelay;
        countdownHandler.sendMessage(message);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = resendDelay;
                // A click restarts the countdown. The button is clickable only after a run has
                // ended with countdown reset to 60, so the first tick shows 59 again.
                countdownHandler.sendMessage(message);
                resendCode();
            }

            private void resendCode() {
                RequestBuilder builder = new RequestBuilder();
                RequestParams params = new RequestParams();
                params.setBaseUrl("http://www.app.example/jr/?m=Home&c=Member&a=sendValidate");
                try {
                    // Unlike the verify and bind requests, the resend encrypts the number. If
                    // encrypt throws, the phone parameter is missing, but the request is still
                    // sent to the base URL already set.
                    params.addKey("phone").addValue(DecodeUtil.encrypt(phone));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.setBuilder(params);
                builder.setUrl(AddCartRequest.class.getName());
                RequestSender.sendRequest(getActivity(), createResendSuccessListener(), createResendErrorListener(), builder);
            }

            private Response.Listener<Object> createResendSuccessListener() {
                return new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        Logger.error(response.toString());
                        ResultInfo resultInfo = (ResultInfo) response;

                        handler.removeMessages(MSG_LOAD_SUCCESS);
                        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                        // The detach check comes after the loading message, so a detached fragment
                        // still posts MSG_LOAD_SUCCESS but shows no toast.
                        if (isDetached()) {
                            return;
                        }
                        if (resultInfo.getCode() == 0) {
                            ToastUtil.showToast(getActivity(), "验证码已发送到手机");
                        } else {
                            ToastUtil.showToast(getActivity(), resultInfo.getMessage());
                            // A failed resend sets result 114 but does not finish the activity, so
                            // the user can still enter a code.
                            getActivity().setResult(114);
                        }
                    }
                };
            }

            private Response.ErrorListener createResendErrorListener() {
                return new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.verbose(" data failed to load" + error.getMessage());
                        if (isDetached()) {
                            return;
                        }
                        handler.removeMessages(MSG_LOAD_FAILED);
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                };
            }
        });


    }

    // Counts the resend button down once per second, then enables it again
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case resendDelay:
                    // The handler decrements, then tests. From 60 the ticks show 59, 58, down to
                    // 1, each scheduled 1000 ms after the last. The tick that reaches 0 restores
                    // the label and enables the button.
                    countdown--;
                    if (countdown > 0) {
                        resendButton.setVisibility(View.VISIBLE);
                        resendButton.setEnabled(false);
                        resendButton.setText(countdown + " 秒");
                        Message message = obtainMessage();
                        message.what = resendDelay;
                        // The message comes from this handler's obtainMessage, so the follow-up
                        // tick returns here. The chain continues only while countdown stays above
                        // 0.
                        sendMessageDelayed(message, 1000);
                    } else if (countdown == 0) {
                        // Resetting to 60 readies the next run, which a resend click starts.
                        countdown = 60;
                        resendButton.setText("重发");
                        resendButton.setEnabled(true);
                    }
                    break;
                case 2:
                    Thread.currentThread().interrupt();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void loadData() {
        submitVerify();
    }

    private void submitVerify() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.app.example/jr/?m=Home&c=Member&a=validate");

        // phone goes out as read from the intent, without DecodeUtil.encrypt. code is whatever the
        // commit click captured.
        params.addKey("phone").addValue(phone);
        params.addKey("vcode").addValue(code);
        builder.setBuilder(params);

        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(getActivity(), createVerifySuccessListener(), createVerifyErrorListener(), builder);

    }

    private Response.Listener<Object> createVerifySuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.error(response.toString());
                ResultInfo resultInfo = (ResultInfo) response;

                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // Re-enabled here whether or not the fragment is detached. The bind success
                // listener re-enables it again later.
                commitButton.setEnabled(true);
                if (isDetached()) {
                    return;
                }
                if (resultInfo.getCode() == 0) {
                    // Only the exact action "forget" goes to ForgetPassActivity. A null or any
                    // other action binds the number to the account instead.
                    if (action != null && action.equals("forget")) {
                        ToastUtil.showToast(getActivity(), "验证成功");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ForgetPassActivity.class);
                        intent.putExtra("phone", phone);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else {
                        bindNewPhone();
                    }
                } else {
                    // A rejected code shows the server message and sets result 114 without
                    // finishing, so the user can correct the code and commit again.
                    ToastUtil.showToast(getActivity(), resultInfo.getMessage());
                    getActivity().setResult(114);
                }

            }

            private void bindNewPhone() {
                RequestBuilder builder = new RequestBuilder();
                RequestParams params = new RequestParams();
                params.setBaseUrl("http://www.app.example/jr/?m=Home&c=Member&a=modify");

                params.addKey("phone").addValue(phone);
                // Binding uses the member id of the user captured in the constructor, turned into
                // text by concatenation.
                params.addKey("member_id").addValue(userInfo.getMemberId() + "");

                builder.setBuilder(params);
                builder.setUrl(AddCartRequest.class.getName());
                // The verify error listener is reused for bind failures, so both re-enable the
                // commit button and post MSG_LOAD_FAILED.
                RequestSender.sendRequest(getActivity(), createBindSuccessListener(), createVerifyErrorListener(), builder);
            }

            private Response.Listener<Object> createBindSuccessListener() {
                return new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        Logger.error(response.toString());
                        ResultInfo resultInfo = (ResultInfo) response;

                        handler.removeMessages(MSG_LOAD_SUCCESS);
                        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                        commitButton.setEnabled(true);
                        if (isDetached()) {
                            return;
                        }
                        // Only code 0 writes the new phone into userInfo and persists it with
                        // saveUser. Either way the activity finishes below, after a toast.
                        if (resultInfo.getCode() == 0) {
                            ToastUtil.showToast(getActivity(), "绑定成功");
                            userInfo.setPhone(phone);
                            UserManager.getInstance(getActivity()).saveUser(userInfo);
                        }
                        else {
                            ToastUtil.showToast(getActivity(), resultInfo.getMessage());
                        }
                        getActivity().finish();
                    }
                };
            }
        };
    }

    private Response.ErrorListener createVerifyErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.verbose(" data failed to load" + error.getMessage());
                commitButton.setEnabled(true);
                if (isDetached()) {
                    return;
                }
                handler.removeMessages(MSG_LOAD_FAILED);
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message. This stops the one-second countdown chain
        // and any queued code updates once the fragment is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        codeHandler.removeCallbacksAndMessages(null);
        // Nulling the static field drops this instance's view from it.
        codeEdit = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    private void handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        }
    }
}
