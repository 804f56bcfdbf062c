/*
 * Unit tests of JsonParser's static methods, each fed JSON built in the test, with no server and
 * no Android runner. They fix the parser's contracts: what each method returns, that it appends to
 * the list it is given rather than replacing it, how short results are padded, and what a missing
 * key or an incomplete object leaves behind. Field mappings from JSON keys to model fields are
 * checked one by one, so a renamed key on either side fails here.
 */
package com.obsazo.nymfz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obsazo.nymfz.fragment.PictureFragment.PictureItem;
import com.obsazo.nymfz.model.Category;
import com.obsazo.nymfz.model.ContentData;
import com.obsazo.nymfz.model.Episode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The content server's answers, as the app reads them. */
public class JsonParserTest {
    /**
     * Builds {"pictures":[...]} with count entries, thumbs t1..tN and pictures p1..pN, numbered
     * from 1.
     */
    private static JSONObject pictures(int count) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 1; i <= count; i++) {
            array.put(new JSONObject().put("thumb", "t" + i).put("picture", "p" + i));
        }
        return new JSONObject().put("pictures", array);
    }

    @Test
    public void picturesGoThreeToARowAndTheLastRowIsPadded() throws Exception {
        List<PictureItem> rows = new ArrayList<PictureItem>();
        // Four pictures return 4, the number of pictures, but give two rows: t1 to t3 fill the
        // first, t4 sits alone on the left of the second with its middle and right slots null.
        assertEquals(4, JsonParser.parsePictures(pictures(4), rows));
        assertEquals(2, rows.size());
        PictureItem full = rows.get(0);
        assertEquals(Arrays.asList("t1", "t2", "t3", "p1", "p2", "p3"),
                Arrays.asList(full.leftThumb, full.middleThumb, full.rightThumb, full.leftPicture, full.middlePicture, full.rightPicture));
        PictureItem last = rows.get(1);
        assertEquals("t4", last.leftThumb);
        assertEquals("p4", last.leftPicture);
        assertNull(last.middleThumb);
        assertNull(last.rightPicture);

        // A second call of five pictures appends two rows (t1 to t3, then t4 and t5) after the
        // first two, so row 3 holds t5 in the middle and null on the right.
        JsonParser.parsePictures(pictures(5), rows);
        assertEquals("a second page adds its own rows", 4, rows.size());
        assertEquals("t5", rows.get(3).middleThumb);
        assertNull(rows.get(3).rightThumb);
        // An object without a pictures key returns 0.
        assertEquals(0, JsonParser.parsePictures(new JSONObject(), rows));
    }

    @Test
    public void episodeUrlsArePaddedToTheSeriesLength() throws Exception {
        JSONArray urls = new JSONArray().put(new JSONObject().put("url", "u1")).put(new JSONObject().put("url", "u2"));
        List<String> lines = new ArrayList<String>();
        JsonParser.parseEpisodeUrls(urls, lines);
        // Two urls come back as 38 lines: u1 and u2 first, then 36 empty strings up to the series
        // length.
        assertEquals(38, lines.size());
        assertEquals("u2", lines.get(1));
        assertEquals("", lines.get(2));
        assertEquals("", lines.get(37));
    }

    @Test
    public void storiesAndOneEpisode() throws Exception {
        JSONObject page = new JSONObject().put("stories", new JSONArray()
                .put(new JSONObject().put("num", 21).put("story", "s21"))
                .put(new JSONObject().put("num", 22).put("story", "s22")));
        List<Episode> stories = new ArrayList<Episode>();
        // Returns the number of stories read and appends them; num becomes the Episode's number
        // and story its title.
        assertEquals(2, JsonParser.parseStories(page, stories));
        assertEquals(22, stories.get(1).getNumber());
        assertEquals("s22", stories.get(1).getTitle());
        assertEquals("no stories key reads as none", 0, JsonParser.parseStories(new JSONObject(), stories));

        Category episode = new Category();
        // num, story and url fill the Category; the name key is given but not checked.
        JsonParser.parseEpisode(new JSONObject().put("name", "第3集").put("story", "s3").put("num", 3).put("url", "u3"), episode);
        assertEquals(3, episode.getNumber());
        assertEquals("s3", episode.getStory());
        assertEquals("u3", episode.getUrl());
    }

    @Test
    public void movieDetailFillsTheInfoPage() throws Exception {
        JSONObject movie = new JSONObject().put("name", "n").put("brief", "b")
                .put("preview", new JSONObject().put("pre_thumb", "poster").put("pre_url", "play"))
                .put("actors", new JSONArray().put(new JSONObject().put("name", "a1").put("portrait", "ap1").put("url", "au1")))
                .put("roles", new JSONArray().put(new JSONObject().put("name", "r1").put("photo", "rp1").put("url", "ru1")))
                .put("quiz", new JSONObject().put("url", "qu").put("cover_url", "qc").put("title", "qt"));
        ContentData data = new ContentData();
        // The mapping checked below: preview's pre_thumb and pre_url become the item's image and
        // play urls, brief becomes the tag's label, actors become Story entries and roles Detail
        // entries, and the quiz fills info (url as linkUrl, cover_url as imageUrl, title as
        // description).
        JsonParser.parseMovieDetail(movie, data);

        assertEquals("n", data.getItem().name);
        assertEquals("poster", data.getItem().imageUrl);
        assertEquals("play", data.getItem().playUrl);
        assertEquals("b", data.getTag().label);
        ContentData.Story actor = (ContentData.Story) data.getActors().get(0);
        assertEquals(Arrays.asList("a1", "ap1", "au1"), Arrays.asList(actor.name, actor.imageUrl, actor.linkUrl));
        ContentData.Detail role = (ContentData.Detail) data.getRoles().get(0);
        assertEquals(Arrays.asList("r1", "rp1", "ru1"), Arrays.asList(role.name, role.imageUrl, role.linkUrl));
        assertEquals(Arrays.asList("qu", "qc", "qt"),
                Arrays.asList(data.getInfo().linkUrl, data.getInfo().imageUrl, data.getInfo().description));

        ContentData broken = new ContentData();
        // Given only a name, the parser leaves the item null rather than filling it partly.
        JsonParser.parseMovieDetail(new JSONObject().put("name", "n"), broken);
        assertNull("an incomplete movie sets nothing", broken.getItem());
    }
}
