/*
 * Runs the group-buy product search screen, where one layout shows saved search history while the
 * box is empty and a paged result list once a search starts. History rows of type 1 are read from
 * and written through HistoryDao. A search from the button or from a history row records the term,
 * empties products and calls startLoading; requestData sends keyword and currentPage, and the
 * success listener appends the reply to products. XListView pull callbacks drive refreshData and
 * loadMoreData, and a delayed handler message switches to the no-data view when products stays
 * empty.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.ImageLoader;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.entity.SkuKey;
import com.oblenex.qnb.dao.DaoHolder;
import com.oblenex.qnb.dao.Entity;
import com.oblenex.qnb.dao.HistoryDao;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.home.bean.HotOrderList;
import com.oblenex.qnb.model.home.parser.ProductListResponse;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购
 */
public class SearchGBuyFragment extends CommonFragment implements View.OnClickListener, XListView.XListViewListener {

    private EditText searchInput;
    private TextView searchButton;
    private ListView historyList;
    private TextView historyClearButton;
    private TextView noDataView;
    private CityInfo2 userInfo;
    /**
     * 1-based page sent as the page parameter; refreshData sets it back to 1 and loadMoreData
     * raises it by one before each request.
     */
    private int currentPage = 1;
    private DaoHolder historyDaoHelper;
    private HistoryDao historyDao;
    /**
     * Rows of this fragment's type; loadHistory replaces the reference instead of filling it,
     * which is why showHistory builds a new adapter each time.
     */
    private ArrayList<Entity> histories = new ArrayList<Entity>();
    private BaseListAdapter<Entity> historyAdapter;
    private XListView detailsListView;
    private TextView canableView;
    private RelativeLayout container;
    /**
     * Backing list shared with productAdapter; each page is appended here, and resetSearch and
     * refreshData empty it before a new first page.
     */
    private ArrayList<Product2> products = new ArrayList<Product2>();
    private BaseListAdapter<Product2> productAdapter;
    /**
     * Type value that keeps these history rows apart from other search screens: it keys
     * queryByColumn on the type column, deleteByType and deleteByNameAndType, and is stored
     * through setAmount.
     */
    private final int fragmentType = 1;
    private ImageView inputClearButton;
    /**
     * Trimmed term sent as the seach parameter; the text watcher fills it from the box, and the
     * clear button sets it back to empty.
     */
    private String keyword = "";

