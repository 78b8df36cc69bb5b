/*
 * Builds the home screen as a list of stacked sections and keeps its city in step with the stored
 * area and the device location. After onAttach reads the stored area and user, loadData sends one
 * home request for that city. Its success listener copies the response lists into fields and
 * rebuilds the section adapters (activity image, icon grid, marquee, title, hot products) that
 * feed the shared DelegateAdapter. A scroll listener fades the header colour in as the list moves.
 * When the global location flag is set, the location client reports a city, which is matched
 * against the server's area list, and a dialog offers to switch. The static needsReload flag is
 * shared by every instance and by the ChangeAddr receiver, and onResume reloads while it is set.
 */
package com.oblenex.qnb.model.home.fragment;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.BannerInfo;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.add_sz.QRCode.BarcodeActivity;
import com.oblenex.qnb.add_sz.bean.CategoryItem;
import com.oblenex.qnb.add_sz.bean.HomeBannerItem;
import com.oblenex.qnb.add_sz.utils.app.AppContext;
import com.oblenex.qnb.add_sz.utils.ImageLoader;
import com.oblenex.qnb.add_sz.utils.UIkit.MarqueeView;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.home.parser.HomeDataRequest;
import com.oblenex.qnb.model.home.activities.HomeActivity;
import com.oblenex.qnb.model.home.bean.ProductInfo;
import com.oblenex.qnb.model.home.bean.HomeInfo;
import com.oblenex.qnb.model.more.adapter.SingleLayoutAdapter;
import com.oblenex.qnb.model.more.adapter.SparseViewHolder;
import com.oblenex.qnb.model.pcenter.activities.BuyProductActivity;
import com.oblenex.qnb.model.pcenter.activities.Share2FriendActivity;
import com.oblenex.qnb.model.pcenter.parser.OrderListParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.AreaListResponse;
import com.oblenex.qnb.util.view.LocationDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeFragment1 extends CommonFragment implements View.OnClickListener {
    /**
     * Request code passed to the city picker in onClick and compared in onActivityResult, so both
     * places must keep using this same field.
     */
    public static int cityRequestCode = 1;
    /**
     * Static, so it is shared by every instance and by ChangeAddr. onCreate and ChangeAddr set it,
     * and each home response (success or error) clears it; onResume reloads while it is true.
     */
    private static boolean needsReload;
    private TextView cityNameView;
    private EditText searchView;
    private ImageButton qrCodeButton;
    /**
     * Area read from UserManager in onAttach, later replaced by the city picker result or by
     * accepting the location dialog. It must be non-null before initViews and loadData, which both
     * dereference it.
     */
    private CityInfo2 currentCity;
    private InfoPanel member;
    private ArrayList<BannerInfo> bannerList;
    private ArrayList<Product2> extraItems = new ArrayList<>();
    private List<CityInfo2> cityList = new ArrayList<>();
    /**
     * Written as a side effect of findCityByName and read afterwards by the area listener and the
     * location dialog, so those reads always see the most recent search.
     */
    private CityInfo2 matchedCity = null;
    /**
     * ARGB colour computed by the scroll listener; 0 is fully transparent, which is the value at
     * the top of the list.
     */
    int headerColor = 0;
    private HomeInfo homeData;
    /**
     * The lists below are replaced wholesale by the home success listener. The section adapters
     * read productItems, newsItems and bannerItems at bind time, not at creation.
     */
    private ArrayList<CategoryItem> serviceItems;
    private ArrayList<ProductInfo> productItems;
    private ArrayList<HomeBannerItem> newsItems;
    private ArrayList<BannerInfo> bannerItems;
    private ArrayList<CategoryItem> serviceGroups;
    private SwipeRefreshLayout refreshLayout;
    private HomeActivity homeActivity;
    private LocationClient locationClient;
    /**
     * City string from the latest location fix. String.valueOf turns a null city into the text
     * "null", which is why the listener tests for that text as well as for emptiness.
     */
    private String locatedCity;
    private Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private LinearLayout headerLayout;
    /**
     * Running sum of every dy since the listener was attached, so it tracks the total vertical
     * offset rather than the last step.
     */
    private int scrollY = 0;//页面滚动距离

    /**
     * Denominator for the fade fraction: an offset of 150 gives 150 / 300 = 0.5.
     */
    private float scrollThreshold = 300;

    private RecyclerView recyclerView;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * Maps the offset to a header colour: 0 or less gives transparent, above 300 gives opaque
     * 0xFFC8DC23, and in between ArgbEvaluator blends the two. At an offset of 150 the fraction is
     * 0.5, so alpha is about half of 0xFF.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy is positive when scrolling toward later items and negative when scrolling back,
            // so the sum falls back to 0 at the top.
            scrollY += dy;
            if (scrollY <= 0) {
                headerColor = 0;
            } else if (scrollY > 300) {
                headerColor = 0xFFC8DC23;
            } else {
                headerColor = (int) colorEvaluator.evaluate(scrollY / scrollThreshold, 0, 0xFFC8DC23);
                int user_name = (int) colorEvaluator.evaluate(scrollY / scrollThreshold, 0, 0xFF363636);
            }
            // Applied on every scroll event, including in the clamped ranges, so the header always
            // ends on the exact end colour.
            headerLayout.setBackgroundColor(headerColor);

        }
    };
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> delegateAdapters;
    private int scanRequestCode = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the host to be a HomeActivity; any other host throws
        // ClassCastException here.
        homeActivity = (HomeActivity) activity;

        // Read here, before onCreateView, so the city label and the first loadData have an area to
        // use.
        this.currentCity = UserManager.getInstance(homeActivity).getArea();
        member = UserManager.getInstance(homeActivity).getUser();
        // loadOrderList dereferences member, so it is only called for a logged-in user.
        if (member != null) {
            loadOrderList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startLoading comes from the base class. needsReload is set after this call, so the
        // onResume that follows calls startLoading again unless a response has already cleared the
        // flag.
        this.startLoading(this);
        needsReload = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching; container only supplies layout params, because
        // the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.base_recycler_view, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // True after onCreate or after a ChangeAddr broadcast, and cleared once a home response
        // arrives.
        if (needsReload) {
            this.startLoading(this);
        }
        // Re-read on every resume so that the next loadData adds or leaves out member_id according
        // to the current login state.
        member = UserManager.getInstance(homeActivity).getUser();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // The global flag is cleared before starting, so location runs once per process until some
        // other code sets the flag again.
        if (AppConstants.needLocation) {
            AppConstants.needLocation = false;
            this.startLocation();
        }

    }

    private void initViews(View rootView) {
        // Holds the section adapters in display order. The home success listener clears and
        // refills it before handing it to delegateAdapter.
        this.delegateAdapters = new LinkedList<>();

        this.headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_main_header);
        this.cityNameView = (TextView) rootView.findViewById(R.id.home_header_cityname);
        this.searchView = (EditText) rootView.findViewById(R.id.home_header_search);
        qrCodeButton = (ImageButton) rootView.findViewById(R.id.qr_code);
        qrCodeButton.setOnClickListener(this);
        // A view keeps only one click listener, so this anonymous listener is the one that runs.
        // It opens the scanner with scanRequestCode (0).
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(homeActivity, BarcodeActivity.class);
                startActivityForResult(intent, scanRequestCode);
            }
        });


        this.cityNameView.setOnClickListener(this);
        this.searchView.setOnClickListener(this);

        // Throws if UserManager returned no area in onAttach.
        this.cityNameView.setText(this.currentCity.getName());

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshSwip_home);

        // Pull-to-refresh calls loadData directly. The home success listener is what turns the
        // refresh indicator off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // The adapter is created empty; sections are only added once a home response has been
        // parsed.
        this.delegateAdapter = this.createDelegateAdapter(recyclerView);
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Gives the RecyclerView a VirtualLayoutManager and a pool of its own, then wraps the manager
     * in a DelegateAdapter that is installed and returned. Sub-adapters added to it later render
     * in the order of the list they are handed.
     */
    public DelegateAdapter createDelegateAdapter(RecyclerView recyclerView) {
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Only view type 0 is capped at 20 recycled views; other types keep the pool's default
        // limit.
        viewPool.setMaxRecycledViews(0, 20);
        final DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        return delegateAdapter;
    }

    /**
     * Four-column grid of icon tiles whose titles and images come from newsItems. Each tile opens
     * a fixed destination chosen by its position, not by its data.
     */
    public SingleLayoutAdapter createGridAdapter() {
        GridLayoutHelper layout = new GridLayoutHelper(4);
        layout.f(16);
        layout.g(0);
        layout.c(0xFFFFFFFF);
        return new SingleLayoutAdapter(homeActivity, layout, R.layout.item_vp_grid_iv, 4, 2) {
            @SuppressLint("RecyclerView")
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                SparseViewHolder viewHolder = (SparseViewHolder) holder;
                bindViewHolder(viewHolder, position);
            }

            @Override
            public void bindViewHolder(SparseViewHolder holder, @SuppressLint("RecyclerView") final int position) {
                super.bindViewHolder(holder, position);
                // newsItems may still be null or shorter than the positions bound, so those tiles
                // keep whatever the base bind set and get no click handler.
                if (newsItems == null || position >= newsItems.size()) {
                    return;
                }
                holder.setText2(R.id.tv_new_seed_title, newsItems.get(position).getTitle());
                // The image URL is the server upload folder followed by the file name the item
                // carries.
                holder.setImage("http://www.appserver.example/jr/Public/upload/" + newsItems.get(position).getImage(), R.id.iv_new_seed_ic);
                holder.findView(R.id.ll_new_seed_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Positions 0 to 3 each open a fixed screen; any higher position does
                        // nothing on click.
                        switch (position) {
                            case 0:
                                Navigator.openGroupBuyListAgain(HomeFragment1.this);
                                break;
                            case 1:
                                startActivity(new Intent(AppContext.getContext(), Share2FriendActivity.class));
                                break;
                            case 2:
                                Navigator.openNews(HomeFragment1.this);
                                break;
                            case 3:
                                // Login is checked again at click time, so a login or logout since
                                // onAttach is respected.
                                member = UserManager.getInstance(homeActivity).getUser();
                                if (member == null) {
                                    showLoginPrompt();
                                } else {
                                    Navigator.openClassByName(HomeFragment1.this, BuyProductActivity.class.getName());
                                }
                                break;
                        }
                    }
                });
            }
        };
    }

    /**
     * Single-row marquee listing up to the first four product category names, numbered from 1.
     * With products A, B, C, D, E the lines are "1.A" to "4.D".
     */
    public SingleLayoutAdapter createMarqueeAdapter() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        return new SingleLayoutAdapter(homeActivity, singleLayoutHelper, R.layout.view_vlayout_marquee, 1, 1) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                SparseViewHolder viewHolder = (SparseViewHolder) holder;
                bindViewHolder(viewHolder, position);
            }

            @Override
            public void bindViewHolder(SparseViewHolder holder, final int position) {
                super.bindViewHolder(holder, position);
                MarqueeView marqueeView = (MarqueeView) holder.findView(R.id.marqueeView);
                final List<String> info = new ArrayList<>();
                // productItems is not null here, because this adapter is only created after the
                // success listener has filled productItems from getCatList.
                for (int i = 0; i < 4 && i < productItems.size(); i++) {
                    info.add((i + 1 + ".") + productItems.get(i).getCategoryName());
                }
                marqueeView.startWithList(info);
                marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, TextView textView) {
                        // The clicked marquee index equals the productItems index, because info
                        // was built from index 0 in the same order.
                        Navigator.openProductDetail(HomeFragment1.this, productItems.get(position).getId() + "");
                    }
                });
            }
        };
    }

    /**
     * Single cell showing the big image of the first entry in bannerItems. A click always opens
     * the share screen, whatever image is shown.
     */
    public SingleLayoutAdapter createActivityAdapter() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        return new SingleLayoutAdapter(homeActivity, singleLayoutHelper, R.layout.view_vlayout_activity, 1, 6) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                SparseViewHolder viewHolder = (SparseViewHolder) holder;
                bindViewHolder(viewHolder, position);
            }

            @Override
            public void bindViewHolder(SparseViewHolder holder, int position) {
                super.bindViewHolder(holder, position);
                ImageView imageView = (ImageView) holder.findView(R.id.im_activity);
                // bannerItems is filled just before this adapter is created. When it is empty, the
                // image view keeps its previous content.
                if (!bannerItems.isEmpty()) {
                    ImageLoader.loadImage(homeActivity, imageView, bannerItems.get(0).getBigImage());
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(homeActivity, Share2FriendActivity.class));
                    }
                });
            }
        };
    }


    /**
     * Section heading whose text is captured in the final parameter and bound on each bind.
     */
    public SingleLayoutAdapter createTitleAdapter(final String title) {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        return new SingleLayoutAdapter(homeActivity, singleLayoutHelper, R.layout.view_vlayout_title, 1, 3) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                SparseViewHolder viewHolder = (SparseViewHolder) holder;
                bindViewHolder(viewHolder, position);
            }

            @Override
            public void bindViewHolder(SparseViewHolder holder, int position) {
                super.bindViewHolder(holder, position);
                holder.setText2(R.id.tv_title, title);
            }
        };
    }


    /**
     * Receiver that only raises the shared reload flag, so each fragment instance reloads on its
     * next onResume rather than at once.
     */
    public static class ChangeAddr extends BroadcastReceiver {

        public ChangeAddr() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.change.addr");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            needsReload = true;

        }
    }

    /**
     * Two-column grid with equal 50/50 weights, one cell per product, showing its category name,
     * price and image. A tap opens the product's detail page by id.
     */
    public SingleLayoutAdapter createHotAdapter() {
        GridLayoutHelper layout = new GridLayoutHelper(2);
        layout.a(20, 0, 20, 0);
        layout.b(0, 20, 0, 10);
        layout.c(0xFFFFFFFF);
        layout.setWeights(new float[]{50, 50});
        layout.f(0);
        layout.g(5);
        // The cell count is read from productItems.size() when the adapter is created. A later
        // response builds a new adapter with the new size.
        return new SingleLayoutAdapter(homeActivity, layout, R.layout.view_vlayout_hor, productItems.size(), 4) {
            @SuppressLint("RecyclerView")
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                SparseViewHolder viewHolder = (SparseViewHolder) holder;
                bindViewHolder(viewHolder, position);
            }

            @Override
            public void bindViewHolder(SparseViewHolder holder, @SuppressLint("RecyclerView") final int position) {
                super.bindViewHolder(holder, position);
                holder.setText2(R.id.tv_title, productItems.get(position).getCategoryName());
                // The price is shown as the currency sign followed by the item's extra value,
                // unformatted.
                holder.setText2(R.id.tv_price, "￥" + productItems.get(position).getExtra());
                ImageView imageView = (ImageView) holder.findView(R.id.iv_image);
                ImageLoader.loadImage(AppContext.getContext(), imageView, productItems.get(position).getCategoryImage());
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.openProductDetail(HomeFragment1.this, productItems.get(position).getId() + "");
                    }
                });

            }
        };
    }


    @Override
    public void loadData() {
        // Sends the home request for the current city. member_id is added only when a user is
        // logged in, and both listeners are created fresh for each call.
        RequestBuilder request = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.appserver.example/jr/?m=Home&c=Index&a=index");

        // currentCity must be non-null here; its id is sent as text.
        params.addKey("city_id").addValue(currentCity.getId() + "");
        if (member != null)
            params.addKey("member_id").addValue(member.getMemberId() + "");
        request.setBuilder(params);
        request.setUrl(HomeDataRequest.class.getName());
        RequestSender.sendRequest(homeActivity, createHomeSuccessListener(), createHomeErrorListener(), request);
    }

    /**
     * On success, updates the loading state and the refresh indicator, then for a code of 0 copies
     * each non-null list from HomeInfo and rebuilds the sections. A non-zero code leaves every
     * list unchanged but still clears the reload flag.
     */
    private Response.Listener<Object> createHomeSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                Logger.info(" data success to load" + response.toString());
                // Pending copies of each message are removed before queueing, so only one of each
                // waits in the base handler queue, and show-loading is queued before load-success.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.removeMessages(MSG_SHOW_LOADING);
                handler.sendEmptyMessage(MSG_SHOW_LOADING);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                refreshLayout.setRefreshing(false);
                // The cast assumes the request's parser produced a ResultInfo; anything else
                // throws ClassCastException.
                ResultInfo rs = (ResultInfo) response;
                if (rs.getCode() == 0) {
                    homeData = (HomeInfo) rs.getObject();

                    // This local shadows the field: the area object fetched again from UserManager
                    // is the one updated and saved, while the currentCity field keeps its object.
                    CityInfo2 currentCity = UserManager.getInstance(homeActivity).getArea();

                    if (homeData == null) {
                        // A null payload returns from onResponse, so the reload flag is not
                        // cleared and the adapters are not pushed this time.
                        return;
                    }

                    currentCity.setId(homeData.getCityId());
                    // Normalises the city name: a name already containing "市" or equal to "全国" is
                    // stored as is, and any other name gets "市" appended, so "合肥" becomes "合肥市".
                    if (!StringUtils.isEmpty(homeData.getCityName())) {
                        if (homeData.getCityName().contains("市"))
                            currentCity.setName(homeData.getCityName());
                        else if (homeData.getCityName().equals("全国")) {
                            currentCity.setName(homeData.getCityName());
                        } else
                            currentCity.setName(homeData.getCityName() + "市");
                        cityNameView.setText(currentCity.getName());
                        UserManager.getInstance(homeActivity).saveArea(currentCity);
                    }

                    // Banners are copied only while bannerList is null, so later responses keep
                    // the first banner list.
                    if (homeData.getImages() != null && bannerList == null) {
                        bannerList = new ArrayList<>();
                        bannerList.addAll(homeData.getImages());
                    }

                    if (homeData.getSpList() != null) {
                        extraItems = new ArrayList<>();
                        extraItems.addAll(homeData.getSpList());
                    }

                    if (homeData.getClassImage() != null) {
                        serviceItems = new ArrayList<>();
                        serviceItems.addAll(homeData.getClassImage());
                    }
                    if (homeData.getClassImageAdd() != null) {
                        serviceGroups = new ArrayList<>();
                        serviceGroups.addAll(homeData.getClassImageAdd());
                    }
                    if (homeData.getIconImage() != null) {
                        newsItems = new ArrayList<>();
                        newsItems.addAll(homeData.getIconImage());
                    }
                    // The section list is rebuilt only when getImagesAdv is non-null; otherwise
                    // the previous sections stay. Order is activity image, then grid, then, when
                    // getCatList is non-null, marquee, title and hot products.
                    if (homeData.getImagesAdv() != null) {
                        delegateAdapters.clear();
                        bannerItems = new ArrayList<>();
                        bannerItems.addAll(homeData.getImagesAdv());
                        SingleLayoutAdapter adapter = createActivityAdapter();
                        delegateAdapters.add(adapter);
                        SingleLayoutAdapter gridAdapter = createGridAdapter();
                        delegateAdapters.add(gridAdapter);
                        if (homeData.getCatList() != null) {
                            // productItems is replaced before the three adapters that read it are
                            // created.
                            productItems = new ArrayList<>();
                            productItems.addAll(homeData.getCatList());
                            SingleLayoutAdapter marqueeAdapter = createMarqueeAdapter();
                            delegateAdapters.add(marqueeAdapter);
                            SingleLayoutAdapter title1Adapter = createTitleAdapter("热门推荐");
                            delegateAdapters.add(title1Adapter);
                            SingleLayoutAdapter hotAdapter = createHotAdapter();
                            delegateAdapters.add(hotAdapter);
                        }
                        localHandler.sendEmptyMessageDelayed(0, 200);
                    }

                }
                // Cleared for any response code, so onResume does not reload again after a
                // completed request.
                needsReload = false;
                delegateAdapter.b(delegateAdapters);
            }
        };
    }

    /**
     * On failure, queues the load-success message and, while the fragment is still attached, the
     * load-failed message. It then clears the reload flag, so onResume does not retry on its own.
     */
    private Response.ErrorListener createHomeErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" data failed to load" + error.getMessage());
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
                needsReload = false;
            }
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The switch is on resultCode first: -101 finishes the host for any request code, and
        // RESULT_OK acts only for the city picker.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == cityRequestCode) {
                    // The picker must return the city under locCityKey. The new city is reloaded
                    // before the label shows its name.
                    this.currentCity = (CityInfo2) data.getExtras().get(IntentKeys.locCityKey);
                    this.loadData();
                    cityNameView.setText(currentCity.getName());
                }
                break;
            case -101:
                homeActivity.finish();
                break;
            default:
                break;
        }

    }

    /**
     * Called on each location fix. Every non-null fix sends an area-list request, and the client
     * is stopped once a usable city name (non-empty and not "null") is present.
     */
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                // getCity may be null; String.valueOf then yields "null", which the test below
                // rejects.
                locatedCity = String.valueOf(location.getCity());
                loadAreaList();
            }
            if (!StringUtils.isEmpty(locatedCity) && !locatedCity.equals("null")) {
                locationClient.stop();
            }
        }
    }

    protected void startLocation() {
        // The client is built with the host's parent activity as its context.
        locationClient = new LocationClient(this.homeActivity.getParent());
        locationClient.registerLocationListener(new LocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // With a 5000 ms interval, fixes keep arriving and each one requests the area list until
        // the client is stopped.
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5s
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 加载地区
     */
    public void loadAreaList() {
        RequestBuilder request = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.appserver.example/jr/?m=Home&c=Index&a=getAreaList");
        request.setBuilder(params);
        request.setUrl(AreaListResponse.class.getName());
        RequestSender.sendRequest(homeActivity, createAreaSuccessListener(), createAreaErrorListener(), request);
    }

    /**
     * Stores the area list and searches it for locatedCity. A match whose id differs from the
     * current city opens the switch dialog. No match shows a notice, sets locatedCity to a fixed
     * name and stops the client. An empty list does nothing, so location keeps running.
     */
    private Response.Listener<Object> createAreaSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                // The cast assumes the area parser returns a list of CityInfo2; the null and size
                // checks follow the cast.
                cityList = (ArrayList<CityInfo2>) response;
                if (cityList != null && cityList.size() > 0) {
                    findCityByName(locatedCity);
                    if (matchedCity != null) {
                        if (currentCity.getId() != matchedCity.getId())
                            showLocationDialog(homeActivity);
                    } else {
                        showMessage(R.string.select_city_location_disable, 0);
                        locatedCity = "合肥市";
                        locationClient.stop();
                    }
                }
            }
        };
    }

    /**
     * 返回名称包含 cityName 的最后一个城市，没有则为 null
     */
    private CityInfo2 findCityByName(String cityName) {
        matchedCity = null;

        for (CityInfo2 cityInfo : cityList) {
            if (cityInfo.getName().contains(cityName)) {
                matchedCity = cityInfo;
            }
        }
        return matchedCity;
    }

    /**
     * Modal dialog that cannot be dismissed by back or by touching outside. Its views are looked
     * up after show so the content view is in place. Accepting switches, saves and reloads the
     * city; cancelling only closes the dialog.
     */
    private void showLocationDialog(final Context context) {
        final LocationDialog loctionDialog = new LocationDialog(context, R.style.dialog_style);
        loctionDialog.setContentView(R.layout.location_city_layout);
        loctionDialog.setCanceledOnTouchOutside(false);
        loctionDialog.setCancelable(false);
        loctionDialog.show();
        TextView content = (TextView) loctionDialog.findViewById(R.id.home_location_info);

        TextView cancelBtn = (TextView) loctionDialog.findViewById(R.id.home_location_info_cancel);

        TextView yesBtn = (TextView) loctionDialog.findViewById(R.id.home_location_info_yes);

        // Built from matchedCity at the moment the dialog opens, so the dialog must only be shown
        // after a successful match.
        content.setText("当前定位城市是" + matchedCity.getName() + "," + "是否切换");
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loctionDialog.dismiss();
                // The field, the stored area and the reload are all updated before the label, so
                // the label matches the city that was requested.
                currentCity = matchedCity;
                UserManager.getInstance(homeActivity).saveArea(currentCity);
                loadData();
                cityNameView.setText(currentCity.getName());
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loctionDialog.dismiss();
            }
        });
    }

    /**
     * Shows the network error message through the base handler. The order-list request uses this
     * listener as well.
     */
    private Response.ErrorListener createAreaErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" data failed to load" + error.getMessage());
                handler.removeMessages(MSG_NETWORK_ERROR);
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Releases the area list and stops any running location client, so no further fixes
        // trigger area requests after destroy.
        if (cityList != null) {
            cityList.clear();
            cityList = null;
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Shared handler for the header views: the city label opens the picker with cityRequestCode so
     * its result returns to onActivityResult, and search opens with request code 0.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_header_cityname:
                //调用切换地区Activity
                Navigator.openCitySelect(this, cityRequestCode);
                break;
            case R.id.home_header_search:
                Navigator.openSearch(this, 0);
                break;
            case R.id.adv_tv:
                startActivity(new Intent(homeActivity, Share2FriendActivity.class));
                break;

            default:
                break;
        }
    }


    /**
     * The toast and the login screen are shown together; the tapped action is not retried after
     * login.
     */
    private void showLoginPrompt() {
        Toast.makeText(homeActivity, "请先登录", Toast.LENGTH_SHORT).show();
        Navigator.openLogin(this);
    }

    //获取订单列表
    public void loadOrderList() {
        RequestBuilder request = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.appserver.example/jr/?m=Home&c=Member&a=getOrderList");
        params.addKey("member_id").addValue(member.getMemberId() + "");
        params.addKey("film").addValue(2 + "");
        params.addKey("status").addValue(30 + "");
        request.setBuilder(params);
        request.setUrl(OrderListParser.class.getName());
        RequestSender.sendRequest(homeActivity, createOrderSuccessListener(), createAreaErrorListener(), request);
    }

    /**
     * Acts only on a non-null result with code 0; the cast to HomeInfo assumes the order parser
     * put one there.
     */
    private Response.Listener<Object> createOrderSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                ResultInfo result = (ResultInfo) response;
                if (result != null && result.getCode() == 0) {
                    ((HomeInfo) result.getObject()).getItems();
                    new ArrayList<>();
                }
            }
        };
    }
}
