/*
 * Changes the signed-in member's password. The commit click encrypts the old entry and compares it
 * with the stored password, then checks that both new entries match and are 6 to 16 characters
 * long. Only then does it disable the button and call startLoading. loadData posts the member id
 * and the typed new password to the modify endpoint with CodeParser. A reply of 0 stores the
 * encrypted new password in the cached user and finishes with result 113; any other code finishes
 * with 114.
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
import com.oblenex.qnb.add_sz.utils.crypto.PasswordEncryptor;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.parser.CodeParser;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.security.NoSuchAlgorithmException;

/**
 * 用户中心修改密码
 */
public class MyAccountPersonalPassFragment extends CommonFragment {

	private EditText oldPassword, newPassword, confirmPassword;
	private InfoPanel userInfo;
	private TextView commitButton;

	/**
	 * Reads newPassword when the request is built, not at click time. userInfo must already be set
	 * by initViews, and appending an empty string turns the member id into a string.
	 */
	@Override
	public void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("https://api.example/jr/?m=Home&c=Member&a=modify");
		params.addKey("member_id").addValue(userInfo.getMemberId() + "");
		params.addKey("password").addValue(newPassword.getText().toString());
		builder.setBuilder(params);
		// setUrl is given the CodeParser class name rather than an address, and the success
		// listener casts its output to Integer.
		builder.setUrl(CodeParser.class.getName());
		RequestSender.sendRequest(getActivity(), createSuccessListener(), createErrorListener(), builder);
	}

	private Response.Listener<Object> createSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object infos) {
				commitButton.setEnabled(true);
				Logger.info(infos.toString());
				Integer result = (Integer) infos;
				// Removing first leaves exactly one MSG_LOAD_SUCCESS queued, which drops the one
				// delayed from onCreate if it is still pending.
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				if (!isDetached()) {
					if (result == 0) {
						ToastUtil.showToast(getActivity(), "修改成功");
						try {
							// Stores the new password in the same encrypted form that the
							// old-password check compares against; if encryption throws, the old
							// stored value is kept.
							userInfo.setPassword(PasswordEncryptor.encrypt(newPassword.getText().toString()));
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
						UserManager.getInstance(getActivity()).saveUser(userInfo);
						getActivity().setResult(113);
						getActivity().finish();
					} else {
						ToastUtil.showToast(getActivity(), "修改失败");
						getActivity().setResult(114);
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
				// The button is re-enabled on errors just as on replies, so the user can retry.
				commitButton.setEnabled(true);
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
		View v = inflater.inflate(R.layout.fragment_pcenter_new_pass, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		userInfo = UserManager.getInstance(getActivity()).getUser();
		setTitle("修改密码");
		setTitleMode(com.oblenex.qnb.util.AppConstants.currentPage);
		oldPassword = (EditText) view.findViewById(R.id.pcenter_info_pass_old);
		newPassword = (EditText) view.findViewById(R.id.pcenter_info_pass_new1);
		confirmPassword = (EditText) view.findViewById(R.id.pcenter_info_pass_new2);
		commitButton = (TextView) view.findViewById(R.id.pcenter_info_pass_commit);
		commitButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays null if encryption throws, and the first check below then treats it as a
				// wrong password.
				String oldHash = null;
				try {
					oldHash = PasswordEncryptor.encrypt(oldPassword.getText().toString());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				// Checks run in order: old password, then whether the two new entries match, then
				// length. For example, 'abc12' typed in both new fields passes the match and fails
				// only on length.
				if (oldHash == null || !oldHash.equals(userInfo.getPassword())) {
					ToastUtil.showToast(getActivity(), "密码不正确，请重新输入");
				} else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
					ToastUtil.showToast(getActivity(), "两次密码不一致，请重新输入");
				} else if (newPassword.getText().toString().length() > 16 ||newPassword.getText().toString().length() < 6){
					ToastUtil.showToast(getActivity(), "密码长度有误");
				} else {
					commitButton.setEnabled(false);
					startLoading(MyAccountPersonalPassFragment.this);
				}
			}
		});
	}
}
