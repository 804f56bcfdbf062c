/*
 * Launches an installed game tapped in a page of the installed-games grid, then reports the click
 * with the game's package name and display label.
 */
package com.fenrimex.activity;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;

import com.fenrimex.StatReporter;

/**
 * 已安装游戏图标点击监听器
 * 
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {

    private final int pageIndex;
    private GfActivity activity;

    /**
     * @param pageIndex 所在页的索引
     */
    AppItemClickListener(GfActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pages hold eight installed games each, so the list index is pageIndex * 8 + position;
        // page 1, position 3 gives index 11.
        PackageInfo packageInfo = this.activity.installedGames.get((this.pageIndex << 3) + position);
        String pkg = packageInfo.packageName;
        String name = packageInfo.applicationInfo.loadLabel(this.activity.getPackageManager()).toString();
        // 打开该应用，并将其移出待安装状态
        this.activity.appManager.launchApp(packageInfo.packageName);
        StatReporter.getInstance().reportGameClick(this.activity.getApplicationContext(), pkg, name);
    }
}
