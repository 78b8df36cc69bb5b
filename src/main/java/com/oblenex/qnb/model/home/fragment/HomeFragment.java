/*
 * Builds the shop home screen from one home request for the saved city, adding the member id when
 * someone is logged in. A successful reply fills the banner, ten category tiles, three add-on
 * tiles, eight navigation icons, an advert image and a two-column staggered product list, then
 * scrolls back to the top. When a one-shot location flag is set, each location fix fetches the
 * server's city list, matches the located city by name and asks whether to switch to it. All tile
 * clicks go through one onClick switch, and some targets first check that a user is logged in.
 */
package com.oblenex.qnb.model.home.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.BannerInfo;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.add_sz.Food.Activity.FoodActivity;
import com.oblenex.qnb.add_sz.QRCode.BarcodeActivity;
import com.oblenex.qnb.add_sz.adapter.ProductHelperAdapter;
import com.oblenex.qnb.add_sz.bean.CategoryItem;
import com.oblenex.qnb.add_sz.bean.HomeBannerItem;
import com.oblenex.qnb.add_sz.utils.BannerImageLoader;
import com.oblenex.qnb.add_sz.utils.ImageLoader;
import com.oblenex.qnb.add_sz.utils.app.AppContext;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.home.bean.HomeInfo;
import com.oblenex.qnb.model.home.parser.HomeDataRequest;
import com.oblenex.qnb.model.pcenter.activities.BuyPointActivity;
import com.oblenex.qnb.model.pcenter.activities.BuyProductActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPointsActivity;
import com.oblenex.qnb.model.pcenter.activities.Share2FriendActivity;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.fragment.CitySelectFragment;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.view.AreaListResponse;
import com.oblenex.qnb.util.view.ListViewForScrollView;
import com.oblenex.qnb.util.view.LocationDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 *    home fragment 首页
 */
public class HomeFragment extends CommonFragment implements View.OnClickListener{

    /**
     * Static, so it is shared by every instance; set in onCreate and by the ChangeAddr receiver,
     * and cleared only at the end of a home reply or a home error. While it stays true, each
     * onResume starts loading again.
     */
    private static boolean needsRefresh;

    /**
     * Request code for the city picker; onActivityResult handles a successful result only when it
     * comes back with this value.
     */
    public static int cityRequestCode = 1;

    /**
     * City whose id goes into every home request. It is read from UserManager in onAttach and
     * replaced by the picker result or by the location dialog's confirm button.
     */
    private CityInfo2 currentCity;
    /**
     * Logged-in user or null. It supplies member_id to the home request and is re-read at each
     * login-gated click, so a login made on another screen is picked up.
     */
    private InfoPanel currentUser;

    private ImageView advertImage;
    private ImageView productImage1;
    private ImageView productImage2;
    private ImageView productImage3;
    private ImageView productImage4;
    private ImageView productImage5;
    private ImageView productImage6;
    private ImageView productImage7;
    private ImageView productImage8;
    private ImageView productImage9;
    private ImageView productImage10;

    private ImageView addIcon1;
    private ImageView addIcon2;
    private ImageView addIcon3;

    private TextView cityNameView;
    private ViewPager viewPager;
    private EditText searchInput;
    private TextView moreButton;
    private ListViewForScrollView categoryGrid;
    private LocationClient locationClient;
    /**
     * City name from the latest location fix. It is String.valueOf of the SDK city, so an unknown
     * city becomes the text "null"; it is replaced by a fixed city name when the server list has
     * no match.
     */
    private String locationCity;
    /**
     * Static and rebuilt on every successful load by createProductAdapter, so all instances share
     * the latest one.
     */
    static ProductHelperAdapter productAdapter;

