/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at a position to the
 * pager and returns that same view as its key, destroyItem removes it again, and isViewFromObject
 * matches by identity.
 */
package com.bririren.cangjie;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class ViewPagerAdapter extends PagerAdapter {

	final Main activity;
	/**
	 * Views are reused rather than recreated, so the list's size and order must stay the same
	 * while the pager shows it.
	 */
	private final ArrayList views;

	ViewPagerAdapter(Main activity, ArrayList views) {
		this.activity = activity;
		this.views = views;
	}

	// ============================================================================
	// Extends PagerAdapter
	// ============================================================================

	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	public final int getCount() {
		return views.size();
	}

	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));
		return views.get(position);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
