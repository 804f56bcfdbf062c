/*
 * Turns the status messages posted by the polling thread into the look of one row of the app wall
 * list. Each message carries a list position, a status and, for a running download, a percentage
 * and a size text. The handler maps the position to a visible child of AwActivity.wallList and
 * sets that row holder's action label, highlight, progress bar, detail and subtitle. Rows off
 * screen are skipped and only change when polled again while visible.
 */
package com.fenrimex.activity;

import android.app.DownloadManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrimex.appwall.ProgressItemView;
import com.fenrimex.appwall.ProgressItemViewHolder;

/**
 * Runs on the looper it was bound to. It takes what=1 messages from StatusPoller and updates the
 * row at key_position when that row is on screen.
 */
final class AppStatusHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle bundle = msg.getData();
			int globalPos = bundle.getInt("key_position");
			int firstVisible = AwActivity.wallList.getFirstVisiblePosition();
			int lastVisible = AwActivity.wallList.getLastVisiblePosition();
			// Positions outside the visible range have no child view, so getChildAt is never asked
			// for them.
			if ((globalPos >= firstVisible) && (globalPos <= lastVisible)) {
				ProgressItemView viewObject;
				// A missing child, or one that is not a ProgressItemView, ends handling of this
				// message; break leaves the switch.
				try { 
				  // getChildAt counts from the first visible row, so with firstVisible 5 and
				  // globalPos 7 the child at index 2 is used.
				  viewObject = (ProgressItemView) AwActivity.wallList.getChildAt(globalPos
							- firstVisible);
				  if(viewObject == null){
					  break;
				  }
				} catch (ClassCastException e) {
				  break ;
				}
											
				int status = bundle.getInt("key_status");
				ProgressItemViewHolder holder = (ProgressItemViewHolder) viewObject.getTag();
				// Status 16 (installed, not opened yet), a finished and a running download each get
				// their own look. Any other value, including the default 0, gets the download label.
				if (status == 16) {
					holder.actionView.setText("打开");
					holder.progressBar.setVisibility(View.GONE);
					holder.detailView.setVisibility(View.GONE);
					holder.subtitleView.setVisibility(View.VISIBLE);
					if (!holder.actionView.isHighlighted()) {
						holder.actionView.setHighlighted(true);
					}
				} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
					if (holder.actionView.isHighlighted())
						holder.actionView.setHighlighted(false);
					holder.progressBar.setVisibility(View.GONE);
					holder.detailView.setVisibility(View.GONE);
					holder.progressBar.setProgress(0);
					holder.detailView.setText("");
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.actionView.setText("安装");
					
				} else if (status == DownloadManager.STATUS_RUNNING) {
					if (holder.actionView.isHighlighted())
						holder.actionView.setHighlighted(false);
					int progress = bundle.getInt("key_progress");
					String progressInfo = bundle.getString("key_progressString");
					// A running download that already reports 100 gets the install label and loses
					// its bar, like a finished one.
					if (progress == 100) {
						holder.progressBar.setVisibility(View.GONE);
						holder.detailView.setVisibility(View.GONE);
						holder.subtitleView.setVisibility(View.VISIBLE);
						holder.actionView.setText("安装");
					} else {
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.detailView.setVisibility(View.VISIBLE);
						holder.subtitleView.setVisibility(View.GONE);
						holder.actionView.setText("下载中...");
						holder.detailView.setText(progressInfo);
						holder.progressBar.setProgress(progress);
					}
				} else {
					if (holder.actionView.isHighlighted())
						holder.actionView.setHighlighted(false);
					holder.progressBar.setVisibility(View.GONE);
					holder.detailView.setVisibility(View.GONE);
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.actionView.setText("下载");
				}
			}
		}
	}
}
