/*
 * Lists the names from the adv_positions string array, and a tap hands the chosen name back to the
 * calling activity and finishes it. onCreateView builds the list and its click handler, and
 * onViewCreated fills the header inherited from CommonFragment with a title and a back button.
 */
package com.oblenex.qnb.util.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblenex.qnb.R;

/**
 * 选择广告位置，结果码 341，位置名称放在 "category" 中返回。
 */
public class AdvPositionFragment extends CommonFragment {

	public static final int RESULT_POSITION_SELECTED = 341;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_adv_position, container, false);
		// Kept final so the click handler can read it; the list has no header rows, so a click
		// position is also the array index.
		final String[] positions = getResources().getStringArray(R.array.adv_positions);
		ListView listView = (ListView) view.findViewById(R.id.adv_position_list);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, positions));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent data = new Intent();
				data.putExtra("category", positions[position]);
				// Setting the result before finish() is what delivers it to the caller.
				getActivity().setResult(RESULT_POSITION_SELECTED, data);
				getActivity().finish();
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.adv_position_title);
		setTitleMode(TITLE_MODE_BACK);
	}
}
