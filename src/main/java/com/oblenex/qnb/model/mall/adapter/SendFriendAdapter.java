/*
 * Lists code strings with a checkbox each and tracks which ones the user ticks. Each checkbox
 * carries its row position as its tag and reports clicks to the adapter itself, which flips the
 * stored state for that position and adds or removes the code in two parallel lists.
 * getSelectedText joins the ticked codes, and setData or clearSelection reset the tracking.
 */
package com.oblenex.qnb.model.mall.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblenex.qnb.R;

import java.util.ArrayList;
import java.util.List;

public class SendFriendAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Context context;
	private List<String> data;
	protected List<String> checkedItems = new ArrayList<String>();
	/**
	 * Maps row position to ticked state; a position never put reads back as false.
	 */
	private SparseBooleanArray checkedStates = new SparseBooleanArray(); 

	public List<String> selectedItems = new ArrayList<String>();

	private String selectedText = null;
	private String tempItem;

	public SendFriendAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Replaces the data and forgets every earlier selection, because the old positions no longer
	 * match the new list.
	 */
	public void setData(List<String> codes) {
		this.data = codes;
		checkedStates.clear();
		checkedItems.clear();
		selectedItems.clear();
		if (codes != null) {
			for (int i = 0; i < checkedStates.size(); i++) {
				checkedStates.put(i, false);
			}
		}

	}
	
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		SendFriendViewHolder holder = null;
		if (convertView == null) {
			holder = new SendFriendViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.send_friend_item, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.sendfriend_checkbox);
			holder.codeView = (TextView) convertView
					.findViewById(R.id.sendfriend_code);
			convertView.setTag(holder);
		} else {
			holder = (SendFriendViewHolder) convertView.getTag();
		}

		// Set on every bind so recycled rows show the state of their current position, and the tag
		// lets onClick find that position.
		holder.checkBox.setChecked(checkedStates.get(position));
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(this);
		holder.codeView.setText(data.get(position).toString());
		return convertView;
	}
	
	public String getSelectedText() {
		selectedText = "";
		// Joins in tick order with a trailing space after each, e.g. ticks on "A" then "B" give "A
		// B ".
		for (int i = 0; i < selectedItems.size(); i++) {
			tempItem = selectedItems.get(i) + " ";
			selectedText += tempItem;
		}
		return selectedText;
	}
	
	public void setSelectedText(String s) {
		selectedText = s;
	}
	
	public void onClick(View v) {
		if (selectedItems == null) {
			selectedText = "";
		}
		Integer position = (Integer) ((CheckBox) v).getTag();
		// Flips the stored state, then mirrors it into both lists; unticking removes the first
		// equal entry from each.
		checkedStates.put(position, !checkedStates.get(position));
		if (checkedStates.get(position)) {
			checkedItems.add(data.get(position));
			selectedItems.add(data.get(position).toString());
		} else {
			checkedItems.remove(data.get(position));
			selectedItems.remove(data.get(position));
		}
	}

	public void clearSelection() {
		checkedItems.clear();
		selectedItems.clear();
		for (int i = 0; i < checkedStates.size(); i++) {
			checkedStates.put(i, false);
			selectedText = "";
		}
	}
	
	public class SendFriendViewHolder {
		CheckBox checkBox;
		TextView codeView;
	}
}
