/*
 * Reads a list of image URLs from the launching intent and shows them in a ViewPager. Each page is
 * an ImageView whose image is loaded through ImageLoader. A text below the pager shows the current
 * page as "n / total". When the list is missing the pager has no pages and the text is empty.
 */
package com.cyrevo.snimay.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through the images of the "image_urls" list, one image a page, with "n / total" below.
 */
public class ImagePagerActivity extends CyreVoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		final ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("image_urls");
		final TextView indicatorText = (TextView) findViewById(R.id.imagePagerIndicatorId);
		ViewPager pager = (ViewPager) findViewById(R.id.imagePagerId);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing "image_urls" extra gives zero pages instead of failing.
				return imageUrls == null ? 0 : imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so a view matches its
				// key only when they are the same object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				// Each URL first passes through adapteWebUrl; ImageLoader then fills the view
				// after the page has been added.
				ImageLoader.getInstance().displayImage(adapteWebUrl(imageUrls.get(position)), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The key is the page view, so removing it frees that page.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions count from zero, so position 2 in a list of 5 shows "3 / 5".
				indicatorText.setText((position + 1) + " / " + imageUrls.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The first page gets no onPageSelected call, so its text is set here; an empty or missing
		// list shows nothing.
		indicatorText.setText(imageUrls == null || imageUrls.isEmpty() ? "" : "1 / " + imageUrls.size());
	}
}
