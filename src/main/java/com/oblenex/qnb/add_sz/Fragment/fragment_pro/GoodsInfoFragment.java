/*
 * Shows a pageable product list for one category, keyword and sort order, filled from a remote
 * product-list request. onAttach reads the user's area, and loadData then sends the city,
 * category, sort, keyword and page number through RequestSender. The success listener appends each
 * returned page to goodsList, which the BaseListAdapter also holds, so notifying the adapter
 * redraws the list. XListView pull callbacks drive paging: refresh resets to page 1, and load-more
 * asks for the next page. CityAdapter is a two-level adapter over the parent/sub-class list that
 * the same response carries.
 */
package com.oblenex.qnb.add_sz.Fragment.fragment_pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.util.activities.BaseActivity;
import com.oblenex.qnb.add_sz.utils.ImageLoader;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.home.bean.HotOrderList;
import com.oblenex.qnb.model.home.bean.ParentClass;
import com.oblenex.qnb.model.home.parser.ProductListResponse;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表界面
 */
@SuppressLint("ValidFragment")
public class GoodsInfoFragment extends CommonFragment implements XListView.XListViewListener {

    private BaseActivity activity;
    private XListView listView;
    private TextView shopName;
    /**
     * 1-based page number sent as "page"; onRefresh resets it and onLoadMore increments it.
     */
    private int page = 1;
    /**
     * The same instance is handed to goodsAdapter, so it must be cleared or appended to, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<Product2> goodsList = new ArrayList<Product2>();// 产品集合
    private BaseListAdapter<Product2> goodsAdapter;// 产品适配器
    /**
     * These three strings are sent unchanged in every request; an empty string is sent when none
     * was given.
     */
    private String classId = "";// 分类ID
    private String keyword = "";// 關鍵字
    private String sortOrder = "";// 排序
    private TextView emptyView;// 没数据时的视图
    private CityAdapter cityAdapter = null;// 地区展开ExandViewListView显示
    /**
     * Set in onAttach; loadData dereferences it, so it must run after attach.
     */
    private CityInfo2 cityInfo;// 城市

    int selectedCity = -1;
    /**
     * Replaced by each successful response and read by CityAdapter through its fragment reference;
     * it may become null.
     */
    List<ParentClass> cities = new ArrayList<>();

    /**
     * Values go into the fragment arguments, which onCreate reads back, also after the system
     * re-creates the fragment with the no-argument constructor.
     */
    public GoodsInfoFragment(String id, String k, String s) {
        Bundle args = new Bundle();
        args.putString("class_id", id);
        args.putString("keyword", k);
        args.putString("sort", s);
        setArguments(args);
    }

