/*
 * Records the download state of each game under its ad id in the ningmob_game_status preferences,
 * then binds the list to the list view. The background step writes the statuses and finds or
 * creates the AppListAdapter. The main-thread step either attaches a new adapter, or hands the
 * list to the existing one and refreshes it.
 */
package com.fenrimex.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenrimex.adapter.AppListAdapter;
import com.fenrimex.download.AppManager;
import com.fenrimex.download.DownloadManagerHelper;
import com.fenrimex.model.AppInfo;

import java.util.ArrayList;

public final class GameStatusLoadTask extends AsyncTask {

    private ListView listView;
    private Context context;
    private ArrayList<AppInfo> apps;

    public GameStatusLoadTask(Context context, ListView listView) {
        this.listView = listView;
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        // The first parameter must be the ArrayList of games; it is kept in apps for
        // onPostExecute.
        apps = ((ArrayList<AppInfo>[]) params)[0];
        AppManager manager = AppManager.getInstance(this.context);
        SharedPreferences.Editor editor = this.context.getSharedPreferences("ningmob_game_status",
                Context.MODE_PRIVATE).edit();
        for (int index = 0; index < apps.size(); ++index) {
            AppInfo game = apps.get(index);
            // 判断下载状态，如果是待安装，置为待安装
            if (manager.isPending(game.getPackageName())) {
                // A pending install takes priority over any download status.
                editor.putInt(game.getAdId(), 0x10); // 待安装的状态为16，
            } else {
                // 获取状态
                int status = DownloadManagerHelper.getInstance(this.context).getStatus(game.getDownloadUrl());
                // Two games that share an ad id overwrite each other, and the later one wins.
                editor.putInt(game.getAdId(), status);
            }
        }
        // commit writes synchronously, so the statuses are stored before the adapter step runs.
        editor.commit();

        AppListAdapter adapter = null;
        if (this.listView.getAdapter() == null) {
            adapter = new AppListAdapter(this.context);
            adapter.setApps(apps);
        } else {
            // A list view with header or footer views wraps its adapter, so the inner
            // AppListAdapter is unwrapped.
            if (this.listView.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = (AppListAdapter) ((HeaderViewListAdapter) this.listView.getAdapter())
                        .getWrappedAdapter();
            } else {
                adapter = (AppListAdapter) this.listView.getAdapter();
            }
        }
        return adapter;
    }

    @Override
    protected void onPostExecute(Object result) {
        AppListAdapter adapter = (AppListAdapter) result;
        if (this.listView.getAdapter() == null) {
            // A fresh adapter already holds the list from doInBackground, so it only needs
            // attaching.
            this.listView.setAdapter(adapter);
        } else {
            // The attached adapter takes the list here, on the main thread that reads it.
            adapter.setApps(apps);
            adapter.notifyDataSetChanged();
        }

    }

}
