/*
 * Gives a ViewPager a fixed list of prebuilt page views, each serving as its own page object.
 * instantiateItem adds the view at a position and returns it, destroyItem removes it, and
 * isViewFromObject compares by identity. Titles come from a parallel list with the same indexing,
 * so titles needs an entry for every page.
 */
package com.bririren.cangjie;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class TabPagerAdapter extends PagerAdapter {
    private final ArrayList pages;
    final Viewpager viewPager;
    private final ArrayList titles;

    TabPagerAdapter(final Viewpager viewPager, final ArrayList pages, final ArrayList titles) {
        this.viewPager = viewPager;
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public final void destroyItem(final View collection, final int position, final Object o) {
        ((ViewPager) collection).removeView((View) this.pages.get(position));
    }

    @Override
    public final int getCount() {
        return this.pages.size();
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        return (CharSequence) this.titles.get(position);
    }

    @Override
    public final Object instantiateItem(final View collection, final int position) {
        ((ViewPager) collection).addView((View) this.pages.get(position));
        return this.pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(final View o1, final Object o2) {
        // Works because instantiateItem returns the view itself as the page object.
        return o1 == o2;
    }
}
