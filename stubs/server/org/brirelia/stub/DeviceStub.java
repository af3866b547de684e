package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device calls on https://api.example/api/v3/: POST profile/fcm-token {"token"} stores the push token of the
 * USER-AUTH user (0 for a guest) and answers {"status": "ok", "token"}; GET city/autocomplete?name= answers
 * [{"id", "city"}] of the seeded cities (cities.json) whose name, without apostrophes and with hyphens as spaces,
 * starts with name, ignoring case: the server expects "Ivano Frankivsk" for "Ivano-Frankivsk".
 */
public final class DeviceStub {
    private static final String HOST = "api.example";

    private static JsonArray cities = new JsonArray();
    private static final Map<Integer, String> FCM_TOKENS = new HashMap<>();

    private DeviceStub() {
    }

    static void register() {
        cities = StubData.array("cities.json");
        synchronized (FCM_TOKENS) {
            FCM_TOKENS.clear();
        }
        StubServer.route("POST", HOST, "/api/v3/profile/fcm-token", DeviceStub::saveFcmToken);
        StubServer.route("GET", HOST, "/api/v3/city/autocomplete", DeviceStub::autocomplete);
    }

    /** The push token last stored for the user (0 = guest), or null. */
    public static String fcmToken(int userId) {
        synchronized (FCM_TOKENS) {
            return FCM_TOKENS.get(userId);
        }
    }

    private static StubResponse saveFcmToken(StubRequest request) {
        JsonObject body = request.jsonObject();
        String token = body.has("token") ? body.get("token").getAsString() : "";
        if (token.isEmpty()) return StubResponse.error(422, "token is required");
        synchronized (FCM_TOKENS) {
            FCM_TOKENS.put(request.userId(), token);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("token", token);
        return StubResponse.ok(answer);
    }

    private static StubResponse autocomplete(StubRequest request) {
        String name = request.param("name") == null ? "" : request.param("name").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement city : cities) {
            if (clean(city.getAsJsonObject().get("city").getAsString()).startsWith(name)) found.add(city);
        }
        return StubResponse.json(200, found);
    }

    private static String clean(String name) {
        return name.replace("'", "").replace('-', ' ').trim().toLowerCase(Locale.ROOT);
    }
}
