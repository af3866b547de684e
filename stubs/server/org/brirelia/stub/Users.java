package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The users of the server stand-in (seeded from users.json) and its plain e-mail sign-in:
 * POST https://api.eventhub.example/api/user/auth-email with {"email", "password"} answers
 * {"statusCode": 200, "data": {"token", "user_id", "profile"}}; a known e-mail needs its password, a new one
 * becomes a new user. Requests with USER-AUTH get the data of that token's user.
 */
public final class Users {
    private static JsonArray users = new JsonArray();

    private Users() {
    }

    static void register() {
        users = StubData.array("users.json");
        StubServer.route("POST", "api.eventhub.example", "/api/user/auth-email", Users::signIn);
    }

    public static synchronized JsonObject byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonElement user : users) {
            if (token.equals(user.getAsJsonObject().get("token").getAsString())) return user.getAsJsonObject();
        }
        return null;
    }

    public static synchronized JsonObject byId(int id) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("id").getAsInt() == id) return user.getAsJsonObject();
        }
        return null;
    }

    public static synchronized JsonArray all() {
        return users;
    }

    /** A user as the app's Profile reads it: everything but the password and the token. */
    public static JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        profile.remove("token");
        return profile;
    }

    private static synchronized StubResponse signIn(StubRequest request) {
        JsonObject body = request.jsonObject();
        String email = body.has("email") ? body.get("email").getAsString().trim() : "";
        String password = body.has("password") ? body.get("password").getAsString() : "";
        if (email.isEmpty() || password.isEmpty()) return StubResponse.error(422, "E-mail and password are required");
        JsonObject user = null;
        for (JsonElement each : users) {
            if (email.equalsIgnoreCase(each.getAsJsonObject().get("email").getAsString())) user = each.getAsJsonObject();
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", 1000 + users.size());
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("token", UUID.randomUUID().toString());
            user.addProperty("firstName", email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length()));
            user.addProperty("lastName", "");
            users.add(user);
        } else if (!password.equals(user.get("password").getAsString())) {
            return StubResponse.error(401, "Wrong e-mail or password");
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", user.get("token").getAsString());
        data.addProperty("user_id", user.get("id").getAsInt());
        data.add("profile", profile(user));
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", 200);
        answer.add("data", data);
        return StubResponse.ok(answer);
    }
}
