/*
 * Binds a list of AppInfo entries to ProgressItemView rows showing title, subtitle, footer and
 * icon. The action button state comes from a status stored per ad id in the "ningmob_game_status"
 * preferences, and a running status hands the row to a DownloadProgressTask. Every row gets a
 * DownloadClickListener, which reads this adapter's package-private context, downloader and
 * packageChecker fields to act on a tap. setApps must be called before the list asks for a count,
 * because getCount reads the list directly.
 */
package com.fenrimex.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrimex.appwall.ProgressItemView;
import com.fenrimex.appwall.ProgressItemViewHolder;
import com.fenrimex.model.AppInfo;
import com.fenrimex.download.AppManager;
import com.fenrimex.download.DownloadManagerHelper;
import com.fenrimex.download.ImageLoaders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrimex.task.DownloadProgressTask;

import java.util.ArrayList;

/**
 * 下载列表适配器。
 */
public final class AppListAdapter extends BaseAdapter {
    private ArrayList apps;
    Context context;
    /**
     * Package-private so that DownloadClickListener can query download status and start downloads
     * through it.
     */
    DownloadManagerHelper downloader;
    /**
     * Also read by DownloadClickListener to test whether a package is installed and to launch it;
     * refreshed once in the constructor.
     */
    AppManager packageChecker;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Holds an int status per ad id; a row with no stored value reads 0 and falls through to the
     * download state.
     */
    private SharedPreferences statusPrefs;

    public AppListAdapter(Context context) {
        this.imageLoader = ImageLoaders.getImageLoader(context);
        this.context = context;
        this.downloader = DownloadManagerHelper.getInstance(context);
        this.packageChecker = AppManager.getInstance(context);
        this.packageChecker.refresh();
        this.displayOptions = ImageLoaders.getRgb565Options(context);
        this.statusPrefs = context
                .getSharedPreferences("ningmob_game_status", 0);
    }

    public final void setApps(ArrayList apps) {
        this.apps = apps;
    }

    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        ProgressItemViewHolder holder;
        View view = convertView;

        if (view == null) {
            // Create a fresh list entry.
            holder = new ProgressItemViewHolder();
            ProgressItemView itemView = new ProgressItemView(context);

            view = itemView;
            holder.iconView = itemView.getIconView();
            holder.titleView = itemView.getTitleView();
            holder.subtitleView = itemView.getProgressText();
            holder.footerView = itemView.getSubtitleView();
            holder.detailView = itemView.getStatusView();
            holder.actionView = itemView.getActionView();
            holder.progressBar = itemView.getProgressBar();

            view.setTag(holder);
        } else {
            // We are recycling a previously inflated view.
            holder = (ProgressItemViewHolder) view.getTag();
        }

        AppInfo app = (AppInfo) apps.get(position);
        String downloadInfo = app.getSubtitle();
        String playInfo = app.getFooter();
        String title = app.getTitle();
        String iconUrl = app.getIconUrl();

        // Update the entry view UI
        holder.subtitleView.setText(downloadInfo);
        holder.footerView.setText(playInfo);
        holder.titleView.setText(title);

        // The status comes from stored preferences, not from a live query of the download manager,
        // so the row shows whatever was last written for this ad id.
        int status = statusPrefs.getInt(app.getAdId(), 0);

        // 应用已下载未安装
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            holder.actionView.setText("安装");
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.detailView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            if (holder.actionView.isHighlighted()) {
                holder.actionView.setHighlighted(false);
            }
        } else if (status == DownloadManager.STATUS_RUNNING) {
            // 应用正在下载
            String downloadUrl = app.getDownloadUrl();
            // A new task is started on every bind, with this holder and the download URL; this
            // branch sets no text or visibility itself.
            DownloadProgressTask task = new DownloadProgressTask(holder, context);
            task.execute(new String[] { downloadUrl });
            if (holder.actionView.isHighlighted()) {
                holder.actionView.setHighlighted(false);
            }
        } else if (status == 16) {
            // 应用已安装
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.detailView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            if (!holder.actionView.isHighlighted()) {
                holder.actionView.setHighlighted(true);
            }
            holder.actionView.setText("打开");
        } else {
            // 开始下载
            holder.actionView.setText("下载");
            if (holder.actionView.isHighlighted()) {
                holder.actionView.setHighlighted(false);
            }
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.detailView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        imageLoader.displayImage(iconUrl, holder.iconView, displayOptions);


        // A fresh listener on every bind keeps a recycled button tied to the entry now shown, not
        // to the one it first displayed.
        holder.actionView.setOnClickListener(new DownloadClickListener(this, app));

        return view;
    }
}
