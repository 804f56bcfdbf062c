/*
 * Robolectric tests for GfActivity, the game folder: installed games in pages of eight cells and
 * recommended games in pages of four. Each test starts a local ad server, sets up the SDK
 * publisher and may seed installed packages or the folder's SharedPreferences cache before start()
 * builds the activity. Results are read from the activity's fields, from dialogs and started
 * intents, and from the events the server recorded. Tests that change the answer feed it to the
 * static showInstalledGames and showRecommendedGames or to a LoadCallback. Server work happens off
 * the main looper, so checks wait with Launch.idleUntil or Launch.settle.
 */
package com.fenrimex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrimex.Device;
import com.fenrimex.SdkConfig;
import com.fenrimex.menuviews.CardLayout;
import com.fenrimex.menuviews.EmptyStateView;
import com.obsazo.nymfz.Launch;
import com.obsazo.nymfz.LegacyStorageRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** The game folder: installed games, recommended games and their taps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageRequest.class)
public class GfActivityTest {
    private StandInServer server;
    /**
     * Kept so that lifecycle replays and teardown act on the same activity that start() built.
     */
    private ActivityController<GfActivity> controller;

    /**
     * External storage must be mounted before the activity starts, because the download tests keep
     * their files there. The publisher id set here is the one the server accepts, and
     * errorsAndADeadServerShowTheirDialogs swaps it for one it rejects.
     */
    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = Launch.startServer();
        SdkConfig.getInstance(RuntimeEnvironment.getApplication()).init("YOUR_SDK_APP_ID", false);
    }

    /**
     * The activity is paused first, while the server is still running; the null check covers a
     * test that fails before start().
     */
    @After
    public void stop() {
        if (controller != null) {
            controller.pause();
        }
        server.stop();
    }

    /**
     * The range is inclusive and uses the catalogue's own naming, so game N matches the server's
     * app N in the assertions.
     */
    private void installGames(int from, int to) {
        for (int i = from; i <= to; i++) {
            Device.install("com.example.game" + i, "游戏" + i);
        }
    }

    /** Caches the catalogue's apps from..to as the installed games of an earlier start. */
    private void cacheInstalled(int from, int to) throws Exception {
        JSONArray cached = new JSONArray();
        for (int i = from; i <= to; i++) {
            cached.put(server.data.getJSONArray("apps").getJSONObject(i - 1));
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("ningmob_games", 0).edit()
                .putString("installed_games", cached.toString()).commit();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its first load has
     * already begun when this returns.
     */
    private GfActivity start() {
        controller = Robolectric.buildActivity(GfActivity.class).setup();
        return controller.get();
    }

    /** A finger going down and up on the view. */
    private static void press(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A finger's tap on a folder cell, which the cell reports to its grid as an item click. */
    private static void tap(EmptyStateView cell) {
        press(cell.getGridItem());
    }

    /**
     * The indicator keeps its current dot in a private field, read here by reflection; renaming
     * that field makes getDeclaredField throw.
     */
    private static int selected(View dots) throws Exception {
        java.lang.reflect.Field field = dots.getClass().getDeclaredField("selectedIndex");
        field.setAccessible(true);
        return field.getInt(dots);
    }

    /**
     * Counts adapter items, not child views, so the result does not depend on whether the grid has
     * been laid out yet.
     */
    private static int cells(Object page) {
        return ((GridView) page).getAdapter().getCount();
    }

    /**
     * Nine cached games fill one page of eight and a second page of one before any answer arrives.
     * With the server down, the cache keeps the content visible and no alert is shown. After a
     * restart on the same port, the stop/start/resume replay loads again. The catalogue's games 10
     * to 12 become the recommended list, the installed pager keeps 2 pages, and the server
     * receives "folder_show" followed by one "ad_show" listing those three packages.
     */
    @Test
    public void installedGamesShowFromTheCacheAtOnceThenFromTheServer() throws Exception {
        installGames(1, 9);
        cacheInstalled(1, 9);
        int port = server.port();
        server.stop();
        GfActivity folder = start();
        assertEquals(2, folder.installedPages.size());
        assertEquals(8, cells(folder.installedPages.get(0)));
        assertEquals(1, cells(folder.installedPages.get(1)));
        Launch.settle(500);
        assertEquals(View.VISIBLE, folder.contentView.getVisibility());
        assertEquals("with a cache a dead server shows no dialog", null, ShadowAlertDialog.getLatestAlertDialog());

        server = StandInServer.start(port);
        controller.pause().stop().start().resume();
        assertTrue(Launch.idleUntil(() -> folder.recommendedGames.size() == 3));
        assertEquals(2, folder.installedPager.getAdapter().getCount());
        assertEquals(1, folder.recommendedPages.size());
        assertEquals("com.example.game10", folder.recommendedGames.get(0).getPackageName());
        folder.installedPager.setCurrentItem(1);
        assertEquals(1, selected(folder.indicator));
        assertTrue(Launch.idleUntil(() -> Device.stats(server, "game_folder").size() == 2));
        assertEquals("folder_show", Device.stats(server, "game_folder").get(0));
        assertEquals("ad_show:null:[\"com.example.game10\",\"com.example.game11\",\"com.example.game12\"]",
                Device.stats(server, "game_folder").get(1));
    }

    /**
     * Slices the catalogue like cacheInstalled but writes no preferences.
     */
    private JSONArray apps(int from, int to) throws Exception {
        JSONArray apps = new JSONArray();
        for (int i = from; i <= to; i++) {
            apps.put(server.data.getJSONArray("apps").getJSONObject(i - 1));
        }
        return apps;
    }

    /**
     * 8 games fill exactly one page, and 12 games give 8 + 4. An empty answer removes every page,
     * shows the empty text and deletes the installed cache. Recommended pages hold four cells, so
     * 12 games give 3 pages, 5 give 2 pages with 1 cell on the last, and 9 give 3 pages. The last
     * list given is saved verbatim under "recommended_games".
     */
    @Test
    public void pagesGrowAndShrinkWithTheAnswer() throws Exception {
        installGames(1, 12);
        cacheInstalled(1, 9);
        server.stop();
        GfActivity folder = start();
        assertEquals(2, folder.installedPages.size());

        GfActivity.showInstalledGames(folder, apps(1, 8));
        assertEquals(1, folder.installedPages.size());
        assertEquals(1, folder.installedPager.getAdapter().getCount());
        GfActivity.showInstalledGames(folder, apps(1, 12));
        assertEquals(2, folder.installedPages.size());
        assertEquals(4, cells(folder.installedPages.get(1)));
        GfActivity.showInstalledGames(folder, new JSONArray());
        assertEquals(0, folder.installedPages.size());
        assertEquals(View.VISIBLE, folder.emptyText.getVisibility());
        assertFalse(folder.prefs.contains("installed_games"));

        GfActivity.showRecommendedGames(folder, apps(1, 12));
        assertEquals(3, folder.recommendedPages.size());
        GfActivity.showRecommendedGames(folder, apps(1, 5));
        assertEquals(2, folder.recommendedPages.size());
        assertEquals(1, cells(folder.recommendedPages.get(1)));
        assertEquals(2, folder.recommendedPager.getAdapter().getCount());
        GfActivity.showRecommendedGames(folder, apps(1, 9));
        assertEquals(3, folder.recommendedPages.size());
        assertEquals(apps(1, 9).toString(), folder.prefs.getString("recommended_games", null));
    }

    /**
     * With nothing installed, all 12 catalogue apps are recommended, making 3 full pages of 4.
     * Each press on the link text moves one page forward, and from the last page it returns to
     * page 0.
     */
    @Test
    public void noInstalledGamesShowTheEmptyTextAndNextBatchWraps() throws Exception {
        GfActivity folder = start();
        assertTrue(Launch.idleUntil(() -> folder.recommendedGames.size() == 12));
        assertEquals(View.VISIBLE, folder.emptyText.getVisibility());
        assertEquals(3, folder.recommendedPages.size());
        assertEquals(4, cells(folder.recommendedPages.get(2)));

        for (int expected : new int[] {1, 2, 0}) {
            press(folder.linkText);
            assertEquals(expected, folder.recommendedPager.getCurrentItem());
        }
    }

    /**
     * The rejected publisher gives the error dialog, whose message begins with the server's error
     * type. The first activity is stopped before the second start. The server is then down and
     * there is no cache, so the offline dialog must appear, which is why the wait is for a dialog
     * other than the first. Its neutral button dismisses it.
     */
    @Test
    public void errorsAndADeadServerShowTheirDialogs() throws Exception {
        SdkConfig.getInstance(RuntimeEnvironment.getApplication()).init("SOMEONE_ELSE", false);
        start();
        assertTrue(Launch.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("出错了！", shadowOf(error).getTitle().toString());
        assertTrue(shadowOf(error).getMessage().toString(), shadowOf(error).getMessage().toString().startsWith("errorType:unknown_publisher"));
        controller.pause().stop();

        server.stop();
        start();
        assertTrue(Launch.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != error));
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络不可用", shadowOf(offline).getTitle().toString());
        offline.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Launch.settle(100);
        assertFalse(offline.isShowing());
    }

    /**
     * getChildAt needs laid-out cells. The wait therefore lasts until every catalogue app is in
     * the recommended list and the current page has drawn its 4 children.
     */
    private GridView shownRecommendedPage(GfActivity folder) throws InterruptedException {
        assertTrue(Launch.idleUntil(() -> folder.recommendedGames.size() == server.data.optJSONArray("apps").length()
                && ((GridView) folder.recommendedPages.get(folder.recommendedPager.getCurrentItem())).getChildCount() == 4));
        return (GridView) folder.recommendedPages.get(folder.recommendedPager.getCurrentItem());
    }

    /**
     * Cell 1 of page 0 is app 2. Its card dialog offers the install button, and the tap is
     * reported as "ad_click:ad2:null". The click enqueues one DownloadManager request, turns the
     * button into a non-clickable progress label, shows the cell's status label and reports
     * "download:ad2:null". Cell 3 of page 2 is app 2 * 4 + 3 + 1 = 12, a web app. Its tap opens
     * the browser at /web/game12.html and also broadcasts a launcher shortcut whose intent matches
     * the browser intent.
     */
    @Test
    public void recommendedTapOpensTheInstallDialogWhoseButtonDownloads() throws Exception {
        GfActivity folder = start();
        GridView page = shownRecommendedPage(folder);
        EmptyStateView cell = (EmptyStateView) page.getChildAt(1);
        tap(cell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CardLayout card = (CardLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("游戏2", card.getTitle().getText().toString());
        Button install = card.getActionButton();
        assertEquals("安装", install.getText().toString());
        assertTrue(Launch.idleUntil(() -> Device.stats(server, "game_folder").contains("ad_click:ad2:null")));

        install.performClick();
        assertEquals("下载中...", install.getText().toString());
        assertFalse(install.isClickable());
        assertEquals(View.VISIBLE, cell.getLabel().getVisibility());
        DownloadManager downloads = (DownloadManager) folder.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(Launch.idleUntil(() -> Device.stats(server, "game_folder").contains("download:ad2:null")));

        folder.recommendedPager.setCurrentItem(2);
        GridView last = shownRecommendedPage(folder);
        tap((EmptyStateView) last.getChildAt(3));
        Intent browser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(server.baseUrl() + "/web/game12.html"), browser.getData());
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("游戏12", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("the shortcut opens the web app as the tap did", browser.getAction(), opens.getAction());
        assertEquals(browser.getData(), opens.getData());
    }

    /**
     * Two pager children show that the nine installed games were drawn as two pages. The
     * hand-built answer then drops them all while keeping the recommended list the first load
     * cached.
     */
    @Test
    public void anEmptyInstalledAnswerEmptiesThePagerAndKeepsTheRecommendedCache() throws Exception {
        installGames(1, 9);
        GfActivity folder = start();
        assertTrue(Launch.idleUntil(() -> folder.installedPager.getChildCount() == 2));
        // The answer once the games have left the server's list, given as it arrives.
        JSONArray recommended = new JSONArray(folder.prefs.getString("recommended_games", null));
        // The callback is invoked directly on the test thread, so its effects can be checked
        // without waiting.
        new LoadCallback(folder).onLoaded(new JSONObject().put("installed_games", new JSONArray()).put("recommended_games", recommended));
        assertEquals(View.VISIBLE, folder.emptyText.getVisibility());
        assertEquals(0, folder.installedPager.getAdapter().getCount());
        assertEquals("no stale page stays in the pager", 0, folder.installedPager.getChildCount());
        assertFalse(folder.prefs.contains("installed_games"));
        assertTrue(folder.prefs.contains("recommended_games"));
    }

    /**
     * Four copies of app 1 with new ids and urls bring the catalogue to 16 apps, which makes 4
     * recommended pages.
     */
    @Test
    public void statusTextOverALastPageCellFollowsItsDownload() throws Exception {
        JSONArray apps = server.data.getJSONArray("apps");
        for (int i = 13; i <= 16; i++) {
            apps.put(new JSONObject(apps.getJSONObject(0).toString()).put("ad_id", "ad" + i)
                    .put("package_name", "com.example.game" + i).put("title", "游戏" + i)
                    .put("download_url", server.baseUrl() + "/apk/game" + i + ".apk"));
        }
        GfActivity folder = start();
        shownRecommendedPage(folder);
        // Three presses reach page 3, whose cell 0 is app 3 * 4 + 0 + 1 = 13.
        for (int i = 0; i < 3; i++) {
            press(folder.linkText);
        }
        GridView page = shownRecommendedPage(folder);
        assertEquals(3, folder.recommendedPager.getCurrentItem());
        tap((EmptyStateView) page.getChildAt(0));
        CardLayout card = (CardLayout) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        card.getActionButton().performClick();
        DownloadManager downloads = (DownloadManager) folder.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = 0;
        // Downloads are recorded as "download_id:<id>" mapped to the ad id, so the DownloadManager
        // id of ad13 is taken from the key.
        for (Map.Entry<String, ?> entry : folder.getSharedPreferences("ningmob_downloads", 0).getAll().entrySet()) {
            if (entry.getKey().startsWith("download_id:") && "ad13".equals(entry.getValue())) {
                id = Long.parseLong(entry.getKey().split(":")[1]);
            }
        }
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        TextView status = ((EmptyStateView) page.getChildAt(0)).getLabel();
        // The status text sits two tenths of a cell's height below the cell top; with an item
        // height of 100 the expected padding is 200 / 10 = 20.
        int top = (folder.layoutSizer.getItemHeight() << 1) / 10;
        assertTrue(Launch.idleUntil(() -> status.getVisibility() == View.VISIBLE && status.getPaddingTop() == top));
        Launch.settle(2100);
        assertEquals("no percent while the size is unknown", "", status.getText().toString());

        // A failed download that is removed from DownloadManager hides the label again.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        downloads.remove(id);
        assertTrue(Launch.idleUntil(() -> status.getVisibility() == View.GONE));
    }

    /**
     * Game 2's label contains HTML markup. The "package:<name>:ad_id" entry ties it to ad2, so
     * refreshStatus marks it pending.
     */
    @Test
    public void installedGameTapOpensItEndsItsPendingAndIsReported() throws Exception {
        installGames(1, 1);
        Device.install("com.example.game2", android.text.Html.fromHtml("<b>游戏</b>2"));
        RuntimeEnvironment.getApplication().getSharedPreferences("ningmob_downloads", 0).edit()
                .putString("package:com.example.game2:ad_id", "ad2").commit();
        com.fenrimex.download.AppManager.getInstance(RuntimeEnvironment.getApplication()).refreshStatus();
        assertTrue(com.fenrimex.download.AppManager.getInstance(RuntimeEnvironment.getApplication()).isPending("com.example.game2"));
        GfActivity folder = start();
        assertTrue(Launch.idleUntil(() -> folder.installedPages != null && folder.installedPages.size() == 1
                && ((GridView) folder.installedPages.get(0)).getChildCount() == 2));
        GridView page = (GridView) folder.installedPages.get(0);
        // Cell 1 is game 2. Tapping it launches the package and clears its pending state.
        tap((EmptyStateView) page.getChildAt(1));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.game2", opened.getComponent().getPackageName());
        assertFalse(folder.appManager.isPending("com.example.game2"));
        assertTrue(Launch.idleUntil(() -> {
            // The server thread appends to stats while this reads it, so reading is done under the
            // list's lock. The reported name must be the label's plain text, without the markup.
            synchronized (server.stats) {
                for (Map<String, String> stat : server.stats) {
                    if ("app_click".equals(stat.get("event")) && "com.example.game2".equals(stat.get("package_name"))) {
                        return "游戏2".equals(stat.get("name"));
                    }
                }
            }
            return false;
        }));
    }
}
