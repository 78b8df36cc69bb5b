/*
 * Screen for passing an order to a friend. It adds SendToFriendFragment as its content on a fresh
 * start.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.SendToFriendFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 把订单转送给好友
 */
public class SendToFriendActivity extends BaseActivity {

	private SendToFriendFragment sendToFriendFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarded so that recreation reuses the restored fragment rather than adding a second one.
		// The field stays null in that case.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		sendToFriendFragment = (SendToFriendFragment) Fragment.instantiate(this, SendToFriendFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, sendToFriendFragment);
		transaction.commit();
	}
}