    /**
     * Replaced with a new list on each load that has products; both the category grid adapter and
     * the staggered adapter are built over that list.
     */
    private ArrayList<Product2> products = new ArrayList<>();
    /**
     * Banner entries kept so that a banner click can look up the link at the clicked position.
     */
    private ArrayList<BannerInfo> bannerItems;
    /**
     * Category tiles; imageView1 to imageView10 read entries 0 to 9 at click time. The list stays
     * null until a reply carries it, which is why onClick checks for null.
     */
    private ArrayList<CategoryItem> categoryItems;
    /**
     * Add-on tiles behind img_add1 to img_add3, entries 0 to 2; null until loaded.
     */
    private ArrayList<CategoryItem> addItems;
    private ArrayList<HomeBannerItem> homeBannerItems;
    private ArrayList<BannerInfo> advertItems;
    private ImageButton qrCodeButton;

    private ImageView navIcon1;
    private ImageView navIcon2;
    private ImageView navIcon3;
    private ImageView navIcon4;
    private ImageView navIcon5;
    private ImageView navIcon6;
    private ImageView navIcon7;
    private ImageView navIcon8;
    private ScrollView scrollView;
    private Banner banner;
    private RecyclerView recyclerView;
    private BaseListAdapter<Product2> productListAdapter;
    /**
     * Static like productAdapter; a new one is created for every load that has a product list.
     */
    static DelegateAdapter delegateAdapter;
    private HomeInfo homeData;
    private List<CityInfo2> cityList = new ArrayList<>();
    private CityInfo2 selectedCity = null;
    private SwipeRefreshLayout refreshLayout = null;
    int pageNumber = 1;

    /**
     * Lays products out in two staggered columns with a gap of 20 between items, and stores the
     * adapter in the static field before returning it.
     */
    public static ProductHelperAdapter createProductAdapter(Context context, ArrayList<Product2> products) {
        StaggeredGridLayoutHelper layoutHelper = new StaggeredGridLayoutHelper(2, 20);
        productAdapter = new ProductHelperAdapter(context, layoutHelper, products);
        return productAdapter;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        currentCity = UserManager.getInstance(getActivity()).getArea();
        currentUser = UserManager.getInstance(getActivity()).getUser();
        if (currentUser != null) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoading(this);
        needsRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle onSavedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while a change is still pending. The user is then re-read so that a login
        // made on another screen reaches the next request.
        if (needsRefresh) {
            startLoading(this);
        }
        currentUser = UserManager.getInstance(getActivity()).getUser();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initCategoryGrid(view);
        if (AppConstants.needLocation) {
            AppConstants.needLocation = false; startLocation();
        }
    }

