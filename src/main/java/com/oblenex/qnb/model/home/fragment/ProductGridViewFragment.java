/*
 * Shows a server-fetched product list as a pull-to-refresh grid of square cells, two across the
 * screen width. loadData builds a request from the stored user and the area read in onCreate, then
 * hands it to RequestSender. The success listener refills the shared products list that the
 * adapter reads, and the error listener only stops the refresh spinner. A static needsReload flag
 * is set by ChangeAddr and by onCreate, makes onResume call startLoading, and is cleared by both
 * listeners. The listeners use refreshLayout, noDataView and productAdapter, which initViews
 * creates in onViewCreated.
 */
package com.oblenex.qnb.model.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.oblenex.qnb.dialog.LoadingDialog;
import com.oblenex.qnb.model.home.parser.ProductList;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductGridViewFragment extends CommonFragment implements View.OnClickListener {

    private GridView gridView;
    private InfoPanel member;
    private Button buyButton;
    private LoadingDialog loadingDialog;
    private ImageView noDataView;

    /**
     * Assigned here but not read anywhere in this class, so each request is sent without a page
     * value.
     */
    private int pageNumber = 1;
    private SwipeRefreshLayout refreshLayout = null;
    /**
     * Owned by this fragment and passed by reference to the adapter, so code that changes it must
     * call notifyDataSetChanged afterwards.
     */
    private List<Product2> products = new ArrayList<>();
    private CityInfo2 cityInfo;
    /**
     * Static, so one flag is shared by every instance of this fragment and by the ChangeAddr
     * receiver.
     */
    private static boolean needsReload = false;
    private BaseListAdapter<Product2> productAdapter;

    @Override
    public void onResume() {
        super.onResume();

        // Reloads whenever the flag is still set. It stays set until a response or an error
        // arrives.
        if(needsReload) {
            startLoading(this);
        }
    }

    /**
     * Only flips the shared static flag, so the grid refreshes on the next onResume rather than
     * right away.
     */
    public static class ChangeAddr extends BroadcastReceiver {

        public ChangeAddr() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.change.addr");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            needsReload = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The area is read once, when the fragment is created. Later requests reuse this cityInfo
        // until the fragment is recreated.
        cityInfo = UserManager.getInstance(getActivity()).getArea();
        startLoading(this);

        // Set after startLoading, so the first onResume also calls startLoading unless a listener
        // has already cleared the flag.
        needsReload = true;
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
    public void onSaveInstanceState(Bundle outState) {
        // Puts a dummy entry into outState before the superclass call so the saved bundle is never
        // empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        return inflater.inflate(R.layout.fragment_product_gridview,container,false);
    }

    private void initViews(View view){
        setTitle("爆款列表");
        noDataView = (ImageView) view.findViewById(R.id.no_data);
        gridView = (GridView) view.findViewById(R.id.more_gridview);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refreshPro);
        // A pull gesture calls loadData directly. The spinner is stopped by either listener.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadData();
                    }
                }
        );
        initAdapter();
    }

    private Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void initAdapter(){
        // The adapter holds the same products list object, so clearing and refilling that list is
        // enough to update the grid.
        productAdapter = new BaseListAdapter<Product2>(getActivity(),products,R.layout.item_product_grid) {
            @Override
            public void convert(ViewHolder holder, Product2 product, final int position) {
                LinearLayout pro_grid = (LinearLayout) holder.getView(R.id.pro_grid);
                // Each bound row overwrites the buyButton field, so after binding it refers to the
                // button in the last row bound.
                buyButton = (Button) pro_grid.findViewById(R.id.immediately_buy);
                TextView textView = (TextView)pro_grid.findViewById(R.id.pro_id);
				buyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads products when clicked, not when bound, so the goods id comes from
						// whatever the list holds at that moment.
						Navigator.openProductInfo(getActivity(), products.get(position).getGoodsId());
					}
				});
				holder.setText(R.id.pro_id, String.valueOf(position));
                holder.setImage(products.get(position).getImgUrl(), R.id.pro_img_grid);
                holder.setText(R.id.pro_name,products.get(position).getGoodsName());
                holder.setText(R.id.pro_price, String.format(getResources().getString(R.string.category_price),products.get(position).getPrice()));
                // Half the display width is used for both sides, so a 1080-pixel-wide screen gives
                // 540 by 540 cells.
                int width = (getActivity().getWindowManager().getDefaultDisplay().getWidth())/2;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,width);
                holder.getConvertView().setLayoutParams(params);
            }
        };
        gridView.setAdapter(productAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Navigator.openProductInfo(getActivity(), products.get(position).getGoodsId());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadData() {

        member = UserManager.getInstance(getActivity()).getUser();
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=gethotList");
        // With no logged-in user, neither parameter is sent, and city_id is never sent without
        // member_id.
        if(member != null) {
            params.addKey("member_id").addValue("" + member.getMemberId());
            params.addKey("city_id").addValue("" + cityInfo.getId());
        }

        builder.setUrl(ProductList.class.getName());
        builder.setBuilder(params);
        // The listeners are created anew for each request. They handle the result on the callback
        // that RequestSender's Volley listeners run.
        RequestSender.sendRequest(getActivity(), successListener(), errorListener(), builder);
    }

    private Response.Listener<Object> successListener(){
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                Logger.info(" data success to " + response.toString());
                refreshLayout.setRefreshing(false);
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // Assumes the parsed response is a ResultInfo. A code other than 0 or 1 leaves the
                // grid unchanged but still clears the reload flag.
                ResultInfo resultInfo = (ResultInfo) response;
                List<Product2> productList = new ArrayList<>();
                if (resultInfo.getCode()==0){
                    noDataView.setVisibility(View.GONE);
                    // A null object counts as an empty list. The grid is cleared and the no-data
                    // image stays hidden.
                    productList = (ArrayList<Product2>) resultInfo.getObject();
                    products.clear();
                    if(productList != null) products.addAll(productList);
                    productAdapter.notifyDataSetChanged();
                }else if(resultInfo.getCode() == 1){
                    // Code 1 empties the grid and shows the no-data image instead.
                    noDataView.setVisibility(View.VISIBLE);
                    products.clear();
                    productAdapter.notifyDataSetChanged();
                }

                needsReload = false;
            }
        };
    }

    private Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info(" data error " + volleyError);
                // A failed request keeps the old products and clears the flag, so it is not
                // retried on resume.
                refreshLayout.setRefreshing(false);
                needsReload = false;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 802 the user is refreshed whatever the result code. Only result code 801
        // also reloads.
        if(requestCode == 802){
            member = UserManager.getInstance(getActivity()).getUser();
            if(resultCode == 801){
                startLoading(this);
            }

        }
    }
}
