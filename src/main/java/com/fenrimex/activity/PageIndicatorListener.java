/*
 * Keeps the page indicator in step with the pager by marking each newly selected page as the
 * selected index; scroll callbacks are ignored.
 */
package com.fenrimex.activity;

import android.support.v4.view.ViewPager;

final class PageIndicatorListener implements ViewPager.OnPageChangeListener {

    private GfActivity activity;

    PageIndicatorListener(GfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        this.activity.indicator.setSelectedIndex(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float percent, int offset) {}

}
