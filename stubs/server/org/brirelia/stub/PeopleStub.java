package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * People: the signed-in user's friends, a company's news and the social-network sign-in.
 * Seed: people.json (extra profiles, friendships as id pairs, social accounts, news) over users.json.
 */
final class PeopleStub {
    private static JsonObject data = new JsonObject();

    private PeopleStub() {
    }

    static void register() {
        data = StubData.object("people.json");
        StubServer.route("GET", "api2.peoplehub.example", "/api/v3/friends/?", PeopleStub::friends);
        StubServer.route("GET", "backend.example", "/api/company/get-news/?", PeopleStub::news);
        StubServer.route("POST", "api.eventhub.example", "/api/user/user-auth/?", PeopleStub::socialSignIn);
    }

    /** The token user's friends as a JSON array of profiles (id, firstName, lastName, avatarUrl, company, position, email). */
    private static StubResponse friends(StubRequest request) {
        int me = request.userId();
        if (me == 0) return StubResponse.error(401, "Unauthorized");
        JsonArray friends = new JsonArray();
        for (JsonElement pair : data.getAsJsonArray("friendships")) {
            int a = pair.getAsJsonArray().get(0).getAsInt();
            int b = pair.getAsJsonArray().get(1).getAsInt();
            JsonObject friend = a == me ? profile(b) : b == me ? profile(a) : null;
            if (friend != null) friends.add(friend);
        }
        return StubResponse.ok(friends);
    }

    private static JsonObject profile(int id) {
        JsonObject user = Users.byId(id);
        if (user != null) return Users.profile(user);
        for (JsonElement extra : data.getAsJsonArray("profiles")) {
            if (extra.getAsJsonObject().get("id").getAsInt() == id) return extra.getAsJsonObject().deepCopy();
        }
        return null;
    }

    /** {"statusCode": 200, "data": [news of company_id]}; needs a known USER-AUTH token. */
    private static StubResponse news(StubRequest request) {
        if (request.user() == null) return StubResponse.error(401, "Unauthorized");
        int companyId = request.intParam("company_id", 0);
        JsonArray list = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("news")) {
            if (item.getAsJsonObject().get("company_id").getAsInt() == companyId) list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", 200);
        answer.add("data", list);
        return StubResponse.ok(answer);
    }

    /**
     * LoginAuth body: secret must be md5("YOUR_SECRET_SALT" + soc_id + soc_net) and the account known;
     * answers {"statusCode": 200, "data": {"token", "user_id", "profile"}}, else 401.
     */
    private static StubResponse socialSignIn(StubRequest request) throws Exception {
        JsonObject body = request.jsonObject();
        String socId = body.has("soc_id") ? body.get("soc_id").getAsString() : null;
        int socNet = body.has("soc_net") ? body.get("soc_net").getAsInt() : 0;
        String secret = body.has("secret") ? body.get("secret").getAsString() : "";
        if (!md5("YOUR_SECRET_SALT" + socId + socNet).equalsIgnoreCase(secret)) {
            return StubResponse.error(401, "Wrong secret");
        }
        for (JsonElement each : data.getAsJsonArray("socialAccounts")) {
            JsonObject account = each.getAsJsonObject();
            if (account.get("soc_id").getAsString().equals(socId) && account.get("soc_net").getAsInt() == socNet) {
                JsonObject user = Users.byId(account.get("user_id").getAsInt());
                if (user == null) break;
                JsonObject answerData = new JsonObject();
                answerData.addProperty("token", user.get("token").getAsString());
                answerData.addProperty("user_id", user.get("id").getAsInt());
                answerData.add("profile", Users.profile(user));
                JsonObject answer = new JsonObject();
                answer.addProperty("statusCode", 200);
                answer.add("data", answerData);
                return StubResponse.ok(answer);
            }
        }
        return StubResponse.error(401, "Unknown account");
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
