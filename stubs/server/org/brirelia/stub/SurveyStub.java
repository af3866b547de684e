package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands and polls (seeded from surveys.json):
 * GET https://api.example/api/v3/stands/{standId}/users answers {"data": [StandUser...]} (empty for an unknown stand);
 * POST https://api.example/api/v3/events/{eventId}/polls/{pollId}/answer with {"answer": id, "answers": [ids]}
 * counts the user's vote (the "answers" ids, else a non-zero "answer"). One vote per user per poll: a new vote replaces
 * the user's earlier one, and sending the same vote again takes it back (a picture's unlike). Answers
 * {"statusCode": 200, "data": {"poll_id", "answers": [{"id", "likes"}...], "voted": [ids]}}.
 */
final class SurveyStub {
    private static JsonObject stands;
    private static JsonObject polls;
    /** "pollId/userId" -> the answer ids of that user's vote. */
    private static final Map<String, Set<String>> votes = new HashMap<>();

    private SurveyStub() {
    }

    static synchronized void register() {
        JsonObject data = StubData.object("surveys.json");
        stands = data.getAsJsonObject("stands");
        polls = data.getAsJsonObject("polls");
        votes.clear();
        StubServer.route("GET", "api.example", "/api/v3/stands/(\\d+)/users", SurveyStub::standUsers);
        StubServer.route("POST", "api.example", "/api/v3/events/(\\d+)/polls/(\\d+)/answer", SurveyStub::answer);
    }

    private static synchronized StubResponse standUsers(StubRequest request) {
        JsonArray users = stands.getAsJsonArray(request.group(1));
        JsonObject body = new JsonObject();
        body.add("data", users == null ? new JsonArray() : users);
        return StubResponse.ok(body);
    }

    private static synchronized StubResponse answer(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return StubResponse.error(401, "Log in to vote");
        String pollId = request.group(2);
        JsonObject poll = polls.getAsJsonObject(pollId);
        if (poll == null || !poll.get("event_id").getAsString().equals(request.group(1))) {
            return StubResponse.error(404, "No poll " + pollId + " in event " + request.group(1));
        }
        JsonObject counts = poll.getAsJsonObject("answers");
        JsonObject sent = request.jsonObject();
        Set<String> chosen = new LinkedHashSet<>();
        if (sent.has("answers")) {
            for (JsonElement id : sent.getAsJsonArray("answers")) chosen.add(id.getAsString());
        }
        if (chosen.isEmpty() && sent.has("answer") && sent.get("answer").getAsInt() != 0) {
            chosen.add(sent.get("answer").getAsString());
        }
        if (chosen.isEmpty()) return StubResponse.error(400, "No answer chosen");
        for (String id : chosen) {
            if (!counts.has(id)) return StubResponse.error(400, "No answer " + id + " in poll " + pollId);
        }

        String key = pollId + "/" + userId;
        Set<String> previous = votes.remove(key);
        if (previous != null) {
            for (String id : previous) counts.addProperty(id, counts.get(id).getAsInt() - 1);
        }
        if (!chosen.equals(previous)) {
            for (String id : chosen) counts.addProperty(id, counts.get(id).getAsInt() + 1);
            votes.put(key, chosen);
        }

        JsonArray answers = new JsonArray();
        for (Map.Entry<String, JsonElement> count : counts.entrySet()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("id", Long.parseLong(count.getKey()));
            answer.addProperty("likes", count.getValue().getAsInt());
            answers.add(answer);
        }
        JsonArray voted = new JsonArray();
        for (String id : votes.getOrDefault(key, new LinkedHashSet<>())) voted.add(Long.parseLong(id));
        JsonObject data = new JsonObject();
        data.addProperty("poll_id", Long.parseLong(pollId));
        data.add("answers", answers);
        data.add("voted", voted);
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", 200);
        body.add("data", data);
        return StubResponse.ok(body);
    }
}
