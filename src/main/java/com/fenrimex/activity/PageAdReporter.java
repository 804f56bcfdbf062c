/*
 * Reports the ad ids of the recommended items on a newly selected pager page as an ad_show event.
 */
package com.fenrimex.activity;

import android.support.v4.view.ViewPager;

import com.fenrimex.StatReporter;

import java.util.ArrayList;

final class PageAdReporter implements ViewPager.OnPageChangeListener {

    private GfActivity activity;

    PageAdReporter(GfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        ArrayList<String> adIds = new ArrayList<String>();
        // Pages before size / 4 are full with four items, and later pages hold size % 4. With 10
        // items, pages 0 and 1 report four ids and page 2 reports indices 8 and 9.
        int applicationSize = position < this.activity.recommendedGames.size() / 4 ? 4 : this.activity.recommendedGames.size() % 4;
        for (int index = 0; index < applicationSize; ++index) {
            adIds.add(this.activity.recommendedGames.get((position << 2) + index).getAdId());
        }
        StatReporter.getInstance().reportAdIds(
                this.activity.getApplicationContext(),
                "game_folder",
                "ad_show",
                adIds);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float percent, int offset) {}

}
