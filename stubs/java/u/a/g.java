/*
 * Stand-in for the update SDK's HTTP client (outside code that can't be had here): it does the GET
 * of a request's toGetUrl() and builds the answer class from the JSON it gets, null on failure.
 */
package u.a;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class g {
    private Map<String, String> headers = new HashMap<String, String>();

    public g setHeader(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public Object execute(h request, Class<?> answerClass) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.toGetUrl()).openConnection();
            connection.setRequestMethod(request.getHttpMethod());
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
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
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            return answerClass.getConstructor(JSONObject.class).newInstance(json);
        } catch (Exception e) {
            return null;
        }
    }
}
