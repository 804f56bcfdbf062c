/*
 * Sends real RequestManager requests to the server from Launch.startServer() and records each
 * callback as a string: "success", "<code> <errorType>" or "failure". send() clears the record,
 * sends, polls until some callback arrives and returns the first one, while data keeps the last
 * success payload. The tests cover a parameter set twice, how server errors and a missing server
 * are told apart, encoding of parameter values, answers outside the API format, and cancel.
 */
package com.obsazo.nymfz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsazo.nymfz.Launch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Requests to the content server and what their callbacks are told. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private StandInServer server;
    private final List<String> outcomes = new ArrayList<String>();
    private Object data;

    private final RequestManager.Callback callback = new RequestManager.Callback() {
        @Override
        public void onSuccess(Object dataObject) {
            data = dataObject;
            outcomes.add("success");
        }

        @Override
        public void onError(int code, String errorType, String errorMessage) {
            outcomes.add(code + " " + errorType);
        }

        @Override
        public void onFailure() {
            outcomes.add("failure");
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

    private String send(RequestManager request) throws InterruptedException {
        outcomes.clear();
        request.send(callback);
        // Callbacks arrive after the request runs asynchronously, so they are polled; if none
        // arrives before idleUntil gives up, the assertion fails.
        assertTrue(Launch.idleUntil(() -> !outcomes.isEmpty()));
        return outcomes.get(0);
    }

    @Test
    public void aParameterSetAgainTakesItsNewValue() throws Exception {
        RequestManager request = new RequestManager("GET", "get_story");
        request.setParam("app_id", 44);
        request.setParam("start", 0);
        request.setParam("count", 2);
        assertEquals("success", send(request));
        assertEquals(1, ((JSONObject) data).getJSONArray("stories").getJSONObject(0).getInt("num"));

        // Setting start and count again replaces their values: the answer starts at story 21 with
        // two stories, not at 1.
        request.setParam("start", 20);
        request.setParam("count", 2);
        assertEquals("success", send(request));
        JSONArray stories = ((JSONObject) data).getJSONArray("stories");
        assertEquals(2, stories.length());
        assertEquals(21, stories.getJSONObject(0).getInt("num"));
    }

    @Test
    public void serverErrorsReachOnErrorAndNoAnswerOnFailure() throws Exception {
        RequestManager pictures = new RequestManager("GET", "get_pictures");
        pictures.setParam("type", "poster");
        // An error answer from the server reaches onError with its code and type; only a server
        // that cannot be reached at all ends in onFailure.
        assertEquals("400 bad_type", send(pictures));

        RequestManager story = new RequestManager("GET", "get_story");
        story.setParam("num", 39);
        assertEquals("404 not_found", send(story));

        assertEquals("404 unknown_api", send(new RequestManager("GET", "get_trailers")));

        server.stop();
        assertEquals("failure", send(new RequestManager("GET", "get_info")));
    }

    @Test
    public void aValueWithSpacesAndAmpersandsArrivesWhole() throws Exception {
        RequestManager pictures = new RequestManager("GET", "get_pictures");
        pictures.setParam("type", "photo");
        // Unencoded, the & would split off type=poster, which the server rejects with 400 bad_type
        // as shown above; success with 20 pictures shows the value arrived whole and type stayed
        // photo.
        pictures.setParam("note", "a b&type=poster");
        assertEquals("success", send(pictures));
        assertEquals(20, ((JSONObject) data).getJSONArray("pictures").length());
    }

    @Test
    public void answersOutsideTheApiFormatEndInFailureAndFreeTheirConnection() throws Exception {
        // apiRoot is static and shared by every request, so it is saved here and put back before
        // the last check.
        String apiRoot = RequestManager.apiRoot;
        RequestManager.apiRoot = server.baseUrl() + "/nothing/";
        // Three in a row, so that requests that kept their connection open would show as later
        // ones never finishing.
        for (int i = 0; i < 3; i++) {
            assertEquals("failure", send(new RequestManager("GET", "get_info")));
        }
        RequestManager.apiRoot = server.baseUrl() + "/";
        // The update route answers JSON that has no meta.
        assertEquals("failure", send(new RequestManager("GET", "update?version_code=")));
        RequestManager.apiRoot = apiRoot;
        // With the root restored, the same request succeeds again.
        assertEquals("success", send(new RequestManager("GET", "get_info")));
    }

    @Test
    public void aCanceledRequestCallsNothing() throws Exception {
        RequestManager request = new RequestManager("GET", "get_info");
        request.send(callback);
        request.cancel();
        // Cancelling right after send() must keep every callback from firing, even though the
        // request may already be on its way.
        Launch.settle(1000);
        assertTrue(outcomes.isEmpty());
    }
}
