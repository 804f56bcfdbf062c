/*
 * Self-rescheduling task that runs about once a second while the activity is visible. Each run
 * updates the download overlay on up to four cards of the current recommended page. For each card
 * it asks the download helper for the status of that game's URL. It then either shows a progress
 * text over a faded drawable, or clears the text and restores full opacity.
 */
package com.fenrimex.activity;

import android.app.DownloadManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrimex.menuviews.CardViewHolder;

/**
 * 定时刷新activity中的下载信息
 * 
 */
final class StatusRefresher implements Runnable {

    private GfActivity activity;

    StatusRefresher(GfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.visible) {
            // post自己到消息队列
            this.activity.handler.postDelayed(this, 1000);
            int currentPageIndex = this.activity.recommendedPager.getCurrentItem();
            // 布局中当前页面对应的gridview（子视图按创建顺序排列，按页码标签查找）
            GridView view = (GridView) this.activity.recommendedPager.findViewWithTag(currentPageIndex);
            // 当前页面没有gridview或gridview为空时不处理
            if (view == null || view.getCount() == 0) {
                return;
            }
            // 拿到每个视图的高度，需要根据item的高度来调整下载进度的组件
            int height = this.activity.layoutSizer.getItemHeight();
            for (int index = 0; index < 4; ++index) {
                // 拿到当前page下每个对应的gridview的每个item所对应的游戏index
                int recommendedGameIndex = (currentPageIndex << 2) + index;
                // The last page may hold fewer than four games, so slots past the end of the list
                // are skipped.
                if (recommendedGameIndex >= this.activity.recommendedGames.size()) {
                    break;
                }
                String downloadUrl = this.activity.recommendedGames.get(recommendedGameIndex).getDownloadUrl();
                int downloadingStatus = this.activity.downloadHelper.getStatus(downloadUrl);
                // 状态为等待时不必调整组件
                if (downloadingStatus == DownloadManager.STATUS_PENDING) {
                    continue;
                }
                // 当前index对应的gridview的每个item
                View convertView = view.getChildAt(index);
                // 如果被移除了，则不必调整
                if (convertView == null) {
                    continue;
                }
                CardViewHolder holder = (CardViewHolder) convertView.getTag();
                TextView downloadingAndInstallingText = holder.label;
                // 调整进度组件的位置，和item的图标、名称相对位置不变
                downloadingAndInstallingText.setPadding(0, (height << 1) / 10, 0, height * 7 / 10);
                // 需要调整透明度
                Drawable drawable = holder.item.getCompoundDrawables()[1];
                switch (downloadingStatus) {
                    // Status -1 and a finished download are handled alike: the text is cleared and
                    // hidden, and the drawable is fully opaque at 255.
                    case -1:
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // 还原进度组件和图片
                        downloadingAndInstallingText.setText("");
                        downloadingAndInstallingText.setVisibility(View.GONE);
                        drawable.setAlpha(0xff);
                        break;
                    case DownloadManager.STATUS_RUNNING:
                    case DownloadManager.STATUS_PAUSED:
                        // 进度组件显示进度，并且图片透明
                        String statusStr = this.activity.downloadHelper.getProgressPercent(downloadingStatus,
                                downloadUrl);
                        downloadingAndInstallingText.setText(statusStr);
                        downloadingAndInstallingText.setPadding(0, (height << 1) / 10, 0,
                                height * 7 / 10);
                        downloadingAndInstallingText.setVisibility(View.VISIBLE);
                        // Alpha 100 out of 255 dims the drawable while the download is running or
                        // paused.
                        drawable.setAlpha(100);
                        break;
                    // Other statuses, such as failure, leave the card as it was.
                    default:
                        break;
                }
            }
        }
    }
}
