/*
 * Tests how JsonParser turns the server's app arrays into AppInfo lists. appendApps adds to
 * caller-owned lists of apps and ad ids, and parseApps is expected to give an equal list for the
 * same array.
 */
package com.fenrimex.net.http.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fenrimex.model.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The ad server's app arrays, as the SDK reads them. */
public class JsonParserTest {
    /**
     * Every field gets a distinct value, so a field read into the wrong getter shows up.
     */
    private static JSONObject app(String adId) throws Exception {
        return new JSONObject().put("ad_id", adId).put("package_name", "com.example." + adId).put("title", "t" + adId)
                .put("description", "d").put("size", "3M").put("icon_url", "icon").put("image_urls", new JSONArray().put("s1").put("s2"))
                .put("download_url", "dl").put("type", "web").put("subtitle", "sub").put("footer", "foot");
    }

    /**
     * The middle entry has no ad_id and is skipped, while order is kept for the rest. The list
     * equality checks show that AppInfo compares by content, and an empty array gives an empty
     * list.
     */
    @Test
    public void appsKeepEveryFieldAndSkipAnEntryWithoutAdId() throws Exception {
        JSONArray array = new JSONArray().put(app("a1")).put(new JSONObject().put("title", "no id")).put(app("a2"));
        ArrayList<AppInfo> into = new ArrayList<AppInfo>();
        ArrayList<String> adIds = new ArrayList<String>();
        JsonParser.appendApps(array, into, adIds);

        assertEquals(Arrays.asList("a1", "a2"), adIds);
        AppInfo first = into.get(0);
        assertEquals(Arrays.asList("a1", "com.example.a1", "ta1", "d", "3M", "icon", "dl", "web", "sub", "foot"),
                Arrays.asList(first.getAdId(), first.getPackageName(), first.getTitle(), first.getDescription(), first.getSize(),
                        first.getIconUrl(), first.getDownloadUrl(), first.getType(), first.getSubtitle(), first.getFooter()));
        assertEquals(Arrays.asList("s1", "s2"), first.getImageUrls());

        assertEquals("equal answers give equal lists", into, JsonParser.parseApps(array));
        assertNotEquals(JsonParser.parseApps(new JSONArray().put(app("a1"))), JsonParser.parseApps(new JSONArray().put(app("a2"))));
        assertEquals(0, JsonParser.parseApps(new JSONArray()).size());
    }
}
