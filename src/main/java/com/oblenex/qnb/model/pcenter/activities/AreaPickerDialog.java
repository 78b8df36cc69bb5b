/*
 * Walks a three-level area tree in one ListView: provinces first, then the clicked province's
 * cities from cityMap, then that city's counties from countyMap. Each click is reported to
 * AreaChangeNotifier with the current level before the list is replaced. The dialog closes as soon
 * as a click finds no non-empty next level, which also covers a province with no cities.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.util.AreaChangeNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择省、市、县：依次列出省份、所选省的城市、所选市的区县，每选一级通知一次
 * AreaChangeNotifier（级别 0 省、1 市、2 县），选完区县后关闭。
 */
public class AreaPickerDialog extends Dialog implements AdapterView.OnItemClickListener {

	private final ArrayList<CityInfo2> provinces;
	/**
	 * Both maps are keyed by CityInfo2 objects, and the clicked object itself is the lookup key,
	 * so results depend on CityInfo2 equality.
	 */
	private final Map<CityInfo2, ArrayList<CityInfo2>> cityMap;
	private final Map<CityInfo2, ArrayList<CityInfo2>> countyMap;
	private List<CityInfo2> shownAreas;
	private int level;
	private ArrayAdapter<String> adapter;

	public AreaPickerDialog(Context context, ArrayList<CityInfo2> provinces,
			Map<CityInfo2, ArrayList<CityInfo2>> cityMap,
			Map<CityInfo2, ArrayList<CityInfo2>> countyMap) {
		super(context);
		this.provinces = provinces;
		this.cityMap = cityMap;
		this.countyMap = countyMap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.select_area);
		ListView listView = new ListView(getContext());
		adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		// adapter must already exist here, because showLevel clears and refills it.
		showLevel(0, provinces);
	}

	private void showLevel(int level, List<CityInfo2> areas) {
		this.level = level;
		// shownAreas matches the adapter rows in order, so a click position maps straight back to
		// its CityInfo2.
		shownAreas = areas;
		adapter.clear();
		for (CityInfo2 area : areas) {
			adapter.add(area.getName());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityInfo2 area = shownAreas.get(position);
		// Notification happens before moving on, so listeners hear every level, including the
		// final one.
		AreaChangeNotifier.getInstance().notifyAreaChanged(area, level);
		List<CityInfo2> next = null;
		// At level 2 next stays null, so a county click notifies and then dismisses; province
		// gives level 0 and cities, city gives level 1 and counties, county gives level 2 and
		// closes.
		if (level == 0) {
			next = cityMap.get(area);
		} else if (level == 1) {
			next = countyMap.get(area);
		}
		if (next != null && next.size() > 0) {
			showLevel(level + 1, next);
		} else {
			dismiss();
		}
	}
}
