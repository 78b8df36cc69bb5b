/*
 * Shows a Baidu map centred on the device, finds nearby toilets and lets the user start navigation
 * to one. onCreate builds the map and starts the location client; the first usable fix in
 * LocationReceiver triggers a keyword nearby POI search and a reverse geocode, then stops
 * locating. A successful POI result redraws the map with a clickable overlay and then calls
 * loadData, which queries a geosearch endpoint and adds one marker per returned item, each
 * carrying its text in a Bundle. Overlay POI clicks and info-window clicks hand start and end
 * coordinates to MapAppLauncher. currentLatLng is set by the first fix and read by searchNearby,
 * loadData and both launch paths, so all of these depend on a fix having arrived.
 */
package com.oblenex.qnb.util.baiduMap.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.MapAppLauncher;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.baiduMap.bean.NearbyResponse;
import com.oblenex.qnb.util.baiduMap.bean.WcItem;
import com.oblenex.qnb.util.baiduMap.parser.NearbyResult;
import com.oblenex.qnb.util.baiduMap.baiduMap.OrientationHelper;
import com.oblenex.qnb.util.baiduMap.util.overlayutil.PoiOverlay;
import com.oblenex.qnb.util.baiduMap.util.overlayutil.indoorView.IndoorFloorAdapter;
import com.oblenex.qnb.util.baiduMap.util.overlayutil.indoorView.StripListView;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.List;

