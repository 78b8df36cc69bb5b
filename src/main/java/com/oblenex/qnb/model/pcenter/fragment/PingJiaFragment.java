/*
 * Review form for one purchased product. onCreate reads the product and order details from the
 * host activity's intent, onViewCreated lays out the image and submit button, and a tap on submit
 * posts the review. The button stays disabled while a request is pending and either listener
 * re-enables it on failure. On a success code the fragment broadcasts an order refresh, marks the
 * host activity RESULT_OK and finishes it.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.ImageOptions;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class PingJiaFragment extends CommonFragment{
	private InfoPanel currentUser;
	private ImageView productImage;
	private String productName;
	private String imageUrl;
	private String orderId;
	private String productId;
	private EditText contentEdit;
	private Button submitButton;
	/**
	 * Sent as the review score; nothing in this class changes it, so score+"" always posts "5.0".
	 */
	private Float score = 5.0f;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras and the user are read from the host activity, so this fragment depends on the
		// intent that started that activity. Keys id and product_id become the order and product
		// ids sent with the review, and img is the image URL shown.
		currentUser = UserManager.getInstance(getActivity()).getUser();
		Intent intent = getActivity().getIntent();
		productName = intent.getStringExtra("name");
		imageUrl = intent.getStringExtra("img");
		orderId = intent.getStringExtra("id");
		productId = intent.getStringExtra("product_id");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pingjia, container, false);
	}
	private void initViews(View view){
		setTitleMode(AppConstants.currentPage);
		setTitle("评价");
		contentEdit = (EditText) view.findViewById(R.id.icater_content);
		submitButton = (Button) view.findViewById(R.id.icater_submit);
		productImage = (ImageView) view.findViewById(R.id.img_hall1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
		// Image width is half of half the screen width: for a 1080 pixel screen, 1080 / 2 * 0.5
		// gives 270.
		params.width = (int) (AppConstants.screenWidth / 2 * 0.5);
		productImage.setLayoutParams(params);
		ImageLoader.getInstance()
				.displayImage(imageUrl, productImage, ImageOptions.defaultOptions);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Empty content only shows a toast. Disabling the button before loadData stops a
				// second tap from sending a duplicate review while the first is pending.
				if(StringUtils.isEmpty(contentEdit.getText().toString())){
					ToastUtil.showToast(getActivity(), "请输入评价内容");
				}else{
					submitButton.setEnabled(false);
					loadData();
				}
			}
		});
	}
	/**
	 * 提交评论信息
	 */
	@Override
	public void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=comment");
		// currentUser must be non-null here; it is captured once in onCreate.
		params.addKey("member_id").addValue(currentUser.getMemberId()+"");
		params.addKey("order_id").addValue(orderId);
		params.addKey("product_id").addValue(productId);
		params.addKey("content").addValue(contentEdit.getText().toString());
		params.addKey("score").addValue(score+"");
		builder.setBuilder(params);
		// POST is chosen explicitly. setUrl receives the AddCartRequest class name, and the
		// success listener treats the response as a ResultInfo.
		builder.usePost();
		builder.setUrl(AddCartRequest.class.getName());
		RequestSender.sendRequest(getActivity(), createSuccessListener(),
				createErrorListener(), builder);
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
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private Response.Listener<Object> createSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.error(response.toString());
				ResultInfo info = (ResultInfo) response;
				if (info != null) {
					Activity activity = getActivity();
					// A response can arrive after the fragment has left its activity; there is
					// then nothing to toast or finish.
					if (activity == null) {
						return;
					}
					// Code 0 is the only success. Any other code re-enables the button and shows
					// the server's message so the user can try again.
					if (info.getCode() == 0) {
						ToastUtil.showToast(activity, "评论成功");
						Intent orderIntent = new Intent(AppConstants.orderRefreshAction);
						// Any receiver registered for AppConstants.orderRefreshAction is told that
						// the review was posted.
						activity.sendBroadcast(orderIntent);
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}else{
						submitButton.setEnabled(true);
						ToastUtil.showToast(activity, info.getMessage());
					}
				}
			}
		};
	}
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley failures also re-enable submit so the review can be sent again.
				submitButton.setEnabled(true);
				showMessage("评论失败", 2000);
				Logger.verbose(" data failed to load" + error.getMessage());
			}
		};
	}
}
