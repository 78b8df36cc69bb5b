/*
 * Runs a phone-number login by SMS code: the user enters a number, requests a code, then enters
 * that code in the same field and submits it. The get-code and resend buttons call startLoading,
 * and loadData sends the encrypted number to the send-code endpoint. The integer status it returns
 * decides how the screen changes and whether the resend countdown starts. submitValidate posts the
 * number and code, and on success stores the returned profile as the current user and finishes the
 * activity. CountdownHandler drives a 60-second countdown on the resend button through messages
 * 500 (tick) and 2 (reset), which share the countdown field with the click and response handlers.
 */
package com.oblenex.qnb.model.more.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.DecodeUtil;
import com.oblenex.qnb.add_sz.utils.AppConfigHelper;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.pcenter.parser.CodeParser;
import com.oblenex.qnb.model.pcenter.parser.MemberProfileParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RegisterLoginFragment extends CommonFragment implements View.OnClickListener {
    private TextView registerBtn;
    private TextView resendBtn;
    private Button getCodeBtn;
    private Button commitBtn;
    private EditText phoneEdit;
    private TextView phoneNumView;
    private TextView msgView;
    /**
     * Seconds left on the resend button; each message 500 decrements it, and it goes back to 60
     * when it reaches zero or when message 2 arrives.
     */
    private int countdown = 60;
    /**
     * Result of the send-code request: 0 means the code was sent, 1 leads to the too-frequent
     * toast and 2 to the unregistered-number toast.
     */
    private Integer statusCode;
    /**
     * Read from phoneEdit at commit time; phoneEdit holds the phone number until a code has been
     * sent and the code after that.
     */
    private String validateCode;
    private CountdownHandler localHandler;
    /**
     * Null until the first successful send-code response copies it from phoneEdit; later requests
     * use it because phoneEdit then holds the code instead of the number.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts the base class's MSG_LOAD_SUCCESS after 500 ms; every response listener removes
        // and resends the same message, so it is never left queued twice.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_register_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {

        registerBtn = (TextView) view.findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(this);
        resendBtn = (TextView) view.findViewById(R.id.register_resend_btn);
        resendBtn.setOnClickListener(this);
        getCodeBtn = (Button) view.findViewById(R.id.register_get_btn);
        getCodeBtn.setOnClickListener(this);
        phoneEdit = (EditText) view.findViewById(R.id.register_edit);
        commitBtn = (Button) view.findViewById(R.id.register_commit_btn);
        commitBtn.setOnClickListener(this);
        phoneNumView = (TextView) view.findViewById(R.id.register_phone_num);
        msgView = (TextView) view.findViewById(R.id.register_msg);
        // Created after the views are bound because its messages write straight to resendBtn.
        localHandler = new CountdownHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (localHandler != null) {
            // A null token clears every pending message, so a running countdown stops updating
            // views that have been torn down.
            localHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.register_btn:
                Navigator.openRegister(this);
                break;

            case R.id.register_get_btn:
                // Only a number accepted by StringUtils.isPhoneNumber starts a request; anything
                // else just shows an input-error toast.
                if (StringUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    startLoading(this);
                } else {
                    ToastUtil.showToast(getActivity(), "输入有误，请重新输入");

                }
                break;
            case R.id.register_resend_btn:
                // Starts the countdown at once, before the new send-code request; loadData reuses
                // the stored phone rather than the field, which now holds a code.
                Message message = new Message();
                message.what = 500;
                localHandler.sendMessage(message);
                startLoading(this);
                break;
            case R.id.register_old:
                getActivity().finish();
                break;
            case R.id.register_commit_btn:
                validateCode = phoneEdit.getText().toString();
                // An empty code shows a prompt and returns early, leaving the commit button
                // enabled.
                if (validateCode == "" || validateCode.length() == 0) {
                    showMessage("请先输入验证码~", 2);
                    return;
                }
                // Stays disabled until the response or error listener re-enables it, so repeated
                // taps cannot submit the same code several times at once.
                commitBtn.setEnabled(false);
                submitValidate();
                break;
        }
    }

    /**
     * 提交验证码
     */
    private void submitValidate() {

        // Posts the phone and code as plain form fields built in getParams. MemberProfileParser
        // turns the response into a ResultInfo whose object is the member's InfoPanel.
        RequestSender.getQueue().add(new StringRequest(
                Request.Method.POST,
                "http://www.portal.example/jr/?m=Home&c=Member&a=validate2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResultInfo resultInfo = new MemberProfileParser().parseText(response);
                        userInfo = (InfoPanel) resultInfo.getObject();
                        handler.removeMessages(MSG_LOAD_SUCCESS);
                        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                        commitBtn.setEnabled(false);
                        if (!isDetached()) {
                            commitBtn.setEnabled(true);
                            // On code 0 the stored phone is set on the profile, which becomes
                            // AppConstants.currentUser, is saved through AppConfigHelper (with an
                            // empty second value) and UserManager, and the activity finishes with
                            // result 801; any other code shows the server's message.
                            if (resultInfo.getCode() == 0) {
                                ToastUtil.showToast(getActivity(), "验证成功");
                                userInfo.setPhone(phone);
                                AppConstants.currentUser = userInfo;
                                AppConfigHelper.getInstance().saveAccount(getContext(), phone, "");
                                Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
                                UserManager.getInstance(getActivity()).saveUser(userInfo);
                                Logger.info("TAG", "onResponse: " + userInfo.getMemberId());
                                Intent intent = new Intent();
                                getActivity().setResult(801, intent);
                                getActivity().finish();
                            } else {
                                ToastUtil.showToast(getActivity(), resultInfo.getMessage());
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.verbose("" + error);
                if (!isDetached()) {
                    // A network failure re-enables commit so the same code can be submitted again.
                    commitBtn.setEnabled(true);
                    ToastUtil.showToast(getActivity(), "网络错误，请重试");
                }
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                try {
                    map.put("phone", phone);
                    map.put("vcode", validateCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;

            }
        });
    }


    @Override
    public void loadData() {

        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.portal.example/jr/?m=Home&c=Member&a=sendValidate1");
        try {
            // On the first request phone is still null, so the field's text is used; after a
            // successful send the field holds the code, so resends must use the stored phone. If
            // encryption throws, the parameter is left out but the request is still sent.
            String encryptedPhone = DecodeUtil.encrypt(phone != null ? phone : phoneEdit.getText().toString());
            params.addKey("phone").addValue(encryptedPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setBuilder(params);
        // The builder is given CodeParser's class name, and the listener below casts whatever the
        // sender returns to Integer.
        builder.setUrl(CodeParser.class.getName());
        Logger.info("phone", "requestData: " + params);
        RequestSender.sendRequest(getActivity(), createSendCodeListener(), createSendCodeErrorListener(), builder);
    }

    private Response.Listener<Object> createSendCodeListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                Logger.error(object.toString());
                statusCode = (Integer) object;
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                if (!isDetached()) {
                    // Status 0 switches to code entry: the number is shown, phoneEdit is cleared
                    // and re-hinted so the same field takes the code, get-code is swapped for
                    // commit, and message 500 starts the countdown.
                    if (statusCode == 0) {
                        ToastUtil.showToast(getActivity(), "验证码已发送到手机");
                        msgView.setVisibility(View.VISIBLE);
                        phoneNumView.setVisibility(View.VISIBLE);
                        if (phone == null) {
                            phone = phoneEdit.getText().toString();
                        }
                        phoneNumView.setText(phone);
                        phoneEdit.setHint("请填写验证码");
                        getCodeBtn.setVisibility(View.GONE);
                        commitBtn.setVisibility(View.VISIBLE);
                        phoneEdit.setText("");
                        getCodeBtn.setEnabled(false);
                        Message message = new Message();
                        message.what = 500;
                        localHandler.sendMessage(message);
                    } else if (statusCode == 1) {
                        ToastUtil.showToast(getActivity(), "操作过于频繁，请5分钟之后重试");
                        getCodeBtn.setVisibility(View.GONE);
                        msgView.setVisibility(View.GONE);
                        getCodeBtn.setEnabled(false);

                    } else if (statusCode == 2) {
                        // Status 2 hides the message and resend button and sends message 2 to
                        // reset any countdown.
                        ToastUtil.showToast(getActivity(), "该手机号未注册");
                        msgView.setVisibility(View.INVISIBLE);
                        resendBtn.setVisibility(View.INVISIBLE);
                        localHandler.sendEmptyMessage(2);

                    }
                }


            }

        };
    }

    private Response.ErrorListener createSendCodeErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.verbose(" data failed to load" + error.getMessage());
                // Re-enabled before the detached check; message 2 then stops any countdown so
                // resend is usable again.
                getCodeBtn.setEnabled(true);
                if (!isDetached()) {
                    localHandler.sendEmptyMessage(2);
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                }
            }
        };
    }


    /**
     * Keeps only a weak reference to the fragment and drops messages once it has been collected;
     * otherwise it reads and writes the fragment's countdown and resendBtn directly.
     */
    public class CountdownHandler extends Handler {

        WeakReference<RegisterLoginFragment> activityRef;

        public CountdownHandler(RegisterLoginFragment actvity) {
            activityRef = new WeakReference<>(actvity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterLoginFragment activity = activityRef.get();
            if (activity == null) {

                return;
            }

            switch (msg.what) {
                case 500:
                    // Example: starting at 60, the first tick shows "59 秒" and schedules the next
                    // one a second later; after 59 ticks countdown hits 0, is reset to 60 and
                    // resend is enabled again.
                    countdown--;
                    if (countdown > 0) {

                        resendBtn.setVisibility(View.VISIBLE);
                        resendBtn.setEnabled(false);
                        resendBtn.setText(countdown + " 秒");
                        Message tmsg = obtainMessage();
                        tmsg.what = 500;
                        sendMessageDelayed(tmsg, 1000);
                    } else if (countdown == 0) {
                        countdown = 60;
                        resendBtn.setText("重发");
                        resendBtn.setEnabled(true);
                    }

                    break;
                case 2:
                    // Queued ticks are removed first so a pending 500 cannot decrement the freshly
                    // reset value.
                    removeMessages(500);
                    countdown = 60;
                    resendBtn.setText("重发");
                    resendBtn.setEnabled(true);
                    break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (userInfo != null) {

        }
    }

    /**
     * Starts as an empty InfoPanel and is replaced by the parsed profile in submitValidate.
     */
    private InfoPanel userInfo = new InfoPanel();
}
