package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's data, in memory: the seed file as loaded (with "{base}" replaced by the server's base URL),
 * and what the calls change: sessions, SMS and QR codes, pending sign-ups, orders, sent messages.
 */
final class State {
    final JsonObject seed;
    final String base;
    final JsonArray users;
    /** session token → user id */
    final Map<String, Integer> sessions = new HashMap<>();
    /** phone → the last SMS code sent to it */
    final Map<String, String> smsCodes = new HashMap<>();
    /** phone → {password} of a phone sign-up that waits for its SMS code */
    final Map<String, String> pendingPhoneSignUps = new HashMap<>();
    /** unknown phones whose SMS code came back right: each may make its account once (sms/register) */
    final java.util.Set<String> smsSignUps = new java.util.HashSet<>();
    /** password-reset token → user id */
    final Map<String, Integer> resetTokens = new HashMap<>();
    /** QR code → its key and, once a signed-in user confirms it, the session issued */
    final Map<String, QrLogin> qrLogins = new HashMap<>();
    /** iPay OTP token → what it confirms */
    final Map<String, IpayOtp> ipayOtps = new HashMap<>();
    final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    /** every SMS and e-mail the stand-in "sent": {to, text} */
    final List<JsonObject> outbox = new ArrayList<>();
    /** user or device → closed popup ids */
    final Map<String, Set<Integer>> closedPopups = new HashMap<>();
    final Map<String, Integer> shownPopups = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    static final class QrLogin {
        final String key;
        final long expiresAt;
        String token;

        QrLogin(String key, long expiresAt) {
            this.key = key;
            this.expiresAt = expiresAt;
        }
    }

    static final class IpayOtp {
        final int userId;
        final String code;
        final int orderId;

        IpayOtp(int userId, String code, int orderId) {
            this.userId = userId;
            this.code = code;
            this.orderId = orderId;
        }
    }

    State(String seedText, String base) {
        this.base = base;
        this.seed = JsonParser.parseString(seedText.replace("{base}", base)).getAsJsonObject();
        this.users = seed.getAsJsonArray("users");
    }

    synchronized int nextId() {
        return ++nextId;
    }

    String randomToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    JsonArray list(String key) {
        return Json.array(seed, key);
    }

    JsonObject user(int id) {
        return Json.byId(users, id);
    }

    JsonObject userByToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : user(id);
    }

    /** The user a phone number or e-mail belongs to; phone numbers match on their digits alone. */
    JsonObject userByLogin(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        String digits = login.replaceAll("[^0-9]", "");
        for (JsonObject u : Json.objects(users)) {
            if (login.equalsIgnoreCase(Json.str(u, "email"))) {
                return u;
            }
            if (!digits.isEmpty() && digits.equals(Json.str(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    String issueSession(JsonObject user) {
        String token = randomToken();
        sessions.put(token, Json.integer(user, "id"));
        return token;
    }

    /** "Sends" a text: it goes to the outbox, where tests and the outbox page read it. */
    void send(String to, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("to", to);
        message.addProperty("text", text);
        message.addProperty("sent_at", Json.date(System.currentTimeMillis()));
        outbox.add(message);
    }

    String sendSmsCode(String phone) {
        String code = randomDigits(Json.integer(seed, "sms_code_length"));
        smsCodes.put(phone, code);
        send(phone, "Your code: " + code);
        return code;
    }

    /** Checks an SMS code and uses it up. */
    boolean takeSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    JsonObject newUser(String phone, String email, String password) {
        JsonObject u = new JsonObject();
        int maxId = 0;
        for (JsonObject other : Json.objects(users)) {
            maxId = Math.max(maxId, Json.integer(other, "id"));
        }
        u.addProperty("id", maxId + 1);
        u.add("name", null);
        u.addProperty("phone", phone);
        u.addProperty("email", email);
        u.addProperty("password", password);
        u.add("avatar", null);
        u.addProperty("trial_started_at", Json.date(System.currentTimeMillis()));
        u.addProperty("bonus_balance", 0);
        u.addProperty("referrer_code", "FR+" + randomDigits(6));
        for (String key : new String[]{"referrer_of", "devices", "subscriptions", "cards", "ipay_cards",
                "favorite_channels", "favorite_videos", "history", "purchased", "offer_orders"}) {
            u.add(key, new JsonArray());
        }
        u.add("progress", new JsonObject());
        JsonObject settings = new JsonObject();
        settings.addProperty("color_scheme", 1);
        settings.addProperty("logo", "DEFAULT_LOGO");
        settings.addProperty("primary_color", "#F14330");
        settings.add("splash_pattern", null);
        u.add("settings", settings);
        u.add("isp", null);
        users.add(u);
        return u;
    }

    JsonArray userArray(JsonObject user, String key) {
        JsonElement e = user.get(key);
        if (e == null || e.isJsonNull()) {
            JsonArray array = new JsonArray();
            user.add(key, array);
            return array;
        }
        return e.getAsJsonArray();
    }

    Set<Integer> closedPopups(String owner) {
        return closedPopups.computeIfAbsent(owner, k -> new HashSet<>());
    }
}
