/*
 * Edits the member's real name. The save click copies the field into realName and, if it is not
 * empty, disables the button and calls startLoading. loadData posts the member id and realName to
 * the modify endpoint with CodeParser. A reply of 0 writes the name into the cached user, saves it
 * through UserManager and finishes with result 119; any other code finishes with 120.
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
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.parser.CodeParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * 修改真实姓名
 */
public class MyAccountPersonalRealNameFragment extends CommonFragment {
	private EditText realNameEdit;
	private TextView saveButton;
	private InfoPanel userInfo;
	/**
	 * Snapshot taken on click, so the name written locally on success is the one that was sent,
	 * even if the field changes meanwhile.
	 */
	private String realName;

	@Override
	public void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://api.example/jr/?m=Home&c=Member&a=modify");
		params.addKey("member_id").addValue(userInfo.getMemberId() + "");
		params.addKey("member_truename").addValue(realName);
		builder.setBuilder(params);
		builder.setUrl(CodeParser.class.getName());
		RequestSender.sendRequest(getActivity(), createSuccessListener(), createErrorListener(), builder);
	}

	private Response.Listener<Object> createSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object infos) {
				Logger.info(infos.toString());
				Integer result = (Integer) infos;
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				// Enabled before the result is checked; the failure branch disables it again
				// before finishing.
				saveButton.setEnabled(true);
				if (!isDetached()) {
					if (result == 0) {
						ToastUtil.showToast(getActivity(), "修改成功");
						// The cached user changes only after the server accepts, so a failed save
						// leaves the stored name as it was.
						userInfo.setTrueName(realName);
						UserManager.getInstance(getActivity()).saveUser(userInfo);
						getActivity().setResult(119);
						getActivity().finish();
					} else {
						ToastUtil.showToast(getActivity(), "修改失败");
						saveButton.setEnabled(false);
						getActivity().setResult(120);
						getActivity().finish();
					}
				}

			}

		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(" data failed to load" + error.getMessage());
				// Re-enables the button for a retry; the failure message is skipped once the
				// fragment is detached.
				saveButton.setEnabled(true);
				if (!isDetached()) {
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}

			}

		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 1000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pcenter_realname, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		setTitleMode(AppConstants.currentPage);
		setTitle("修改昵称");
		realNameEdit = (EditText) view.findViewById(R.id.pcenter_info_user_realname_edit);
		// Prefills the current name from the user fetched in the constructor, which must be
		// non-null here.
		realNameEdit.setText(userInfo.getTrueName());
		saveButton = (TextView) view.findViewById(R.id.pcenter_info_user_realname_btn);
		saveButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realName = realNameEdit.getText().toString();
				// An empty entry shows a toast instead of sending a request.
				if (!StringUtils.isEmpty(realName)) {
					saveButton.setEnabled(false);
					startLoading(MyAccountPersonalRealNameFragment.this);
				} else {
					ToastUtil.showToast(getActivity(), "登录名不能为空");
				}
			}
		});

	}

	/**
	 * Fetches the cached user at construction, before any lifecycle callback, so initViews can
	 * prefill from it.
	 */
	public MyAccountPersonalRealNameFragment() {
		userInfo = UserManager.getInstance(getActivity()).getUser();
	}
}
