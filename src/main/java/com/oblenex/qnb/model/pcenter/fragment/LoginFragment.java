/*
 * Runs the member login form. A tap on the login button checks, in order, that the terms box is
 * ticked, that both fields are filled and that the phone number is well formed. It then disables
 * the button and calls login(), which posts the phone and the encrypted password with a Volley
 * StringRequest. A reply whose code is 0 is saved through UserManager with the typed phone and the
 * encrypted password, and the host activity is finished with result 801. loadData sends the same
 * request through RequestBuilder and RequestSender and keeps the encrypted password in a field for
 * its own success listener.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.crypto.PasswordEncryptor;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.parser.MemberProfileParser;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.ArticleActivity;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Comments:会员登录界面<br>
 *
 */
public class LoginFragment extends CommonFragment {

    private EditText userNameEdit ;
    private EditText passwordEdit ;
    private TextView registerButton ;
    private TextView forgetPwdButton ;
    private TextView loginButton ;
    /**
     * Set only by loadData and read by createLoginSuccessListener; stays null when encryption
     * throws NoSuchAlgorithmException.
     */
    private String encryptedPassword;
    /**
     * Starts as the empty InfoPanel made in onCreate and is replaced by whatever object the parser
     * returns on each login() reply.
     */
    private InfoPanel user;
    /**
     * Private and never assigned in this class, so it keeps its default 0 and every returnCode-1
     * below yields -1.
     */
    private int returnCode;
    /**
     * Kept from onAttach so the asynchronous listeners can show toasts and set the result on the
     * host.
     */
    private Activity activity;

    private TextView serviceItemView;

