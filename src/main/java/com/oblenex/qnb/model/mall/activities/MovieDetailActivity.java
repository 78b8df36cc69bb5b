/*
 * Shows the movie detail screen by adding one fragment to the window's content view when the
 * activity is first created.
 */
package com.oblenex.qnb.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.mall.fragment.MovieDetailFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class MovieDetailActivity extends BaseActivity {
	
	private MovieDetailFragment movieDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being recreated, and the fragment manager brings
		// the fragment back on its own.
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		movieDetailFragment = (MovieDetailFragment) Fragment.instantiate(this, MovieDetailFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, movieDetailFragment);
		ft.commit();
	}
}