    /**
     * Posted 200 ms after each response is applied, so the adapter has been notified first; when
     * no product arrived, the list stays visible with noDataView as its empty view.
     */
    private Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //判断是否有数据
            if (products.size() == 0) {
                detailsListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.VISIBLE);
                detailsListView.setEmptyView(noDataView);
            }

        }
    };

    public static SearchGBuyFragment newInstance() {
        return new SearchGBuyFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The area's id becomes the city parameter of every request, so it has to be read here
        // before any search can run.
        userInfo = UserManager.getInstance(getActivity()).getArea();
        historyDaoHelper = new DaoHolder();
        historyDao = new HistoryDao(getActivity());
        historyDaoHelper.setDao(historyDao);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //加载历史数据
    private void loadHistory() {
        // The cast relies on queryByColumn returning an ArrayList whose rows are SkuKey, the type
        // that convert and the history click listener cast back to.
        histories = (ArrayList<Entity>) historyDao.queryByColumn(
                "type", new String[]{String.valueOf(fragmentType)});
        Logger.verbose("团购>>>>>搜索历史总行数为======" + histories.size());
        showHistory();
    }

    private void showHistory() {
        historyAdapter = new BaseListAdapter<Entity>(getActivity(), histories, R.layout.history_item) {
            @Override
            public void convert(ViewHolder viewHolder, Entity h, int position) {
                final SkuKey history = (SkuKey) h;
                viewHolder.setText(R.id.history_text, history.getName());
            }
        };
        historyList.setAdapter(historyAdapter);
        // With no rows, e.g. right after history_clear, both the list and its clear button are
        // hidden, so an empty box shows no history section.
        if (histories.size() == 0) {
            historyList.setVisibility(View.GONE);
            historyClearButton.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            historyClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_history, container, false);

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
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews(v);
    }

    /**
     * Binds the views, shows saved history, and installs the listeners for typing, history taps,
     * result taps and the clear and search buttons.
     */
    private void initViews(View v) {
        //输入框
        searchInput = (EditText) v.findViewById(R.id.inputContent);
        //搜索按钮
        searchButton = (TextView) v.findViewById(R.id.search_btn);
        //搜索记录
        historyList = (ListView) v.findViewById(R.id.history);
        //清空搜索记录
        historyClearButton = (TextView) v.findViewById(R.id.history_clear);
        canableView = (TextView) v.findViewById(R.id.canable);
        container = (RelativeLayout) v.findViewById(R.id.container);


        // canable is hidden and container shown, so the history area is what appears first.
        canableView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);

        historyClearButton.setOnClickListener(this);
        loadHistory();
        searchButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the trimmed text becomes empty, results are hidden and history is
                // reloaded from the database, so terms saved by recent searches appear.
                if (StringUtils.isEmpty(s.toString().trim())) {
                    detailsListView.setVisibility(View.GONE);
                    loadHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //非空判断
                keyword = searchInput.getText().toString().trim();
            }
        });

        // showHistory runs again after loadHistory and rebuilds the adapter on the same histories
        // list.
        showHistory();
        //历史搜索点击事件
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final SkuKey history = (SkuKey) parent.getAdapter().getItem(position);
                // setText fires the text watcher, which copies the term into keyword, so it has to
                // come before resetSearch starts the search.
                searchInput.setText(history.getName());
                resetSearch();
                // 如果之前有相同记录，则删除
                historyDao.deleteByNameAndType(history.getName(), fragmentType);
                // 更新搜索历史
                historyDao.insert(history);
            }
        });

        detailsListView = (XListView) v.findViewById(R.id.appraise_details_listview);
        detailsListView.setXListViewListener(this);
        // Pull-to-refresh and load-more stay off until the first non-empty page arrives in the
        // success listener.
        detailsListView.setPullLoadEnable(false);
        detailsListView.setPullRefreshEnable(false);
        detailsListView.setVisibility(View.GONE);

        setupProductAdapter();
        //商品item点击事件
        detailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a product also records its name as a group-buy history term, removing
                // any earlier row with the same name first.
                Product2 data = (Product2) parent.getItemAtPosition(position);
                Navigator.openProductInfoFromFragment(SearchGBuyFragment.this, data.getGoodsId());
                //构造一个搜索历史实体类
                SkuKey history = new SkuKey();
                history.setType(1);//类型为团购
                history.setName(data.getGoodsName());
                // 如果之前有相同记录，则删除
                historyDao.deleteByNameAndType(data.getGoodsName(), fragmentType);
                // 更新搜索历史
                historyDao.insert(history);
            }
        });
        inputClearButton = (ImageView) v.findViewById(R.id.inputContent_del);
        inputClearButton.setOnClickListener(this);
        noDataView = (TextView) v.findViewById(R.id.search_no_data);
    }

    //重置搜索内容
    private void resetSearch() {
        // Emptied so the first page of the new search is not appended after the previous results.
        products.clear();
        currentPage = 1;
        historyList.setVisibility(View.GONE);
        historyClearButton.setVisibility(View.GONE);
        detailsListView.setVisibility(View.VISIBLE);
        startLoading(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //搜索
    @Override
    public void loadData() {
        // class_id and sort are sent empty, seach carries keyword and page the current page;
        // setUrl takes the parser class name, which decides how the reply becomes a ResultInfo.
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=getProductList");
        params.addKey("city").addValue(userInfo.getId() + "");
        params.addKey("class_id").addValue("");
        params.addKey("sort").addValue("");
        params.addKey("seach").addValue(keyword);
        params.addKey("page").addValue(currentPage + "");
        builder.setUrl(ProductListResponse.class.getName());
        builder.setBuilder(params);
        RequestSender.sendRequest(getActivity(), createSuccessListener(), createErrorListener(), builder);
    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object response) {
                Logger.error(response.toString());
                Logger.verbose(" data success to load" + response.toString());
                // Removing MSG_LOAD_SUCCESS before sending it again leaves handler with at most one pending
                // copy.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // Both pull indicators are ended whatever the result code.
                detailsListView.stopRefresh();
                detailsListView.stopLoadMore();

                ResultInfo resultInfo = (ResultInfo) response;
                // A code of 0 means the object is a HotOrderList; any other code shows the
                // server's message and adds nothing.
                if (resultInfo.getCode() == 0) {
                    HotOrderList hotOrderList = (HotOrderList) resultInfo.getObject();
                    List<Product2> product2List = hotOrderList.getSpList();
                    if (product2List != null && product2List.size() > 0) {
                        detailsListView.setPullRefreshEnable(true);
                        // Fewer than 10 items marks the last page: 7 results turns load-more off,
                        // while exactly 10 keeps it on so a pull-up asks for page 2.
                        if (product2List.size() < 10) {
                            detailsListView.setPullLoadEnable(false);
                        } else {
                            detailsListView.setPullLoadEnable(true);
                        }
                        products.addAll(product2List);
                    }
                } else {
                    showMessage(resultInfo.getMessage(), 1);
                }
                // Notification and the delayed empty check run on both branches, so an error code
                // with no earlier products also ends on the no-data view.
                productAdapter.notifyDataSetChanged();
                localHandler.sendEmptyMessageDelayed(0, 200);
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No list calls are made once the fragment has lost its activity or been detached.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // An error ends the pull indicators, steps back a page raised by load-more and
                // posts MSG_LOAD_SUCCESS; products keep their values.
                detailsListView.stopRefresh();
                detailsListView.stopLoadMore();
                if (currentPage > 1) {
                    currentPage--;
                }
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }
        };
    }

    private void setupProductAdapter() {
        productAdapter = new BaseListAdapter<Product2>(getActivity(), products, R.layout.item_home_product_list) {

            @Override
            public void convert(ViewHolder viewHolder, Product2 product, int position) {
                // The card is found first because the old-price view is looked up inside it rather
                // than through the holder.
                CardView view = (CardView) viewHolder.getView(R.id.item_layout_home_category);
                viewHolder.setText(R.id.category_name, product.getGoodsName());
                viewHolder.setText(R.id.category_rating_count, String.format(getResources().
                        getString(R.string.category_rating_count), product.getRatingCount()));
                viewHolder.setText(R.id.category_price_new, String.format(getResources().
                        getString(R.string.category_price), product.getPrice()));
                TextView old_price = (TextView) view.findViewById(R.id.category_price_old);
                //获得画笔
                old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.setText(R.id.category_price_old, String.format(getResources().
                        getString(R.string.category_price), product.getOgPrice()));
                viewHolder.setText(R.id.category_saleNum, String.format(getResources().
                        getString(R.string.category_saleNum), product.getSold()));

                ImageView avatar_image = (ImageView) viewHolder.getView(R.id.category_image);
                ImageLoader.loadImage(SearchGBuyFragment.this.getContext(),
                        avatar_image, product.getImgUrl());
            }
        };
        detailsListView.setAdapter(productAdapter);
    }

    @Override
    public void onRefresh() {
        // Starts over at page 1 with an empty list, so the reply becomes the whole result.
        products.clear();
        currentPage = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The next page is appended by the success listener; this callback is only reachable after
        // a page of 10 or more enabled load-more.
        currentPage++;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inputContent_del:
                // setText empties the box and fires onTextChanged, which hides results and reloads
                // history; keyword and the no-data view are then reset here.
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    searchInput.setText("");
                    keyword = "";
                    noDataView.setVisibility(View.GONE);
                }
                break;
            case R.id.search_btn:
                // The emptiness check, the saved term and the removed duplicate all use the
                // trimmed text.
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    historyList.setVisibility(View.GONE);
                    historyClearButton.setVisibility(View.GONE);
                    SkuKey history = new SkuKey();
                    history.setType(fragmentType);
                    history.setName(searchInput.getText().toString().trim());
                    // 如果之前有相同记录，则删除
                    historyDao.deleteByNameAndType(searchInput.
                            getText().toString().trim(), fragmentType);
                    // 更新搜索历史
                    historyDao.insert(history);
                    // Runs after the history write; keyword was already set by the text watcher
                    // while typing.
                    resetSearch();
                }
                break;
            case R.id.history_clear:
                // Removes every history row of this type, and the reload then hides the now empty
                // history section.
                historyDao.deleteByType(String.valueOf(fragmentType));
                loadHistory();
            default:
                break;
        }
    }
}
