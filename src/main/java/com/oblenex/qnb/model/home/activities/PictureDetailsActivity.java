/*
 * Pages through the image URLs passed under IntentKeys.productKey at full size, with an "n/total"
 * indicator. Each page is a ZoomImageView2 created on demand by the inner adapter from the
 * pictures list. Tapping any image closes the screen.
 */
package com.oblenex.qnb.model.home.activities;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.R;
import com.oblenex.qnb.util.ImageOptions;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.activities.BaseActivity;
import com.oblenex.qnb.util.view.ZoomImageView2;

/**
 * 商品大图：左右滑动浏览 productKey 中的图片，点击关闭
 */
public class PictureDetailsActivity extends BaseActivity {

	private ArrayList<String> pictures;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_details);
		pictures = getIntent().getStringArrayListExtra(IntentKeys.productKey);
		// A missing extra becomes an empty list. The pager then has zero pages and the indicator
		// shows empty text instead of failing on null.
		if (pictures == null) {
			pictures = new ArrayList<String>();
		}
		indicator = (TextView) findViewById(R.id.picture_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.picture_pager);
		pager.setAdapter(new PicturePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// The page-change listener does not report the first page shown, so the indicator is set
		// once here. With 5 pictures it reads 1/5.
		showIndicator(0);
	}

	private void showIndicator(int position) {
		// Positions start at 0, so index 2 of 5 pictures shows 3/5.
		indicator.setText(pictures.isEmpty() ? "" : (position + 1) + "/" + pictures.size());
	}

	private class PicturePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the image view itself as the page key, so an identity check
			// matches view to page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImageView2 image = new ZoomImageView2(PictureDetailsActivity.this);
			ImageLoader.getInstance().displayImage(pictures.get(position), image, ImageOptions.defaultOptions);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key object is the page view, so it can be removed from the container directly.
			container.removeView((View) object);
		}
	}
}
