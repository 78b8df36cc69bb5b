/*
 * Collects company and contact details in a form and posts them to the server as a business
 * cooperation request. initViews binds six text fields and the commit button; a click gets past
 * the button's check only when both contact name and contact phone are non-blank, and then calls
 * startLoading. loadData reads all six fields at the moment it runs and sends them as named
 * parameters. On a code-0 result the server's message is shown and MainActivity is started, while
 * a network error shows a retry message. Both outcomes post a load-success message to the
 * inherited handler.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class BussinessCooperationFragment extends CommonFragment {
    private Button commitButton;
    private EditText companyName;
    private EditText companyAddress;
    private EditText profession;
    private EditText contactName;
    private EditText contactPhone;
    private EditText contactEmail;

    public BussinessCooperationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bussiness_cooperation, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    @Override
    public void loadData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams requestParams = new RequestParams();
        requestParams.setBaseUrl("http://www.appserver.example/jr/?a=business_coop&c=Member&m=Home");
        // Each field is sent as entered, untrimmed, and may be empty apart from the two checked on
        // click.
        requestParams.addKey("c_name").addValue(companyName.getText().toString());
        requestParams.addKey("c_address").addValue(companyAddress.getText().toString());
        requestParams.addKey("c_professional").addValue(profession.getText().toString());
        requestParams.addKey("con_name").addValue(contactName.getText().toString());
        requestParams.addKey("con_phone").addValue(contactPhone.getText().toString());
        requestParams.addKey("con_email").addValue(contactEmail.getText().toString());
        requestBuilder.setBuilder(requestParams);
        // The success listener receives the result as a ResultInfo.
        requestBuilder.setUrl(ResultInfo.class.getName());
        RequestSender.sendRequest(this.getActivity(), this.createSuccessListener(), this.createErrorListener(), requestBuilder);
    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(final Object o) {
                Logger.info(o.toString());
                Logger.info(" data success to " + o.toString());
                ResultInfo resultInfo = null;
                if (o != null) {
                    resultInfo = (ResultInfo) o;
                }
                // A result whose code is not 0 shows nothing and starts no activity; only the load
                // message below is posted.
                if (!isDetached() && resultInfo.getCode() == 0) {
                    showMessage(resultInfo.getMessage(), 2);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // Opens MainActivity after a successful submission.
                    startActivity(intent);
                }
                // Posted even when detached or when the code is non-zero, so the loading state
                // ends in every response case.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" data error to " + error);
                if (!isDetached()) {
                    // Shows a fixed text asking the user to try again later.
                    showMessage("提交失败，请稍后重试", 2);
                }
                // Posts the same success message as the response path, after dropping any queued
                // one.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }

        };
    }

    public void initViews(View view) {
        this.setTitleMode(AppConstants.currentPage);
        this.setTitle(R.string.bussiness_coop);
        companyName = (EditText) view.findViewById(R.id.c_name);
        companyAddress = (EditText) view.findViewById(R.id.c_address);
        profession = (EditText) view.findViewById(R.id.c_professional);
        contactName = (EditText) view.findViewById(R.id.contact_name);
        contactPhone = (EditText) view.findViewById(R.id.contact_phone);
        contactEmail = (EditText) view.findViewById(R.id.contact_email);
        commitButton = (Button) view.findViewById(R.id.commit_bussiness);
        commitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A contact name or phone made only of spaces counts as blank after trim and shows
                // a prompt instead of loading; the other four fields are not checked.
                if (!TextUtils.isEmpty(contactName.getText().toString().trim()) && !TextUtils.isEmpty(contactPhone.getText().toString().trim())) {
                    startLoading(BussinessCooperationFragment.this);
                    return;
                }
                showMessage("请输入联系人和联系电话", 2);
            }
        });
    }
}
