/*
 * Shows the send-to-friends screen as a single fragment placed in the window's content view on
 * first creation.
 */
package com.oblenex.qnb.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.mall.fragment.SendToFriendsFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class SendToFriendsActivity extends BaseActivity {
	
	private SendToFriendsFragment sendToFriendsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when a saved bundle exists, since the framework restores the fragment and a
		// second add would overlap it.
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		sendToFriendsFragment = (SendToFriendsFragment) Fragment.instantiate(this, SendToFriendsFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, sendToFriendsFragment);
		ft.commit();
	}
}
