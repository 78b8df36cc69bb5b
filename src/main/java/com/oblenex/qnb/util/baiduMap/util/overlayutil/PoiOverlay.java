/*
 * Shows the places of a POI search on the map, one marker each, and reports a tapped marker by
 * its index in the result through onPoiClick (subclasses override it).
 */
package com.oblenex.qnb.util.baiduMap.util.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.oblenex.qnb.R;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private BaiduMap baiduMap;
	private PoiResult poiResult;
	/**
	 * The overlays this object added to the map; addToMap clears them first, so calling it again
	 * replaces the markers instead of stacking them.
	 */
	private List<Overlay> markers = new ArrayList<Overlay>();

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	public void addToMap() {
		for (Overlay marker : markers) {
			marker.remove();
		}
		markers.clear();
		// With no data set, the old markers are removed and none are added, so setData must come
		// before addToMap for anything to show.
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return;
		}
		List<PoiInfo> pois = poiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			if (pois.get(i).location == null) {
				continue;
			}
			Bundle extra = new Bundle();
			// The index is the POI's place in getAllPoi(), not in markers: POIs without a location
			// are skipped, so with [A without location, B], B's marker carries 1.
			extra.putInt("index", i);
			Overlay marker = baiduMap.addOverlay(new MarkerOptions().position(pois.get(i).location)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.wc)).zIndex(10));
			marker.setExtraInfo(extra);
			markers.add(marker);
		}
	}

	/**
	 * Moves the map so that every marker shows.
	 */
	public void zoomToSpan() {
		// With no markers there is nothing to bound, so the map is left as it is.
		if (markers.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay marker : markers) {
			// The cast holds because addToMap adds only MarkerOptions overlays.
			builder.include(((Marker) marker).getPosition());
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	public boolean onPoiClick(int index) {
		// Returns false, meaning the tap is not handled, until a subclass overrides it.
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers this overlay did not add return false, leaving them to other handlers.
		if (!markers.contains(marker) || marker.getExtraInfo() == null) {
			return false;
		}
		return onPoiClick(marker.getExtraInfo().getInt("index"));
	}
}
