/*
 * Stand-in for the Baidu map SDK's BaiduMap (library not served; a map renderer). It draws nothing:
 * it keeps what it is given (overlays and markers, the info window, the user's location and its
 * configuration, the centre and zoom, the listeners) so the code around it runs. It has no indoor
 * maps, so the indoor listener is never called and floors cannot be switched.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnBaseIndoorMapListener {
        void onBaseIndoorMapMode(boolean on, MapBaseIndoorMapInfo info);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private InfoWindow infoWindow;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    private boolean indoorEnabled;
    private OnBaseIndoorMapListener indoorMapListener;
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<OnMarkerClickListener>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setIndoorEnable(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setOnBaseIndoorMapListener(OnBaseIndoorMapListener listener) {
        indoorMapListener = listener;
    }

    /** There are no indoor maps here: switching succeeds only for a building the map has, i.e. never. */
    public boolean switchBaseIndoorMapFloor(String floor, String buildingId) {
        return false;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Ignored while the location layer is off, as on a real map. */
    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Listeners add up: a click goes to each in turn until one takes it (overlays skip markers not theirs). */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.add(listener);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        overlay.map = this;
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }
}
