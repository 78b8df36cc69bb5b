/*
 * Hosts the submitted-order detail fragment and decides where Back leads from an action code
 * passed in the starting intent: code 0 returns to the main screen's tab 1, and any other code
 * simply closes this screen.
 */
package com.oblenex.qnb.model.mall.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.model.mall.fragment.MovieSumitDetailFragment;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.activities.BaseActivity;

public class MovieSubmitDetailActivity extends BaseActivity {
	
	private MovieSumitDetailFragment submitDetailFragment;
	
	private int action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the bundle check so a recreated activity keeps the same Back behaviour; a
		// missing extra defaults to 0.
		action = this.getIntent().getIntExtra("action", 0);
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		submitDetailFragment = (MovieSumitDetailFragment) Fragment.instantiate(this, MovieSumitDetailFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, submitDetailFragment);
		ft.commit();
	}
	
	@Override
	public void onBackPressed() {
		if (action == 0) {
			super.onBackPressed();
			// Started after super has already finished this activity, so the main screen opens
			// with tab index 1 selected in place of this one.
			Intent intent = new Intent(MovieSubmitDetailActivity.this,
					MainActivity.class);
			intent.putExtra(IntentKeys.tabIdKey, 1);
			this.startActivity(intent);
		} else {
			finish();
		}
	}
}
