/*
 * Checks the episodes tab of MainActivity and PotInfoActivity against a StandInServer that each
 * test starts in @Before and stops in @After. The list tests open the tab, wait for rows, and
 * report a scroll to the end through the list's own scroll listener so that the next page is
 * requested. The failure tests stop the server to reach the error paths, then restart it on the
 * same port so the stored URLs reach it again. The story test finds ViewPager pages by the episode
 * number they show, because child order need not follow page position.
 */
package com.obsazo.nymfz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obsazo.nymfz.Launch;
import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.PotInfoActivity;
import com.obsazo.nymfz.seemove.WebViewActivity;
import com.obsazo.nymfz.sgnb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The episodes tab and the page of one episode's story. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeFragmentTest {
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
        // With a footer attached, the ListView's adapter counts the footer too, so it is
        // subtracted to leave only data rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private ListView openEpisodesTab(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.rb_pot).performClick();
        // The list exists only once the looper has run what the click posted, so the lookup is
        // polled rather than done at once.
        assertTrue(Launch.idleUntil(() -> activity.findViewById(R.id.lv_pot) != null));
        return (ListView) activity.findViewById(R.id.lv_pot);
    }

    /** Scrolls the list so that it stops with its last row shown. */
    private static void scrollToEnd(ListView list) {
        // Robolectric's shadow returns the listener the app registered; calling it directly
        // replaces a real fling.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // A first visible row of 0, with the visible and total counts both equal to rows, means
        // the last row is on screen. The idle state change that follows ends the scroll.
        listener.onScroll(list, 0, rows(list), rows(list));
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void episodesPageByTwentyAndExpandOnTap() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openEpisodesTab(activity);
        assertTrue(Launch.idleUntil(() -> rows(list) == 20));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_pot).getVisibility());

        // getView with a null convertView builds a fresh row for item 0, outside the list. Its
        // click toggles the story between 2 lines and Integer.MAX_VALUE lines.
        View row = list.getAdapter().getView(0, null, list);
        TextView number = (TextView) row.findViewById(R.id.tv_pot_num);
        TextView story = (TextView) row.findViewById(R.id.tv_content);
        assertEquals("第1集", number.getText().toString());
        assertTrue(story.getText().toString().startsWith("第1集："));
        assertEquals(2, story.getMaxLines());
        row.performClick();
        assertEquals(Integer.MAX_VALUE, story.getMaxLines());
        row.performClick();
        assertEquals(2, story.getMaxLines());

        scrollToEnd(list);
        // A footer is shown while the next page loads and removed once the page arrives. 20 + 18
        // gives 38, the whole series, after which a further scroll adds nothing.
        assertEquals(1, list.getFooterViewsCount());
        assertTrue(Launch.idleUntil(() -> rows(list) == 38));
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("第21集", ((TextView) list.getAdapter().getView(20, null, list).findViewById(R.id.tv_pot_num)).getText().toString());

        scrollToEnd(list);
        // Half a second gives any extra request time to land before the count is checked again.
        Launch.settle(500);
        assertEquals("past the last episode nothing is added", 38, rows(list));
    }

    @Test
    public void failedPageKeepsTheListAndSaysSo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openEpisodesTab(activity);
        assertTrue(Launch.idleUntil(() -> rows(list) == 20));

        // Stopping the server makes only the next page fail; the 20 rows already shown stay.
        server.stop();
        scrollToEnd(list);
        assertTrue(Launch.idleUntil(() -> "网络错误,请刷新重试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(20, rows(list));
        assertEquals(0, list.getFooterViewsCount());
        // The retry hint stays hidden because rows already exist; only the toast reports the
        // failure.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_network).getVisibility());
    }

    @Test
    public void failedFirstPageShowsRetryThatLoadsAgain() throws Exception {
        // The port is kept so that the restarted server answers at the URLs startServer wrote.
        int port = server.port();
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openEpisodesTab(activity);
        // The hint is found from the list's parent, since activity.findViewById would return the
        // first ll_network anywhere in the window.
        View hint = ((View) list.getParent()).findViewById(R.id.ll_network);
        assertTrue(Launch.idleUntil(() -> hint.getVisibility() == View.VISIBLE));
        assertEquals(0, rows(list));

        server = StandInServer.start(port);
        hint.performClick();
        assertTrue(Launch.idleUntil(() -> rows(list) == 20));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void storyPagesAskForTheirEpisodeAndPlayWhenItHasAUrl() throws Exception {
        // num is the one-based episode, so the pager opens on item 19; count sets the pager to 38
        // pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PotInfoActivity.class)
                .putExtra("num", 20).putExtra("name", "绝代双骄").putExtra("count", 38);
        PotInfoActivity activity = Robolectric.buildActivity(PotInfoActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pot_info);
        assertEquals(38, pager.getAdapter().getCount());
        assertEquals(19, pager.getCurrentItem());
        // Items 19 and 20 are both awaited because the pager builds the neighbouring page too, and
        // each page asks for its own episode.
        assertTrue(Launch.idleUntil(() -> numberOf(pager, 19).equals("第20集") && numberOf(pager, 20).equals("第21集")));

        View shown = pageOf(pager, 19);
        assertEquals(View.GONE, shown.findViewById(R.id.pb_potinfo).getVisibility());
        assertTrue(((TextView) shown.findViewById(R.id.tv_content)).getText().toString().startsWith("第20集："));
        Button play = (Button) shown.findViewById(R.id.bt_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals("episode 21 has no URL", View.GONE, pageOf(pager, 20).findViewById(R.id.bt_play).getVisibility());

        play.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Play opens the server's /play/20.html, the page named by the episode number.
        assertEquals(server.baseUrl() + "/play/20.html", web.getStringExtra("url"));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Only pages the pager has built are searched; a position that is not laid out yields null.
     */
    private static View pageOf(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (position == indexOf(page)) {
                return page;
            }
        }
        return null;
    }

    private static int indexOf(View page) {
        String number = ((TextView) page.findViewById(R.id.tv_num)).getText().toString();
        // Strips every non-digit and subtracts one, so 第20集 maps to position 19. A page whose
        // number is still empty maps to -1 and never matches.
        return number.isEmpty() ? -1 : Integer.parseInt(number.replaceAll("\\D", "")) - 1;
    }

    private static String numberOf(ViewPager pager, int position) {
        View page = pageOf(pager, position);
        // An empty string for a missing page keeps idleUntil polling instead of throwing.
        return page == null ? "" : ((TextView) page.findViewById(R.id.tv_num)).getText().toString();
    }
}
