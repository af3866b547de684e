package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The QR quests (seeded from quests.json) on https://api.eventhub.example/api/:
 * GET quest-info?quest_id= and GET admin-info?quest_id= answer {"questInfo": {id, title, img, topValue},
 * "list": [{title, desc, points, scaned}]} (scaned for the token's user; left out for the admin);
 * GET leaderboard?quest_id=[&limit=&offset=] answers {"statusCode": 200, "data": [{"userInfo": {avatar,
 * firstName, lastName, position}, "points"}]} sorted by points; POST scan-qr {"qr"} adds the task's points
 * to the token's user and answers {"statusCode": 200, "data": {"get_points", "sort"}}; GET quest-data?event_id=
 * answers the event's quests as {"statusCode": 200, "data": [questInfo]}; POST choose-winner {"quest_id"}
 * answers {"statusCode": 200, "data": {"winnerInfo": {firstName, lastName, avatar, points}}} (top points).
 * The "statusCode" answers report their failures in the body ({"statusCode", "error": {"message"}}) with HTTP 200.
 */
final class QuestStub {
    private static final String HOST = "api.eventhub.example";

    private static JsonArray quests = new JsonArray();
    private static JsonArray players = new JsonArray();

    private QuestStub() {
    }

    static void register() {
        JsonObject seed = StubData.object("quests.json");
        quests = seed.getAsJsonArray("quests");
        players = seed.getAsJsonArray("players");
        StubServer.route("GET", HOST, "/api/quest-info", r -> questInfo(r, false));
        StubServer.route("GET", HOST, "/api/admin-info", r -> questInfo(r, true));
        StubServer.route("GET", HOST, "/api/leaderboard", QuestStub::leaderboard);
        StubServer.route("POST", HOST, "/api/scan-qr", QuestStub::scanQr);
        StubServer.route("GET", HOST, "/api/quest-data", QuestStub::questsOfEvent);
        StubServer.route("POST", HOST, "/api/choose-winner", QuestStub::chooseWinner);
    }

    private static synchronized StubResponse questInfo(StubRequest request, boolean admin) {
        JsonObject quest = quest(request.intParam("quest_id", 0));
        if (quest == null) return StubResponse.error(404, "Quest not found");
        JsonObject player = admin ? null : player(quest.get("id").getAsInt(), request.userId());
        JsonArray list = new JsonArray();
        for (JsonElement each : quest.getAsJsonArray("tasks")) {
            JsonObject task = each.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("title", task.get("title"));
            item.add("desc", task.get("desc"));
            item.add("points", task.get("points"));
            if (!admin) item.addProperty("scaned", player != null && player.getAsJsonArray("scanned").contains(task.get("id")));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("questInfo", info(quest));
        answer.add("list", list);
        return StubResponse.ok(answer);
    }

    private static synchronized StubResponse leaderboard(StubRequest request) {
        JsonObject quest = quest(request.intParam("quest_id", 0));
        if (quest == null) return failure(404, "Quest not found");
        JsonArray leaders = new JsonArray();
        for (JsonObject player : ranked(quest.get("id").getAsInt())) {
            JsonObject item = new JsonObject();
            item.add("userInfo", userInfo(player));
            item.add("points", player.get("points"));
            leaders.add(item);
        }
        if (request.param("limit") != null) {
            leaders = StubData.page(leaders, request.intParam("offset", 0), request.intParam("limit", leaders.size()));
        }
        return success(leaders);
    }

    private static synchronized StubResponse scanQr(StubRequest request) {
        if (request.user() == null) return failure(401, "Log in to scan quest codes");
        JsonObject body = request.jsonObject();
        String qr = body.has("qr") ? body.get("qr").getAsString() : "";
        for (JsonElement each : quests) {
            JsonObject quest = each.getAsJsonObject();
            for (JsonElement taskElement : quest.getAsJsonArray("tasks")) {
                JsonObject task = taskElement.getAsJsonObject();
                if (!qr.equals(task.get("qr").getAsString())) continue;
                int questId = quest.get("id").getAsInt();
                JsonObject player = player(questId, request.userId());
                if (player == null) {
                    player = new JsonObject();
                    player.addProperty("questId", questId);
                    player.addProperty("userId", request.userId());
                    player.addProperty("points", 0);
                    player.add("scanned", new JsonArray());
                    players.add(player);
                }
                if (player.getAsJsonArray("scanned").contains(task.get("id"))) return failure(409, "This code is already scanned");
                player.getAsJsonArray("scanned").add(task.get("id"));
                player.addProperty("points", player.get("points").getAsInt() + task.get("points").getAsInt());
                JsonObject data = new JsonObject();
                data.add("get_points", task.get("points"));
                data.add("sort", task.get("sort"));
                return success(data);
            }
        }
        return failure(404, "Unknown quest code");
    }

    private static synchronized StubResponse questsOfEvent(StubRequest request) {
        int eventId = request.intParam("event_id", 0);
        JsonArray list = new JsonArray();
        for (JsonElement each : quests) {
            if (each.getAsJsonObject().get("eventId").getAsInt() == eventId) list.add(info(each.getAsJsonObject()));
        }
        return success(list);
    }

    private static synchronized StubResponse chooseWinner(StubRequest request) {
        JsonObject body = request.jsonObject();
        JsonObject quest = quest(body.has("quest_id") ? body.get("quest_id").getAsInt() : 0);
        if (quest == null) return failure(404, "Quest not found");
        List<JsonObject> ranked = ranked(quest.get("id").getAsInt());
        if (ranked.isEmpty()) return failure(404, "Nobody has played this quest yet");
        JsonObject top = ranked.get(0);
        JsonObject user = userInfo(top);
        JsonObject winnerInfo = new JsonObject();
        winnerInfo.add("firstName", user.get("firstName"));
        winnerInfo.add("lastName", user.get("lastName"));
        winnerInfo.add("avatar", user.get("avatar"));
        winnerInfo.add("points", top.get("points"));
        JsonObject data = new JsonObject();
        data.add("winnerInfo", winnerInfo);
        return success(data);
    }

    private static JsonObject quest(int id) {
        for (JsonElement each : quests) {
            if (each.getAsJsonObject().get("id").getAsInt() == id) return each.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject player(int questId, int userId) {
        if (userId == 0) return null;
        for (JsonElement each : players) {
            JsonObject player = each.getAsJsonObject();
            if (player.get("questId").getAsInt() == questId && player.get("userId").getAsInt() == userId) return player;
        }
        return null;
    }

    /** The quest's players, most points first (equal points keep their order). */
    private static List<JsonObject> ranked(int questId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement each : players) {
            if (each.getAsJsonObject().get("questId").getAsInt() == questId) list.add(each.getAsJsonObject());
        }
        list.sort((a, b) -> Integer.compare(b.get("points").getAsInt(), a.get("points").getAsInt()));
        return list;
    }

    /** A registered user's own profile data, else the name the seed gives the player. */
    private static JsonObject userInfo(JsonObject player) {
        JsonObject user = Users.byId(player.get("userId").getAsInt());
        JsonObject info = new JsonObject();
        info.add("avatar", user != null ? user.get("avatarUrl") : player.get("avatar"));
        info.add("firstName", (user != null ? user : player).get("firstName"));
        info.add("lastName", (user != null ? user : player).get("lastName"));
        info.add("position", (user != null ? user : player).get("position"));
        return info;
    }

    private static JsonObject info(JsonObject quest) {
        JsonObject info = new JsonObject();
        info.add("id", quest.get("id"));
        info.add("title", quest.get("title"));
        info.add("img", quest.get("img"));
        info.add("topValue", quest.get("topValue"));
        return info;
    }

    private static StubResponse success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", 200);
        answer.add("data", data);
        return StubResponse.ok(answer);
    }

    private static StubResponse failure(int statusCode, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", statusCode);
        answer.add("error", error);
        return StubResponse.ok(answer);
    }
}
