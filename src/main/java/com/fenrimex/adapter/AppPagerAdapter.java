/*
 * Feeds a ViewPager from a static list of ready-made views, which setPages must supply before the
 * pager asks for a count. Each page object is its own view, so instantiateItem adds and returns
 * the same instance and isViewFromObject compares identity.
 */
package com.fenrimex.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Provides pages from a shared list of views.
 */
public final class AppPagerAdapter extends PagerAdapter {
    private static ArrayList pages;

    public final static void setPages(ArrayList pages) {
        AppPagerAdapter.pages = pages;
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // a replaced list shows at once.
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup collection, int position) {
        ((ViewPager) collection).addView((View) pages.get(position));
        return pages.get(position);
    }

    @Override
    public final void destroyItem(ViewGroup collection, int position,
            Object currentView) {
        ((ViewPager) collection).removeView((View) currentView);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