    public GoodsInfoFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cityInfo = UserManager.getInstance(getActivity()).getArea();
        this.activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classId = getArguments().getString("class_id");
        keyword = getArguments().getString("keyword");
        sortOrder = getArguments().getString("sort");
        startLoading(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goodinfo, container, false);
        return rootView;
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
        // Adds a fixed entry so outState always holds at least one key before the superclass saves
        // it.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
            "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    /**
     * 初始化
     */
    private void initView(View v) {
        setTitleMode(AppConstants.currentPage);
        setTitle(R.string.home_tab);
        setRightButton(R.drawable.head_serch, new View.OnClickListener() {  // 搜索的handler事件

            @Override
            public void onClick(View v) {

                Navigator.openSearch(GoodsInfoFragment.this, 0);
            }
        });
        listView = (XListView) v.findViewById(R.id.listView_news);
        // If the layout has no list, a toast is shown and no listener, adapter or item click is
        // wired.
        if (listView == null) {
            Toast.makeText(activity, "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            listView.setXListViewListener(this);
            // Both pull modes stay off until a successful response with a non-null product list
            // turns them on.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            initAdapter();

            emptyView = (TextView) v.findViewById(R.id.empty);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Takes the item from the parent rather than indexing goodsList, so the
                    // position is resolved by the list's own adapter.
                    Product2 product = (Product2) parent.getItemAtPosition(position);
                    Navigator.openProductInfoFromFragment(GoodsInfoFragment.this, product.getGoodsId());
                }
            });
        }
    }

    @Override
    public void loadData() {

        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=home&c=Index&a=getProductList_android");
        // Only the area id is sent for the city, concatenated to a string.
        params.addKey("city").addValue(cityInfo.getId() + "");
        params.addKey("class_id").addValue(classId);
        params.addKey("sort").addValue(sortOrder);
        // The "seach" key carries the keyword as it stands.
        params.addKey("seach").addValue(keyword);
        params.addKey("page").addValue(page + "");
        builder.setUrl(ProductListResponse.class.getName());
        builder.setBuilder(params);
        // The request runs asynchronously; results arrive in the listeners created below, and each
        // call builds a fresh pair.
        RequestSender.sendRequest(activity, createSuccessListener(), createErrorListener(), builder);
    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {

                Logger.error(response.toString());
                Logger.verbose(" data success to load" + response.toString());
                // Removing pending messages first keeps at most one such message queued however
                // many responses arrive.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // Everything below, including the empty-view handling, is skipped when the list
                // view was never found.
                if (listView != null) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // Assumes the parsed response is a ResultInfo; a code of 0 is the only branch
                    // that reads products.
                    ResultInfo result = (ResultInfo) response;
                    if (result.getCode() == 0) {
                        HotOrderList order = (HotOrderList) result.getObject();
                        List<Product2> list = order.getSpList();
                        if (list != null) {
                            listView.setPullRefreshEnable(true);
                            // A short page marks the end. With 10 items load-more stays on for the
                            // next page, and with 7 it is turned off.
                            if (list.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Pages accumulate: after page 2, goodsList holds page 1's items
                            // followed by page 2's.
                            goodsList.addAll(list);

                        } else {
                            // A null product list also ends paging, but refresh is left in
                            // whatever state it was.
                            listView.setPullLoadEnable(false);
                        }

                        cities = order.getSupClasses();
                        if (cities != null && cities.size() > 0) {

                        }
                    } else {
                        showMessage(result.getMessage(), 1);
                    }
                    // The empty view is judged on the whole accumulated list, so an empty later
                    // page still leaves earlier items visible.
                    if (goodsList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setEmptyView(emptyView);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Called on every success and on a non-zero code, so the list always reflects
                    // goodsList after a response.
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Ignores errors that arrive once the fragment has no activity or is detached.
                if (activity == null || isDetached()) {
                    return;
                }
                if (page > 1) {
                    page--;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                // Same one-pending-message pattern as the success listener, with its own message
                // code.
                handler.removeMessages(MSG_LOAD_FAILED);
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        };
    }

    private void initAdapter() {
        goodsAdapter = new BaseListAdapter<Product2>(
                activity, goodsList,
                R.layout.item_home_product_list) {

            @Override
            public void convert(ViewHolder holder, Product2 item, int position) {

                CardView view = (CardView) holder.getView(R.id.item_layout_home_category);
                // getResources throws when the fragment is not attached, so rows bound while
                // detached are left unfilled.
                if (isAdded()) {
                    holder.setText(R.id.category_name, item.getGoodsName());
                    holder.setText(R.id.category_rating_count, String.format(getResources()
                            .getString(R.string.category_rating_count), item.getRatingCount()));
                    holder.setText(R.id.category_price_new, String.format(getResources()
                            .getString(R.string.category_price), item.getPrice()));
                    TextView oldPrice = (TextView) view.findViewById(R.id.category_price_old);
                    // setFlags replaces all paint flags, so anti-aliasing is set again together
                    // with the strike-through on the original price.
                    oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.setText(R.id.category_price_old, String.format(getResources()
                            .getString(R.string.category_price), item.getOgPrice()));

                    //销量
                    holder.setText(R.id.category_saleNum,String.format(getResources()
                            .getString(R.string.category_saleNum),item.getSold()));

                    ImageView iconView = (ImageView) holder.getView(R.id.category_image);
                    // The image loads by URL into the row's ImageView, using the activity as
                    // context.
                    ImageLoader.loadImage(activity, iconView, item.getImgUrl());
                }
            }

        };
        listView.setAdapter(goodsAdapter);
    }


    @Override
    public void onRefresh() {

        // Clearing before resetting to page 1 keeps the reloaded first page from being appended
        // after stale items.
        goodsList.clear();
        page = 1;
        goodsAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore() {

        // Incremented before the request, so the first load-more after page 1 asks for page 2.
        page++;
        loadData();
    }

    /**
     * Each ParentClass in the fragment's cities is a group, and its sub-classes are that group's
     * children, all read through the fragment field.
     */
    class CityAdapter extends BaseExpandableListAdapter {

        GoodsInfoFragment fragment;

        @Override
        public int getGroupCount() {

            // A null list counts as zero groups.
            return fragment.cities != null ? fragment.cities.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null group or a null sub-class list counts as zero children.
            return (fragment.cities.get(groupPosition) != null && fragment.cities.get(groupPosition).getSubClasses() != null) ? fragment.cities.get(groupPosition).getSubClasses().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return fragment.cities.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return fragment.cities.get(groupPosition).getSubClasses().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // All ids are 0, which matches hasStableIds returning false.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not used.
            View cityItemView = null;
            if (cityItemView == null) {
                LayoutInflater mInflater = LayoutInflater.from(fragment.activity);
                cityItemView = mInflater.inflate(R.layout.choose_city_adapter, null);
            }
            TextView city_name = (TextView) cityItemView.findViewById(R.id.city_name);
            // The name is set only while cities is non-null and non-empty.
            if (fragment.cities != null && !fragment.cities.isEmpty()) {
                city_name.setText(fragment.cities.get(groupPosition).getName());
            }
            onGroupExpanded(fragment.selectedGroup);
            return cityItemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View cityItemSecondView = null;
            if (cityItemSecondView == null) {
                LayoutInflater mInflater = LayoutInflater.from(fragment.activity);
                cityItemSecondView = mInflater.inflate(R.layout.choose_city_second_adapter, null);
            }
            TextView city_name = (TextView) cityItemSecondView.findViewById(R.id.city_name);
            // The name is set only when the group's sub-class list is non-null and non-empty.
            if (fragment.cities.get(groupPosition).getSubClasses() != null && !fragment.cities.get(groupPosition).getSubClasses().isEmpty()) {
                city_name.setText(fragment.cities.get(groupPosition).getSubClasses().get(childPosition).getName());
            }
            // Only the child matching both selectedGroup and selectedChild gets the highlight
            // colour; the others get the normal colour.
            if (fragment.selectedGroup == groupPosition && fragment.selectedChild == childPosition) {
                city_name.setTextColor(fragment.getResources().getColor(R.color.TextColorBLACK_CONTENT));
            } else {
                city_name.setTextColor(fragment.getResources().getColor(R.color.main_txt_black));
            }
            return cityItemSecondView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }

    /**
     * -1 means nothing is selected, and it never equals a real position in getChildView.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;
}
