/*
 * Feeds a ViewPager from a static list of GridViews, which setPages must supply before use; each
 * page object is its own view. Every time a grid is attached, instantiateItem tags it with its
 * boxed Integer page position, so code handling a grid can read which page it is on. POSITION_NONE
 * makes every page re-created on notifyDataSetChanged.
 */
package com.fenrimex.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Pages a list of GridViews, tagging each with its position.
 */
public final class GridPagerAdapter extends PagerAdapter {
    private static ArrayList pages;

    /**
     * Sets GridViews for paging.
     * 
     * @param pages
     *            GridView list
     */
    public final static void setPages(ArrayList pages) {
        GridPagerAdapter.pages = pages;
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup collection, int position) {
        // Set tag to the screen number
        GridView page = (GridView) pages.get(position);
        // The list must hold GridViews; any other element type makes the cast above throw
        // ClassCastException.
        page.setTag(position);
        ((ViewPager) collection).addView(page);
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
