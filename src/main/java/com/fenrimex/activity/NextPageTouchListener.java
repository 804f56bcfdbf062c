/*
 * Touch handler for the next-page link. On press it tints the link and advances the recommended
 * pager, wrapping from the last page back to the first. On release it restores the normal link
 * color.
 */
package com.fenrimex.activity;

import android.view.MotionEvent;
import android.view.View;

import com.fenrimex.theme.ColorPalette;

final class NextPageTouchListener implements View.OnTouchListener {

    private GfActivity activity;

    NextPageTouchListener(GfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        view.performClick();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.linkText.setTextColor(ColorPalette.pressedColor);
            int nextPageIndex = this.activity.recommendedPager.getCurrentItem() + 1;
            // With three pages, pressing on page 2 gives 3, which equals the size, so the pager
            // returns to page 0.
            if (nextPageIndex == this.activity.recommendedPages.size()) {
                this.activity.recommendedPager.setCurrentItem(0);
            } else {
                this.activity.recommendedPager.setCurrentItem(nextPageIndex);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.linkText.setTextColor(ColorPalette.normalColor);
        }
        return true;
    }

}
