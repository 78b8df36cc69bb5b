/*
 * Edits the member's ID card number. The field is prefilled from the stored user, and confirm
 * accepts only input exactly 18 characters long. Confirm then disables the button and calls
 * startLoading, and loadData posts member_id and id_card to the modify endpoint. Code 0 saves the
 * new number through UserManager and finishes the host with result 121; any other code toasts the
 * server message and finishes with 122. MyAccountPersonalInfoFragment refreshes its label when it
 * sees 121 for request 123.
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
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * 身份证绑定/修改
 */
public class MyAccountPersonalIdNumFragment extends CommonFragment {

    private EditText idNumEdit;
    private TextView confirmButton;
    private String idNum;
    /**
     * This initializer runs when the fragment is constructed, before onAttach, so getActivity() is
     * called before any activity is attached.
     */
    private InfoPanel user = UserManager.getInstance(getActivity()).getUser();

    @Override
    public void loadData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams requestParams = new RequestParams();
        requestParams.setBaseUrl("http://www.campus-mall.example/jr/?m=Home&c=Member&a=modify");
        requestParams.addKey("member_id").addValue(""+user.getMemberId());
        // idNum is the value the click handler copied out of the field just before startLoading.
        requestParams.addKey("id_card").addValue(idNum);
        requestBuilder.setBuilder(requestParams);
        requestBuilder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(getActivity(),createSuccessListener(),createErrorListener(),requestBuilder);
    };

    private Response.Listener<Object> createSuccessListener(){
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response){
                Logger.verbose(response.toString());
                ResultInfo resultInfo = (ResultInfo)response;
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // Saving and finishing happen only while attached; the handler message above is
                // sent in every case.
                if(!isDetached()){
                    if (resultInfo.getCode()==0) {
                        ToastUtil.showToast(getActivity(),"修改成功");
                        user.setIdCard(idNum);
                        // Saved first and then read back, so the field holds whatever UserManager
                        // returns rather than the edited object.
                        UserManager.getInstance(getActivity()).saveUser(user);

                        user = UserManager.getInstance(getActivity()).getUser();
                        getActivity().setResult(121);
                        getActivity().finish();
                    }else {
                        ToastUtil.showToast(getActivity(),resultInfo.getMessage());
                        getActivity().setResult(122);
                        getActivity().finish();
                    }
                }
                // Re-enabled after the host has been told to finish, on both the success and the
                // failure code.
                confirmButton.setEnabled(true);
            }
        };
    };

    private Response.ErrorListener createErrorListener(){
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" data failed to load"+error.getMessage());
                // On a network error the host stays open and the button is re-enabled for another
                // try.
                confirmButton.setEnabled(true);
                if(!isDetached()){
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts MSG_LOAD_SUCCESS one second after creation, without any request having been made.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 1000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_idnum,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        setTitleMode(AppConstants.currentPage);
        setTitle("修改身份证号码");
        idNumEdit = (EditText) view.findViewById(R.id.pcenter_info_idnum_edit);
        // Shows the stored number so the user edits the current value in place.
        idNumEdit.setText(user.getIdCard());
        confirmButton = (TextView) view.findViewById(R.id.pcenter_info_idnum_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idNum = idNumEdit.getText().toString();
                // Only the length is checked: "12345678901234567X" passes at 18 characters, and 17
                // digits are rejected; the content itself is not validated.
                if (idNum.length()!=18) {
                    ToastUtil.showToast(getActivity(),"号码不正确，请重新输入");
                }else {
                    confirmButton.setEnabled(false);
                    startLoading(MyAccountPersonalIdNumFragment.this);
                }
            }
        });
    }
}
