package org.brirelia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One request as the server stand-in sees it. */
public final class StubRequest {
    public final String method;
    public final String host;
    /** The path without the query, e.g. "/api/v3/train/search/". */
    public final String path;
    public final Map<String, List<String>> query;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    public final String body;
    /** The groups of the route's path pattern; group(1) is the first. */
    final List<String> groups = new ArrayList<>();

    StubRequest(String method, String host, String path, Map<String, List<String>> query,
                Map<String, String> headers, String body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    public String group(int i) {
        return groups.get(i - 1);
    }

    /** The first value of a query parameter, or null. */
    public String param(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public List<String> params(String name) {
        List<String> values = query.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The body parsed as JSON; an empty object when there is none. */
    public JsonElement json() {
        if (body == null || body.trim().isEmpty()) return new JsonObject();
        return JsonParser.parseString(body);
    }

    public JsonObject jsonObject() {
        JsonElement json = json();
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The USER-AUTH header. */
    public String token() {
        return header("USER-AUTH");
    }

    /** The user that the USER-AUTH token belongs to, or null. */
    public JsonObject user() {
        return Users.byToken(token());
    }

    /** The id of the token's user, or 0 for a guest. */
    public int userId() {
        JsonObject user = user();
        return user == null ? 0 : user.get("id").getAsInt();
    }
}
