/*
 * Shows the reviews of the Product2 passed under IntentKeys.productKey. onCreate gives the adapter
 * the shared comments list and then calls loadComments with the goods id. The response callback
 * refills that same list in place and notifies the adapter. The empty view appears when no reviews
 * come back or the request fails.
 */
package com.oblenex.qnb.model.home.activities;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.home.bean.CommentEntity;
import com.oblenex.qnb.model.home.bean.CommentList;
import com.oblenex.qnb.model.home.parser.CommentListParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 商品评价列表（productKey 中的商品）
 */
public class AppraiseDetailsActivity extends BaseActivity {

	/**
	 * Handed to the adapter by reference, so it must only be cleared and refilled, never replaced.
	 * A new list object would leave the adapter showing the old one.
	 */
	private final ArrayList<CommentEntity> comments = new ArrayList<CommentEntity>();
	private BaseListAdapter<CommentEntity> adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise_details);
		findViewById(R.id.appraise_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = (TextView) findViewById(R.id.appraise_empty);
		ListView listView = (ListView) findViewById(R.id.appraise_list);
		adapter = new BaseListAdapter<CommentEntity>(this, comments, R.layout.item_comment) {
			@Override
			public void convert(ViewHolder holder, CommentEntity item, int position) {
				holder.setText(R.id.comment_name, item.getName());
				holder.setText(R.id.comment_content, item.getContent());
				holder.setText(R.id.comment_time, item.getTime());
				((RatingBar) holder.getView(R.id.comment_score)).setRating(Float.parseFloat(item.getScore()));
			}
		};
		listView.setAdapter(adapter);
		// The extra must be a Product2. Its goods id becomes the product_id request parameter.
		Product2 product = (Product2) getIntent().getSerializableExtra(IntentKeys.productKey);
		loadComments(product.getGoodsId());
	}

	private void loadComments(String productId) {
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=getComment");
		params.addKey("product_id").addValue(productId);
		RequestBuilder builder = new RequestBuilder();
		builder.setBuilder(params);
		// The builder is given the CommentListParser class name. onResponse relies on the reply
		// arriving as a ResultInfo whose object is a CommentList.
		builder.setUrl(CommentListParser.class.getName());
		RequestSender.sendRequest(this, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				ResultInfo result = (ResultInfo) response;
				CommentList list = (CommentList) result.getObject();
				// The list is cleared before the code check. A non-zero code or a null comment
				// list therefore leaves it empty and shows the empty view.
				comments.clear();
				if (result.getCode() == 0 && list.getComments() != null) {
					comments.addAll(list.getComments());
				}
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On error, rows shown earlier stay in the list and only the empty view is made
				// visible.
				emptyView.setVisibility(View.VISIBLE);
			}
		}, builder);
	}
}
