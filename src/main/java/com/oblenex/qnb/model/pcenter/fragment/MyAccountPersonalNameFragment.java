/*
 * Renames the user held by UserManager. The fragment shows the stored member name in an edit
 * field. A click copies the text into newName, disables the button and calls startLoading with
 * this fragment. loadData posts member_id and member_name to the Member modify action. The success
 * listener saves the new name to the stored user, sets an activity result and finishes the
 * activity. The constructor captures userInfo, and loadData reads newName as the last click left
 * it.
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
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class MyAccountPersonalNameFragment extends CommonFragment {
    private EditText usernameEdit;
    private TextView usernameButton;
    /**
     * User record captured once in the constructor. Its member id goes into the request, and its
     * name is overwritten after a successful save.
     */
    private InfoPanel userInfo;
    /**
     * Text taken from the edit field at the last click. loadData sends it, and the success
     * listener writes it into userInfo.
     */
    private String newName;

    public MyAccountPersonalNameFragment() {
        userInfo = UserManager.getInstance(getActivity()).getUser();
    }

    @Override
    public void loadData() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.app.example/jr/?m=Home&c=Member&a=modify");

        // Whatever getMemberId returns is turned into text by string concatenation, so an id of 42
        // becomes "42".
        params.addKey("member_id").addValue(userInfo.getMemberId() + "");
        params.addKey("member_name").addValue(newName);
        builder.setBuilder(params);
        // setUrl receives the class name of AddCartRequest, not an address. The address is the
        // base URL set on params above, and the success listener expects the response as a
        // ResultInfo.
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(getActivity(), createSaveSuccessListener(), createSaveErrorListener(), builder);
    }

    private Response.Listener<Object> createSaveSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.error(response.toString());
                // The cast throws ClassCastException if the response is of any other type.
                ResultInfo resultInfo = (ResultInfo) response;
                int code = resultInfo.getCode();

                // Removing first drops the MSG_LOAD_SUCCESS that onCreate queued with a delay, if
                // it is still pending, so only this immediate one is delivered.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // A detached fragment skips only the toast, the save and the finish. The button
                // below is re-enabled either way.
                if (!isDetached()) {
                    // Code 0 is the success case: the new name is written into userInfo and
                    // persisted through saveUser before the activity finishes with result 113.
                    if (code == 0) {
                        ToastUtil.showToast(getActivity(), "修改成功");
                        userInfo.setMemberName(newName);
                        UserManager.getInstance(getActivity()).saveUser(userInfo);
                        getActivity().setResult(113);
                        getActivity().finish();
                    }
                    else {
                        ToastUtil.showToast(getActivity(), resultInfo.getMessage());
                        getActivity().setResult(114);
                        getActivity().finish();
                    }
                }
                usernameButton.setEnabled(true);
            }
        };
    }

    private Response.ErrorListener createSaveErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.verbose(" data failed to load" + error.getMessage());
                // The button is re-enabled before the detach check, so it is back on even when
                // that check returns early.
                usernameButton.setEnabled(true);
                if (isDetached()) {
                    return;
                }
                handler.removeMessages(MSG_LOAD_FAILED);
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Queues MSG_LOAD_SUCCESS on the inherited handler one second after creation, with no
        // request behind it. A response that arrives first removes it if it has not fired yet.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 1000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        setTitleMode(AppConstants.currentPage);
        setTitle("修改用户名");

        usernameEdit = (EditText) view.findViewById(R.id.pcenter_info_username_edit);
        // Prefills the field with the stored name, so the user edits the current value.
        usernameEdit.setText(userInfo.getMemberName());

        usernameButton = (TextView) view.findViewById(R.id.pcenter_info_username_btn);
        usernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newName is set here, before startLoading, because loadData and the success
                // listener read this field rather than the edit box.
                newName = usernameEdit.getText().toString();
                if (StringUtils.isEmpty(newName) == false) {
                    // The button stays disabled until a success or error listener re-enables it,
                    // so further clicks cannot start another request in the meantime.
                    usernameButton.setEnabled(false);
                    startLoading(MyAccountPersonalNameFragment.this);
                }

                else if (StringUtils.isEmpty(newName)) {
                    // Reached only when StringUtils.isEmpty reports the name empty. No request is
                    // sent, and the button stays enabled.
                    ToastUtil.showToast(getActivity(), "用户名不能为空");
                }
            }
        });

    }
}
