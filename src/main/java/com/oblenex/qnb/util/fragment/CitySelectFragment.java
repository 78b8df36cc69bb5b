/*
 * Loads the area list from the server, turns each city into a CityItem with a first-letter sort
 * key, sorts the items and shows them through CityAdapter. items feeds the adapter, and cities
 * maps each name back to its full CityInfo2, so a tap can save and return the complete record.
 * firstLetter maps a leading Latin letter to itself, a leading Chinese character to a letter by
 * its GB2312 row and column, and anything else to "#".
 */
package com.oblenex.qnb.util.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.view.AreaListResponse;
import com.oblenex.qnb.util.view.CityAdapter;
import com.oblenex.qnb.util.view.CityComparator;
import com.oblenex.qnb.util.view.CityItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市：按拼音首字母分组列出城市，选中后保存为当前地区并返回 RESULT_OK，
 * 城市放在 IntentKeys.locCityKey 中。还没有选过城市时按返回键，结果为 -101（退出）。
 */
public class CitySelectFragment extends CommonFragment {

	public static final int RESULT_NO_CITY = -101;

	/** GB2312 一级汉字按拼音排序，各首字母第一个字的区位码 */
	private static final int[] LETTER_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
			3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	/**
	 * There are 23 letters against 24 codes: the last code only closes the final range, so
	 * LETTER_CODES[i + 1] stays in bounds. I, U and V are absent because no pinyin syllable starts
	 * with them.
	 */
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private CityAdapter adapter;
	private List<CityItem> items = new ArrayList<CityItem>();
	/**
	 * Keyed by name, so two cities with the same name leave only the later entry, and both rows
	 * select it.
	 */
	private Map<String, CityInfo2> cities = new HashMap<String, CityInfo2>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLoading(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_city_select, container, false);
		ListView listView = (ListView) view.findViewById(R.id.city_list);
		adapter = new CityAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The list has no header rows, so the click position indexes items directly.
				selectCity(cities.get(items.get(position).getName()));
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.city_select_title);
		setTitleMode(TITLE_MODE_BACK);
	}

	@Override
	public void loadData() {
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=getAreaList");
		RequestBuilder builder = new RequestBuilder();
		builder.setBuilder(params);
		builder.setUrl(AreaListResponse.class.getName());
		RequestSender.sendRequest(getActivity(), new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object response) {
				if (getActivity() == null) {
					return;
				}
				showCities((List<CityInfo2>) response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		}, builder);
	}

	private void showCities(List<CityInfo2> list) {
		// Both collections are cleared first, so a reload replaces the old list instead of adding
		// to it.
		items.clear();
		cities.clear();
		for (CityInfo2 city : list) {
			CityItem item = new CityItem();
			item.setName(city.getName());
			item.setSortLetter(firstLetter(city.getName()));
			items.add(item);
			cities.put(city.getName(), city);
		}
		Collections.sort(items, new CityComparator());
		adapter.setCities(items);
		// An empty list is shown as a load failure.
		handler.sendEmptyMessage(list.isEmpty() ? MSG_LOAD_FAILED : MSG_LOAD_SUCCESS);
	}

	private void selectCity(CityInfo2 city) {
		UserManager.getInstance(getActivity()).saveArea(city);
		Intent data = new Intent();
		data.putExtra(IntentKeys.locCityKey, city);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	/**
	 * 返回键：还没有保存过地区时通知调用者退出。
	 */
	public void onBackPressed() {
		// Only the result code is set here; this method does not finish the activity.
		if (UserManager.getInstance(getActivity()).getArea().getName() == null) {
			getActivity().setResult(RESULT_NO_CITY);
		}
	}

	/** 城市名第一个字的拼音首字母，字母开头取其大写，其余归入 "#" */
	private static String firstLetter(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		// Upper-casing makes "beijing" sort under "B".
		char c = Character.toUpperCase(name.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		try {
			byte[] gb = String.valueOf(c).getBytes("GB2312");
			// Characters that GB2312 cannot encode come out as a single replacement byte and fall
			// to "#".
			if (gb.length == 2) {
				// Each byte minus 0xA0 gives a row and a column: bytes 0xB0 0xA1 give 16 * 100 + 1
				// = 1601, which is the first code, so the letter is A.
				int code = ((gb[0] & 0xff) - 0xa0) * 100 + ((gb[1] & 0xff) - 0xa0);
				for (int i = 0; i < LETTERS.length(); i++) {
					// A code below the first entry, or at or above the last one, matches no range
					// and falls through to "#".
					if (code >= LETTER_CODES[i] && code < LETTER_CODES[i + 1]) {
						return String.valueOf(LETTERS.charAt(i));
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			// GB2312 不可用时归入 "#"
		}
		return "#";
	}
}