    /**
     * Static receiver that only raises the shared refresh flag, so the next onResume of any
     * instance reloads the home data.
     */
    public static class ChangeAddr extends BroadcastReceiver {
        public ChangeAddr() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.change.addr");
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            needsRefresh = true;
        }
    };

    /**
     * Looks up every header, tile and list view, sends all tile clicks to this fragment's onClick,
     * and shows the saved city name. The QR button launches the barcode scanner for a result under
     * qrRequestCode.
     */
    private void bindViews(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        viewPager = (ViewPager) view.findViewById(R.id.vpWrapper);

        navIcon1 = (ImageView) view.findViewById(R.id.img1);
        navIcon2 = (ImageView) view.findViewById(R.id.img2);
        navIcon3 = (ImageView) view.findViewById(R.id.img3);
        navIcon4 = (ImageView) view.findViewById(R.id.img4);
        navIcon5 = (ImageView) view.findViewById(R.id.img5);
        navIcon6 = (ImageView) view.findViewById(R.id.img6);
        navIcon7 = (ImageView) view.findViewById(R.id.img7);
        navIcon8 = (ImageView) view.findViewById(R.id.img8);

        productImage1 = (ImageView) view.findViewById(R.id.imageView1);
        productImage2 = (ImageView) view.findViewById(R.id.imageView2);
        productImage3 = (ImageView) view.findViewById(R.id.imageView3);
        productImage4 = (ImageView) view.findViewById(R.id.imageView4);
        productImage5 = (ImageView) view.findViewById(R.id.imageView5);

        productImage6 = (ImageView) view.findViewById(R.id.imageView6);
        productImage7 = (ImageView) view.findViewById(R.id.imageView7);
        productImage8 = (ImageView) view.findViewById(R.id.imageView8);
        productImage9 = (ImageView) view.findViewById(R.id.imageView9);
        productImage10 = (ImageView) view.findViewById(R.id.imageView10);

        cityNameView = (TextView) view.findViewById(R.id.home_header_cityname);
        advertImage = (ImageView) view.findViewById(R.id.adv_tv);

        addIcon1 = (ImageView) view.findViewById(R.id.img_add1);
        addIcon2 = (ImageView) view.findViewById(R.id.img_add2);
        addIcon3 = (ImageView) view.findViewById(R.id.img_add3);

        searchInput = (EditText) view.findViewById(R.id.home_header_search);
        moreButton = (TextView) view.findViewById(R.id.home_module_more);
        qrCodeButton = (ImageButton) view.findViewById(R.id.qr_code);
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(getContext(), BarcodeActivity.class);
                startActivityForResult(openCameraIntent, qrRequestCode);

            }
        });
        advertImage.setOnClickListener(this);
        cityNameView.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        navIcon1.setOnClickListener(this);
        navIcon2.setOnClickListener(this);
        navIcon3.setOnClickListener(this);
        navIcon4.setOnClickListener(this);
        navIcon5.setOnClickListener(this);
        navIcon6.setOnClickListener(this);
        navIcon7.setOnClickListener(this);
        navIcon8.setOnClickListener(this);
        productImage1.setOnClickListener(this);
        productImage2.setOnClickListener(this);
        productImage3.setOnClickListener(this);
        productImage4.setOnClickListener(this);
        productImage5.setOnClickListener(this);
        productImage6.setOnClickListener(this);
        productImage7.setOnClickListener(this);
        productImage8.setOnClickListener(this);
        productImage9.setOnClickListener(this);
        productImage10.setOnClickListener(this);
        addIcon1.setOnClickListener(this);
        addIcon2.setOnClickListener(this);
        addIcon3.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        cityNameView.setText(currentCity.getName());

        scrollView = (ScrollView) view.findViewById(R.id.myScrollView);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshSwip);
        // Pull-to-refresh is turned off while a finger is down or moving on the banner pager and
        // turned back on at up or cancel. This stops a horizontal banner swipe from starting a
        // refresh, and returning false leaves the event to the pager.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        refreshLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // A pull calls loadData directly; both home listeners stop the spinner when their reply
        // arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

    }

    /**
     * Sets the hot-category header text and opens product detail by goods id when a row is tapped.
     * The rows come from the adapter that initProductGrid attaches after a load, so the grid is
     * empty until then.
     */
    private void initCategoryGrid(View view) {
        RelativeLayout tabLayout = (RelativeLayout) view.findViewById(R.id.category_module_header);
        TextView oneHeader = (TextView) tabLayout.findViewById(R.id.home_module_name);
        oneHeader.setText(R.string.hot_category);
        categoryGrid = (ListViewForScrollView) view.findViewById(R.id.home_category_grid);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Product2 info = (Product2) parent.getItemAtPosition(position);
                Navigator.openProductDetail(HomeFragment.this, info.getGoodsId());
            }
        });
    }
    /**
     * Binds each product to a card with its name, rating count, new price, old price and sold
     * count, and loads its image. The values are turned into strings by concatenation with ""
     * before going into the format strings. The old price gets the strike-through and anti-alias
     * paint flags each time a row is bound.
     */
    private void initProductGrid() {
        productListAdapter = new BaseListAdapter<Product2>(getActivity(), products,
                R.layout.item_home_product_list_new) {
            @Override
            public void convert(ViewHolder holder, Product2 product, int position) {
                CardView inflate = (CardView) holder.getView(R.id.item_layout_home_category);
                holder.setText(R.id.category_name, product.getGoodsName());
                holder.setText(R.id.category_rating_count,
                        String.format(getResources().getString(R.string.category_rating_count), "" + product.getRatingCount()));
                holder.setText(R.id.category_price_new,
                        String.format(getResources().getString(R.string.category_price), "" + product.getPrice()));
                TextView category_price_old = (TextView) inflate.findViewById(R.id.category_price_old);
                category_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.setText(R.id.category_price_old, String.format(getResources().getString(R.string.category_price), "" + product.getOgPrice()));
                holder.setText(R.id.category_saleNum,
                        String.format(getResources().getString(R.string.category_saleNum), product.getSold()));
                ImageView category_image = (ImageView) holder.getView(R.id.category_image);
                ImageLoader.loadImage(getContext(), category_image, product.getImgUrl());

            }
        };
        categoryGrid.setAdapter(productListAdapter);
    }
    @Override
    public void loadData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=index");
        params.addKey("city_id").addValue(currentCity.getId() + "");
        if (currentUser != null) {
            params.addKey("member_id").addValue(currentUser.getMemberId() + "");
        }
        requestBuilder.setBuilder(params);
        requestBuilder.setUrl(HomeDataRequest.class.getName());
        RequestSender.sendRequest(getActivity(), createHomeDataListener(),createHomeErrorListener(),
                requestBuilder);

    }
    private Response.Listener<Object> createHomeDataListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // Every reply first posts MSG_LOAD_SUCCESS and stops the refresh spinner, whatever
                // its code. Removing queued copies before each send keeps at most one of each
                // message pending.
                Logger.verbose(response.toString());
                Logger.info(" data success to load" + response.toString());
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                refreshLayout.setRefreshing(false);
                ResultInfo resultInfo = (ResultInfo) response;
                // A nonzero code also posts MSG_LOAD_FAILED, but only while the fragment is
                // attached.
                if (resultInfo.getCode() != 0) {
                    if (!isDetached()) {
                        handler.removeMessages(MSG_LOAD_FAILED);
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                } else {
                    homeData = (HomeInfo) resultInfo.getObject();
                    CityInfo2 city = UserManager.getInstance(AppContext.getContext()).getArea();
                    // A null payload returns here, which skips the scroll reset and leaves
                    // needsRefresh true, so the next onResume tries again.
                    if (homeData == null) {
                        return;
                    }
                    // Adjusts the stored area in place: its id always takes the server city id.
                    // The name keeps its text when it already contains "市" or equals "全国";
                    // otherwise "市" is appended, so a name "X" is saved as "X市". When the name is
                    // empty the new id is set but the area is not saved.
                    city.setId(homeData.getCityId());
                    if (!StringUtils.isEmpty(homeData.getCityName())) {
                        if (homeData.getCityName().contains("市")) {
                            city.setName(homeData.getCityName());
                        } else if (homeData.getCityName().equals("全国")) {
                            city.setName(homeData.getCityName());
                        } else {
                            city.setName(homeData.getCityName() + "市");
                        }
                        cityNameView.setText(city.getName());
                        UserManager.getInstance(AppContext.getContext()).saveArea(city);
                    }
                    // The banner wrapper is shown only when images are present. Each thumb path
                    // gets the upload prefix, and the banner auto-plays with a 3000 ms delay. The
                    // click listener reads the bannerItems field when clicked, so it always uses
                    // the list from the latest load.
                    if (homeData.getImages() != null) {
                        viewPager.setVisibility(View.VISIBLE);

                        bannerItems = new ArrayList<BannerInfo>();
                        bannerItems.addAll(homeData.getImages());
                        banner.setImageLoader(new BannerImageLoader());
                        List<String> images = new ArrayList<>();
                        for (int i = 0; i < homeData.getImages().size(); i++) {
                            images.add("http://www.shop.example/jr/Public/upload/" +
                                    homeData.getImages().get(i).getThumb());

                        }
                        banner.setImages(images);
                        banner.isAutoPlay(true);
                        banner.setDelayTime(3000);

                        banner.start();
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                Navigator.openLink(getContext(), bannerItems.get(position).getLink());
                            }
                        });
                    } else {
                        viewPager.setVisibility(View.GONE);
                    }
                    // Rebuilds both product views from the new list: the category grid adapter,
                    // then a fresh view pool that keeps up to 10 recycled views of type 0, a new
                    // VirtualLayoutManager and a DelegateAdapter holding the staggered product
                    // adapter.
                    if (homeData.getSpList() != null) {
                        products = new ArrayList<Product2>();
                        products.addAll(homeData.getSpList());
                        initProductGrid();
                        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
                        recyclerView.setRecycledViewPool(viewPool);
                        viewPool.setMaxRecycledViews(0, 10);

                        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        delegateAdapter = new DelegateAdapter(layoutManager, false);

                        delegateAdapter.addAdapter(createProductAdapter(getActivity(), products));
                        recyclerView.setAdapter(delegateAdapter);
                    }
                    // Expects at least ten entries; tile n loads entry n-1 with the upload prefix,
                    // and a shorter list throws IndexOutOfBoundsException at the first missing
                    // index.
                    if (homeData.getClassImage() != null) {
                        categoryItems = new ArrayList<CategoryItem>();
                        categoryItems.addAll(homeData.getClassImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage1, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(0).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage2, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(1).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage3, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(2).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage4, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(3).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage5, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(4).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage6, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(5).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage7, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(6).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage8, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(7).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage9, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(8).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), productImage10, "http://www.shop.example/jr/Public/upload/" + categoryItems.get(9).getImage());
                    }
                    // Expects at least three add-on entries, loaded into img_add1 to img_add3 in
                    // order.
                    if (homeData.getClassImageAdd() != null) {
                        addItems = new ArrayList<CategoryItem>();
                        addItems.addAll(homeData.getClassImageAdd());
                        ImageLoader.loadImage(AppContext.getContext(), addIcon1, "http://www.shop.example/jr/Public/upload/" + addItems.get(0).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), addIcon2, "http://www.shop.example/jr/Public/upload/" + addItems.get(1).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), addIcon3, "http://www.shop.example/jr/Public/upload/" + addItems.get(2).getImage());

                    }
                    // Expects at least eight icon entries, one for each navigation icon.
                    if (homeData.getIconImage() != null) {
                        homeBannerItems = new ArrayList<HomeBannerItem>();
                        homeBannerItems.addAll(homeData.getIconImage());
                        ImageLoader.loadImage(AppContext.getContext(), navIcon1, "http://www.shop.example/jr/Public/upload/" + homeBannerItems.get(0).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), navIcon2, "http://www.shop.example/jr/Public/upload/" + homeBannerItems.get(1).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), navIcon3, "http://www.shop.example/jr/Public/upload/" + homeBannerItems.get(2).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), navIcon4, "http://www.shop.example/jr/Public/upload/" + homeBannerItems.get(3).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), navIcon5, "http://www.shop.example/jr/Public/upload/" + homeBannerItems.get(4).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), navIcon6, "http://www.shop.example/jr/Public/upload/" + homeBannerItems.get(5).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), navIcon7, "http://www.shop.example/jr/Public/upload/" + homeBannerItems.get(6).getImage());
                        ImageLoader.loadImage(AppContext.getContext(), navIcon8, "http://www.shop.example/jr/Public/upload/" + homeBannerItems.get(7).getImage());

                    }
                    // Only the first advert entry is used, and its big image path is loaded as
                    // given, without the upload prefix.
                    if (homeData.getImagesAdv() != null) {
                        advertItems = new ArrayList<BannerInfo>();
                        advertItems.addAll(homeData.getImagesAdv());
                        ImageLoader.loadImage(AppContext.getContext(), advertImage, advertItems.get(0).getBigImage());
                    }


                    // Scrolls to the top 200 ms later, after the new content has had time to be
                    // laid out, so the page opens at its start rather than where the old content
                    // left it.
                    localHandler.sendEmptyMessageDelayed(0, 200);
                }
                needsRefresh = false;
            }
        };
    }
    /**
     * Ignores the message contents; any message simply resets the scroll view to the top.
     */
    private Handler localHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            scrollView.scrollTo(0,0);
            super.handleMessage(msg);
        }
    };
    /**
     * Posts the same pair of messages as a nonzero reply code, MSG_LOAD_SUCCESS and then
     * MSG_LOAD_FAILED when attached, and clears the refresh flag, so a failed load is not retried
     * on the next resume.
     */
    private Response.ErrorListener createHomeErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" data failed to load" + error.getMessage());
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                refreshLayout.setRefreshing(false);
                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
                needsRefresh = false;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cityRequestCode) {
                currentCity = (CityInfo2) data.getExtras().get(IntentKeys.locCityKey);
                loadData();
                cityNameView.setText(currentCity.getName());
            }
        } else if (resultCode == CitySelectFragment.RESULT_NO_CITY) {
            getActivity().finish();
        }
    }
    /**
     * The client is built on the parent of the host activity. It asks for high-accuracy GPS fixes
     * with bd09ll coordinates and an address, so the city name is filled. With a 5000 ms scan
     * span, fixes keep arriving every five seconds until stop is called.
     */
    protected void startLocation() {
        locationClient = new LocationClient(getActivity().getParent());
        locationClient.registerLocationListener(new LocationReceiver());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Sends the area-list request with no parameters. Its reply is cast to a list of CityInfo2 by
     * the listener below.
     */
    public void requestAreaList() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=getAreaList");
        requestBuilder.setBuilder(params);
        requestBuilder.setUrl(AreaListResponse.class.getName());
        RequestSender.sendRequest(AppContext.getContext(), createCityListListener(),createCityListErrorListener(), requestBuilder);

    }
    private Response.Listener<Object> createCityListListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                // An empty or null list does nothing. On a match whose id differs from the current
                // city, the switch dialog is shown; the same id stays silent. With no match, a
                // message is shown, the name falls back to a fixed city and locating stops.
                cityList = (ArrayList<CityInfo2>) response;
                if (cityList != null && cityList.size() > 0) {
                    findCityByName(locationCity);
                    if (selectedCity != null) {
                        if (currentCity.getId() != selectedCity.getId()) {
                            showCityDialog(getActivity());
                        }
                    } else {
                        showMessage(R.string.select_city_location_disable, 0);
                        locationCity = "合肥市";
                        locationClient.stop();
                    }
                }

            }
        };
    }

    /**
     * Matches any entry whose name contains the whole located string, so a located "A市" matches
     * "A市" but not "A". When several entries match, the last one in the list wins. The result is
     * also left in selectedCity, which the caller reads.
     */
    private CityInfo2 findCityByName(String name) {
        selectedCity = null;
        for (CityInfo2 city : cityList) {
            if (city.getName().contains(name)) {
                selectedCity = city;
            }
        }
        return selectedCity;
    }

    /**
     * A modal dialog that cannot be dismissed by back or outside taps, so one of the two buttons
     * has to be pressed. Confirming saves the located city as the area, reloads and relabels the
     * header; cancel keeps the current city.
     */
    private void showCityDialog(Context context) {
        final LocationDialog dialog = new LocationDialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.location_city_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView info = (TextView) dialog.findViewById(R.id.home_location_info);
        TextView cancle = (TextView) dialog.findViewById(R.id.home_location_info_cancel);
        TextView yes = (TextView) dialog.findViewById(R.id.home_location_info_yes);
        info.setText("当前定位城市是" + selectedCity.getName() + ",是否切换");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                currentCity = selectedCity;
                UserManager.getInstance(AppContext.getContext()).saveArea(currentCity);
                loadData();
                cityNameView.setText(currentCity.getName());
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                locationCity = String.valueOf(location.getCity());
                requestAreaList();
            }
            if (!StringUtils.isEmpty(locationCity)) {
                if (!locationCity.equals("null")) {

                    locationClient.stop();
                }
            }
        }
    }
    private Response.ErrorListener createCityListErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure here posts MSG_NETWORK_ERROR and leaves the location client running.
                Logger.info(" data failed to load" + error.getMessage());
                handler.removeMessages(MSG_NETWORK_ERROR);
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
        };
    }

    @Override
    public void onDestroy() {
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
     * Request code used when the QR button launches the barcode scanner.
     */
    private int qrRequestCode = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_header_cityname:
                Navigator.openCitySelect(this,cityRequestCode);
                break;

            case R.id.home_header_search:
                Navigator.openSearch(HomeFragment.this,0);
                break;
            case R.id.adv_tv:
                startActivity(new Intent(AppContext.getContext(), Share2FriendActivity.class));
                break;
            case R.id.home_module_more:
                Navigator.openGroupBuyList(HomeFragment.this);
                break;
            case R.id.img1:
                Navigator.openGroupBuyListAgain(HomeFragment.this);
                break;
            case R.id.img2:
                currentUser = UserManager.getInstance(AppContext.getContext()).getUser();
                if (currentUser == null) {
                   promptLogin();
                } else {
                   Navigator.openClassByName(this, BuyProductActivity.class.getName());
                }
                break;
            case R.id.img3:
                Navigator.openNews(HomeFragment.this);
                break;
            case R.id.img4:
                currentUser = UserManager.getInstance(AppContext.getContext()).getUser();
                if (currentUser == null) {
                    promptLogin();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AppContext.getContext(), MyAccountPointsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img5:
                currentUser = UserManager.getInstance(AppContext.getContext()).getUser();
                if (currentUser == null) {
                    promptLogin();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FoodActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img6:
                startActivity(new Intent(AppContext.getContext(), Share2FriendActivity.class));
                break;
            case R.id.img7:
                Navigator.openMoreHome(this);
                break;
            case R.id.img8:
                currentUser = UserManager.getInstance(AppContext.getContext()).getUser();
                if (currentUser == null) {
                    promptLogin();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AppContext.getContext(), BuyPointActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_add1:
                if (addItems != null) Navigator.openLink(AppContext.getContext(), addItems.get(0).getLink() + "");
                break;
            case R.id.img_add2:
                if (addItems != null) Navigator.openLink(AppContext.getContext(), addItems.get(1).getLink() + "");
                break;
            case R.id.img_add3:
                if (addItems != null) Navigator.openLink(AppContext.getContext(), addItems.get(2).getLink() + "");
                break;
            case R.id.imageView1:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(0).getLink() + "", categoryItems.get(0).getTitle() + "");
                break;
            case R.id.imageView2:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(1).getLink() + "", categoryItems.get(1).getTitle() + "");
                break;
            case R.id.imageView3:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(2).getLink() + "", categoryItems.get(2).getTitle() + "");
                break;
            case R.id.imageView4:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(3).getLink() + "", categoryItems.get(3).getTitle() + "");
                break;
            case R.id.imageView5:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(4).getLink() + "", categoryItems.get(4).getTitle() + "");
                break;
            case R.id.imageView6:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(5).getLink() + "", categoryItems.get(5).getTitle() + "");
                break;
            case R.id.imageView7:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(6).getLink() + "", categoryItems.get(6).getTitle() + "");
                break;
            case R.id.imageView8:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(7).getLink() + "", categoryItems.get(7).getTitle() + "");
                break;
            case R.id.imageView9:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(8).getLink() + "", categoryItems.get(8).getTitle() + "");
                break;
            case R.id.imageView10:
                if (categoryItems != null) Navigator.openProductClass(HomeFragment.this, categoryItems.get(9).getLink() + "", categoryItems.get(9).getTitle() + "");
                break;
        }
    }

    /**
     * Shows a short toast asking the user to log in, then opens the login screen from this
     * fragment.
     */
    private void promptLogin() {
        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        Navigator.openLogin(HomeFragment.this);
    }

}
