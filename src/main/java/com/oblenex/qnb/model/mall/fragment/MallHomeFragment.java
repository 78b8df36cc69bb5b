/*
 * Shows a paged, filterable film list for the user's city. onAttach reads the city id and builds
 * the filter options, and loadData sends the city, search key, time, sort, coordinates and page.
 * The success listener appends parsed films to the shared films list that the adapter displays.
 * Choosing a time or sort option in the popup clears the list, resets page to 1 and reloads. Pull
 * to refresh does the same without changing filters, and load more raises page and appends. A
 * location client fills longitude and latitude, which reach the server only on the next request.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.mall.adapter.MovieItemAdapter;
import com.oblenex.qnb.model.mall.adapter.SpinnerItemAdapter;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.model.mall.parser.MovieListParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MallHomeFragment extends CommonFragment implements View.OnClickListener, XListView.XListViewListener{
	/**
	 * Filled by the location listener; stays 0.0 until a result with an address arrives, and is
	 * sent as text in every request.
	 */
	private double longitude;
	private double latitude;
	private Animation rotateAnimation;
	private ImageView refreshIcon;
	private TextView addressText;
	private LocationClient locationClient;
	
	private XListView filmList;
	private MovieItemAdapter filmAdapter;
	private Context context;
	private PopupWindow popupWindow;
	
	private List<CodeStatusBean> timeOptions;//时间条件
	private List<CodeStatusBean> sortOptions;//排序条件
	
	private SpinnerItemAdapter timeAdapter; //时间的adapter
	private SpinnerItemAdapter sortAdapter; //排序的adapter
	
	private LinearLayout timeLayout; //时间条件的布局对象
	private LinearLayout sortLayout;//排序条件的布局对象
	private LinearLayout spinnerAllLayout;
	private TextView timeText; //显示时间条件的text
	private TextView sortText; //显示排序条件的text
	private ListView popupList; //下拉列表
	private TextView emptyText;
	private CodeStatusBean selectedTime; //已选中的时间对象
	private CodeStatusBean selectedSort; //已选中的排序规则对象
	
	private CityInfo2 cityInfo; //城市信息
	private String cityId;
	
	private int page = 1; //请求的页数
	
	private int timeIndex = -1; //-1表示未选择，默认选中第一项
	private int sortIndex = -1; //排序也默认选中第一项
	
	/**
	 * Request values of the chosen time and sort options; both stay empty until the user picks
	 * one, so the first request carries empty time and sort.
	 */
	private String timeValue = "";
	private String sortValue = "";
	/**
	 * Never changed in this class, so the search parameter always goes out empty.
	 */
	private String searchKey = "";
	
	/**
	 * Backing list shared with filmAdapter: responses append to it, and refresh or a new filter
	 * clears it first, so the adapter always reads this one instance.
	 */
	private List<CodeStatusBean> films = new ArrayList<CodeStatusBean>();
	
	@Override
	public void onAttach(Activity activity) {
		// Runs before onCreate, so cityId and both option lists exist before the first load
		// starts; a city id of 21 becomes the text "21".
		super.onAttach(activity);
		cityInfo = UserManager.getInstance(getActivity()).getArea();
		cityId = cityInfo.getId()+"";
		//初始化时间条件
		initTimeOptions();
		//初始化排序规则
		initSortOptions();
	}
	
	@Override
	public void loadData() {
		// Each call requests exactly one page; the parser class name is handed to the builder
		// through setUrl, and the answer arrives in the listeners created below.
		RequestParams params = new RequestParams();
		RequestBuilder builder = new RequestBuilder();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=getFilmList");
		params.addKey("city").addValue(cityId); //城市代码
		params.addKey("seach").addValue(searchKey); //搜索关键字
		params.addKey("time").addValue(timeValue); //时间条件
		params.addKey("sort").addValue(sortValue); //排序规则
		params.addKey("lon").addValue(longitude+""); //经度
		params.addKey("lat").addValue(latitude+""); // 纬度
		params.addKey("page").addValue(page+""); //页数
		builder.setBuilder(params);
		builder.setUrl(MovieListParser.class.getName());
		RequestSender.sendRequest(getActivity(), createSuccessListener(),
				createErrorListener(), builder);
	}
	private Response.Listener<Object> createSuccessListener() {
		return new Response.Listener<Object>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object response) {
				com.oblenex.qnb.util.Logger.error(response.toString());
				Logger.verbose(" data success to load" + response.toString());
				// Removing any queued MSG_LOAD_SUCCESS before sending keeps at most one pending; the error
				// path does the same.
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				filmList.stopRefresh();
				filmList.stopLoadMore();
				ResultInfo resultInfo = (ResultInfo)response;
				// Code 0 counts as success; any other code shows a failure toast but keeps the
				// films already loaded.
				if (resultInfo.getCode() == 0) {
					List<CodeStatusBean> filmsList = (List<CodeStatusBean>)resultInfo.getObject(); //返回有效数据
					if(filmsList != null){
						filmList.setPullRefreshEnable(true);
						// A page with fewer than 10 items is taken as the last: 7 films turn load
						// more off, 10 keep it on so onLoadMore asks for page + 1.
						if(filmsList.size() < 10){
							filmList.setPullLoadEnable(false);  //加载跟多关闭
						}else{
							filmList.setPullLoadEnable(true);  //加载跟多开启
						}
						// Appended, not replaced: onRefresh and the filter popup clear films
						// before asking for page 1, while load more keeps earlier pages.
						films.addAll(filmsList);
					}else{
						filmList.setPullLoadEnable(false);  //加载跟多关闭
					}
					filmAdapter.notifyDataSetChanged();
					// Until the user picks a filter, each bar shows its first option's label.
					if(timeIndex == -1){
						timeText.setText(timeOptions.get(0).getMovieName());
					}
					if(sortIndex == -1){
						sortText.setText(sortOptions.get(0).getMovieName());
					}
					
				} else {
					showMessage(R.string.loading_fail, 1);
				}
				// Runs after success and failure alike, so an empty result or a failed first page
				// shows the empty text in place of the list.
				if(films.size() == 0){
					emptyText.setVisibility(View.VISIBLE);
					filmList.setVisibility(View.GONE);
				}else{
					emptyText.setVisibility(View.GONE);
					filmList.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.verbose(" data failed to load" + error.getMessage());
				if (page > 1) {
					page = page - 1;
				}
				// Unlike the success path, returns before touching any view when the fragment has
				// no activity or is detached.
				if (getActivity() == null || isDetached()) {
					return;
				}
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				filmList.stopRefresh();
				filmList.stopLoadMore();
				if (!isDetached()) {
					// Message MSG_LOAD_FAILED is posted only while still attached, again clearing any queued
					// copy first.
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Starts the first load through the base class's startLoading, with this fragment as its
		// target.
		startLoading(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mall_movie, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupTitle(view);
		initViews(view);
	}
	/**
	 * 初始化界面对象
	 * @param view
	 */
	private void initViews(View view) {
		// Binds the views and wires the list. Pull refresh and load more both start off until the
		// first successful response turns them on. Locating starts at once.
		spinnerAllLayout = (LinearLayout)view.findViewById(R.id.movie_spinner_all); //所有spinner
		timeLayout = (LinearLayout)view.findViewById(R.id.movie_spinner_1_layout);//时间
		sortLayout = (LinearLayout)view.findViewById(R.id.movie_spinner_2_layout);//默认排序
		timeText = (TextView)view.findViewById(R.id.movie_spinner_1);//时间显示
		sortText = (TextView)view.findViewById(R.id.movie_spinner_2);//排序显示
		addressText = (TextView) view.findViewById(R.id.address_text);
		refreshIcon = (ImageView) view.findViewById(R.id.refresh2);
		filmList = (XListView) view.findViewById(R.id.listView_film);
		emptyText = (TextView) view.findViewById(R.id.empty);
		//XListView的配置
		filmList.setPullLoadEnable(false); //加载更多关闭
		filmList.setPullRefreshEnable(false); //刷新关闭
		filmList.setXListViewListener(this);//XListView的回调监听
		
		//影片列表的适配器
		filmAdapter = new MovieItemAdapter(context, films);

		// The adapter wraps the films field itself, so calling notifyDataSetChanged after changing
		// that list is enough to redraw.
		filmList.setAdapter(filmAdapter);

		//监听点击事件
		filmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses getItemAtPosition rather than indexing films, so header rows the list adds
				// do not shift the chosen film.
				CodeStatusBean item = (CodeStatusBean) parent.getItemAtPosition(position);
				Navigator.openMovieDetail(MallHomeFragment.this,item.getId());
			}
			
		});
		
		timeLayout.setOnClickListener(this);//时间条件的点击事件
		sortLayout.setOnClickListener(this);//默认排序的点击事件
		refreshIcon.setOnClickListener(this);//刷新的事件
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation); //刷新的动画效果
		addressText.setText("正在定位");
		startLocation();//开始定位
		
	}
	
	/**
	 * 显示不同的popupWindow
	 * @param index int类型，筛选条件控制 
	 */
	private void showPopup(final int index) {
		// A new popup is built on each tap. Index 0 shows the time options and 1 the sort options;
		// the same index picks which label turns black again on dismiss and which filter a tap
		// changes.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow, null);
		
		//填充popWindows
		popupWindow = new PopupWindow(getActivity().findViewById(R.id.home_movie_layout),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);// 使其聚集
		popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
		// A background drawable together with outside-touchable is what lets a tap outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 填满PopupWindow
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		//设置popupwindow显示的位置，参考对于某个控件的位置（正左下右）,挪移当前位置
		popupWindow.showAsDropDown(spinnerAllLayout, 0, 1);
		//添加 pop窗口关闭事件，关闭时恢复文字颜色
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				switch(index){
					case 0: timeText.setTextColor(getResources().getColor(R.color.TextColorBLACK_CONTENT));break;
					case 1: sortText.setTextColor(getResources().getColor(R.color.TextColorBLACK_CONTENT));break;
				}
			}

		});
		
		//获取下拉列表
		popupList = (ListView) view.findViewById(R.id.popWindows);
		
		
		//根据index判断切换条目数据
		switch(index){
			case 0:
				if (timeOptions != null && timeOptions.size() > 0) {
					timeAdapter = new SpinnerItemAdapter(getActivity(),timeOptions);
					// With nothing chosen yet, the first option is marked and its label shown.
					if(timeIndex == -1){
						timeAdapter.setSelectedPosition(0);
						timeText.setText(timeOptions.get(0).getMovieName());
					}else{
						timeAdapter.setSelectedPosition(timeIndex);
					}
					popupList.setAdapter(timeAdapter);
				}
				break;
			case 1:
				if (sortOptions != null && sortOptions.size() > 0) {
					sortAdapter = new SpinnerItemAdapter(getActivity(),sortOptions);
					if(sortIndex == -1){
						sortAdapter.setSelectedPosition(0);
						sortText.setText(sortOptions.get(0).getMovieName());
					}else{
						sortAdapter.setSelectedPosition(sortIndex);
					}
					popupList.setAdapter(sortAdapter);
				}
				break;
		}
		
		//条目点击事件
		popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// Any choice restarts from an empty list and page 1, even re-picking the current
				// option, so the reload shows only results for the new filter.
				films.clear();
				page = 1;
				
				switch(index){
					case 0:
						timeAdapter.setSelectedPosition(position);
						timeIndex = position;
						selectedTime = timeOptions.get(position);
						timeText.setText(selectedTime.getMovieName());
						// The option id becomes the request value: picking "今天" sends time 1, and
						// "时间不限" sends an empty time.
						timeValue = selectedTime.getId();
						popupWindow.dismiss();
						startLoading(MallHomeFragment.this);
						break;
					case 1:
						sortAdapter.setSelectedPosition(position);
						sortIndex = position;
						selectedSort = sortOptions.get(position);
						sortText.setText(selectedSort.getMovieName());
						sortValue = selectedSort.getId();
						popupWindow.dismiss();
						startLoading(MallHomeFragment.this);
						break;
				}
			}
			
		});
	}
	
	/**
	 * 添加时间条件的数据
	 */
	private void initTimeOptions(){
		// Two fixed options: an empty id means no time limit, and id "1" is the other choice.
		timeOptions = new ArrayList<CodeStatusBean>();
		CodeStatusBean option1 = new CodeStatusBean();
		option1.setId("");
		option1.setMovieName("时间不限");
		timeOptions.add(option1);
		CodeStatusBean option2 = new CodeStatusBean();
		option2.setId("1");
		option2.setMovieName("今天");
		timeOptions.add(option2);
	}
	
	/**
	 * 添加排序规则的数据
	 */
	private void initSortOptions(){
		// Fixed sort options with ids "1" and "2"; index 0 is the one shown before any choice.
		sortOptions = new ArrayList<CodeStatusBean>();
		CodeStatusBean option1 = new CodeStatusBean();
		CodeStatusBean option2 = new CodeStatusBean();
		option2.setId("1");
		option2.setMovieName("价格最低");
		sortOptions.add(option2);
		CodeStatusBean option3 = new CodeStatusBean();
		option3.setId("2");
		option3.setMovieName("离我最近");
		sortOptions.add(option3);
	}
	/**
	 * 设置标题头
	 */
	private void setupTitle(View view) {
		setTitle(R.string.home_mall_tab);
		setRightButton(android.R.drawable.ic_menu_search, this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.movie_spinner_1_layout : //时间条件
				// The tapped bar's label turns red while its popup is open; the popup's dismiss
				// listener restores it.
				timeText.setTextColor(getResources().getColor(R.color.red));
				showPopup(0);
				break;
			case R.id.movie_spinner_2_layout : //排序规则
				sortText.setTextColor(getResources().getColor(R.color.red));
				showPopup(1);
				break;
			case R.id.refresh2 : //定位刷新事件
				// Restarting location creates a new client each time and spins the refresh icon
				// until a result arrives.
				addressText.setText("正在定位");
				startLocation();
				break;
			case R.id.header_right_icon:
				Navigator.openSearch(this, 1);
				break;
			default:
				break;
		}
	}
	@Override
	public void onRefresh() {
		// Keeps the current filters but clears the list and asks for page 1 again.
		page = 1;
		films.clear();
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page, which the success listener appends to films: after pages 1 and
		// 2, page becomes 3.
		page = page + 1;
		loadData();
	}
	
	@Override
	public void onDestroy() {
		films.clear();
		// Stops the most recent location client so no further results are delivered after
		// destruction.
		if(locationClient != null){
			locationClient.stop();
		}
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * 定位功能
	 */
	protected void startLocation() {
		if(rotateAnimation != null){
			refreshIcon.startAnimation(rotateAnimation);
		}
		// Each call builds and starts a new client with high accuracy, GPS on, bd09ll coordinates,
		// a 5000 ms scan span and address lookup; the listener stops it after the first result, so
		// it reports once.
		if(locationClient != null){
			locationClient.stop();
		}
		locationClient = new LocationClient(this.getActivity().getParent());
		locationClient.registerLocationListener(new LocationListener()); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000); // 定位间隔
		option.setIsNeedAddress(true); // 定位信息含有详细地址
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	/**
	 * Handles any result by clearing the spinning icon and stopping the client, whether or not the
	 * address was found.
	 */
	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			refreshIcon.clearAnimation();
			// String.valueOf turns a null address into "null", so a missing address counts as
			// failure and keeps the previous coordinates.
			if(!"null".equals(String.valueOf(location.getAddrStr()))){
				addressText.setText("当前:" + location.getAddrStr());
				// The new coordinates only affect later requests; the current list is not reloaded
				// here.
				longitude = location.getLongitude(); //经度
				latitude = location.getLatitude();   //纬度
			}else{
				addressText.setText("定位失败，请检查网络！");
			}
			locationClient.stop();
		}

	}
}
