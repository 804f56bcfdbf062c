/*
 * Loads the next app wall page when scrolling stops with the last list row in view, and keeps a
 * loading footer attached until the end is reached.
 */
package com.fenrimex.activity;

import android.widget.AbsListView;

import com.fenrimex.appwall.LoadingView;

final class WallScrollListener implements AbsListView.OnScrollListener {

   private AwActivity activity;
   
   WallScrollListener(AwActivity activity){
	   this.activity = activity;
   }
   
   public final void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalItemCount) {
   }

   public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
      //add loading view
      if(AwActivity.wallList.getFooterViewsCount() == 0 && !activity.reachedEnd){
         activity.footerView = new LoadingView(activity);
         AwActivity.wallList.addFooterView(activity.footerView);
      }

      //loading
      if (scrollState == SCROLL_STATE_IDLE) {
         // getCount includes the footer, so with 20 items and a footer the count is 21, and a last
         // visible position of 20 means the footer is shown.
         if ((AwActivity.wallList.getLastVisiblePosition() == AwActivity.wallList.getCount() - 1) && !activity.reachedEnd) {
            if(!activity.pageLoaded.containsKey(activity.loadedCount) || !((Boolean) activity.pageLoaded.get(activity.loadedCount)).booleanValue()) {
               activity.loadAppWall();
            }
         }
      }
   }
}
