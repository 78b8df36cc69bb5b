/*
 * Sets a new password for a phone number: the user types it twice and submits. The phone number
 * comes from the host activity's intent. The button disables itself and calls startLoading,
 * loadData posts the phone and both passwords, and both listeners re-enable the button. On code 0
 * the activity finishes; otherwise the server message is shown and result 114 is set on the
 * activity.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class ForgetPassFragment extends CommonFragment {

    private EditText newPassInput, confirmPassInput;
    private TextView nextButton;

    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent under "phone"; null if that extra is absent.
        phone = getActivity().getIntent().getStringExtra("phone");

        // Posts MSG_LOAD_SUCCESS after 500 ms. A listener's removeMessages call cancels it if it
        // is still pending.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 500L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pcenter_forget_pass3, container, false);
        newPassInput = (EditText) view.findViewById(R.id.forget_pass1);
        confirmPassInput = (EditText) view.findViewById(R.id.forget_pass2);
        nextButton = (TextView) view.findViewById(R.id.forget_next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until a listener re-enables it, so a second tap cannot start another
                // request while one is running.
                nextButton.setEnabled(false);
                startLoading(ForgetPassFragment.this);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        setTitle(R.string.get_pwd_back);
        setTitleMode(AppConstants.currentPage);
    }

    @Override
    public void loadData() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=forgetPass");
        // Both passwords are sent as typed; no comparison between them is made here.
        params.addKey("phone").addValue(phone);
        params.addKey("password").addValue(newPassInput.getText().toString());
        params.addKey("password_confirm").addValue(confirmPassInput.getText().toString());

        builder.setBuilder(params);
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(getActivity(), buildSuccessListener(), buildErrorListener(),
                builder);
    }

    private Response.Listener<Object> buildSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                ResultInfo result = (ResultInfo) response;

                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // Re-enabled before the isDetached check, so this happens even after detaching.
                nextButton.setEnabled(true);

                if (!isDetached()) {
                    if (result.getCode() == 0) {

                        ToastUtil.showToast(getActivity(), "修改成功");

                        // On success the whole host activity closes, not just this fragment.
                        getActivity().finish();

                    } else {
                        ToastUtil.showToast(getActivity(), result.getMessage());
                        // On failure the activity stays open with result code 114 set, which its
                        // caller receives once it finishes.
                        getActivity().setResult(114);
                    }

                }
            }
        };
    }

    private Response.ErrorListener buildErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" data failed to load" + error.getMessage());

                // Re-enabled so the user can retry. Unlike the success path, MSG_LOAD_SUCCESS is
                // posted here only while attached.
                nextButton.setEnabled(true);

                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                }
            }
        };
    }
}
