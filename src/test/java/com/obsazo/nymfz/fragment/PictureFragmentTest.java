/*
 * Tests the pictures tab of MainActivity and PictureInfoActivity against a StandInServer. External
 * storage is marked mounted before each start so that saving can write files. The tab holds two
 * lists that share the id lv_picture, so lists walks the view tree to collect both, and withRows
 * tells them apart by row count once they have loaded. Rows show three pictures each, which the
 * position arithmetic relies on. The big-picture tests start PictureInfoActivity with a type and a
 * position, then drive saving, wallpaper setting through the content resolver shadow, zooming and
 * retry.
 */
package com.obsazo.nymfz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsazo.nymfz.Launch;
import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.PictureInfoActivity;
import com.obsazo.nymfz.sgnb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The pictures tab and the big pictures page. */
@RunWith(RobolectricTestRunner.class)
public class PictureFragmentTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Set before the server and activity start, so the app sees mounted storage from its first
        // check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = Launch.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The picture lists of the tab, found by their row counts once both have loaded. */
    private static List<ListView> lists(View root) {
        List<ListView> found = new ArrayList<ListView>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<ListView> found) {
        // A matched list is not searched further; every other ViewGroup is descended into.
        if (view instanceof ListView && view.getId() == R.id.lv_picture) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static ListView withRows(MainActivity activity, int count) {
        for (ListView list : lists(activity.getWindow().getDecorView())) {
            // The stills start with 6 rows and the wallpapers with 3. If both had the same count,
            // the first one in tree order would be returned.
            if (rows(list) == count) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void picturesTabPagesStillsAndWallpapersByThree() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_picture).performClick();
        // The two lists can be told apart only after both have their rows.
        assertTrue(Launch.idleUntil(() -> withRows(activity, 6) != null && withRows(activity, 3) != null));
        ListView stills = withRows(activity, 6);
        ListView wallpapers = withRows(activity, 3);

        // Row 1, cell iv_pic_2 is position 4: row 1 times three cells, plus cell index 1.
        View row = stills.getAdapter().getView(1, null, stills);
        row.findViewById(R.id.iv_pic_2).performClick();
        Intent still = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureInfoActivity.class.getName(), still.getComponent().getClassName());
        assertEquals("still", still.getStringExtra("type"));
        assertEquals(4, still.getIntExtra("position", -1));

        View lastRow = wallpapers.getAdapter().getView(2, null, wallpapers);
        lastRow.findViewById(R.id.iv_pic_3).performClick();
        // Eight wallpapers fill rows of three as 3 + 3 + 2, so the last row's third cell is empty
        // and a tap on it starts nothing; its second cell is position 7.
        assertNull("the empty cell after the eighth wallpaper opens nothing", shadowOf(activity).getNextStartedActivity());
        lastRow.findViewById(R.id.iv_pic_2).performClick();
        Intent wallpaper = shadowOf(activity).getNextStartedActivity();
        assertEquals("wallpaper", wallpaper.getStringExtra("type"));
        assertEquals(7, wallpaper.getIntExtra("position", -1));

        // A first visible row of 0 with 6 of 6 rows shown reports the end of the list, and the
        // idle state then asks for the next page.
        AbsListView.OnScrollListener listener = shadowOf(stills).getOnScrollListener();
        listener.onScroll(stills, 0, 6, 6);
        listener.onScrollStateChanged(stills, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The first page of 18 stills fills 6 rows. With 20 stills in the data, the next page adds
        // two, which fit in one more row: 6 + 1 = 7.
        assertTrue("the next 18 stills hold the last two", Launch.idleUntil(() -> rows(stills) == 7));
        assertEquals(3, rows(wallpapers));
    }

    @Test
    public void sixtyStillsEndInTwentyRowsEachStillOnce() throws Exception {
        // Adds stills 21 to 60 to the server data before the activity starts, so the tab has 60 in
        // all.
        JSONArray photos = server.data.getJSONArray("photos");
        for (int i = 21; i <= 60; i++) {
            photos.put(new JSONObject().put("thumb", server.baseUrl() + "/images/photo/" + i + "_thumb.png")
                    .put("picture", server.baseUrl() + "/images/photo/" + i + ".png"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_picture).performClick();
        assertTrue(Launch.idleUntil(() -> withRows(activity, 6) != null && withRows(activity, 3) != null));
        ListView stills = withRows(activity, 6);
        AbsListView.OnScrollListener listener = shadowOf(stills).getOnScrollListener();
        // Each round reports the end at the current row count and waits for the next count: 6 to
        // 12, 12 to 18, then 18 to 20. The last page brings only 6 stills, which is two rows.
        for (int held = 6; held <= 18; held += 6) {
            int next = Math.min(held + 6, 20);
            listener.onScroll(stills, 0, held, held);
            listener.onScrollStateChanged(stills, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertTrue(Launch.idleUntil(() -> rows(stills) == next));
        }
        // 20 rows times 3 is exactly 60, so after the settle a repeated page would show as extra
        // rows.
        Launch.settle(500);
        assertEquals("each still once", 20, rows(stills));
    }

    private PictureInfoActivity startBigPictures(String type, int position) {
        // type selects still or wallpaper, and position is the zero-based picture shown first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureInfoActivity.class)
                .putExtra("type", type).putExtra("position", position);
        return Robolectric.buildActivity(PictureInfoActivity.class, intent).setup().get();
    }

    @Test
    public void bigWallpapersPageFromTheTappedOneAndSaveOrSetIt() throws Exception {
        PictureInfoActivity activity = startBigPictures("wallpaper", 2);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_picture_info);
        // The pager gets its adapter only after the pictures have loaded, so it is polled for.
        assertTrue(Launch.idleUntil(() -> pager.getAdapter() != null));
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("壁纸", ((TextView) activity.findViewById(R.id.tv_picture_type)).getText().toString());
        View save = activity.findViewById(R.id.bt_save);
        View setWallpaper = activity.findViewById(R.id.bt_wallpaper);
        assertTrue(Launch.idleUntil(() -> save.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, setWallpaper.getVisibility());

        save.performClick();
        String said = ShadowToast.getTextOfLatestToast();
        // The toast is a fixed prefix followed by the saved path under seeMovie/picture on
        // external storage. Cutting off the prefix gives the file, which must be non-empty.
        assertTrue(said, said.startsWith("图片已保存在" + Environment.getExternalStorageDirectory() + "/seeMovie/picture/"));
        assertTrue(new File(said.substring("图片已保存在".length())).length() > 0);

        ShadowContentResolver media = shadowOf(activity.getContentResolver());
        // The next insert gets id 1, and streams are registered for ids 1 and 2, so the image
        // written for the first wallpaper attempt lands in sent. The second stream takes a later
        // insert.
        media.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        media.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), sent);
        media.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), new ByteArrayOutputStream());
        setWallpaper.performClick();
        // Setting a wallpaper hands the inserted image URI to another activity with
        // ACTION_ATTACH_DATA and waits for its result.
        Intent attach = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());
        assertTrue(sent.size() > 0);
        // A RESULT_OK reply shows the success toast and leaves the button unclickable for this
        // picture.
        shadowOf(activity).receiveResult(attach, Activity.RESULT_OK, new Intent());
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!setWallpaper.isClickable());

        // Moving to another picture makes the button clickable again. A cancelled reply shows the
        // failure toast and keeps it clickable.
        pager.setCurrentItem(3);
        assertTrue(setWallpaper.isClickable());
        setWallpaper.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("壁纸设置失败", ShadowToast.getTextOfLatestToast());
        assertTrue(setWallpaper.isClickable());
    }

    @Test
    public void bigStillsHaveNoWallpaperButtonAndAreZoomable() throws Exception {
        PictureInfoActivity activity = startBigPictures("still", 0);
        View save = activity.findViewById(R.id.bt_save);
        assertTrue(Launch.idleUntil(() -> save.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_wallpaper).getVisibility());
        assertEquals("剧照", ((TextView) activity.findViewById(R.id.tv_picture_type)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_picture_info);
        assertEquals(20, pager.getAdapter().getCount());
        // Only the pages the pager has built are checked; a single MATRIX-scaled image is enough
        // to pass.
        boolean zoomable = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            zoomable |= ((ImageView) pager.getChildAt(i).findViewById(R.id.iv_picture)).getScaleType() == ImageView.ScaleType.MATRIX;
        }
        assertTrue(zoomable);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bigPicturesRetryAfterAFailure() throws Exception {
        int port = server.port();
        // The server is down when the activity starts, so the first load fails. It comes back on
        // the same port so that the stored base URL reaches it.
        server.stop();
        PictureInfoActivity activity = startBigPictures("wallpaper", 0);
        View hint = activity.findViewById(R.id.ll_network);
        assertTrue(Launch.idleUntil(() -> hint.getVisibility() == View.VISIBLE));

        server = StandInServer.start(port);
        hint.performClick();
        // The hint hides as soon as it is tapped, before the reload answers.
        assertEquals(View.GONE, hint.getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_picture_info);
        assertTrue(Launch.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 8));
    }
}
