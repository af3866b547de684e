package org.brirelia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** An answer of the server stand-in. */
public final class StubResponse {
    public final int status;
    public final String body;

    private StubResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public static StubResponse json(int status, JsonElement json) {
        return new StubResponse(status, json.toString());
    }

    public static StubResponse ok(JsonElement json) {
        return json(200, json);
    }

    /** {"error": {"message": ...}} with the given status. */
    public static StubResponse error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        body.addProperty("statusCode", status);
        return json(status, body);
    }
}
