/*
 * Builds a url-encoded form request to the ad server and sends it on a new thread. send adds the
 * saved publisher id, execute writes the form and reads the body, and deliver parses that body on
 * the main looper. The callback gets showRetry when there is no body or no meta object, onLoaded
 * for meta code 200, and onError for any other code. Parameters must be added before send, since
 * the worker thread reads the list.
 */
package com.fenrimex.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenrimex.lib.common.http.callback.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form request to the ad server. It is sent off the main thread, with the saved publisher id,
 * and its callback runs on the main thread.
 */
public class ApiRequest {
    /** Where the ad server's API lives; the apiName is appended to it. */
    public static String baseUrl = "http://ads.example/ningmob/api/";

    private final Context context;
    private final String method;
    private final String apiName;
    /**
     * Kept as name/value pairs in call order, so a name added twice is sent twice.
     */
    private final ArrayList<String[]> params = new ArrayList<String[]>();

    public ApiRequest(Context context, String method, String apiName) {
        this.context = context;
        this.method = method;
        this.apiName = apiName;
    }

    public void addParam(String name, String value) {
        params.add(new String[] {name, value});
    }

    public void addParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    public void send(final RequestCallback callback) {
        // The publisher id comes from the private preferences file ningmob_developer; without it
        // the request still goes out, only lacking that parameter.
        String publisherId = context.getSharedPreferences("ningmob_developer", 0).getString("publisher_id", null);
        if (publisherId != null) {
            addParam("publisher_id", publisherId);
        }
        // Bound to the main looper, so deliver and every callback run on the UI thread whatever
        // thread called send.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(answer, callback);
                    }
                });
            }
        }).start();
    }

    private static void deliver(String answer, RequestCallback callback) {
        JSONObject meta;
        try {
            // A null answer makes the JSONObject constructor throw NullPointerException, so a
            // failed execute also ends in showRetry, as does a body without a meta object.
            meta = new JSONObject(answer).getJSONObject("meta");
        } catch (JSONException | NullPointerException e) {
            callback.showRetry();
            return;
        }
        // A missing code reads as 0 and so goes to onError; in onLoaded, data is null when meta
        // has none.
        int code = meta.optInt("code");
        if (code == 200) {
            callback.onLoaded(meta.opt("data"));
        } else {
            callback.onError(code, meta.optString("error_type"), meta.optString("error_message"));
        }
    }

    /** The answer's body, or null when there is none. */
    private String execute() {
        try {
            StringBuilder form = new StringBuilder();
            for (String[] param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + apiName).openConnection();
            // Connecting may take 10 s and each read 30 s; a timeout throws, is caught below and
            // gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any HTTP status other than 200 yields null without reading the body, which deliver
            // turns into showRetry.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d("ApiRequest", apiName + ": " + e);
            return null;
        }
    }
}
