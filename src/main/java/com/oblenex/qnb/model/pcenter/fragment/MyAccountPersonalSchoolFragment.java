/*
 * Lists schools for the member's saved area and saves the one tapped. onCreate reads the area from
 * UserManager and calls startLoading. loadData then fetches the list for that city with
 * NamedListParser, and a code-0 reply replaces schoolItems and sets a new SingleChoiceAdapter on
 * the list. A tap copies the school name and id into the cached user and sends a modify request
 * through saveSchool; a code-0 reply broadcasts "com.change.addr", saves the user and finishes
 * with result 129. With no cached user, the choice goes into AppConstants.currentUser instead, and
 * the activity finishes with result 0 without sending any request.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.beans.GoodsList;
import com.oblenex.qnb.model.pcenter.parser.CodeParser;
import com.oblenex.qnb.model.pcenter.parser.NamedListParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.adapter.SingleChoiceAdapter;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改学校
 */
public class MyAccountPersonalSchoolFragment extends CommonFragment {
	private ListView schoolListView;
	private SingleChoiceAdapter schoolAdapter;
	/**
	 * Starts empty and is replaced, not appended to, by each successful load. The adapter is built
	 * on this same list, so a click position indexes it directly.
	 */
	private List<Product2> schoolItems = new ArrayList<Product2>();
	private String schoolName;
	/**
	 * Read when the fragment object is created; a null value switches clicks to the
	 * AppConstants.currentUser path, which sends no request.
	 */
	private InfoPanel userInfo = UserManager.getInstance(getActivity()).getUser();
	private CityInfo2 cityInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before startLoading because loadData reads its id as the city_id filter.
		cityInfo = UserManager.getInstance(getActivity()).getArea();
		startLoading(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pcenter_school, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		setTitle(R.string.select_school);
		setTitleMode(AppConstants.currentPage);
		schoolListView = (ListView) view.findViewById(R.id.pcenter_account_school_listview);
		schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				schoolName = schoolItems.get(i).getGoodsName();
				if (userInfo != null) {
					userInfo.setSchoolName(schoolName);
					// The cached user is changed before the request is sent, while saveUser runs
					// only after a reply of 0.
					userInfo.setSchoolId(schoolItems.get(i).getGoodsId());
					saveSchool();
				} else {
					// Creates the shared holder on first use so the choice can be handed back
					// through a static field.
					if (AppConstants.currentUser == null) {
						AppConstants.currentUser = new InfoPanel();
					}
					AppConstants.currentUser.setSchoolId(schoolItems.get(i).getGoodsId());
					AppConstants.currentUser.setSchoolName(schoolName);
					getActivity().setResult(0);
					getActivity().finish();
				}
			}
		});
	}

	@Override
	public void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://api.example/jr/?m=Home&c=Member&a=getSchools");
		params.addKey("city_id").addValue(cityInfo.getId() + "");
		builder.setBuilder(params);
		// With NamedListParser named here, the list listener casts the reply to a ResultInfo whose
		// object is a GoodsList.
		builder.setUrl(NamedListParser.class.getName());
		RequestSender.sendRequest(getContext(), createSchoolListListener(), createErrorListener(), builder);
	}

	private Response.Listener<Object> createSchoolListListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object data) {
				Logger.info(data.toString());
				ResultInfo result = (ResultInfo) data;
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				if (!isDetached()) {
					// A non-zero code shows the server message and leaves the current list in
					// place.
					if (result.getCode() == 0) {
						GoodsList list = (GoodsList) result.getObject();
						schoolItems = list.getGoods();
						schoolAdapter = new SingleChoiceAdapter(getContext(), schoolItems);
						schoolListView.setAdapter(schoolAdapter);
					} else {
						ToastUtil.showToast(getContext(), result.getMessage());
					}
				}

			}

		};
	}

	/**
	 * Shared by the list load and the save. It only posts MSG_LOAD_FAILED and leaves the list and
	 * the activity as they are.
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

	/**
	 * school_id comes from userInfo, which the click set just before, and school_name comes from
	 * the schoolName field. It is called only when userInfo is non-null.
	 */
	public void saveSchool() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://api.example/jr/?m=Home&c=Member&a=modify");
		params.addKey("member_id").addValue(userInfo.getMemberId() + "");
		params.addKey("school_name").addValue(schoolName);
		params.addKey("school_id").addValue(userInfo.getSchoolId());
		builder.setBuilder(params);
		builder.setUrl(CodeParser.class.getName());
		RequestSender.sendRequest(getActivity(), createSaveListener(), createErrorListener(), builder);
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
						ToastUtil.showToast(getActivity(), "保存成功");
						// Broadcasts the change before the user is stored and the activity closes.
						sendAddrChangedBroadcast();
						UserManager.getInstance(getActivity()).saveUser(userInfo);
						getActivity().setResult(129);
						getActivity().finish();
					} else {
						ToastUtil.showToast(getActivity(), "修改失败");
						getActivity().setResult(120);
						getActivity().finish();
					}
				}
			}

		};
	}

	private void sendAddrChangedBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.change.addr");
		getActivity().sendBroadcast(intent);
	}

}
