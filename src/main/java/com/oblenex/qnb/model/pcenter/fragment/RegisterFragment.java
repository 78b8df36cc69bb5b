/*
 * Drives phone sign-up in two stages on one screen: the same edit box first takes a phone number,
 * then, once the server reports a code was sent, the verification code. The get-code path checks
 * the number, starts the resend countdown on localHandler and calls startLoading; loadData sends
 * the encrypted number, and sendCodeListener switches the layout to code entry and stores the
 * phone. Committing posts phone, code, sex, school and an optional invite code. On success the
 * returned profile becomes AppConstants.currentUser, is saved, and the password screen opens. The
 * phone, sex, invite code and firstRequest fields carry state from the earlier steps to these
 * later ones.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.add_sz.utils.AppConfigHelper;
import com.oblenex.qnb.add_sz.utils.DecodeUtil;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalSchoolActivity;
import com.oblenex.qnb.model.pcenter.parser.CodeParser;
import com.oblenex.qnb.model.pcenter.parser.MemberProfileParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.ArticleActivity;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends CommonFragment implements View.OnClickListener {
    private Activity activity;
    private ImageView backButton;
    private TextView messageView;
    private TextView phoneNumView;
    private EditText inputEdit;
    private Button commitButton;
    private Button getCodeButton;
    private TextView serviceView;
    private CheckBox agreeBox;
    private TextView resendButton;
    private EditText infoCodeEdit;
    private TextView schoolView;
    private CheckBox maleBox;
    private CheckBox femaleBox;
    private RelativeLayout schoolSelectLayout;
    private Button jumpButton;
    private TextView oldView;
    /**
     * Seconds left on the resend countdown; each tick decrements it before showing it, so a fresh
     * 60 first shows 59, and reaching 0 resets it to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Message code for one countdown tick on localHandler; code 2 on the same handler cancels the
     * countdown instead.
     */
    private final int countdownWhat = 500;
    /**
     * Holds the sex picked with the two checkboxes until registration succeeds, when it is
     * replaced by the profile the server returns.
     */
    InfoPanel userInfo = new InfoPanel();
    private String verifyCode;
    /**
     * Number taken from the edit box after the first successful code request; reused for resends,
     * for the registration post and for the saved account.
     */
    private String phone;
    /**
     * Stays null unless the invite box held text at commit time; only then is invite_code sent.
     */
    private String inviteCode;
    String displayedPhone;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posts the base class's load-success message 500 ms after creation; handler and
        // MSG_LOAD_SUCCESS come from CommonFragment.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 500L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pcenter_register, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    private void initViews(final View view) {
        // 勾选框
        agreeBox = (CheckBox) view.findViewById(R.id.agree_item);
        // 点击服务条款打开条款页面
        serviceView = (TextView) view.findViewById(R.id.service_item);
        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in ArticleActivity, passing a title and the query string
                // that page loads.
                Intent intent = new Intent(activity, ArticleActivity.class);
                intent.putExtra("title", "服务条款");
                intent.putExtra(IntentKeys.urlKey, "m=home&c=Member&a=article&content=service_item");
                activity.startActivity(intent);
            }
        });
        // 点击重发按钮重新获取验证码
        resendButton = (TextView) view.findViewById(R.id.register_resend_btn);
        // Resend, get-code, back, invite-box and commit clicks all go through onClick below, which
        // switches on the view id.
        resendButton.setOnClickListener(this);
        // 获取验证码
        getCodeButton = (Button) view.findViewById(R.id.register_get_btn);
        getCodeButton.setOnClickListener(this);
        // 返回按钮
        backButton = (ImageView) view.findViewById(R.id.register_back_btn);
        backButton.setOnClickListener(this);
        // 输入框
        inputEdit = (EditText) view.findViewById(R.id.register_edit);
        // 填写邀请码
        infoCodeEdit = (EditText) view.findViewById(R.id.register_info_code_edit);
        infoCodeEdit.setOnClickListener(this);
        // 提交验证码
        commitButton = (Button) view.findViewById(R.id.register_commit_btn1);
        commitButton.setOnClickListener(this);

        // 已将验证码发送到您的XXXXX手机上
        phoneNumView = (TextView) view.findViewById(R.id.register_phone_num);
        oldView = (TextView) view.findViewById(R.id.register_old);
        oldView.setOnClickListener(this);
        // 未获取到验证码，重发
        messageView = (TextView) view.findViewById(R.id.register_msg);
        //选择学校
        schoolView = (TextView) view.findViewById(R.id.register_info_school_edit);
        //默认性别
        maleBox = (CheckBox) view.findViewById(R.id.male);
        // Seeds the sex from the layout's initial male state: 1 when checked, otherwise 0.
        if (maleBox.isChecked()) {
            userInfo.setSex("1");
        } else {
            userInfo.setSex("0");
        }
        //监听复选框
        maleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the two boxes mutually exclusive: checking male clears female, and
                // unchecking male checks female. So one box stays checked, with sex 1 for male and
                // 0 for female. The nested setChecked fires the other listener, whose own
                // setChecked does nothing because its box already has that state.
                if (isChecked) {
                    userInfo.setSex("1");
                    femaleBox.setChecked(false);
                } else {
                    femaleBox.setChecked(true);
                    userInfo.setSex("0");
                }
            }
        });

        // Assigned after the male listener is attached; that listener only reads femaleBox when it
        // fires, and by then this field is set.
        femaleBox = (CheckBox) view.findViewById(R.id.female);
        femaleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userInfo.setSex("0");
                    maleBox.setChecked(false);
                } else {
                    userInfo.setSex("1");
                    maleBox.setChecked(true);
                }
            }
        });

        jumpButton=(Button)view.findViewById(R.id.register_jump_btn);
        //跳转到选择学校界面
        schoolSelectLayout = (RelativeLayout) view.findViewById(R.id.register_School_select);
        schoolSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),MyAccountPersonalSchoolActivity.class);
                // Request code 111 is not checked on return; onActivityResult refreshes the school
                // label from AppConstants.currentUser for any result.
                startActivityForResult(intent, 111);
            }
        });
        // 已有账号，去登录
        oldView = (TextView) view.findViewById(R.id.register_old);
        oldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click finishes the host activity and leaves registration.
                activity.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown ticks, so the self-reposting message chain stops and no longer
        // touches views after destruction.
        localHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.register_back_btn:
                this.getActivity().finish();
                break;
            case R.id.register_get_btn:
                //判断手机格式是否正确
                if (StringUtils.isPhoneNumber(inputEdit.getText().toString())) {
                    getCodeButton.setEnabled(false);
                    startLoading(this);

                    Message message = new Message();
                    message.what = countdownWhat;
                    localHandler.sendMessage(message);
                } else {
                    ToastUtil.showToast(this.getActivity(), "输入有误，请重新输入");
                }
                break;
            case R.id.register_resend_btn:
                // 重新发送验证码并开始倒计时
                Message message = new Message();
                message.what = countdownWhat;
                localHandler.sendMessage(message);
                startLoading(this);
                break;

            case R.id.register_commit_btn1:
                // Checks run in order: the terms box first, then a non-empty code; only then is
                // the registration request queued.
                if (agreeBox.isChecked()) {
                    if (infoCodeEdit.getText().length() > 0) {
                        inviteCode = infoCodeEdit.getText().toString();
                    }
                    // By now the edit box has been cleared and given the code hint, so its text is
                    // the verification code, not the phone.
                    verifyCode = inputEdit.getText().toString();
                    if (verifyCode.equals("") || verifyCode.length() == 0) {
                        showMessage("请先输入验证码~", 2);
                    } else {
                        submitRegister();

                        // Shown as soon as the request is queued, before any response arrives.
                        showMessage("已发送", 2);
                    }
                } else {
                    showMessage("请先阅读并同意服务条款", 2);
                }
                break;
            case R.id.register_old:
                activity.finish();
                break;
            default:
                break;
        }
    }

    private void submitRegister() {
        // Posts the form with Volley (method 1 is POST) to the validate endpoint. The body comes
        // from getParams, which Volley calls when it sends the request, so the values are read at
        // that moment.
        RequestSender.getQueue().add(
                new StringRequest(1, "http://api.campus-app.example/jr/?m=Home&c=Member&a=validate1",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The parsed ResultInfo carries a code, 0 meaning success, and an
                                // object that holds the member profile.
                                ResultInfo resultInfo = new MemberProfileParser().parseText(response);
                                // Cancels any pending load-success message and posts one at once,
                                // so the delayed post from onCreate cannot fire again later.
                                handler.removeMessages(MSG_LOAD_SUCCESS);
                                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                                commitButton.setEnabled(false);

                                Logger.info(resultInfo.getCode() + "");
                                // A detached fragment skips the rest, which leaves the commit
                                // button disabled.
                                if (isDetached()) {
                                    return;
                                }
                                commitButton.setEnabled(true);
                                Logger.info("");
                                if (resultInfo.getCode() == 0) {
                                    ToastUtil.showToast(activity, "验证成功");
                                    // The server profile replaces the local userInfo, and the
                                    // stored phone is set on it before it is shared and saved.
                                    userInfo = (InfoPanel) resultInfo.getObject();
                                    userInfo.setPhone(phone);
                                    // 用户信息保存到常量池
                                    AppConstants.currentUser = userInfo;

                                    Logger.info(
                                            "phone", "requestData: " + userInfo.getMemberId());

                                    // Saves the phone as the remembered account with an empty
                                    // second argument. The full profile is then saved via
                                    // UserManager before the password step opens and this screen
                                    // closes.
                                    AppConfigHelper.getInstance().saveAccount(activity,phone,"");

                                    UserManager.getInstance(activity).saveUser(userInfo);

                                    Navigator.openRegisterPass(RegisterFragment.this);
                                    activity.finish();
                                } else {
                                    Logger.info("cuowu");
                                    ToastUtil.showToast(activity, resultInfo.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.info(error + "");
                        ToastUtil.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Keys are phone, vcode and sex, plus school_id and school_name when a
                        // current user exists, plus invite_code only when one was entered. Any
                        // exception is printed, and the map built so far is still returned.
                        Map<String, String> map = new HashMap<>();
                        try {
                            map.put("phone", phone);
                            map.put("vcode",verifyCode);
                            map.put("sex", String.valueOf(userInfo.getSex()));
                            if (AppConstants.currentUser != null) {
                                map.put("school_id", AppConstants.currentUser.getSchoolId());
                                map.put("school_name", AppConstants.currentUser.getSchoolName());
                            }
                            if (inviteCode != null) {
                                map.put("invite_code", inviteCode);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return map;
                    }
                });
    }

    @Override
    public void loadData() {
        // Sends the code request. The phone is encrypted with DecodeUtil and added as the only
        // parameter, and CodeParser's class name goes through setUrl. The result arrives at
        // sendCodeListener or sendCodeErrorListener.
        RequestBuilder rb = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://api.campus-app.example/jr/?m=Home&c=Member&a=sendValidate");
        try {
            // 重发时输入框已用于填写验证码，使用首次请求时的手机号
            String mobile = firstRequest ? inputEdit.getText().toString() : this.phone;
            // This local name hides the phone field, so the field keeps the plain number.
            String phone = DecodeUtil.encrypt(mobile);
            params.addKey("phone").addValue(phone);
        } catch (Exception e) {
            // An encryption failure is only printed; the request is still sent, without the phone
            // key.
            e.printStackTrace();
        }
        rb.setBuilder(params);
        rb.setUrl(CodeParser.class.getName());
        RequestSender.sendRequest(activity, sendCodeListener(), sendCodeErrorListener(), rb);
    }

    private Response.Listener<Object> sendCodeListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {

                Logger.info(response.toString());
                // The CodeParser result is cast to Integer: 0 means sent, 1 means rate-limited,
                // and anything else is a failure.
                Integer result = (Integer) response;
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // The get-code button stays disabled in every outcome; any later code is requested
                // through the resend button.
                getCodeButton.setEnabled(false);

                if (isDetached()) {
                    return;
                }
                //  验证码已成功发送到你的手机
                if (result == 0) {
                    ToastUtil.showToast(activity, "验证码已发送到手机");
                    //显示未获取到验证码
                    messageView.setVisibility(View.VISIBLE);
                    //显示发送到的手机号
                    phoneNumView.setVisibility(View.VISIBLE);

                    //第一次请求
                    if (firstRequest) {
                        // Only the first success takes the number from the edit box; later
                        // successes reuse the stored phone, because the box by then holds the
                        // code.
                        phone = inputEdit.getText().toString();
                        phoneNumView.setText(phone);
                        firstRequest = false;
                    } else {
                        displayedPhone = phone;
                        phoneNumView.setText(displayedPhone);
                    }
                    // Switches to code entry: the same edit box gets a new hint and cleared text,
                    // get-code is hidden and commit is shown.
                    inputEdit.setHint("请填写验证码");
                    getCodeButton.setVisibility(View.GONE);
                    commitButton.setVisibility(View.VISIBLE);
                    inputEdit.setText("");
                }
                else if (result == 1) {
                    ToastUtil.showToast(activity, "操作过于频繁，请5分钟之后重试");
                } else {
                    ToastUtil.showToast(activity, "验证码获取失败,请重试");
                }
            }
        };
    }

    //volley发出的请求失败
    private Response.ErrorListener sendCodeErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info(" data failed to load" + volleyError.getMessage());
                getCodeButton.setEnabled(false);
                if (isDetached()) {
                    return;
                }
                // Code 2 stops the countdown and re-enables resend at once, so the user can retry
                // after a network failure.
                localHandler.sendEmptyMessage(2);
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }
        };
    }

    //倒计时显示在重发按钮上
    public Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Removing queued ticks before the reset keeps an already scheduled tick from
                    // decrementing the fresh 60.
                    removeMessages(countdownWhat);
                    countdownSeconds = 60;
                    resendButton.setText("重发");
                    resendButton.setEnabled(true);
                    break;
                case countdownWhat:
                    // The first tick takes 60 to 59 and shows "59 秒", and each later tick is
                    // posted 1000 ms after the one before. The 60th tick, about 59 seconds in,
                    // takes 1 to 0, resets the count to 60 and re-enables resend.
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        resendButton.setVisibility(View.VISIBLE);
                        resendButton.setEnabled(false);
                        //显示秒数
                        resendButton.setText(countdownSeconds + " " + "秒");
                        Message message = this.obtainMessage();
                        message.what = countdownWhat;
                        this.sendMessageDelayed(message, 1000);
                    } else if (countdownSeconds == 0) {
                        countdownSeconds = 60;
                        resendButton.setText("重发");
                        resendButton.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //第一次请求
    boolean firstRequest = true;

    /**
     * 处理从其他activity返回来并回调的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //当前用户信息不为空时，显示所选学校名称
        if (AppConstants.currentUser != null) {
            // Ignores the request and result codes and shows the school name held by the shared
            // current user.
            schoolView.setText(AppConstants.currentUser.getSchoolName());
        }
    }

    /**
     * 当fragment 重新从第二个界面跳转回第一个界面时数据更新
     */
    @Override
    public void onResume() {
        super.onResume();
        //当前用户信息不为空时，显示所选学校名称
        if (AppConstants.currentUser != null) {
            // Repeats this refresh on every resume, so the label also picks up a school set on the
            // shared user while another screen was in front.
            schoolView.setText(AppConstants.currentUser.getSchoolName());
        }
    }
}
