/*
 * Lists the member's favourite products page by page and opens a product's detail screen when one
 * is tapped. loadData POSTs the member id and page to the myFavorite endpoint. The success
 * listener takes the product list out of the parsed HomeInfo, appends it to favorites, and either
 * creates an adapter over that same list or notifies the existing one. Refresh clears favorites in
 * place, so one list object lives for the whole fragment and the adapter can keep it. Outcomes
 * reach the inherited handler as MSG_LOAD_SUCCESS or MSG_LOAD_FAILED.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.add_sz.utils.ImageLoader;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.home.bean.HomeInfo;
import com.oblenex.qnb.model.pcenter.parser.HomeBeanListParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteFragment extends CommonFragment implements XListView.XListViewListener {
    private Activity activity;
    private XListView favoriteList;
    /**
     * One list for all loaded pages. It is cleared in place and never replaced, so any adapter
     * built over it stays in step.
     */
    private List<Product2> favorites = new ArrayList<>();
    private BaseListAdapter<Product2> adapter;
    private Product2 selectedProduct;
    private InfoPanel userInfo;
    private TextView emptyView;
    /**
     * 1-based page sent with each request; onRefresh sets it to 1 and onLoadMore raises it.
     */
    private int page = 1;

    public MyFavoriteFragment() {
        // userInfo is filled at construction, so it is already set when onCreate starts loading
        // and loadData reads the member id.
        userInfo = UserManager.getInstance(getActivity()).getUser();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoading(this);
        // A MSG_LOAD_SUCCESS is also queued for 500 ms later. The success listener removes any
        // pending copy before sending its own, so a response within 500 ms replaces it rather than
        // adding a second.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_favorite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is resolved through the list itself rather than by subtracting a header
                // offset by hand. A null row opens nothing.
                selectedProduct = (Product2) parent.getItemAtPosition(position);
                if (null != selectedProduct) {
                    Navigator.openProductInfoFromFragment(MyFavoriteFragment.this, selectedProduct.getGoodsId());
                }
            }
        });
    }

    private void initView(View view) {
        setTitle("我的收藏");
        setTitleMode(AppConstants.currentPage);
        favoriteList = (XListView) view.findViewById(R.id.pcenter_favorite);
        favoriteList.setXListViewListener(this);
        // Pull gestures start off; the success listener turns them on once products arrive.
        favoriteList.setPullLoadEnable(false);
        favoriteList.setPullRefreshEnable(false);
        emptyView = (TextView) view.findViewById(R.id.pcenter_favorite_empty);
        favoriteList.setEmptyView(emptyView);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void loadData() {
        final RequestBuilder builder = new RequestBuilder();
        final RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=myFavorite");
        params.addKey("member_id").addValue(userInfo.getMemberId() + "");
        params.addKey("page").addValue(page + "");
        builder.setBuilder(params);
        // This request is sent as POST, whereas the address requests do not call usePost.
        builder.usePost();
        builder.setUrl(HomeBeanListParser.class.getName());
        RequestSender.sendRequest(getActivity(), createSuccessListener(), createErrorListener(), builder);
    }


    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                // Pull indicators stop before the detached check, here and in the error listener
                // alike.
                favoriteList.stopRefresh();
                favoriteList.stopLoadMore();
                ResultInfo resultInfo = (ResultInfo) response;
                // The parsed object is cast to HomeInfo before the result code is checked; its
                // product list is read only when the code is 0.
                HomeInfo homeInfo = ((HomeInfo) resultInfo.getObject());
                if (!isDetached()) {
                    if (resultInfo.getCode() != 0) {
                        Toast.makeText(getActivity(), "查询失败！请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        // getSpList carries this page's favourites. A null or empty list turns
                        // load-more off and adds nothing.
                        List<Product2> products = homeInfo.getSpList();
                        if (null != products && products.size() > 0) {
                            favoriteList.setPullRefreshEnable(true);
                            // Fewer than 10 products marks the last page. Four products disable
                            // load-more; 10 enable it, so the next pull requests page 2.
                            if (products.size() < 10) {
                                favoriteList.setPullLoadEnable(false);
                            } else {
                                favoriteList.setPullLoadEnable(true);
                            }
                            favorites.addAll(products);
                        } else {
                            favoriteList.setPullLoadEnable(false);
                        }
                        // An adapter is created when none exists or the list view has none, which
                        // is the case after the view is inflated again while the adapter field
                        // survives. Otherwise the shared favorites list has grown, and a notify is
                        // enough.
                        if (adapter == null || favoriteList.getAdapter() == null) {
                        adapter = new BaseListAdapter<Product2>(activity, favorites, R.layout.item_home_product_list) {
                            @Override
                            public void convert(ViewHolder holder, Product2 row, int pos) {
                                CardView mCardview = (CardView) holder.getView(R.id.item_layout_home_category);
                                holder.setText(R.id.category_name, row.getGoodsName());
                                // Rating count, prices and sales figures are formatted through
                                // string resources, so their wording comes from the format
                                // strings.
                                holder.setText(R.id.category_rating_count, String.format(getResources().getString(R.string.category_rating_count), row.getRatingCount()));
                                holder.setText(R.id.category_price_new, String.format(getResources().getString(R.string.category_price), row.getPrice()));
                                TextView textView = (TextView) mCardview.findViewById(R.id.category_price_old);
                                // setFlags replaces the paint's flags with strike-through plus
                                // anti-aliasing, so the original price shows crossed out.
                                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                holder.setText(R.id.category_price_old, String.format(getResources().getString(R.string.category_price), row.getOgPrice()));
                                holder.setText(R.id.category_saleNum, String.format(getResources().getString(R.string.category_saleNum), row.getSold()));
                                ImageView mImageView = (ImageView) holder.getView(R.id.category_image);
                                ImageLoader.loadImage(getContext(), mImageView, row.getImgUrl());
                            }
                        };
                        favoriteList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        favoriteList.setEmptyView(emptyView);
                    }
                    // Sent for zero and non-zero codes alike once attached. Removing the pending
                    // copy, including the one queued in onCreate, keeps a single success message.
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(" data failed to load" + error.getMessage());
                // Errors post only MSG_LOAD_FAILED, never a success message.
                favoriteList.stopRefresh();
                favoriteList.stopLoadMore();
                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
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
    public void onRefresh() {
        favorites.clear();
        // Clearing in place and notifying empties the rows at once. adapter must already exist
        // here, since it is dereferenced without a check.
        adapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 130 reloads from page 1 whatever the result code is.
        if (requestCode == 130) {
            this.onRefresh();
        }
    }
}
