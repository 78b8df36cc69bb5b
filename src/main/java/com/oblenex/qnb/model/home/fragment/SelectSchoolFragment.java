/*
 * Lists schools fetched for a product and returns the tapped one to the caller as an Address,
 * without saving anything. onAttach reads the current choice and the product id, and onCreate
 * hands the fragment to startLoading. loadData requests the rows, and its listener appends them
 * and highlights the row matching the current choice before refreshing the adapter.
 */
package com.oblenex.qnb.model.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.home.parser.HotOrderResult;
import com.oblenex.qnb.model.home.bean.HotOrderList;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.adapter.SingleChoiceAdapter;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolFragment extends CommonFragment {
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The intent must carry extras, or getExtras() is null and this throws. A missing
		// productKey leaves selectedSchool null, so no row is marked.
		selectedSchool = (Address) getActivity().getIntent().getExtras().get(IntentKeys.productKey);
		productId = (String) getActivity().getIntent().getExtras().get("id");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLoading(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_favorite2, container, false);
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {

		setTitleMode(AppConstants.currentPage);
		setTitle(R.string.sel_school);
		
		schoolListView = (ListView) view.findViewById(R.id.pcenter_favorite);
		
		setupAdapter();
		
		schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's goods id and name become the returned Address, which the caller reads
				// under productKey with RESULT_OK.
				Product2 school = (Product2) parent.getItemAtPosition(position);
				selectedSchool = new Address();
				selectedSchool.setId(school.getGoodsId());
				selectedSchool.setName(school.getGoodsName());
				
				Intent intent = new Intent();
				intent.putExtra(IntentKeys.productKey, selectedSchool);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});

		emptyView = (TextView)view.findViewById(R.id.pcenter_favorite_empty);
		emptyView.setText("抱歉，暂无数据");
	}

	private void setupAdapter() {
		adapter = new SingleChoiceAdapter(getActivity(), schoolList);
		schoolListView.setAdapter(adapter);
		// Marks the row matching the incoming choice, and if several match, the last wins: matches
		// at 0 and 2 leave 2 selected. An empty list marks nothing, and the load listener runs the
		// same match once rows exist.
		for (int i = 0; i < schoolList.size(); i++) {
			if (selectedSchool != null 
					&& selectedSchool.getId().equals(schoolList.get(i).getGoodsId())) {
				adapter.setSelectedPosition(i);
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=hotOrder_fruits");
		params.addKey("product_id").addValue(productId);
		builder.setBuilder(params);
		// setUrl receives the parser class name, and the listener then casts the reply to a
		// ResultInfo holding a HotOrderList.
		builder.setUrl(HotOrderResult.class.getName());
		Logger.info("Url", "requestData: " + params);
		RequestSender.sendRequest(getActivity(), createLoadListener(), createLoadErrorListener(), builder);
	}

	private Response.Listener<Object> createLoadListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.debug(response.toString());
				Logger.info(" data success to load" + response.toString());
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				ResultInfo info = (ResultInfo)response;
				// Code 0 with rows appends them to the adapter's list, code 0 with none shows
				// emptyView, and any other code shows the server message. The adapter is refreshed
				// in every case.
				if (info.getCode() == 0) {
					HotOrderList result = (HotOrderList)info.getObject();
					List<Product2> list = result.getSpList();
					if (list != null && list.size() > 0) {
						schoolList.addAll(list);
					} else {
						schoolListView.setEmptyView(emptyView);
					}
				} else {
					showMessage(info.getMessage(), 1);
				}
				
				if(selectedSchool!=null){
					for(int i=0; i<schoolList.size(); i++){
						if(selectedSchool.getId().equals(schoolList.get(i).getGoodsId())){
							adapter.setSelectedPosition(i);
						}						
					}
				}

				adapter.notifyDataSetChanged();
			}
		};
	}

	private Response.ErrorListener createLoadErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.info(" score fail" + error.getMessage());
				// Stops once the activity is gone. Otherwise the success and then the failure
				// message are posted, each replacing a pending copy so at most one of each is
				// queued.
				if (getActivity() == null || isDetached()) {
					return;
				}
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				if (!isDetached()) {
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		};
	}

	private ListView schoolListView;
	private SingleChoiceAdapter adapter;
	/**
	 * Shared with the adapter and only appended to, so each response adds to the rows already
	 * shown.
	 */
	private ArrayList<Product2> schoolList = new ArrayList<Product2>();
	private Address selectedSchool;
	private String productId;
	private TextView emptyView;
}
