/*
 * Stand-in for the update SDK's request base (outside code that can't be had here): the called
 * members only.
 */
package u.a;

import org.json.JSONObject;

public abstract class h {
    public static final String GET = "GET";

    protected String baseUrl;

    public h(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public abstract JSONObject toJson();

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public abstract String getHttpMethod();

    public abstract String toGetUrl();
}