    private CheckBox agreeCheckBox;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listeners use this stored reference, not getActivity(), for toasts and for
        // finishing.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Filled in before super.onCreate so the field is never null before the first reply
        // arrives.
        user = new InfoPanel();
        super.onCreate(savedInstanceState);
    }

    //登录的方法，request
    private void login(){
        // setParams is not used; the form body comes from the getParams override at the bottom of
        // this anonymous request.
        RequestSender.getQueue().add(new StringRequest(Request.Method.POST,"http://www.campus-mall.example/jr/?m=Home&c=Member&a=login",
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String s) {
                        // The raw response text is parsed here on the main thread, because
                        // StringRequest hands back an unparsed string.
                        ResultInfo resultInfo = new MemberProfileParser().parseText(s);
                        user = (InfoPanel) resultInfo.getObject();
                        // Re-enabled before the detach check, so the button unlocks even when the
                        // rest of the reply is ignored.
                        loginButton.setEnabled(true);
                        // After the fragment is detached, the toast, the save and the handler
                        // messages are all skipped.
                        if(!isDetached()){
                            if(resultInfo.getCode()!=0) {
                                Toast.makeText(activity,resultInfo.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(activity, "登录成功！",Toast.LENGTH_SHORT).show();
                                // The phone stored is the one typed in the field, not one taken
                                // from the server reply.
                                user.setPhone(userNameEdit.getText().toString());
                                try {
                                    // The password is encrypted a second time here; if that
                                    // throws, the user is still saved without a password.
                                    user.setPassword(PasswordEncryptor.encrypt(passwordEdit.getText().toString()));
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                UserManager.getInstance(getActivity()).saveUser(user);
                                Intent intent = new Intent();
                                // The caller receives result code 801 with an empty intent, and
                                // the host closes right away.
                                activity.setResult(801,intent);
                                activity.finish();
                            }
                            // Removing any queued MSG_LOAD_SUCCESS before sending one leaves at
                            // most one in the queue.
                            handler.removeMessages(MSG_LOAD_SUCCESS);
                            handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError s) {
                Logger.info(s+"");
                loginButton.setEnabled(true);
                // Network failures only log and toast; no handler message is sent on this path,
                // unlike createLoginErrorListener.
                ToastUtil.makeToast(getContext(),"网络错误",Toast.LENGTH_LONG).show();
            }
        }){
            // POST form fields: phone and encrypted password
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The phone is put first, so if encryption throws, the body carries only "phone"
                // and no "password".
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("phone", userNameEdit.getText().toString());
                    params.put("password",PasswordEncryptor.encrypt(passwordEdit.getText().toString()));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                return params;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pcenter_login,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        //服务条款显示
        serviceItemView = (TextView) view.findViewById(R.id.service_item);
        serviceItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article screen gets a title and, under IntentKeys.urlKey, a query string
                // rather than a full address; the Bundle made next is never attached.
                Intent intent = new Intent(activity,ArticleActivity.class);
                Bundle data = new Bundle();
                intent.putExtra("title", "服务条款");
                intent.putExtra(IntentKeys.urlKey,"m=home&c=Member&a=article&content=service_item");
                startActivity(intent);
            }
        });

        agreeCheckBox = (CheckBox) view.findViewById(R.id.agree_item);

        userNameEdit = (EditText) view.findViewById(R.id.login_user_name_edit);
        passwordEdit = (EditText) view.findViewById(R.id.login_user_password_edit);

        //注册按钮点击
        registerButton = (TextView) view.findViewById(R.id.register_btn);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register and forgot-password both hand Navigator the fragment itself rather than
                // the host activity.
                Navigator.openRegister(LoginFragment.this);
            }
        });
        forgetPwdButton = (TextView) view.findViewById(R.id.forget_pwd_btn);
        forgetPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openForgetPassword(LoginFragment.this);
            }
        });
        loginButton = (TextView) view.findViewById(R.id.login_btn2);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run from cheapest to most specific: with the box ticked, phone "123" and
                // password "x" pass the empty test but fail isPhoneNumber and get the wrong-number
                // toast.
                if(agreeCheckBox.isChecked()){
                    if((!StringUtils.isEmpty(userNameEdit.getText().toString()))&&(!StringUtils.isEmpty(passwordEdit.getText().toString())))
                    {
                            if (StringUtils.isPhoneNumber(userNameEdit.getText().toString())){
                                // Disabled before the request goes out, so repeated taps cannot
                                // queue duplicate logins until a listener re-enables it.
                                loginButton.setEnabled(false);
                                login();
                            }else {
                                ToastUtil.showToast(activity,"请输入正确的手机号");
                            }
                    }
                    else {
                        ToastUtil.showToast(activity,"用户名或密码不能为空");
                    }
                  }else {
                    showMessage("请先阅读并同意服务条款",2);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Same endpoint and fields as login(), built through the project's request helpers; the
        // base URL travels in requestParams.
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams requestParams = new RequestParams();
        requestParams.setBaseUrl("http://www.campus-mall.example/jr/?m=Home&c=Member&a=login");
        requestBuilder.usePost();
        requestParams.addKey("phone").addValue(userNameEdit.getText().toString());
        try {
            // Stored in a field so the success listener can save exactly the value that was sent.
            encryptedPassword = PasswordEncryptor.encrypt(passwordEdit.getText().toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addKey("password").addValue(encryptedPassword);
        requestBuilder.usePost();
        requestBuilder.setBuilder(requestParams);
        // setUrl is given the parser's class name, not an address.
        requestBuilder.setUrl(MemberProfileParser.class.getName());
        RequestSender.sendRequest(activity,createLoginSuccessListener(),createLoginErrorListener(),requestBuilder);
    }

    private Response.Listener<Object> createLoginSuccessListener(){
            // The response arrives already parsed and is cast straight to ResultInfo, whose object
            // is cast to InfoPanel.
            return new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response){
                    Logger.verbose(response.toString());
                    ResultInfo resultInfo = (ResultInfo) response;
                    InfoPanel info = (InfoPanel)resultInfo.getObject();
                    loginButton.setEnabled(true);
                    if(!isDetached()){
                        if(resultInfo.getCode()!=0) {
                            Toast.makeText(activity,resultInfo.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(activity, "登录成功！",Toast.LENGTH_SHORT).show();
                            info.setPhone(userNameEdit.getText().toString());
                            // Reuses the stored encryptedPassword instead of encrypting the field
                            // again.
                            info.setPassword(encryptedPassword);
                            UserManager.getInstance(activity).saveUser(info);
                            Intent intent = new Intent();
                            activity.setResult(801,intent);
                            activity.finish();
                        }
                        handler.removeMessages(MSG_LOAD_SUCCESS);
                        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    }
                }
            };
    }

    private Response.ErrorListener createLoginErrorListener(){
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // The button is re-enabled even when detached, but MSG_LOAD_FAILED is posted only
                // while the fragment is attached.
                loginButton.setEnabled(true);
                if(!isDetached()){
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked and requestCode is ignored; 803 and 807 both end the host
        // with result -1, which is returnCode-1.
        switch (resultCode){
            case 803:
                activity.setResult(returnCode-1);
                activity.finish();
                break;
            case 807:
                activity.setResult(returnCode-1);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
