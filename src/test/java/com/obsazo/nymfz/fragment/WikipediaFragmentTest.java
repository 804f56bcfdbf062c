/*
 * Covers the info tab that MainActivity opens on, the cast pages of RoleOrStarInfoActivity and
 * WebViewActivity, all against a StandInServer whose data some tests edit before the activity
 * starts. startInfoTab waits for the content scroll view to show, then half a second more so the
 * picture strips and texts are filled. Started activities are read back through the application's
 * shadow with nextStarted. The download test installs LegacyStorageRequest so the destination
 * folder is accepted, and drives completion by sending DOWNLOAD_COMPLETE broadcasts by hand.
 */
package com.obsazo.nymfz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obsazo.nymfz.Launch;
import com.obsazo.nymfz.LegacyStorageRequest;
import com.obsazo.nymfz.model.SyncState;
import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.RoleOrStarInfoActivity;
import com.obsazo.nymfz.seemove.WebViewActivity;
import com.obsazo.nymfz.sgnb.R;
import com.obsazo.nymfz.util.RequestManager;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The info tab and what its taps open: the cast pages and the web view. */
@RunWith(RobolectricTestRunner.class)
public class WikipediaFragmentTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Mounted storage is needed for the download test; its unmounted case flips this only
        // briefly.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = Launch.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The names under the pictures of a strip. */
    private static List<String> names(Activity activity, int stripId) {
        ViewGroup strip = (ViewGroup) activity.findViewById(stripId);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Each strip child is a group with the picture as child 0 and the name label as child
            // 1.
            names.add(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    private MainActivity startInfoTab() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The content view turns visible once the load has succeeded; the extra half second lets
        // the strips and texts finish.
        assertTrue(Launch.idleUntil(() -> activity.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE));
        Launch.settle(500);
        return activity;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void infoTabShowsTheSeries() throws Exception {
        JSONObject movie = server.data.getJSONObject("movie");
        MainActivity activity = startInfoTab();

        assertEquals("绝代双骄", text(activity, R.id.tv_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_moviePic).getVisibility());
        // The preview text ends with the episode count from the data, 38.
        assertTrue(text(activity, R.id.tv_preview).endsWith("集数: 38"));
        assertEquals(Arrays.asList("演员甲", "演员乙", "演员丙"), names(activity, R.id.ll_protagonistPic));
        assertEquals(Arrays.asList("小鱼儿", "花无缺", "铁心兰"), names(activity, R.id.ll_rolePic));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buzze).getVisibility());
        assertEquals(movie.getJSONObject("quiz").getString("title"), text(activity, R.id.tv_buzze_dsc));
        assertEquals(movie.getString("brief"), text(activity, R.id.tv_introduction));
    }

    @Test
    public void quizWithoutTitleHidesTheQuizBlock() throws Exception {
        // An empty quiz title hides the quiz block while the rest of the page still loads.
        server.data.getJSONObject("movie").getJSONObject("quiz").put("title", "");
        MainActivity activity = startInfoTab();

        assertEquals(View.GONE, activity.findViewById(R.id.ll_buzze).getVisibility());
        assertEquals("绝代双骄", text(activity, R.id.tv_name));
    }

    @Test
    public void deadServerShowsTheHintAndATapLoadsAgain() throws Exception {
        // With the server down from the start, the hint shows and the content stays gone.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View hint = activity.findViewById(R.id.ll_network);
        assertTrue(Launch.idleUntil(() -> hint.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.sv_content).getVisibility());

        // Restarting on the old port keeps valid the URLs that startServer wrote.
        server = StandInServer.start(server.port());
        hint.performClick();
        // The progress bar shows at once on the tap, before the answer arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_wikipdia).getVisibility());
        assertTrue(Launch.idleUntil(() -> activity.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("绝代双骄", text(activity, R.id.tv_name));
    }

    @Test
    public void aFailureAfterTheTabWasLeftIsRetriedOnReturn() throws Exception {
        String apiRoot = RequestManager.apiRoot;
        // A listening socket that never accepts leaves the request without an answer. Closing it
        // later makes that request fail after the episodes tab has been opened.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        RequestManager.apiRoot = "http://127.0.0.1:" + silent.getLocalPort() + "/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_pot).performClick();
        // executePendingTransactions runs the tab switch at once, so the failure arrives after the
        // info tab was left.
        activity.getSupportFragmentManager().executePendingTransactions();
        silent.close();
        assertTrue(Launch.idleUntil(() -> activity.findViewById(R.id.ll_network).getVisibility() == View.VISIBLE));
        Launch.settle(300);

        // The working root is restored before going back, so the retry made on return can succeed.
        RequestManager.apiRoot = apiRoot;
        activity.findViewById(R.id.rb_wikipedia).performClick();
        assertTrue(Launch.idleUntil(() -> activity.findViewById(R.id.sv_content) != null
                && activity.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE));
        assertEquals("绝代双骄", text(activity, R.id.tv_name));
    }

    @Test
    public void castTapPagesTheCastFromTheTappedOne() throws Exception {
        JSONObject movie = server.data.getJSONObject("movie");
        MainActivity activity = startInfoTab();
        // Tapping the picture of the second role starts the cast pages at position 1, carrying
        // every role's URL.
        ViewGroup roles = (ViewGroup) activity.findViewById(R.id.ll_rolePic);
        ((ViewGroup) roles.getChildAt(1)).getChildAt(0).performClick();

        Intent intent = nextStarted();
        assertEquals(RoleOrStarInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        // The url extra holds one address per role in data order, so index 2 matches roles[2].
        ArrayList<String> urls = intent.getStringArrayListExtra("url");
        assertEquals(movie.getJSONArray("roles").getJSONObject(2).getString("url"), urls.get(2));

        RoleOrStarInfoActivity cast = Robolectric.buildActivity(RoleOrStarInfoActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) cast.findViewById(R.id.vp_role);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("绝代双骄", text(cast, R.id.tv_movie_name));
        // Pager children need not be in page order, so the WebView that loaded urls[1] is searched
        // for; the first child is only the fallback.
        WebView shown = (WebView) pager.getChildAt(0).findViewById(R.id.wv_role);
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.wv_role);
            if (urls.get(1).equals(shadowOf(web).getLastLoadedUrl())) {
                shown = web;
            }
        }
        assertEquals(urls.get(1), shadowOf(shown).getLastLoadedUrl());

        // Two history entries give the shown WebView a page to go back to and then forward again;
        // the bar's buttons must act on that WebView.
        shadowOf(shown).pushEntryToHistory(urls.get(1));
        shadowOf(shown).pushEntryToHistory(urls.get(1) + "#more");
        cast.findViewById(R.id.ibtn_return).performClick();
        cast.findViewById(R.id.ibtn_forward).performClick();
        cast.findViewById(R.id.ibtn_refresh).performClick();
        assertEquals(1, shadowOf(shown).getGoBackInvocations());
        assertEquals(1, shadowOf(shown).getGoForwardInvocations());
        assertEquals(1, shadowOf(shown).getReloadInvocations());

        // After moving to page 2, refresh goes to that page's WebView, so the earlier one's reload
        // count stays at 1.
        pager.setCurrentItem(2);
        cast.findViewById(R.id.ibtn_refresh).performClick();
        assertEquals("a page change moves the bar to that page", 1, shadowOf(shown).getReloadInvocations());

        cast.findViewById(R.id.iv_back).performClick();
        assertTrue(cast.isFinishing());
    }

    @Test
    public void playAndQuizTapsOpenTheWebViewWithItsBar() throws Exception {
        JSONObject movie = server.data.getJSONObject("movie");
        MainActivity activity = startInfoTab();
        activity.findViewById(R.id.ll_play).performClick();
        Intent play = nextStarted();
        // The play block opens the preview's pre_url from the movie data.
        assertEquals(movie.getJSONObject("preview").getString("pre_url"), play.getStringExtra("url"));
        activity.findViewById(R.id.ll_buzze).performClick();
        Intent quiz = nextStarted();
        assertEquals(WebViewActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(movie.getJSONObject("quiz").getString("url"), quiz.getStringExtra("url"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, quiz).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals(quiz.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertEquals("绝代双骄", text(web, R.id.tv_movie_name));
        shadowOf(view).pushEntryToHistory(quiz.getStringExtra("url"));
        shadowOf(view).pushEntryToHistory(quiz.getStringExtra("url") + "#more");
        web.findViewById(R.id.ibtn_return).performClick();
        web.findViewById(R.id.ibtn_forward).performClick();
        web.findViewById(R.id.ibtn_refresh).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        assertEquals(1, shadowOf(view).getReloadInvocations());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void apkLinkDownloadsAndTheCompletedDownloadOpensTheInstaller() throws Exception {
        // Only the url and name extras are needed to open WebViewActivity.
        Intent open = new Intent().putExtra("url", server.baseUrl() + "/play/1.html").putExtra("name", "绝代双骄");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        String apk = server.baseUrl() + "/apk/huobaoniao.apk";
        DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        // An .apk link to another host returns true, so the WebView does not load it, and no
        // download starts. With storage unmounted, the server's own apk link is refused as well;
        // the request count of 0 proves both.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/apk/huobaoniao.apk"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, apk));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("no download from another server, nor without storage", 0, shadowOf(downloads).getRequestCount());

        // The first accepted apk link starts a download and records its id in
        // SyncState.downloadId.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, apk));
        assertEquals("开始下载火爆鸟", ShadowToast.getTextOfLatestToast());
        DownloadManager.Request request = shadowOf(downloads).getRequest(SyncState.downloadId);
        assertEquals(Uri.parse(apk), shadowOf(request).getUri());
        // The destination path ends in example/apk/huobaoniao.apk, the same file that is created
        // on external storage before completion.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("example/apk/huobaoniao.apk"));
        // A page link returns false, so the WebView loads it itself.
        assertTrue(!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/play/2.html"));
        // A second tap while the download runs only shows a different toast.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, apk);
        assertEquals("正在下载火爆鸟, 请稍候...", ShadowToast.getTextOfLatestToast());

        // The file is created by hand so that the completed download has a file at its path for
        // the installer intent.
        File file = new File(Environment.getExternalStorageDirectory(), "example/apk/huobaoniao.apk");
        file.getParentFile().mkdirs();
        file.createNewFile();
        // A completion for another id, downloadId + 1, must start nothing.
        Intent otherDone = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, SyncState.downloadId + 1);
        RuntimeEnvironment.getApplication().sendBroadcast(otherDone);
        Launch.settle(100);
        assertEquals(null, nextStarted());
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, SyncState.downloadId);
        RuntimeEnvironment.getApplication().sendBroadcast(done);
        // Only the matching id opens the installer for the file with the package-archive type, and
        // it clears SyncState.downloading.
        Launch.settle(100);
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(file), installer.getData());
        assertTrue(!SyncState.downloading);
    }
}
