/*
 * Tests the video tab of MainActivity. Its episode grid and related-video list each load from a
 * StandInServer and each have their own retry hint. startVideoTab waits for the tab button to be
 * visible before clicking it, then waits for the grid to exist. Tests remove data or stop the
 * server before the tab loads to reach the failure paths, and restart the server on the same port
 * so the stored URLs still resolve.
 */
package com.obsazo.nymfz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsazo.nymfz.Launch;
import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.WebViewActivity;
import com.obsazo.nymfz.sgnb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The video tab: the episode grid and the related videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Launch.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private MainActivity startVideoTab() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Launch.idleUntil(() -> activity.findViewById(R.id.rb_video).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.rb_video).performClick();
        // The grid exists only after the tab switch has run on the looper.
        assertTrue(Launch.idleUntil(() -> activity.findViewById(R.id.gv_diversity) != null));
        return activity;
    }

    @Test
    public void episodeGridAndRelatedVideosOpenTheWebView() throws Exception {
        MainActivity activity = startVideoTab();
        GridView grid = (GridView) activity.findViewById(R.id.gv_diversity);
        ListView videos = (ListView) activity.findViewById(R.id.lv_about_video);
        // Both sources must be in: 38 episodes in the grid and a first page of 10 related videos.
        assertTrue(Launch.idleUntil(() -> grid.getAdapter().getCount() == 38 && rows(videos) == 10));

        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_diversity_num);
        assertEquals("第1集", first.getText().toString());
        first.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/play/1.html", play.getStringExtra("url"));
        // Episode 26 has no play URL, so it is drawn in the disabled colour and its tap starts
        // nothing.
        TextView noUrl = (TextView) grid.getAdapter().getView(25, null, grid).findViewById(R.id.tv_diversity_num);
        assertEquals("第26集", noUrl.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.video_text_disable), noUrl.getCurrentTextColor());
        noUrl.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Position 3 opens extra4.html, so the related videos' play pages count from 1.
        videos.performItemClick(videos.getAdapter().getView(3, null, videos), 3, 0);
        assertEquals(server.baseUrl() + "/play/extra4.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertEquals("花絮1", ((TextView) videos.getAdapter().getView(0, null, videos).findViewById(R.id.tv_title)).getText().toString());

        AbsListView.OnScrollListener listener = shadowOf(videos).getOnScrollListener();
        // A first visible row of 0 with 10 of 10 rows shown reports the end; the next page adds
        // the last 2 videos, making 12.
        listener.onScroll(videos, 0, 10, 10);
        listener.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Launch.idleUntil(() -> rows(videos) == 12));
        // Half a second more catches a repeated page that would push the count past 12.
        Launch.settle(500);
        assertEquals("each video once", 12, rows(videos));
        assertEquals("花絮12", ((TextView) videos.getAdapter().getView(11, null, videos).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void retryOfTheRelatedVideosGivesTheEpisodesOnce() throws Exception {
        // Removing the videos key makes only the related list fail while the grid loads. The key
        // is put back before the retry.
        Object related = server.data.remove("videos");
        MainActivity activity = startVideoTab();
        GridView grid = (GridView) activity.findViewById(R.id.gv_diversity);
        ListView videos = (ListView) activity.findViewById(R.id.lv_about_video);
        View listHint = ((View) videos.getParent()).findViewById(R.id.ll_network);
        assertTrue(Launch.idleUntil(() -> grid.getAdapter().getCount() == 38 && listHint.getVisibility() == View.VISIBLE));

        server.data.put("videos", related);
        // Retrying the list must not reload the grid into itself: after the wait it still has 38
        // entries, not 76.
        listHint.performClick();
        assertTrue(Launch.idleUntil(() -> rows(videos) == 10));
        Launch.settle(500);
        assertEquals(38, grid.getAdapter().getCount());
    }

    @Test
    public void failedPagesRetryOnTap() throws Exception {
        int port = server.port();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Launch.idleUntil(() -> activity.findViewById(R.id.rb_video).getVisibility() == View.VISIBLE));
        // The server stops after the tab button shows but before the tab opens, so both the grid
        // load and the list load fail.
        server.stop();
        activity.findViewById(R.id.rb_video).performClick();
        assertTrue(Launch.idleUntil(() -> activity.findViewById(R.id.gv_diversity) != null));
        // Each hint is looked up from its own view's parent, since both use the id ll_network.
        View gridHint = ((View) activity.findViewById(R.id.gv_diversity).getParent()).findViewById(R.id.ll_network);
        View listHint = ((View) activity.findViewById(R.id.lv_about_video).getParent()).findViewById(R.id.ll_network);
        assertTrue(Launch.idleUntil(() -> gridHint.getVisibility() == View.VISIBLE && listHint.getVisibility() == View.VISIBLE));

        server = StandInServer.start(port);
        // A single tap on the grid's hint refills both views and hides both hints.
        gridHint.performClick();
        GridView grid = (GridView) activity.findViewById(R.id.gv_diversity);
        ListView videos = (ListView) activity.findViewById(R.id.lv_about_video);
        assertTrue(Launch.idleUntil(() -> grid.getAdapter().getCount() == 38 && rows(videos) == 10));
        assertEquals(View.GONE, gridHint.getVisibility());
        assertEquals(View.GONE, listHint.getVisibility());
    }
}
