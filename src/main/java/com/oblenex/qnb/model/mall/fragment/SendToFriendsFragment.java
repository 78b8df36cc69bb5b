/*
 * Shows a list of codes with a merchant name, address and phone taken from the hosting activity's
 * intent, and shares chosen parts of them as plain text through an ACTION_SEND intent. The extras
 * are read in onAttach and the views are bound in onViewCreated, so fillData relies on both having
 * run first. The check box and the send button work together through the shareText field. Ticking
 * the box builds a text with the merchant details. Pressing send rebuilds or completes that text,
 * fires the intent and then resets the selection.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenex.qnb.R;
import com.oblenex.qnb.model.mall.adapter.SendFriendAdapter;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.ListViewForScrollView;

import java.util.List;

public class SendToFriendsFragment extends CommonFragment implements View.OnClickListener {

	private ListViewForScrollView codeList;
	private Button sendButton;
	private CheckBox sendCheckBox;
	private List<String> codes;
	private TextView addressView;
	private TextView phoneView;
	private TextView cinemaView;
	private SendFriendAdapter codeAdapter;

	private String address;
	private String cinema;
	private String phone;
	/**
	 * Text handed to the share intent. It stays null until the check box or the send button builds
	 * it, and it keeps its last value between sends.
	 */
	private String shareText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The extras are read here, before onCreateView, so fillData can show them; a missing
		// string extra leaves its field null.
		this.codes = activity.getIntent().getStringArrayListExtra("code");
		this.cinema = activity.getIntent().getStringExtra("cinima");
		this.phone = activity.getIntent().getStringExtra("phone");
		this.address = activity.getIntent().getStringExtra("address");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.send_friends, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initTitle(view);
		// Order matters: fillData writes into the views that initViews looks up.
		fillData();
	}

	public void initViews(View v) {
		codeList = (ListViewForScrollView) v.findViewById(R.id.movie_two_code2);
		sendCheckBox = (CheckBox) v.findViewById(R.id.send_checkBox);
		addressView = (TextView) v
				.findViewById(R.id.movie_address_send);
		phoneView = (TextView) v
				.findViewById(R.id.phone_number);
		cinemaView = (TextView) v
				.findViewById(R.id.movie_text4);
		sendButton = (Button) v.findViewById(R.id.sendToFri);
		sendButton.setOnClickListener(this);
		sendCheckBox.setOnClickListener(this);
	}

	private void initTitle(View layout) {
		setLeftButton(R.drawable.back, this);
		this.setTitle(R.string.send_order);
	}

	public void fillData() {

		addressView.setText(address);
		cinemaView.setText(cinema);
		phoneView.setText(phone);
		codeAdapter = new SendFriendAdapter(getActivity());

		codeAdapter.setData(codes);

		codeList.setAdapter(codeAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_icon:
			getActivity().finish();
			break;
		case R.id.send_checkBox:
			// Text is built only while the box is ticked. With no selected codes it holds just the
			// merchant, address and phone; otherwise the adapter's selected-code text comes first,
			// followed by the address line and the phone line.
			if (sendCheckBox.isChecked()) {
				if (codeAdapter.selectedItems.size() == 0) {
					shareText = "商家地址: " + cinemaView.getText() + " " + addressView.getText() + "\n电话:" + phoneView.getText();
				}else {
					shareText = "编码: " + codeAdapter.getSelectedText() + "\n商家地址: " + cinemaView.getText() + " " + addressView.getText() + "\n电话:" + phoneView.getText();
				}
			}
			break;
		case R.id.sendToFri:

			// Nothing to send: the box is unticked and no code is selected.
			if (!sendCheckBox.isChecked()&&codeAdapter.selectedItems.size() == 0) {
				showMessage(R.string.no_choose, Toast.LENGTH_SHORT);
				break;
			}
			// Codes only: the adapter's selected text is reset and the list is notified, and
			// shareText is then taken from getSelectedText.
			if (!sendCheckBox.isChecked()&&codeAdapter.selectedItems.size()>0) {
				codeAdapter.setSelectedText("");
				codeAdapter.notifyDataSetChanged();
				shareText="编码: " + codeAdapter.getSelectedText();
				
			}
			
			
			
				// Re-runs the check-box branch so the text matches the selection at send time
				// rather than at tick time.
				if (sendCheckBox.isChecked()) {
					onClick(sendCheckBox);
				}

				if (shareText == null) {
					ToastUtil.makeToast(getContext(), R.string.message_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, shareText);
					getActivity().startActivity(intent);
					ToastUtil.makeToast(getActivity(), R.string.message_success,
							Toast.LENGTH_SHORT).show();
					// Untick so the next send starts without the merchant details.
					sendCheckBox.setChecked(false);
				}
			
			// The selection is cleared after every send that passes the first guard, whether the
			// message was sent or found empty.
			codeAdapter.clearSelection();
			codeAdapter.selectedItems.clear();
			codeAdapter.notifyDataSetChanged();

			break;

		}
	}

	@Override
	public void loadData() {
	}

}
