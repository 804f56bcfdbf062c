/*
 * Sends requests through ApiRequest to a local server and records which RequestCallback method
 * answered: showRetry, onLoaded with its data, or onError with code and type. send() clears the
 * record, sends, waits for the first outcome and returns it, and the tests compare that against
 * the expected path.
 */
package com.fenrimex.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrimex.SdkConfig;
import com.fenrimex.lib.common.http.callback.RequestCallback;
import com.obsazo.nymfz.Launch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The ad server's answers, as ApiRequest hands them to its callback. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private StandInServer server;
    /**
     * Each callback adds one token: "retry", "loaded" or "<code> <type>".
     */
    private final List<String> outcomes = new ArrayList<String>();
    private Object data;

    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void showRetry() {
            outcomes.add("retry");
        }

        @Override
        public void onLoaded(Object loaded) {
            data = loaded;
            outcomes.add("loaded");
        }

        @Override
        public void onError(int code, String type, String message) {
            outcomes.add(code + " " + type);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = Launch.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Parameters come as name/value pairs, so an odd count throws when the last value is read.
     * Only the first outcome is returned, and later callbacks stay in the list.
     */
    private String send(String apiName, String... params) throws InterruptedException {
        outcomes.clear();
        data = null;
        ApiRequest request = new ApiRequest(RuntimeEnvironment.getApplication(), "POST", apiName);
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        request.send(callback);
        assertTrue(Launch.idleUntil(() -> !outcomes.isEmpty()));
        return outcomes.get(0);
    }

    /**
     * Starting at 10 with a count of 10 returns only the last 2 apps, beginning with ad11. A
     * "stat" answer loads with null data, and the server saw the publisher id set by init.
     */
    @Test
    public void answersReachOnLoadedWithTheSavedPublisher() throws Exception {
        SdkConfig.getInstance(RuntimeEnvironment.getApplication()).init("YOUR_SDK_APP_ID", false);
        assertEquals("loaded", send("get_app_wall", "start", "10", "count", "10"));
        JSONArray page = (JSONArray) data;
        assertEquals(2, page.length());
        assertEquals("ad11", page.getJSONObject(0).getString("ad_id"));

        assertEquals("loaded", send("stat", "type", "app_wall", "event", "wall_show"));
        assertEquals(null, data);
        assertEquals("YOUR_SDK_APP_ID", server.stats.get(0).get("publisher_id"));
    }

    /**
     * Server errors arrive at onError as status code and error type. Pointing the static baseUrl
     * at a path that does not answer like the API, or stopping the server, ends in showRetry
     * instead.
     */
    @Test
    public void errorsAndNoAnswer() throws Exception {
        SdkConfig.getInstance(RuntimeEnvironment.getApplication()).init("SOMEONE_ELSE", false);
        assertEquals("403 unknown_publisher", send("get_push"));
        SdkConfig.getInstance(RuntimeEnvironment.getApplication()).init("YOUR_SDK_APP_ID", false);
        assertEquals("404 unknown_key", send("get_online_param", "key", "nothing"));
        assertEquals("404 unknown_api", send("get_banner"));

        ApiRequest.baseUrl = server.baseUrl() + "/elsewhere/";
        assertEquals("an answer that is not the API's", "retry", send("get_push"));
        server.stop();
        assertEquals("retry", send("get_push"));
    }
}