public class SearchWCfragment extends CommonFragment implements OnGetGeoCoderResultListener,OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    /**
     * Heading in whole degrees from the orientation listener; it is fed into MyLocationData so the
     * location arrow rotates.
     */
    private int bearing;
    private TextView modeButton;
    private ImageView backButton;
    IndoorFloorAdapter indoorFloorAdapter;
    LocationClient locationClient;
    BDLocation lastLocation;
    LatLng currentLatLng;
    GeoCoder geoCoder;
    String currentAddress;
    String currentCity;
    BitmapDescriptor locationIcon;
    RelativeLayout rootLayout;
    private MapView mapView;
    private BaiduMap baiduMap;
    private InfoWindow infoWindow;
    private Activity activity;
    private StripListView stripListView;
    private OrientationHelper orientationHelper;
    /**
     * Last fix's radius, latitude and longitude, copied by LocationReceiver so the orientation
     * listener can rebuild location data between fixes; they stay 0.0 until the first fix.
     */
    private float accuracy;
    MapBaseIndoorMapInfo indoorMapInfo = null;
    private MyLocationConfiguration.LocationMode locationMode;
    private double latitude;
    private double longitude;
    /**
     * Radius in metres for the keyword POI search, distinct from the 6000-metre radius that
     * loadData sends.
     */
    int searchRadius = 1000;
    private int pageNum = 0;
    public LocationReceiver locationListener = new LocationReceiver();
    /**
     * Stays true until a fix of GPS, network or offline type arrives; onResume also reads it to
     * decide whether locating must restart.
     */
    boolean firstFix = true;
    private PoiSearch poiSearch = null;
    /**
     * Holds only the most recently added geosearch marker; each loop pass overwrites it.
     */
    Marker wcMarker = null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole view tree is built here rather than in onCreateView, wrapped in a
        // RelativeLayout so the floor strip can sit on top of the map; onCreateView just returns
        // this root.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.fragment_search_wcfragment, null);
        rootLayout = new RelativeLayout(getActivity());
        rootLayout.addView(layout);
        mapView = (MapView) layout.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setIndoorEnable(true);
        // bindViews must run before startLocating because it creates geoCoder and poiSearch, which
        // the first location callback uses.
        bindViews(layout);
        startLocating();
        stripListView = new StripListView(getActivity());
        rootLayout.addView(stripListView);
        indoorFloorAdapter = new IndoorFloorAdapter(getActivity());
        baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
            @Override
            public void onBaseIndoorMapMode(boolean b, MapBaseIndoorMapInfo mapBaseIndoorMapInfo) {
                // Entering indoor mode fills the floor list and remembers the building; leaving
                // only hides the strip, so indoorMapInfo keeps the last building.
                if (b && mapBaseIndoorMapInfo != null) {
                    indoorFloorAdapter.setFloors(mapBaseIndoorMapInfo.getFloors());
                    stripListView.setVisibility(View.VISIBLE);
                    stripListView.setStripAdapter(indoorFloorAdapter);
                    indoorMapInfo = mapBaseIndoorMapInfo;
                } else {
                    stripListView.setVisibility(View.INVISIBLE);
                }
            }
        });

        stripListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards clicks before any building has been entered, when there is no ID to
                // switch floors on.
                if (indoorMapInfo != null) {
                    String floor = (String) indoorFloorAdapter.getItem(i);
                    baiduMap.switchBaseIndoorMapFloor(floor, indoorMapInfo.getID());
                    indoorFloorAdapter.setSelectedPosition(i);
                    indoorFloorAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootLayout;
    }

    @Override
    public void loadData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams params = new RequestParams();
        // The location parameter is sent as longitude then latitude, and the radius is 6000
        // metres. currentLatLng must be non-null, which holds because this is only called after a
        // successful POI search, itself started by the first fix.
        params.setBaseUrl("http://api.map.baidu.com/geosearch/v3/nearby");
        params.addKey("ak").addValue("YOUR_BAIDU_AK");
        params.addKey("geotable_id").addValue("YOUR_GEOTABLE_ID");
        params.addKey("location").addValue(String.valueOf(currentLatLng.longitude) + "," + String.valueOf(currentLatLng.latitude));
        params.addKey("radius").addValue("6000");
        requestBuilder.setBuilder(params);
        Logger.debug("mapUrl", "requestData: " + params);
        // Passes the parser class name through setUrl; RequestSender receives it together with the
        // params.
        requestBuilder.setUrl(NearbyResult.class.getName());
        RequestSender.sendRequest(getActivity(), createResponseListener(), createErrorListener(), requestBuilder);
    }

    private Response.ErrorListener  createErrorListener ()
    {
        return new Response.ErrorListener ()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.warn(" data failed to load" + error.getMessage());
                // Skips the failure message once the fragment is detached; removing first leaves
                // at most one pending failure message.
                if (!SearchWCfragment.this.isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }

            }
        };
    }

    private Response.Listener <Object> createResponseListener()
    {
        return new Response.Listener <Object> () {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                // The response is cast to NearbyResponse; a null contents list adds nothing and
                // sends no success message.
                List<WcItem> list = ((NearbyResponse) response).getContents();
                if (list != null) {

                    for (int i = 0; i < list.size(); i++) {
                        // getLlt supplies the longitude and getLat the latitude; parseDouble
                        // throws on a null or non-numeric string, which ends the loop for the
                        // remaining items.
                        Double resultLng = Double.parseDouble(list.get(i).getLlt());
                        Double resultLat = Double.parseDouble(list.get(i).getLat());
                        LatLng resultKecheng = new LatLng(resultLat, resultLng);
                        Logger.debug("img", "onResponse: " + list.toString());
                        //构建MarkerOption，用于在地图上添加Marker
                        BitmapDescriptor bitmapDescriptor;
                        if (list.get(i).getTitle() == "0") {
                            bitmapDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.wc);
                        }else {
                            bitmapDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.wc);
                        }
                        MarkerOptions options = new MarkerOptions()
                                .position(resultKecheng)
                                .icon(bitmapDescriptor)
                                .zIndex(5);
                        // zIndex 5 draws these markers above lower overlays; the Bundle attached
                        // below is what the marker click listener in bindViews reads back by key.
                        wcMarker = (Marker) baiduMap.addOverlay(options);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("distance", list.get(i).getDistance() + "");
                        bundle.putSerializable("buildingName", list.get(i).getBuildingName());
                        bundle.putSerializable("address", list.get(i).getAddress());
                        bundle.putSerializable("title", list.get(i).getTitle());
                        Logger.error("building_img", "doInBackground: " + list.get(i).getBuildingImg());

                        wcMarker.setExtraInfo(bundle);
                        // Sent once per item, but removing the pending message first collapses
                        // them into one delivery.
                        handler.removeMessages(MSG_LOAD_SUCCESS);
                        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    }
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.header_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity saved in onAttach.
                activity.finish();
            }
        });
        modeButton = (TextView) view.findViewById(R.id.model);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles NORMAL to FOLLOWING to COMPASS to NORMAL; the label shows the name of the
                // mode just switched to (跟随 follow, 罗盘 compass, 普通 normal).
                switch (locationMode) {
                    case NORMAL:
                        modeButton.setText("跟随");
                        locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                                locationMode, true, locationIcon));
                        break;
                    case COMPASS:
                        modeButton.setText("普通");
                        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                                locationMode, true, locationIcon));
                        break;
                    case FOLLOWING:
                        modeButton.setText("罗盘");
                        locationMode = MyLocationConfiguration.LocationMode.COMPASS;
                        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                                locationMode, true, locationIcon));
                        break;
                }
            }
        });
        // Zooms in two levels at start; the first fix later animates to zoom 15 on the device.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomBy(2);
        baiduMap.animateMapStatus(mapStatusUpdate);
        // Must be set before any click, since a switch on a null enum throws.
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        initOrientation();
        orientationHelper.start();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // Only markers carrying a Bundle with both title and distance get the toast and
                // info window; the click is always consumed by returning true.
                if(marker.getExtraInfo()!=null){
                    String buildingName = (String) marker.getExtraInfo().get("buildingName");
                    String distance=(String)marker.getExtraInfo().get("distance");
                    String address=(String)marker.getExtraInfo().get("address");
                    String title=(String)marker.getExtraInfo().get("title");
                    if(title!=null&&distance!=null) {
                        showMessage(title + "(" + address + ")" + "距" + distance + "米", 6);
                        LatLng llC = marker.getPosition();
                        showInfoWindow(" 免费供纸 ,跟我走 > ", llC, address);
                    }
                }
                return true;
            }
        });
    }
    /**
     * Searches for 厕所 (toilet) around currentLatLng, nearest first, on page pageNum; the answer
     * arrives in onGetPoiResult.
     */
    public void searchNearby(){
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption()
                .keyword("厕所")
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(currentLatLng)
                .radius(searchRadius)
                .pageNum(pageNum);
        poiSearch.searchNearby(poiNearbySearchOption);
    }
    private void initOrientation() {
        orientationHelper = new OrientationHelper(getActivity());
        orientationHelper.setListener(new OrientationHelper.OnValueChangedListener() {
            @Override
            public void onValueChanged(float x) {
                // Each heading change republishes the last known position with the new direction
                // and reapplies the current locationMode, so the arrow turns without waiting for a
                // fix.
                bearing = (int) x;
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(accuracy)
                        .direction(bearing)
                        .latitude(latitude)
                        .longitude(longitude).build();
                if (baiduMap != null) {
                    baiduMap.setMyLocationData(locationData);
                    MyLocationConfiguration config = new MyLocationConfiguration(
                            locationMode, true, locationIcon);
                    baiduMap.setMyLocationConfigeration(config);
                }
            }
        });
    }

    public void startLocating() {
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for coordinates in the map's own system; a 1000 ms scan span keeps fixes
        // coming until the client is stopped.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        // Each call creates a new LocationClient, so a retry from LocationReceiver replaces the
        // old one.
        locationClient.start();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }


    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stored before the null check, so lastLocation can become null.
            lastLocation = bdLocation;
            if (bdLocation == null || mapView == null)
                return;
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            accuracy = bdLocation.getRadius();
            // Direction is fixed at 100 here until the orientation listener next overwrites it
            // with the sensor heading.
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locationData);
            if (firstFix) {
                // currentLatLng is set and the camera moves even when the fix type turns out
                // unusable below.
                currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentLatLng).zoom(15.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                Logger.error("错误码是：", String.valueOf(bdLocation.getLocType()));

                // Only GPS, network and offline fixes count; on success one-shot work runs and
                // locating stops for good.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                        || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                        || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {

                    firstFix = false;
                    searchNearby();
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
                            currentLatLng));
                    locationClient.stop();

                } else {
                    // Any other type shows a toast and restarts locating from scratch with
                    // firstFix still true, so the next fix retries this block.
                    Toast.makeText(getActivity(), "定位失败，请确保GPS和网络开启后重试！", Toast.LENGTH_SHORT).show();
                    locationClient.unRegisterLocationListener(locationListener);
                    locationClient.stop();
                    startLocating();
                }
            }
        }
    }

    private class PoiOverlayClickHandler extends PoiOverlay {
        public PoiOverlayClickHandler(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int i) {
            super.onPoiClick(i);
            // Looks up the clicked POI by index in the current result and asks for its details by
            // uid; the answer goes to onGetPoiDetailResult.
            PoiInfo info = getPoiResult().getAllPoi().get(i);
            poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(info.uid));
            return true;
        }
    }

    @Override
    public void onPause() {
        orientationHelper.stop();
        // A null poiSearch is how onResume tells that the fragment was paused and must rebuild its
        // searcher.
        poiSearch.destroy();
        poiSearch = null;
        locationClient.stop();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        // On the first resume after creation poiSearch already exists, so nothing is restarted;
        // locating restarts only if no usable fix has yet arrived.
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(this);
            orientationHelper.start();
            if (firstFix) {
                locationClient.start();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        orientationHelper.stop();
        // Null when onPause has run without a later onResume.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        locationClient.stop();
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Null or not-found results show "no result found" (未找到结果) and stop.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(getActivity(), "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing removes earlier markers and any info window before the overlay is drawn;
            // loadData runs after it so its markers survive this clear.
            baiduMap.clear();
            PoiOverlay overlay = new PoiOverlayClickHandler(baiduMap);
            // This replaces the marker click listener installed in bindViews.
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();
            loadData();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // Builds a message like "在A,B,找到结果" (found in A, B) with a comma after each city;
            // error codes not handled here are ignored.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(getActivity(), strInfo, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {

            // Launches navigation from the device's first fix to the POI's location, passing
            // address and package name; three arguments are empty strings.
            MapAppLauncher.launch(getActivity(), "", "", "", result.getAddress(),"com.oblenex.qnb",currentLatLng,result.getLocation());
            Toast.makeText(getActivity(), result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    public static Bitmap getViewBitmap(View addViewContent) {
        // Dropping the old cache first makes the snapshot reflect the current text.
        addViewContent.destroyDrawingCache();
        // UNSPECIFIED specs let the view take its natural size, which the layout call then applies
        // before the drawing cache is captured.
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = addViewContent.getDrawingCache(true);
        return cacheBitmap;
    }
    /**
     * Renders a TextView on the pop background into a bitmap and shows it as a clickable info
     * window above the given point.
     */
    public void showInfoWindow(String text,LatLng point,String address) {
        TextView ppp = new TextView(getActivity());
        ppp.setBackgroundResource(R.drawable.pop);
        ppp.setPadding(30, 20, 10, 50);
        ppp.setText(text);
        ppp.setTextColor(getResources().getColor(R.color.gray_3));
        Bitmap mBitmap = getViewBitmap(ppp);
        Projection p = baiduMap.getProjection();
        // 将地理坐标系转换为屏幕坐标系
        Point index = p.toScreenLocation(point);
        BitmapDescriptor mdes = BitmapDescriptorFactory.fromBitmap(mBitmap);

        // y 轴正向为由上到下，所以要向上偏移，因此，参数输入负值
        LatLng llInfo = p.fromScreenLocation(index);
        // 创建一个infowindow
        infoWindow = new InfoWindow(mdes,
                llInfo, -100, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                // Clicking navigates from the device's first fix to the clicked marker's position.
                MapAppLauncher.launch(getActivity(), "", "", "", address,"com.oblenex.qnb",currentLatLng,point);
                Logger.debug("location", "onInfoWindowClick: "+address);
            }
        });
        baiduMap.showInfoWindow(infoWindow);
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }



    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        // A failed reverse geocode shows a toast and leaves currentCity and currentAddress
        // unchanged.
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            currentCity = reverseGeoCodeResult.getAddressDetail().city;
            Logger.error("city",currentCity);
            if (reverseGeoCodeResult != null) {
                // Recentres on the geocoded location and shows "my location" (我的位置) with the
                // returned address.
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation()));
                currentAddress = reverseGeoCodeResult.getAddress();
                Toast.makeText(getActivity(), "我的位置：" + currentAddress, Toast.LENGTH_LONG).show();
            }
        }
    }
}
