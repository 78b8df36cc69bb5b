/*
 * Sends an order to another phone number. onAttach reads the order id and the stored user, and
 * initViews shows the order code and wires the submit button. A valid number triggers loadData,
 * which posts the sender, receiver and order id. The reply is parsed as ResultInfo, and only a
 * zero code shows its message, while network errors post the load messages.
 */
package com.oblenex.qnb.model.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class SendToFriendFragment extends CommonFragment {
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The order id comes from the productKey extra, the same key the school pickers use for
		// their Address.
		orderId = activity.getIntent().getStringExtra(IntentKeys.productKey);
		userInfo = UserManager.getInstance(activity).getUser();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_send2friend, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// This fixed entry means the saved bundle is never empty before the superclass writes its
		// state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		setTitleMode(AppConstants.currentPage);
		setTitle(R.string.send_order);
		submitButton = (Button)view.findViewById(R.id.changeadd_btn);
		codeView = (TextView)view.findViewById(R.id.send2friend_code);
		phoneEdit = (EditText)view.findViewById(R.id.send2phone);
		
		codeView.setText("编码：" + orderId);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number must be non-empty and pass StringUtils.isPhoneNumber; otherwise a
				// prompt is shown and no request is sent.
				if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && StringUtils.isPhoneNumber(phoneEdit.getText().toString())) {
					loadData();
				} else {
					showMessage("请输入正确的手机号", 10);
				}
			}
			
		});
		
	}

	@Override
	public void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=transmit_order");
		// Without a stored user the sPhone key is left out entirely. The other values go through
		// string concatenation, so a null order id is sent as the text null.
		if (userInfo != null) {
			params.addKey("sPhone").addValue("" + userInfo.getPhone());
		}
		params.addKey("rPhone").addValue("" + phoneEdit.getText());
		params.addKey("oId").addValue("" + orderId);
		builder.setBuilder(params);
		builder.setUrl(ResultInfo.class.getName());
		RequestSender.sendRequest(getActivity(), createSendListener(), createSendErrorListener(), builder);
	}

	private Response.Listener<Object> createSendListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.debug(response.toString());
				Logger.info(" data success to load" + response.toString());
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				ResultInfo info = (ResultInfo)response;
				// A non-zero code is handled silently: the success message is posted but no text
				// is shown.
				if (info.getCode() == 0) {
					showMessage(info.getMessage(), 5);
				}
			}
		};
	}
	
	private Response.ErrorListener createSendErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.info(" data failed to load" + error.getMessage());
				// The success message is always posted, and the failure message follows only while
				// the fragment is attached.
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				if (!isDetached()) {
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		};
	}
	
	private String orderId;
	private Button submitButton;
	private TextView codeView;
	private EditText phoneEdit;
	private InfoPanel userInfo;

}
