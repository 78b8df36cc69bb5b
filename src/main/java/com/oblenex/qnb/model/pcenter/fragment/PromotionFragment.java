/*
 * Promotion list screen: once the view exists it starts loading, loadData fetches the promotions,
 * and the success listener builds the RecyclerView with one row per KeyValue. Tapping a row opens
 * ArticleActivity with that entry's key as the page URL. Both listeners report the outcome to the
 * handler inherited from CommonFragment with MSG_LOAD_SUCCESS or MSG_LOAD_FAILED.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.model.pcenter.adapter.PromotionAdapter;
import com.oblenex.qnb.model.pcenter.beans.KeyValue;
import com.oblenex.qnb.model.pcenter.parser.BannerListParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.activities.ArticleActivity;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.List;

public class PromotionFragment extends CommonFragment {
	/**
	 * Assigned in initViews and given its layout manager and adapter only when the list response
	 * arrives.
	 */
	RecyclerView promotionList;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run before startLoading, because the success listener writes into
		// promotionList.
		initViews(view);
		startLoading(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_promotion, container, false);
	}

	@Override
	public void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=get_promotion");
		// Only the base URL is set and usePost is not called, so the builder's default method
		// applies. setUrl receives the BannerListParser class name, and the success listener casts
		// the response to List<KeyValue>.
		builder.setBuilder(params);
		builder.setUrl(BannerListParser.class.getName());
		RequestSender.sendRequest(getActivity(), createSuccessListener(),
				createErrorListener(), builder);
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isDetached()) {
					// Removing any pending message first leaves at most one MSG_LOAD_FAILED queued
					// when errors arrive close together.
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		};
	}

	private Response.Listener<Object> createSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object response) {
				// Skips the update once the fragment has left its activity, since getActivity() is
				// needed for the layout manager and the adapter.
				if (isDetached() || getActivity() == null) {
					return;
				}
				Logger.error(response.toString());
				final List<KeyValue> promotions = (List<KeyValue>) response;
				promotionList
						.setLayoutManager(new LinearLayoutManager(getActivity()));
				promotionList.addItemDecoration(new DividerItemDecoration(
						getActivity(), LinearLayoutManager.VERTICAL));
				PromotionAdapter adapter = new PromotionAdapter(getActivity()
						.getApplicationContext(), promotions);
				promotionList.setAdapter(adapter);
				adapter.setOnItemClickListener(new PromotionAdapter.PromotionClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						Intent intent = new Intent(getActivity(),
								ArticleActivity.class);
						intent.putExtra("title", "活动详情");
						// position indexes the same list that was handed to the adapter, and that
						// row's key becomes the article URL.
						intent.putExtra(IntentKeys.urlKey, promotions.get(position).getKey());
						startActivity(intent);
					}
				});
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				return;
			}
		};
	}

	public void initViews(View view) {
		setTitleMode(AppConstants.currentPage);
		setTitle(R.string.promotion_center);
		promotionList = (RecyclerView) view.findViewById(R.id.promotion_list);

	}

}
