/*
 * Robolectric tests of AwActivity against a local ad server whose data gives ten apps on the first
 * page and two on the second. They cover paging until an empty page, the error panel and its
 * retry, each row's button for a new, installed, downloaded or pending app, and the ad dialog with
 * its screenshot gallery. Each test marks external storage mounted and sets a publisher id; the
 * wall's list is the static AwActivity.wallList.
 */
package com.fenrimex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.Device;
import com.fenrimex.SdkConfig;
import com.fenrimex.appwall.ImageGalleryView;
import com.fenrimex.appwall.ItemCardView;
import com.fenrimex.appwall.ProgressItemView;
import com.fenrimex.appwall.ProgressItemViewHolder;
import com.fenrimex.download.AdHelper;
import com.obsazo.nymfz.Launch;
import com.obsazo.nymfz.LegacyStorageRequest;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** The app wall: its pages, its rows' download states and the ad dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageRequest.class)
public class AwActivityTest {
    private StandInServer server;
    private ActivityController<AwActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Downloads go to the external public directory, which needs the storage marked mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = Launch.startServer();
        // Without a publisher id the wall's stats would not be sent and Device.stats would find
        // none.
        SdkConfig.getInstance(RuntimeEnvironment.getApplication()).init("YOUR_SDK_APP_ID", false);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause();
        }
        server.stop();
    }

    private AwActivity startWall() throws InterruptedException {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(AwActivity.class).setup();
        AwActivity wall = controller.get();
        // The adapter is set and ten items exist only once the first page has arrived.
        assertTrue(Launch.idleUntil(() -> AwActivity.wallList.getAdapter() != null && wall.items.size() == 10));
        return wall;
    }

    /** Scrolls the wall so that it stops at its last row. */
    private static void scrollToEnd() throws InterruptedException {
        // getCount includes the footer view, so this selects the footer row.
        AwActivity.wallList.setSelection(AwActivity.wallList.getCount() - 1);
        Launch.settle(100);
        // After a short settle for layout, the idle scroll state is handed straight to the wall's
        // listener, after which the wall is expected to load its next page.
        shadowOf(AwActivity.wallList).getOnScrollListener().onScrollStateChanged(AwActivity.wallList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static ProgressItemViewHolder row(int position) {
        // The list has child views only for visible rows, so the position is made relative to the
        // first visible one.
        int first = AwActivity.wallList.getFirstVisiblePosition();
        // Each row view carries its ProgressItemViewHolder as its tag.
        return (ProgressItemViewHolder) AwActivity.wallList.getChildAt(position - first).getTag();
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void wallPagesByTenUntilAnEmptyPage() throws Exception {
        AwActivity wall = startWall();
        assertEquals("游戏1", row(0).titleView.getText().toString());
        assertEquals(1, AwActivity.wallList.getFooterViewsCount());
        assertTrue(Launch.idleUntil(() -> Device.stats(server, "app_wall").size() == 2));
        // The first page reports wall_show and one ad_show holding all ten ad ids, with no single
        // ad_id.
        assertEquals(Arrays.asList("wall_show", "ad_show:null:[\"ad1\",\"ad2\",\"ad3\",\"ad4\",\"ad5\",\"ad6\",\"ad7\",\"ad8\",\"ad9\",\"ad10\"]"),
                Device.stats(server, "app_wall"));

        scrollToEnd();
        // The second page adds two apps; the footer stays, since only an empty page ends the wall,
        // not a short one.
        assertTrue(Launch.idleUntil(() -> wall.items.size() == 12));
        assertEquals(1, AwActivity.wallList.getFooterViewsCount());
        scrollToEnd();
        // The third scroll gets an empty page: reachedEnd is set and the footer removed.
        assertTrue(Launch.idleUntil(() -> wall.reachedEnd));
        assertEquals(0, AwActivity.wallList.getFooterViewsCount());
        assertEquals(12, wall.items.size());
        // Once at the end, scrolling to the last row loads nothing more.
        scrollToEnd();
        Launch.settle(300);
        assertEquals(12, wall.items.size());
        assertEquals(0, AwActivity.wallList.getFooterViewsCount());
    }

    @Test
    public void aTapOnTheLoadingFooterOpensNothing() throws Exception {
        AwActivity wall = startWall();
        AwActivity.wallList.setSelection(AwActivity.wallList.getCount() - 1);
        Launch.settle(100);
        // The middle of the footer view, in list coordinates, taken as the y of a down and up pair
        // at x 10.
        int y = wall.footerView.getTop() + wall.footerView.getHeight() / 2;
        AwActivity.wallList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        AwActivity.wallList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        Launch.settle(300);
        // No dialog means the footer did not act as an app item.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deadServerShowsTheErrorPanelAndRetryLoads() throws Exception {
        // The port is kept so that a new server can come back where the wall's requests still go.
        int port = server.port();
        server.stop();
        controller = Robolectric.buildActivity(AwActivity.class).setup();
        AwActivity wall = controller.get();
        View error = wall.wallLayout.getErrorLayout();
        // With no server the request fails; the error panel shows and the progress panel is
        // hidden.
        assertTrue(Launch.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, wall.progressLayout.getVisibility());

        server = StandInServer.start(port);
        // Retry hides the error panel at once, before the new request has ended.
        wall.wallLayout.getRetryButton().performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(Launch.idleUntil(() -> wall.items.size() == 10));
    }

    @Test
    public void rowsFollowTheirGameStatusAndTheirButtonActs() throws Exception {
        // Three states are prepared before the wall opens: game3's apk already downloaded, game2
        // and game4 installed, and game4 recorded as downloaded under ad4.
        String apk3 = server.baseUrl() + "/apk/game3.apk";
        DownloadManager.Request earlier = new DownloadManager.Request(Uri.parse(apk3));
        // The file name is AdHelper.sha1Hex of the url plus .apk, the name the row is expected to
        // match.
        earlier.setDestinationInExternalPublicDir("ningmob_download/apk", AdHelper.sha1Hex(apk3) + ".apk");
        shadowOf(earlier).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        downloads().enqueue(earlier);
        File apkFile = new File(Environment.getExternalStorageDirectory(), "ningmob_download/apk/" + AdHelper.sha1Hex(apk3) + ".apk");
        apkFile.getParentFile().mkdirs();
        apkFile.createNewFile();
        Device.install("com.example.game2", "游戏2");
        Device.install("com.example.game4", "游戏4");
        // The same key a download leaves; with game4 installed, AppManager.refreshStatus turns it
        // into pending.
        RuntimeEnvironment.getApplication().getSharedPreferences("ningmob_downloads", 0).edit()
                .putString("package:com.example.game4:ad_id", "ad4").commit();
        startWall();

        // Row 0 is game1, neither installed nor downloaded; row 2 is game3 with its finished apk;
        // row 3 is game4, pending.
        assertEquals("下载", row(0).actionView.getText().toString());
        assertEquals("安装", row(2).actionView.getText().toString());
        assertEquals("an app the SDK installed and that is not opened yet", "打开", row(3).actionView.getText().toString());

        row(0).actionView.performClick();
        // The click stores status 2 under ad1 in the game-status file and records the download id
        // in a key download_id:<id>:ad_id with value ad1, found here by scanning.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("ningmob_game_status", 0).getInt("ad1", 0));
        long id = 0;
        for (java.util.Map.Entry<String, ?> entry : RuntimeEnvironment.getApplication().getSharedPreferences("ningmob_downloads", 0).getAll().entrySet()) {
            if (entry.getKey().matches("download_id:\\d+:ad_id") && "ad1".equals(entry.getValue())) {
                id = Long.parseLong(entry.getKey().split(":")[1]);
            }
        }
        DownloadManager.Request started = shadowOf(downloads()).getRequest(id);
        // The request fetches game1's apk from the server into its sha1-named file under
        // ningmob_download/apk.
        assertEquals(Uri.parse(server.baseUrl() + "/apk/game1.apk"), shadowOf(started).getUri());
        assertTrue(shadowOf(started).getDestination().getPath().endsWith("ningmob_download/apk/" + AdHelper.sha1Hex(server.baseUrl() + "/apk/game1.apk") + ".apk"));
        // Marking the download running should move row 0 into its downloading look: progress bar
        // shown, subtitle hidden.
        shadowOf(started).setStatus(DownloadManager.STATUS_RUNNING);
        // Robolectric's download cursor gives no byte counts through getInt, so the row shows its
        // waiting text rather than the sizes.
        assertTrue(Launch.idleUntil(() -> "下载中...".equals(row(0).actionView.getText().toString())));
        assertEquals("等待中...", row(0).detailView.getText().toString());
        assertEquals(View.VISIBLE, row(0).progressBar.getVisibility());
        assertEquals(View.GONE, row(0).subtitleView.getVisibility());
        // The download start is reported with ad1 as its ad_id.
        assertTrue(Launch.idleUntil(() -> Device.stats(server, "app_wall").contains("download:ad1:null")));

        // Row 1 is game2, installed and not pending, so its button launches it through the
        // launcher activity Device.install registered.
        row(1).actionView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.game2", opened.getComponent().getPackageName());
        // Row 2's button opens the package installer on the apk file, with the apk MIME type.
        row(2).actionView.performClick();
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apkFile), installer.getData());
    }

    @Test
    public void itemTapShowsTheAdDialogWithItsGallery() throws Exception {
        AwActivity wall = startWall();
        View rowView = AwActivity.wallList.getChildAt(0);
        AwActivity.wallList.performItemClick(rowView, 0, 0);
        Launch.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ItemCardView card = (ItemCardView) content(dialog);
        assertEquals("游戏1", card.getTitleView().getText().toString());
        assertEquals("简介：一款轻松有趣的小游戏，第1号。", card.getSubtitleView().getText().toString());
        assertEquals("大小：3.5M", card.getDetailView().getText().toString());
        assertEquals("下载", card.getFooterView().getText().toString());
        // Here the ad_click stat carries the package name in its ad_id field.
        assertTrue(Launch.idleUntil(() -> Device.stats(server, "app_wall").contains("ad_click:com.example.game1:null")));

        // The screenshot row is the first LinearLayout whose first child is an ImageView.
        LinearLayout shots = findRow(card);
        assertEquals(2, shots.getChildCount());
        // Tapping the second screenshot opens the gallery dialog on page 1, with dot 1 selected.
        shots.getChildAt(1).performClick();
        Dialog galleryDialog = ShadowDialog.getLatestDialog();
        ImageGalleryView gallery = (ImageGalleryView) content(galleryDialog);
        Launch.settle(100);
        ViewPager pager = (ViewPager) gallery.getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedDot(gallery));
        // Moving the pager moves the selected dot with it.
        pager.setCurrentItem(0);
        assertEquals(0, selectedDot(gallery));
        // Each page's view is tagged with its index; tapping one closes the gallery.
        pager.findViewWithTag(0).performClick();
        assertFalse(galleryDialog.isShowing());

        // The card's footer starts the same download as the row: it turns into a non-clickable
        // downloading label, the row under the dialog shows its progress bar, and ad1's status
        // becomes 2.
        card.getFooterView().performClick();
        assertEquals("下载中...", card.getFooterView().getText().toString());
        assertFalse(card.getFooterView().isClickable());
        assertEquals(View.VISIBLE, ((ProgressItemView) rowView).getProgressBar().getVisibility());
        assertEquals(2, wall.getSharedPreferences("ningmob_game_status", 0).getInt("ad1", 0));
    }

    private static View content(Dialog dialog) {
        // The dialog's own view is the first child of its android.R.id.content frame.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Searches depth first in child order and returns the first LinearLayout whose first child is
     * an ImageView, or null.
     */
    private static LinearLayout findRow(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildCount() > 0 && ((LinearLayout) child).getChildAt(0) instanceof ImageView) {
                return (LinearLayout) child;
            }
            // A match inside a nested group is searched for twice, the second time to return it.
            if (child instanceof ViewGroup && findRow((ViewGroup) child) != null) {
                return findRow((ViewGroup) child);
            }
        }
        return null;
    }

    private static int selectedDot(ImageGalleryView gallery) throws Exception {
        View dots = gallery.getChildAt(1);
        // The dots are the gallery's second child, and their selectedIndex field is private, so it
        // is read by reflection.
        java.lang.reflect.Field selected = dots.getClass().getDeclaredField("selectedIndex");
        selected.setAccessible(true);
        return selected.getInt(dots);
    }
}
