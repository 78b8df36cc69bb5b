/*
 * Shows the courier company name and the shipment tracking entries for one order. onCreate reads
 * the order id from the host activity's intent and passes the fragment to startLoading. loadData
 * sends an order_id request, and the success listener fills the views that onCreateView looked up.
 * Both listeners report through the inherited handler with MSG_LOAD_SUCCESS or MSG_LOAD_FAILED.
 * Each clears any pending copy of its message before sending.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.model.pcenter.adapter.WuLiuAdapter;
import com.oblenex.qnb.model.pcenter.beans.ContactInfo;
import com.oblenex.qnb.model.pcenter.parser.InvoiceParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.List;

public class WuLiuFragment extends CommonFragment {
	
	/**
	 * Empty until onCreate replaces it with the intent's "order_id" extra. It is both the request
	 * value and the text of idText.
	 */
	private String orderId;		//订单id

	private TextView nameText;			//公司名称
	private TextView idText;			//订单id
	private ListView listView;			//快递物流
	private TextView emptyView;			//空布局
	
	/**
	 * Replaced only when a response carries a non-empty list, so an empty reply leaves the earlier
	 * entries in place.
	 */
	private List<ContactInfo> expressItems;		//快递列表
	
	private WuLiuAdapter adapter;
	
	public WuLiuFragment() {
		orderId = "";
		expressItems = new ArrayList<ContactInfo>();
	}


	@Override
	public void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params =new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=getExpress");
		// The server matches the tracking data by this order_id value.
		params.addKey("order_id").addValue(orderId);
		
		builder.setBuilder(params);		
		// setUrl receives the parser's class name rather than an address, and RequestSender is
		// handed that name.
		builder.setUrl(InvoiceParser.class.getName());	
		RequestSender.sendRequest(getActivity(), createSuccessListener(),createErrorListener(), builder);
	}

	@SuppressWarnings("unchecked")
	private Response.Listener<Object> createSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object result) {
				if (result != null) {
					Logger.info(result.toString());
					// Removing before sending leaves at most one queued success message, including
					// the delayed one queued in onCreate.
					handler.removeMessages(MSG_LOAD_SUCCESS);
					handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
					// Views are touched only while attached. The handler is still signalled even
					// when detached.
					if (!isDetached()) {
						ResultInfo info = (ResultInfo) result;
						// The message field of ResultInfo carries the company name. A null message
						// keeps the previous text.
						companyName = info.getMessage();
						if (companyName != null) {
							nameText.setText(companyName);
						}
						
						List<ContactInfo> list = (List<ContactInfo>) info.getObject();
						if (list != null && list.size() > 0) {
							expressItems = list;
							// A fresh adapter is built per non-empty response, wrapping the new
							// list with the item_wuliu row layout.
							adapter = new WuLiuAdapter(getActivity(), expressItems, R.layout.item_wuliu);
						} else {
							listView.setEmptyView(emptyView);		//设置空布局
						}
						
						// On an empty reply, the adapter from an earlier non-empty response, if
						// any, is set again.
						listView.setAdapter(adapter);
						listView.setEmptyView(emptyView);
					}
				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are logged whether or not the fragment is attached.
				Logger.error(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		};
	}

	

	private String companyName;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		orderId = getActivity().getIntent().getStringExtra("order_id");
		
		startLoading(this);
		// Fires success after 5000 ms unless a response arrives first and its listener removes the
		// queued message.
		handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 5000);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initTitle();	
	}

	private void initTitle() {
		setTitle("快递查询");
		// The title mode follows the shared AppConstants.currentPage value.
		setTitleMode(AppConstants.currentPage);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pcenter_wuliu, container, false);
		
		nameText = (TextView) view.findViewById(R.id.wuliu_name);
		idText = (TextView) view.findViewById(R.id.wuliu_id);
		// orderId is already set here because onCreate runs before onCreateView.
		idText.setText(orderId);
		
		listView = (ListView) view.findViewById(R.id.wuliu_listview);
		emptyView = (TextView) view.findViewById(R.id.wuliu_empty);
		
		return view;
	
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onDetach() {
		super.onDetach();
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

}
