/*
 * Three side-by-side Spinners cascade over a cached JSON area tree: each level's array is kept in
 * levels, and selecting at level 0 or 1 refills every level below from that item's sub_area. fill
 * recurses downward, filling one level and then the next from its first entry, so the constructor
 * sets up all three spinners. getCity_string joins the selected names with spaces.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.oblenex.qnb.entity.DiskCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省、市、县三级联动选择：数据取自缓存的地区树（"area"，由地址编辑页从 getCity 接口取得并缓存），
 * getCity_string() 返回 "省 市 县"。
 */
public class CityPicker extends LinearLayout {

	private final Spinner[] spinners = new Spinner[3];
	private final JSONArray[] levels = new JSONArray[3];

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < spinners.length; i++) {
			// Copied to a final local so each anonymous listener keeps its own spinner index.
			final int level = i;
			spinners[i] = new Spinner(context);
			spinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Level 2 has nothing beneath it, so a county selection changes nothing else.
					if (level < 2) {
						JSONObject area = levels[level].optJSONObject(position);
						fill(level + 1, area == null ? null : area.optJSONArray("sub_area"));
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			addView(spinners[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		JSONObject tree = DiskCache.getDefault(context).getJson("area");
		// With no cached tree every level becomes empty and the picker shows no choices.
		fill(0, tree == null ? null : tree.optJSONArray("data"));
	}

	private void fill(int level, JSONArray areas) {
		// A missing array becomes an empty one, so the loop adds nothing and optJSONObject(0)
		// later returns null.
		levels[level] = areas == null ? new JSONArray() : areas;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item);
		for (int i = 0; i < levels[level].length(); i++) {
			adapter.add(levels[level].optJSONObject(i).optString("name"));
		}
		spinners[level].setAdapter(adapter);
		// Filling level 0 fills level 1 from the first province's sub_area, which then fills level
		// 2 from that city's first entry.
		if (level < 2) {
			JSONObject first = levels[level].optJSONObject(0);
			fill(level + 1, first == null ? null : first.optJSONArray("sub_area"));
		}
	}

	public String getCity_string() {
		StringBuilder text = new StringBuilder();
		for (Spinner spinner : spinners) {
			Object name = spinner.getSelectedItem();
			if (name != null) {
				// Empty spinners are skipped, so with only a province and city chosen the result
				// is "A B" with no trailing space.
				text.append(text.length() > 0 ? " " : "").append(name);
			}
		}
		return text.toString();
	}
}
