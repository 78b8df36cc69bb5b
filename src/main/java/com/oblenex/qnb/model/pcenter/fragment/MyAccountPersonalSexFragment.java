/*
 * Shows two gender choices and saves the tapped one at once. initViews fills the list through the
 * inner SexAdapter. A tap on position 0 or 1 sets selectedSex and the cached user's sex to "0" or
 * "1", and saveSex then posts the value to the modify endpoint with CodeParser. A reply of 0 saves
 * the cached user through UserManager and finishes with result 131; any other code finishes with
 * 132. loadData does nothing here, so the only request is the one sent on a tap.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 性别选择
 */
public class MyAccountPersonalSexFragment extends CommonFragment {
	/**
	 * Set in onViewCreated just after initViews installs the click listener, so it is in place
	 * before any tap is delivered.
	 */
	private InfoPanel userInfo;

	private ListView sexListView;

	/**
	 * Adapter over a fixed list of labels. The item id is the position, and each row is inflated
	 * fresh from sex_item with convertView ignored.
	 */
	public class SexAdapter extends BaseAdapter {
		private List<String> options;
		private LayoutInflater inflater;
		public SexAdapter(Context context, List<String> options) {
			this.options = options;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			Object item = options.get(position);
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.sex_item, null);
			TextView textView = (TextView) view.findViewById(R.id.sex);
			textView.setText(options.get(position));
			return view;
		}

	}

	/**
	 * Holds 0 or 1, taken from the tapped position and sent as a string by saveSex; it starts at
	 * 0.
	 */
	private int selectedSex;
	/**
	 * The order fixes the codes: index 0, 女 (female), is sent as 0, and index 1, 男 (male), is sent
	 * as 1.
	 */
	List<String> sexOptions = new ArrayList<String>();

	@Override
	public void loadData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pcenter_sex, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		userInfo = UserManager.getInstance(getActivity()).getUser();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initViews(View view) {
		setTitle("选择性别");
		setTitleMode(AppConstants.currentPage);
		sexListView = (ListView) view.findViewById(R.id.pcenter_account_sex_listview);
		sexListView.setAdapter(new SexAdapter(getActivity(), buildSexOptions()));
		sexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position maps straight to the code; for example, tapping the second row
				// gives selectedSex 1 and sex "1".
				if (position == 0) {
					selectedSex = 0;
					if (userInfo != null) {
						userInfo.setSex("0");
					}
				} else if (position == 1) {
					selectedSex = 1;
					if (userInfo != null) {
						userInfo.setSex("1");
					}
				}
				// Saves on every tap, even when the chosen value equals the current one.
				saveSex();

			}
		});
	}

	private List<String> buildSexOptions() {
		sexOptions = new ArrayList<String>();
		sexOptions.add("女");
		sexOptions.add("男");
		return sexOptions;
	}

	public void saveSex() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://api.example/jr/?m=Home&c=Member&a=modify");
		params.addKey("member_id").addValue(userInfo.getMemberId() + "");
		params.addKey("sex").addValue(String.valueOf(selectedSex));
		builder.setBuilder(params);
		builder.setUrl(CodeParser.class.getName());
		RequestSender.sendRequest(getActivity(), createSaveListener(), createErrorListener(), builder);
	}

	/**
	 * Only posts MSG_LOAD_FAILED. The cached user keeps the new sex but is not saved, and the
	 * activity stays open.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}

			}

		};
	}

	private Response.Listener<Object> createSaveListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object infos) {
				Logger.info(infos.toString());
				Integer result = (Integer) infos;
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				if (!isDetached()) {
					if (result == 0) {
						// userInfo already holds the sex set on click, so saving here persists it;
						// this is the only place it is saved.
						UserManager.getInstance(getActivity()).saveUser(userInfo);
						ToastUtil.showToast(getContext(), "保存成功");
						getActivity().setResult(131);
						getActivity().finish();
					} else {
						ToastUtil.showToast(getContext(), "修改失败");
						getActivity().setResult(132);
						getActivity().finish();
					}
				}
			}
		};
	}
}
