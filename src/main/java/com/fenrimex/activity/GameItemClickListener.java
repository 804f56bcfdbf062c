/*
 * Handles a tap on a recommended item in a four-per-page grid. Web items open their URL in a
 * browser, get a home-screen shortcut built from the tapped cell's label and icon, and are
 * reported as an ad click. Native items are checked against the app manager and the download
 * helper. A pending install is cleared, and a finished download whose APK is still on disk is
 * installed directly. Otherwise the install dialog is shown or the tap is ignored.
 */
package com.fenrimex.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrimex.StatReporter;
import com.fenrimex.download.AdHelper;
import com.fenrimex.download.DownloadManagerHelper;
import com.fenrimex.model.AppInfo;
import com.fenrimex.menuviews.EmptyStateView;
import com.fenrimex.menuviews.GridItemTextView;

import java.io.File;

/**
 * 推荐游戏或推荐Web应用点击监听器
 * 
 */
final class GameItemClickListener implements AdapterView.OnItemClickListener {

    private final int pageIndex;
    private final GridView gridView;
    private GfActivity activity;
    /**
     * Holds the most recently tapped item; each click overwrites it before it is read.
     */
    private AppInfo game;

    /**
     * @param pageIndex 所在页索引
     * @param gridView GridView对象
     */
    GameItemClickListener(GfActivity activity, int pageIndex, GridView gridView) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.gridView = gridView;
        this.game = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Four items per page, so page 2, position 1 maps to index 9.
        game = this.activity.recommendedGames.get((this.pageIndex << 2) + position);
        // 拿到下载地址
        String downloadUrl = game.getDownloadUrl();
        // Web应用的处理：跳出系统浏览器，并且通过快捷方式打开
        if (game.getType().equals("web")) {
            String name = (String) ((GridItemTextView) view).getText();
            // Index 1 of getCompoundDrawables is the top drawable, which becomes the shortcut
            // icon.
            Bitmap bitmap = ((BitmapDrawable) ((GridItemTextView) view).getCompoundDrawables()[1]).getBitmap();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                this.activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdHelper.createShortcut(downloadUrl, name, bitmap, this.activity);
            StatReporter.getInstance().reportAdEvent(
                    this.activity.getApplicationContext(),
                    "game_folder",
                    "ad_click",
                    game.getAdId());
            return;
        }
        final String packageName = game.getPackageName();
        // Refreshed first so isPending sees the current pending set.
        this.activity.appManager.refresh();

        // 点了该应用后，判断是否待安装，是的话移除
        if (this.activity.appManager.isPending(packageName)) {
            this.activity.appManager.remove(packageName);
        } else {
            int downloadingStatus = this.activity.downloadHelper.getStatus(downloadUrl);
            switch (downloadingStatus) {
                // Status -1 leaves the switch and reaches the install dialog below.
                case -1:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // APK保存在本地的路径
                    String downloadRootPath = DownloadManagerHelper.getDownloadRoot();
                    String apkPathHolder = downloadRootPath
                            + "/ningmob_download/apk/"
                            + AdHelper.sha1Hex(downloadUrl)
                            + ".apk";
                    File apkFile = new File(apkPathHolder);
                    if (apkFile.exists()) {
                        // 如果本地已存在安装包，直接安装，不用再去弹窗下载并安装
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(apkFile),
                                "application/vnd.android.package-archive");
                        this.activity.startActivity(intent);
                        return;
                    }
                    // A successful download whose APK file is gone falls through to the install
                    // dialog, so the game can be fetched again.
                    break;
                default:
                    // Every other status, such as running or paused, ends the tap here without
                    // opening a dialog.
                    return;
            }

            // 弹出下载安装对话框
            this.activity.dialog = AdHelper.showInstallDialog(game, this.activity,
                    (EmptyStateView) this.gridView.getChildAt(position));
        }
    }
}
