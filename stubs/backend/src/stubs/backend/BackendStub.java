// The backend stand-in: a small HTTP server on 127.0.0.1 that takes the place of the app's two hosts (the API
// and the VOD API, which can't be had) for runs and tests. It serves every endpoint that the app's Retrofit
// interfaces (ua.lormelor.common.remote.Api, ua.lormelor.common.network.VodApi, the api.PromoCodeService calls,
// the CAS request of cas.Disposable) declare, under <base>api/ and <base>vod/, plus the pages a person opens
// from the app (payment of an order, QR sign-in), the Firestore documents of the stubs/google stand-in under
// <base>firestore/, HLS streams under <base>streams/ and images under <base>images/. Its data come from
// stubs/backend/seed.json and are kept in memory; the answers are computed from that state (credentials and
// SMS codes checked, device limit, favourites, history, filters, orders, promo codes). The app finds it through
// the JVM system property lormelor.backend = the base URL that main() prints.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    /** The property the app reads its base URL from. */
    public static final String PROPERTY = "lormelor.backend";
    private static final int PAGE_SIZE = 10;

    private interface Handler {
        Http.Reply handle(Http.Request r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;
        final boolean locked;

        Route(String method, String pattern, Handler handler, boolean locked) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
            this.locked = locked;
        }
    }

    /** A refusal: the reply is sent as it is. */
    private static final class Refusal extends RuntimeException {
        final Http.Reply reply;

        Refusal(Http.Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final String base;
    final State state;
    private final Catalog catalog;

    private BackendStub(int port, String seedText) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        state = new State(seedText, base);
        catalog = new Catalog(state);
        routes();
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the stand-in on the given port (0: a free one) over the seed file. */
    public static BackendStub start(int port, File seed) throws IOException {
        return new BackendStub(port, Files.readString(seed.toPath(), StandardCharsets.UTF_8));
    }

    /** Starts it on a free port over stubs/backend/seed.json (paths relative to the project folder). */
    public static BackendStub start() throws IOException {
        return start(0, new File("stubs/backend/seed.json"));
    }

    /** The base URL, e.g. http://127.0.0.1:PORT/, to set as the property lormelor.backend. */
    public String baseUrl() {
        return base;
    }

    /** The last SMS code sent to a phone number, as the person holding that phone would read it. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File seed = new File(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        BackendStub stub = start(port, seed);
        System.out.println(stub.baseUrl());
        System.out.println("Run the app with -D" + PROPERTY + "=" + stub.baseUrl() + " ; Ctrl-C stops the stand-in.");
    }

    // ------------------------------------------------------------------ dispatch

    private void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, true));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Http.Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Http.Request request = new Http.Request(exchange, path);
            reply = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (!route.method.equals(request.method)) {
                    continue;
                }
                request.match = m;
                try {
                    if (route.locked) {
                        synchronized (state) {
                            reply = route.handler.handle(request);
                        }
                    } else {
                        reply = route.handler.handle(request);
                    }
                } catch (Refusal refusal) {
                    reply = refusal.reply;
                }
                break;
            }
            if (reply == null) {
                reply = pathKnown ? Http.error(405, "Method not allowed") : Http.error(404, "Not found");
            }
        } catch (Exception e) {
            reply = Http.error(500, String.valueOf(e));
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean noBody = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private static Refusal refuse(int status, String message) {
        return new Refusal(Http.error(status, message));
    }

    private JsonObject optionalUser(Http.Request r) {
        return state.userByToken(r.token());
    }

    private JsonObject user(Http.Request r) {
        JsonObject user = optionalUser(r);
        if (user == null) {
            // the app reads status 516 in the body as "signed out"
            JsonObject o = new JsonObject();
            o.addProperty("status_code", 516);
            o.addProperty("message", "Unauthenticated");
            throw new Refusal(Http.json(401, o));
        }
        return user;
    }

    private static String required(Http.Request r, String field) {
        String value = r.param(field);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(Http.invalid(field, "The " + field.replace('_', ' ') + " field is required."));
        }
        return value.trim();
    }

    private static boolean hideAdult(Http.Request r) {
        return "1".equals(r.header("Kids-Mode")) || "1".equals(r.header("Hide-Adult"));
    }

    private String lang(Http.Request r) {
        return catalog.lang(r.header("Accept-Language"));
    }

    private static String digits(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    private static Http.Reply token(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return Http.ok(o);
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        route("GET", "", r -> Http.text(200, "text/plain", "ok"));
        route("HEAD", "", r -> Http.empty(200));
        authRoutes();
        accountRoutes();
        tvRoutes();
        paymentRoutes();
        promotionRoutes();
        vodRoutes();
        pageRoutes();
        route("GET", "firestore/([^/]+)", r -> {
            JsonElement docs = state.seed.getAsJsonObject("firestore").get(r.group(1));
            return Http.ok(docs == null ? new JsonArray() : docs);
        });
        // master playlists: a video's audios and subtitle as its stream's JSON names them, a channel's CHANNEL_AUDIOS
        // and CHANNEL_SUBTITLES; their media playlists (variants v…, audios a…, subtitles s…) over the same segments
        route("GET", "streams/(videos|trailers)/(\\d+)/index\\.m3u8", r -> {
            JsonObject video = r.group(1).equals("videos") ? catalog.videoOrSeries(r.intGroup(2)) : null;
            List<String> audios = new ArrayList<>();
            for (JsonElement a : video == null ? new JsonArray() : Json.array(video, "audios")) {
                audios.add(a.getAsString());
            }
            List<String> subtitles = new ArrayList<>();
            if (video != null && Json.str(video, "subtitle") != null) {
                subtitles.add(Json.str(video, "subtitle"));
            }
            return Http.text(200, M3U8, Media.master(audios, subtitles, r.exchange.getRequestURI().getRawQuery()));
        });
        route("GET", "streams/(videos|trailers)/(\\d+)/[va]\\d+\\.m3u8", r -> Http.text(200, M3U8, Media.playlist()));
        route("GET", "streams/(videos|trailers)/(\\d+)/s\\d+\\.m3u8",
                r -> Http.text(200, M3U8, Media.subtitles(Media.playlist())));
        route("GET", "streams/channels/(\\d+)/index\\.m3u8", r -> {
            Http.Reply media = channelStream(r);
            return media.status != 200 ? media
                    : Http.text(200, M3U8, Media.master(CHANNEL_AUDIOS, CHANNEL_SUBTITLES, r.exchange.getRequestURI().getRawQuery()));
        });
        route("GET", "streams/channels/(\\d+)/[va]\\d+\\.m3u8", this::channelStream);
        route("GET", "streams/channels/(\\d+)/s\\d+\\.m3u8", r -> {
            Http.Reply media = channelStream(r);
            return media.status != 200 ? media : Http.text(200, M3U8, Media.subtitles(new String(media.body, StandardCharsets.UTF_8)));
        });
        route("GET", "streams/(channels|videos|trailers)/(\\d+)/(\\d+)\\.ts",
                r -> new Http.Reply(200, "video/mp2t", Media.segment()));
        route("GET", "streams/(channels|videos|trailers)/(\\d+)/(\\d+)\\.vtt",
                r -> Http.text(200, "text/vtt", Media.cue(Long.parseLong(r.group(3)))));
        // the support panel's speed test downloads a file of the size its name gives
        route("GET", "images/speed/test(\\d+)Mb\\.db", r -> new Http.Reply(200, "application/octet-stream", new byte[r.intGroup(1) << 20]));
        route("GET", "images/(.+)", r -> new Http.Reply(200, "image/png", Media.image(r.group(1))));
    }

    // ---- sign-in, sign-up, passwords, SMS and QR codes

    private void authRoutes() {
        route("POST", "api/auth/login", r -> {
            String login = r.param("email") != null ? r.param("email") : r.param("phone");
            if (login == null || login.trim().isEmpty()) {
                return Http.invalid("login", "Enter a phone number or an e-mail.");
            }
            String password = required(r, "password");
            JsonObject user = state.userByLogin(login.trim());
            if (user == null || !password.equals(Json.str(user, "password"))) {
                return Http.error(401, "Wrong login or password");
            }
            return token(state.issueSession(user));
        });
        route("POST", "api/auth/register", r -> {
            String email = required(r, "email");
            String password = newPassword(r);
            if (!email.contains("@")) {
                return Http.invalid("email", "The e-mail is not valid.");
            }
            if (state.userByLogin(email) != null) {
                return Http.error(409, "This e-mail is already registered");
            }
            return token(state.issueSession(state.newUser(null, email, password)));
        });
        route("POST", "api/auth/google", r -> {
            JsonElement userId = state.seed.getAsJsonObject("google_tokens").get(required(r, "token"));
            if (userId == null) {
                return Http.error(401, "Google account not recognised");
            }
            return token(state.issueSession(state.user(userId.getAsInt())));
        });
        // phone sign-up with a password: the account is made once the SMS code comes back
        route("POST", "api/auth/phone/register", r -> {
            String phone = digits(required(r, "phone"));
            String password = newPassword(r);
            if (state.userByLogin(phone) != null) {
                return Http.error(409, "This phone number is already registered");
            }
            state.pendingPhoneSignUps.put(phone, password);
            state.sendSmsCode(phone);
            return Http.empty(201);
        });
        route("POST", "api/auth/phone/resend", r -> {
            String phone = digits(required(r, "phone"));
            if (!state.pendingPhoneSignUps.containsKey(phone) && state.userByLogin(phone) == null) {
                return Http.error(404, "No code was requested for this number");
            }
            state.sendSmsCode(phone);
            return Http.empty(201);
        });
        route("POST", "api/auth/phone/confirm", r -> {
            String phone = digits(required(r, "phone"));
            String password = state.pendingPhoneSignUps.get(phone);
            if (password == null) {
                return Http.error(404, "No sign-up waits for this number");
            }
            if (!state.takeSmsCode(phone, required(r, "code"))) {
                return Http.invalid("code", "Wrong code");
            }
            state.pendingPhoneSignUps.remove(phone);
            return token(state.issueSession(state.newUser(phone, null, password)));
        });
        route("POST", "api/auth/password/reset", r -> {
            String phone = digits(required(r, "phone"));
            if (state.userByLogin(phone) == null) {
                return Http.error(404, "No account with this phone number");
            }
            state.sendSmsCode(phone);
            return Http.empty(201);
        });
        route("POST", "api/auth/password/reset/confirm", r -> {
            String phone = digits(required(r, "phone"));
            JsonObject user = state.userByLogin(phone);
            if (user == null) {
                return Http.error(404, "No account with this phone number");
            }
            if (!state.takeSmsCode(phone, required(r, "code"))) {
                return Http.invalid("code", "Wrong code");
            }
            String resetToken = state.randomToken();
            state.resetTokens.put(resetToken, Json.integer(user, "id"));
            return token(resetToken);
        });
        route("POST", "api/auth/password/new", r -> {
            Integer userId = state.resetTokens.get(required(r, "token"));
            if (userId == null) {
                return Http.error(403, "The reset link has expired");
            }
            String password = newPassword(r);
            state.user(userId).addProperty("password", password);
            state.resetTokens.values().remove(userId);
            return Http.empty(200);
        });
        route("POST", "api/auth/password/mail", r -> {
            String email = required(r, "email");
            JsonObject user = state.userByLogin(email);
            if (user == null || Json.str(user, "email") == null) {
                return Http.error(404, "No account with this e-mail");
            }
            String resetToken = state.randomToken();
            state.resetTokens.put(resetToken, Json.integer(user, "id"));
            state.send(email, "Set a new password: " + base + "pages/password?token=" + resetToken);
            return Http.empty(200);
        });
        // SMS sign-in: a code to the phone, then the code for a session (or a new account)
        route("POST", "api/auth/sms", r -> {
            String phone = digits(required(r, "phone"));
            if (phone.length() < 9) {
                return Http.invalid("phone", "The phone number is not valid.");
            }
            state.sendSmsCode(phone);
            JsonObject o = new JsonObject();
            o.addProperty("codeLength", Json.integer(state.seed, "sms_code_length"));
            o.addProperty("ttl", Json.integer(state.seed, "sms_code_ttl"));
            return Http.ok(o);
        });
        route("POST", "api/auth/sms/confirm", r -> {
            String phone = digits(required(r, "phone"));
            String code = required(r, "code");
            JsonObject user = state.userByLogin(phone);
            if (!state.takeSmsCode(phone, code)) {
                return Http.error(400, "Wrong code");
            }
            // 422 tells the app to offer registration (CodeInputFragment → LoginFragment): the number is proven.
            if (user == null) {
                state.smsSignUps.add(phone);
                return Http.error(422, "No account with this phone number");
            }
            return token(state.issueSession(user));
        });
        // the account of a number proven by its code (sms/confirm's 422); "code" is the password chosen, or none
        route("POST", "api/auth/sms/register", r -> {
            String phone = digits(required(r, "phone"));
            if (state.userByLogin(phone) != null) {
                return Http.error(409, "This phone number is already registered");
            }
            if (!state.smsSignUps.remove(phone)) {
                return Http.error(403, "Confirm the number with its SMS code first");
            }
            String password = r.param("code");
            return token(state.issueSession(state.newUser(phone, null, password == null || password.isEmpty() ? null : password)));
        });
        // QR sign-in: the TV shows a code; a signed-in person confirms it on the QR page; the TV's waiting
        // request then gets a session of its own
        route("GET", "api/auth/qr", r -> {
            String code = state.randomDigits(6);
            String key = state.randomToken();
            state.qrLogins.put(code, new State.QrLogin(key, System.currentTimeMillis() + 5 * 60_000L));
            JsonObject qr = new JsonObject();
            qr.addProperty("code", code);
            qr.addProperty("key", key);
            return Http.data(qr);
        });
        routes.add(new Route("POST", "api/auth/qr/(\\d+)/token", this::waitForQr, false));
        route("POST", "api/auth/qr/(\\d+)/confirm", r -> confirmQr(r.group(1), user(r)));
        route("GET", "api/auth/refresh", r -> token(state.issueSession(user(r))));
    }

    private String newPassword(Http.Request r) {
        String password = required(r, "password");
        if (password.length() < 6) {
            throw new Refusal(Http.invalid("password", "The password must be at least 6 characters."));
        }
        if (!password.equals(r.param("password_confirmation"))) {
            throw new Refusal(Http.invalid("password_confirmation", "The passwords do not match."));
        }
        return password;
    }

    private Http.Reply waitForQr(Http.Request r) throws InterruptedException {
        String code = r.group(1);
        String timeout = r.query.get("timeout");
        long deadline = System.currentTimeMillis() + 1000L * (timeout == null ? 60 : Integer.parseInt(timeout));
        while (true) {
            synchronized (state) {
                State.QrLogin login = state.qrLogins.get(code);
                if (login == null || !login.key.equals(r.rawBody.trim())) {
                    return Http.error(404, "Unknown code");
                }
                if (System.currentTimeMillis() > login.expiresAt) {
                    state.qrLogins.remove(code);
                    return Http.error(410, "The code has expired");
                }
                if (login.token != null) {
                    state.qrLogins.remove(code);
                    return token(login.token);
                }
            }
            if (System.currentTimeMillis() > deadline) {
                return Http.error(408, "timeout");
            }
            Thread.sleep(200);
        }
    }

    private Http.Reply confirmQr(String code, JsonObject user) {
        State.QrLogin login = state.qrLogins.get(code);
        if (login == null || System.currentTimeMillis() > login.expiresAt) {
            return Http.error(404, "Unknown or expired code");
        }
        login.token = state.issueSession(user);
        return Http.empty(200);
    }

    // ---- the account: user, devices, settings, popups, plans, promo codes

    private JsonObject userJson(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "phone", "email", "avatar", "trial_started_at"}) {
            o.add(key, user.get(key));
        }
        o.add("subscriptions", state.userArray(user, "subscriptions").deepCopy());
        return o;
    }

    private JsonObject schemeJson(int id) {
        return Json.byId(state.list("color_schemes"), id);
    }

    private void accountRoutes() {
        route("GET", "api/user", r -> Http.data(userJson(user(r))));
        route("GET", "api/devices", r -> {
            JsonObject user = user(r);
            JsonArray devices = state.userArray(user, "devices");
            String deviceId = r.header("Device-Id");
            if (deviceId != null && !deviceId.isEmpty()) {
                JsonObject own = null;
                for (JsonObject d : Json.objects(devices)) {
                    if (deviceId.equals(Json.str(d, "uuid"))) {
                        own = d;
                    }
                }
                if (own != null) {
                    own.addProperty("update", Json.date(System.currentTimeMillis()));
                } else if (devices.size() < Json.integer(state.seed, "device_limit")) {
                    JsonObject d = new JsonObject();
                    d.addProperty("uuid", deviceId);
                    String name = r.header("Device-Name");
                    d.addProperty("name", name == null || name.isEmpty() ? "TV" : name);
                    d.addProperty("update", Json.date(System.currentTimeMillis()));
                    devices.add(d);
                }
            }
            return Http.data(devices);
        });
        route("DELETE", "api/devices/([^/]+)", r -> {
            JsonArray devices = state.userArray(user(r), "devices");
            for (int i = 0; i < devices.size(); i++) {
                if (r.group(1).equals(Json.str(devices.get(i).getAsJsonObject(), "uuid"))) {
                    devices.remove(i);
                    return Http.empty(204);
                }
            }
            return Http.error(404, "No such device");
        });
        route("GET", "api/settings", r -> {
            JsonObject user = optionalUser(r);
            JsonObject saved = user == null ? null : user.getAsJsonObject("settings");
            JsonObject ui = new JsonObject();
            int schemeId = saved == null ? 1 : Json.integer(saved, "color_scheme");
            ui.add("color_scheme", schemeJson(schemeId));
            ui.addProperty("logo", saved == null ? "DEFAULT_LOGO" : Json.str(saved, "logo"));
            ui.addProperty("primary_color", saved == null ? Json.str(schemeJson(1), "primary_color") : Json.str(saved, "primary_color"));
            ui.add("splash_pattern", saved == null ? null : saved.get("splash_pattern"));
            JsonObject settings = new JsonObject();
            settings.add("ui", ui);
            settings.add("isp", user == null ? null : user.get("isp"));
            settings.addProperty("report_url", user == null ? null : base + "api/promotions/bonus-report");
            return Http.data(settings);
        });
        route("GET", "api/settings/schemes", r -> Http.data(state.list("color_schemes")));
        route("PUT", "api/settings/scheme/(\\d+)", r -> {
            JsonObject user = user(r);
            JsonObject scheme = schemeJson(r.intGroup(1));
            if (scheme == null) {
                return Http.error(404, "No such colour scheme");
            }
            user.getAsJsonObject("settings").addProperty("color_scheme", r.intGroup(1));
            user.getAsJsonObject("settings").addProperty("primary_color", Json.str(scheme, "primary_color"));
            return Http.empty(200);
        });
        route("GET", "api/popups", r -> {
            Set<Integer> closed = state.closedPopups(popupOwner(r));
            JsonArray out = new JsonArray();
            for (JsonObject p : Json.objects(state.list("popups"))) {
                if (!closed.contains(Json.integer(p, "id"))) {
                    out.add(p);
                }
            }
            return Http.data(out);
        });
        route("POST", "api/popups/(\\d+)/show", r -> {
            state.shownPopups.merge(popupOwner(r) + "/" + r.group(1), 1, Integer::sum);
            return Http.empty(200);
        });
        route("POST", "api/popups/(\\d+)/close", r -> {
            if (Json.byId(state.list("popups"), r.intGroup(1)) == null) {
                return Http.error(404, "No such popup");
            }
            state.closedPopups(popupOwner(r)).add(r.intGroup(1));
            return Http.empty(200);
        });
        route("GET", "api/plans", r -> {
            JsonObject user = optionalUser(r);
            JsonArray plans = new JsonArray();
            for (JsonObject p : Json.objects(state.list("plans"))) {
                plans.add(catalog.planJson(p, user));
            }
            JsonObject o = new JsonObject();
            o.add("plans", plans);
            return Http.ok(o);
        });
        // the plans a subscription on this plan can change to
        route("GET", "api/plans/(\\d+)/change", r -> {
            JsonObject user = user(r);
            if (Json.byId(state.list("plans"), r.intGroup(1)) == null) {
                return Http.error(404, "No such plan");
            }
            JsonArray plans = new JsonArray();
            for (JsonObject p : Json.objects(state.list("plans"))) {
                if (Json.integer(p, "id") != r.intGroup(1) && !Json.bool(p, "is_free") && Json.bool(p, "can_buy")) {
                    plans.add(catalog.planJson(p, user));
                }
            }
            JsonObject o = new JsonObject();
            o.add("plans", plans);
            return Http.ok(o);
        });
        route("POST", "api/promocode", r -> {
            JsonObject user = user(r);
            String code = required(r, "code").toUpperCase(Locale.ROOT);
            for (JsonObject promo : Json.objects(state.list("promo_codes"))) {
                if (!code.equals(Json.str(promo, "code"))) {
                    continue;
                }
                JsonArray usedBy = promo.has("used_by") ? promo.getAsJsonArray("used_by") : new JsonArray();
                promo.add("used_by", usedBy);
                if (Json.containsInt(usedBy, Json.integer(user, "id"))) {
                    return Http.error(409, "You have already used this code");
                }
                if (Json.integer(promo, "uses_left") <= 0) {
                    return Http.error(406, "This code has run out");
                }
                promo.addProperty("uses_left", Json.integer(promo, "uses_left") - 1);
                usedBy.add(Json.integer(user, "id"));
                catalog.extendSubscription(user, Json.integer(promo, "plan_id"), 0, Json.integer(promo, "days"));
                JsonObject o = new JsonObject();
                o.addProperty("message", Json.str(promo, "message"));
                return Http.ok(o);
            }
            return Http.error(404, "Promo code not found");
        });
    }

    private String popupOwner(Http.Request r) {
        JsonObject user = optionalUser(r);
        return user != null ? "user:" + Json.integer(user, "id") : "device:" + r.header("Device-Id");
    }

    // ---- live TV: channels, categories, favourites, banners, guides, the CAS request

    private void tvRoutes() {
        route("GET", "api/channels", r -> {
            JsonObject user = optionalUser(r);
            List<JsonObject> channels = Json.objects(state.list("channels"));
            channels.sort(Comparator.comparingInt(c -> Json.integer(c, "number")));
            JsonArray out = new JsonArray();
            for (JsonObject c : channels) {
                if (!(hideAdult(r) && Json.bool(c, "is_adult"))) {
                    out.add(catalog.channelJson(c, user, lang(r)));
                }
            }
            return Http.data(out);
        });
        route("GET", "api/channels/categories", r -> Http.data(state.list("categories")));
        route("POST", "api/channels/(\\d+)/favorite", r -> {
            JsonObject user = user(r);
            if (catalog.channel(r.intGroup(1)) == null) {
                return Http.error(404, "No such channel");
            }
            JsonArray favorites = state.userArray(user, "favorite_channels");
            if (!Json.containsInt(favorites, r.intGroup(1))) {
                favorites.add(r.intGroup(1));
            }
            return Http.empty(200);
        });
        route("DELETE", "api/channels/(\\d+)/favorite", r -> {
            Json.removeInt(state.userArray(user(r), "favorite_channels"), r.intGroup(1));
            return Http.empty(200);
        });
        route("GET", "api/banners", r -> Http.data(banners(state.list("banners"))));
        route("GET", "api/programs/(\\d+)", r -> {
            if (catalog.channel(r.intGroup(1)) == null) {
                return Http.error(404, "No such channel");
            }
            JsonObject o = new JsonObject();
            o.add("data", Json.toArray(catalog.programs(r.intGroup(1))));
            o.addProperty("ttl", Json.date(System.currentTimeMillis() + 3_600_000L));
            return Http.ok(o);
        });
        route("GET", "api/programs", r -> {
            long now = System.currentTimeMillis();
            JsonObject byChannel = new JsonObject();
            String ids = r.query.get("ids");
            for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
                List<JsonObject> window = new ArrayList<>();
                for (JsonObject p : catalog.programs(Integer.parseInt(id.trim()))) {
                    if (Json.parseDate(Json.str(p, "stop")) > now - 2 * 3_600_000L
                            && Json.parseDate(Json.str(p, "start")) < now + 6 * 3_600_000L) {
                        window.add(p);
                    }
                }
                byChannel.add(id.trim(), window.isEmpty() ? null : Json.toArray(window));
            }
            return Http.data(byChannel);
        });
        // The app asks with its channel's id in the path and the programme's id as ts.
        route("GET", "api/programs/(\\d+)/additional", r -> {
            long programId = Long.parseLong(required(r, "ts"));
            JsonObject program = catalog.program(programId);
            JsonObject template = program == null || Json.integer(program, "channel_id") != r.intGroup(1) ? null : catalog.programTemplate(programId);
            if (template == null || !template.has("year")) {
                return Http.error(404, "No details for this programme");
            }
            JsonObject o = new JsonObject();
            o.addProperty("backdrop", Json.str(catalog.channel(Json.integer(program, "channel_id")), "banner"));
            o.add("year", template.get("year"));
            o.add("country", template.get("country"));
            o.add("vote_average", template.get("vote_average"));
            return Http.data(o);
        });
        route("POST", "api/cas", this::cas);
    }

    private static Http.Reply casError(int status, String type, String message, String button) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", status);
        o.addProperty("type", type);
        o.addProperty("message", message);
        o.addProperty("button", button);
        return Http.json(status, o);
    }

    /** Stream entitlement: the channel's stream URL in, a playback URL out, or the reason why not. */
    private Http.Reply cas(Http.Request r) {
        String url = required(r, "url");
        JsonObject channel = null;
        for (JsonObject c : Json.objects(state.list("channels"))) {
            if (url.equals(catalog.streamUrl("channels", Json.integer(c, "id")))) {
                channel = c;
            }
        }
        if (channel == null) {
            return casError(404, "SIMPLE_TEXT", "This channel is not available", null);
        }
        int id = Json.integer(channel, "id");
        String token = r.token();
        JsonObject user = state.userByToken(token);
        if (token != null && user == null) {
            return casError(401, "TOKEN_EXPIRED", "Your session has expired, sign in again", "Sign in");
        }
        if (user != null) {
            JsonArray devices = state.userArray(user, "devices");
            String deviceId = r.header("Device-Id");
            boolean known = false;
            for (JsonObject d : Json.objects(devices)) {
                known |= Json.str(d, "uuid").equals(deviceId);
            }
            if (!known && devices.size() >= Json.integer(state.seed, "device_limit")) {
                return casError(403, "TOO_MANY_DEVICES", "Too many devices on this account", "Devices");
            }
        }
        if (!catalog.channelEntitled(user, id)) {
            if (user == null) {
                return casError(403, "AUTH_FOR_TRIAL", "Sign in to watch free for " + Json.integer(state.seed, "trial_days") + " days", "Sign in");
            }
            boolean hadPlan = !state.userArray(user, "subscriptions").isEmpty();
            return hadPlan || catalog.trialActive(user)
                    ? casError(403, "SUBSCRIBE_TO_WATCH", "Subscribe to a plan with this channel", "Plans")
                    : casError(403, "TRIAL_ENDED", "Your free trial has ended", "Plans");
        }
        String playback = catalog.streamUrl("channels", id) + "?session=" + state.randomToken();
        String start = r.param("start");
        if (start != null) {
            playback += "&start=" + start;
        }
        JsonObject o = new JsonObject();
        o.addProperty("playback_url", playback);
        return Http.ok(o);
    }

    private static final String M3U8 = "application/vnd.apple.mpegurl";
    /** What a channel's stream offers besides its qualities: two audios and two subtitles to choose from. */
    private static final List<String> CHANNEL_AUDIOS = List.of("Ukrainian", "English");
    private static final List<String> CHANNEL_SUBTITLES = List.of("Ukrainian", "English");

    /**
     * A channel's media playlist live, or with start (seconds) its recording from then to the end of the programme
     * playing then (to now while it is on air), on a channel with an archive.
     */
    private Http.Reply channelStream(Http.Request r) {
        String start = r.param("start");
        long now = System.currentTimeMillis() / 1000;
        if (start == null) {
            return Http.text(200, "application/vnd.apple.mpegurl", Media.live(now));
        }
        long from = Long.parseLong(start);
        JsonObject channel = catalog.channel(r.intGroup(1));
        for (JsonObject p : catalog.programs(r.intGroup(1))) {
            long stop = Math.min(now, Json.parseDate(Json.str(p, "stop")) / 1000);
            if (Json.bool(channel, "is_has_archive") && Json.parseDate(Json.str(p, "start")) / 1000 <= from && from < stop) {
                return Http.text(200, "application/vnd.apple.mpegurl", Media.archive(from, stop));
            }
        }
        return Http.error(404, "This time is not in the archive");
    }

    // ---- cards, orders, subscriptions, the iPay flow

    private JsonObject newOrder(JsonObject user, String kind, int amount) {
        JsonObject order = new JsonObject();
        int id = state.nextId();
        order.addProperty("id", id);
        order.addProperty("user_id", Json.integer(user, "id"));
        order.addProperty("kind", kind);
        order.addProperty("amount", amount);
        order.addProperty("status", "created");
        state.orders.put(id, order);
        return order;
    }

    private static Http.Reply orderId(JsonObject order) {
        JsonObject o = new JsonObject();
        o.add("order_id", order.get("id"));
        return Http.ok(o);
    }

    private JsonObject order(Http.Request r, JsonObject user, int id) {
        JsonObject order = state.orders.get(id);
        if (order == null || Json.integer(order, "user_id") != Json.integer(user, "id")) {
            throw refuse(404, "No such order");
        }
        return order;
    }

    private boolean ownsCard(JsonObject user, String alias) {
        for (String key : new String[]{"cards", "ipay_cards"}) {
            for (JsonObject card : Json.objects(state.userArray(user, key))) {
                if (alias != null && (alias.equals(Json.str(card, "alias")) || alias.equals(Json.str(card, "card_alias")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Marks an order paid and gives what it bought. */
    private void pay(JsonObject order) {
        if ("paid".equals(Json.str(order, "status"))) {
            return;
        }
        JsonObject user = state.user(Json.integer(order, "user_id"));
        switch (Json.str(order, "kind")) {
            case "plan": {
                JsonObject price = catalog.price(Json.integer(order, "price_id"));
                JsonObject changed = order.has("subscription_id")
                        ? Json.byId(state.userArray(user, "subscriptions"), Json.integer(order, "subscription_id")) : null;
                if (changed != null) {
                    // a plan change: the subscription moves to the new plan and price, its period from now
                    changed.add("plan_id", price.get("plan_id"));
                    changed.add("price_id", price.get("id"));
                    changed.add("name", Json.byId(state.list("plans"), Json.integer(price, "plan_id")).get("name"));
                    changed.addProperty("expires_at", Json.date(System.currentTimeMillis() + Json.integer(price, "period_in_days") * 24L * 3_600_000L));
                    break;
                }
                catalog.extendSubscription(user, Json.integer(price, "plan_id"), Json.integer(price, "id"), Json.integer(price, "period_in_days"));
                break;
            }
            case "promo_plan": {
                JsonObject promo = promoPlan(Json.integer(order, "plan_id"));
                spendBonus(user, Json.integer(promo, "price_bonus"), "Plan " + Json.integer(promo, "plan_id"));
                catalog.extendSubscription(user, Json.integer(promo, "plan_id"), 0, Json.integer(promo, "days"));
                break;
            }
            case "offer":
                spendBonus(user, Json.integer(Json.byId(state.list("offers"), Json.integer(order, "offer_id")), "price_bonus"), "Offer");
                issueOfferCode(user, Json.integer(order, "offer_id"));
                break;
            case "tvod":
                JsonArray purchased = state.userArray(user, "purchased");
                if (!Json.containsInt(purchased, Json.integer(order, "video_id"))) {
                    purchased.add(Json.integer(order, "video_id"));
                }
                break;
            default:
                break;
        }
        order.addProperty("status", "paid");
        order.addProperty("paid_at", Json.date(System.currentTimeMillis()));
    }

    private void paymentRoutes() {
        route("GET", "api/payment/cards", r -> Http.data(state.userArray(user(r), "cards")));
        route("DELETE", "api/payment/cards/([^/]+)", r -> {
            JsonObject user = user(r);
            for (String key : new String[]{"cards", "ipay_cards"}) {
                JsonArray cards = state.userArray(user, key);
                for (int i = 0; i < cards.size(); i++) {
                    JsonObject card = cards.get(i).getAsJsonObject();
                    if (r.group(1).equals(Json.str(card, "alias")) || r.group(1).equals(Json.str(card, "card_alias"))) {
                        cards.remove(i);
                        return Http.empty(204);
                    }
                }
            }
            return Http.error(404, "No such card");
        });
        // an order for a price: paid later on the payment page, or at once with a saved card
        route("POST", "api/prices/(\\d+)/order", r -> {
            JsonObject user = user(r);
            JsonObject price = catalog.price(r.intGroup(1));
            if (price == null) {
                return Http.error(404, "No such price");
            }
            JsonObject order = newOrder(user, "plan", Integer.parseInt(Json.str(price, "value")));
            order.addProperty("price_id", r.intGroup(1));
            String alias = r.param("card_alias");
            if (alias != null) {
                if (!ownsCard(user, alias)) {
                    return Http.error(404, "No such card");
                }
                order.addProperty("card_alias", alias);
            }
            return orderId(order);
        });
        route("POST", "api/orders", r -> {
            JsonObject user = user(r);
            int subscriptionId = Integer.parseInt(required(r, "subscription_id"));
            JsonObject price = catalog.price(Integer.parseInt(required(r, "price_id")));
            if (price == null) {
                return Http.error(404, "No such price");
            }
            if (subscriptionId > 0 && Json.byId(state.userArray(user, "subscriptions"), subscriptionId) == null) {
                return Http.error(404, "No such subscription");
            }
            String alias = required(r, "card_alias");
            if (!ownsCard(user, alias)) {
                return Http.error(404, "No such card");
            }
            JsonObject order = newOrder(user, "plan", Integer.parseInt(Json.str(price, "value")));
            order.add("price_id", price.get("id"));
            order.addProperty("card_alias", alias);
            if (subscriptionId > 0) {
                order.addProperty("subscription_id", subscriptionId);
            }
            return orderId(order);
        });
        route("POST", "api/orders/(\\d+)/pay", r -> {
            JsonObject user = user(r);
            JsonObject order = order(r, user, r.intGroup(1));
            if (!ownsCard(user, required(r, "card_alias"))) {
                return Http.error(402, "The card was declined");
            }
            pay(order);
            return Http.empty(200);
        });
        route("POST", "api/orders/(\\d+)/mail", r -> {
            JsonObject user = user(r);
            JsonObject order = order(r, user, r.intGroup(1));
            String email = required(r, "email");
            if (!email.contains("@")) {
                return Http.invalid("email", "The e-mail is not valid.");
            }
            state.send(email, "Pay for your order: " + base + "pay/orders/" + Json.integer(order, "id"));
            return Http.empty(200);
        });
        route("POST", "api/orders/(\\d+)/google", r -> {
            order(r, user(r), r.intGroup(1));
            return Http.error(402, "Google Play did not confirm the purchase");
        });
        route("GET", "api/subscriptions/(\\d+)/cost", r -> {
            JsonObject user = user(r);
            JsonObject sub = Json.byId(state.userArray(user, "subscriptions"), r.intGroup(1));
            JsonObject price = catalog.price(Integer.parseInt(required(r, "price_id")));
            if (sub == null || price == null) {
                return Http.error(404, "No such subscription or price");
            }
            JsonObject current = catalog.price(Json.integer(sub, "price_id"));
            float left = 0;
            if (current != null) {
                long remaining = Math.max(0, Json.parseDate(Json.str(sub, "expires_at")) - System.currentTimeMillis());
                float perDay = Float.parseFloat(Json.str(current, "value")) / Json.integer(current, "period_in_days");
                left = perDay * remaining / (24f * 3600 * 1000);
            }
            JsonObject o = new JsonObject();
            o.addProperty("cost", Math.max(0f, Math.round((Float.parseFloat(Json.str(price, "value")) - left) * 100) / 100f));
            return Http.ok(o);
        });
        route("DELETE", "api/subscriptions/(\\d+)/renewal", r -> {
            JsonObject sub = Json.byId(state.userArray(user(r), "subscriptions"), r.intGroup(1));
            if (sub == null) {
                return Http.error(404, "No such subscription");
            }
            sub.addProperty("is_recurrent", false);
            return Http.empty(200);
        });
        route("GET", "api/ipay/check", r -> {
            JsonObject user = user(r);
            JsonArray cards = state.userArray(user, "ipay_cards");
            JsonObject data = new JsonObject();
            data.addProperty("status", cards.isEmpty() ? "notexists" : "exists");
            data.add("response", cards.isEmpty() ? new JsonPrimitive(base + "pages/ipay") : cards);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Http.ok(o);
        });
        // paying an order (type) with a saved iPay card (value): the phone gets an OTP code, then
        // postOtpVerification sends it back
        route("POST", "api/ipay/pay", r -> {
            JsonObject user = user(r);
            JsonObject order = order(r, user, Integer.parseInt(required(r, "type")));
            if (!ownsCard(user, required(r, "value"))) {
                return Http.error(402, "The card was declined");
            }
            String phone = Json.str(user, "phone") != null ? Json.str(user, "phone") : Json.str(user, "email");
            String otpToken = state.randomToken();
            state.ipayOtps.put(otpToken, new State.IpayOtp(Json.integer(user, "id"), state.sendSmsCode(phone), Json.integer(order, "id")));
            JsonObject pay = new JsonObject();
            pay.addProperty("status", "otp");
            pay.addProperty("token", otpToken);
            pay.add("url", null);
            return Http.data(pay);
        });
        route("POST", "api/ipay/otp", r -> {
            JsonObject body = Json.GSON.fromJson(new String(java.util.Base64.getDecoder().decode(required(r, "data")),
                    StandardCharsets.UTF_8), JsonObject.class);
            State.IpayOtp otp = state.ipayOtps.get(Json.str(body, "token"));
            JsonObject data = new JsonObject();
            if (otp == null || !otp.code.equals(Json.str(body, "code")) || !String.valueOf(otp.orderId).equals(Json.str(body, "orderId"))) {
                data.addProperty("error", "Wrong code");
            } else {
                state.ipayOtps.remove(Json.str(body, "token"));
                pay(state.orders.get(otp.orderId));
                // "5": the payment is complete
                data.addProperty("status", "5");
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Http.ok(o);
        });
        route("POST", "api/tvod/(\\d+)/google", r -> {
            user(r);
            if (catalog.video(r.intGroup(1)) == null) {
                return Http.error(404, "No such video");
            }
            return Http.error(402, "Google Play did not confirm the purchase");
        });
        route("POST", "api/tvod/orders", r -> {
            JsonObject user = user(r);
            JsonObject video = catalog.video(Long.parseLong(required(r, "movie_id")));
            int priceId = Integer.parseInt(required(r, "price_id"));
            JsonObject price = video == null ? null : tvodPrice(video, priceId);
            if (price == null) {
                return Http.error(404, "This video is not for sale");
            }
            JsonObject order = newOrder(user, "tvod", (int) Float.parseFloat(Json.str(price, "price")));
            order.add("video_id", video.get("id"));
            order.addProperty("price_id", priceId);
            return orderId(order);
        });
    }

    private static JsonObject tvodPrice(JsonObject video, int priceId) {
        JsonObject purchase = video.getAsJsonObject("purcahse");
        if (purchase == null) {
            return null;
        }
        for (String way : new String[]{"card", "google_play"}) {
            JsonObject payment = purchase.getAsJsonObject(way);
            for (JsonObject price : payment == null ? List.<JsonObject>of() : Json.objects(Json.array(payment, "prices"))) {
                if (Json.integer(price, "id") == priceId) {
                    return price;
                }
            }
        }
        return null;
    }

    // ---- promotions, offers, bonuses, referrals

    private JsonObject promoPlan(int planId) {
        for (JsonObject p : Json.objects(state.list("promo_plans"))) {
            if (Json.integer(p, "plan_id") == planId) {
                return p;
            }
        }
        throw refuse(404, "This plan is not in the bonus shop");
    }

    private JsonObject offer(int id) {
        JsonObject offer = Json.byId(state.list("offers"), id);
        if (offer == null) {
            throw refuse(404, "No such offer");
        }
        return offer;
    }

    private void spendBonus(JsonObject user, int amount, String what) {
        if (amount <= 0) {
            return;
        }
        if (Json.integer(user, "bonus_balance") < amount) {
            throw refuse(402, "Not enough bonuses");
        }
        user.addProperty("bonus_balance", Json.integer(user, "bonus_balance") - amount);
        bonusEntry(user, amount, what, "spent");
    }

    private void bonusEntry(JsonObject user, int amount, String body, String kind) {
        JsonObject entry = new JsonObject();
        entry.add("user_id", user.get("id"));
        entry.addProperty("date", Json.date(System.currentTimeMillis()));
        entry.addProperty("count", String.valueOf(amount));
        entry.addProperty("body", body);
        entry.addProperty("kind", kind);
        state.list("bonus_history").add(entry);
    }

    private JsonObject issueOfferCode(JsonObject user, int offerId) {
        JsonObject offer = offer(offerId);
        JsonArray codes = Json.array(offer, "codes");
        if (codes.isEmpty()) {
            throw refuse(410, "This offer has run out");
        }
        JsonObject bought = new JsonObject();
        bought.addProperty("offer_id", offerId);
        bought.addProperty("code", codes.remove(0).getAsString());
        state.userArray(user, "offer_orders").add(bought);
        return bought;
    }

    private JsonObject offerJson(JsonObject offer) {
        JsonObject o = offer.deepCopy();
        o.remove("codes");
        o.remove("text_after_buy");
        return o;
    }

    private JsonObject offerCode(JsonObject offer, String code) {
        JsonObject o = new JsonObject();
        o.add("text_after_buy", offer.get("text_after_buy"));
        o.addProperty("code", code);
        return o;
    }

    private String boughtCode(JsonObject user, int offerId) {
        String code = null;
        for (JsonObject bought : Json.objects(state.userArray(user, "offer_orders"))) {
            if (Json.integer(bought, "offer_id") == offerId) {
                code = Json.str(bought, "code");
            }
        }
        return code;
    }

    /** A bonus plan bought with auto_prolong renews; one bought without it does not. */
    private void autoProlong(JsonObject user, Http.Request r) {
        for (JsonObject s : Json.objects(state.userArray(user, "subscriptions"))) {
            if (Json.integer(s, "plan_id") == r.intGroup(1)) {
                s.addProperty("is_recurrent", Boolean.parseBoolean(required(r, "auto_prolong")));
            }
        }
    }

    private List<JsonObject> programsOf(int promotionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Json.objects(state.list("referrer_programs"))) {
            if (Json.integer(p, "promotion_id") == promotionId) {
                out.add(p);
            }
        }
        return out;
    }

    private void promotionRoutes() {
        route("GET", "api/promotions", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : Json.objects(state.list("promotions"))) {
                JsonObject copy = p.deepCopy();
                copy.remove("is_bonus");
                out.add(copy);
            }
            return Http.data(out);
        });
        route("GET", "api/promotions/(\\d+)", r -> {
            JsonObject p = Json.byId(state.list("promotions"), r.intGroup(1));
            if (p == null) {
                return Http.error(404, "No such promotion");
            }
            JsonObject copy = p.deepCopy();
            copy.remove("is_bonus");
            return Http.data(copy);
        });
        route("GET", "api/promotions/offers", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject offer : Json.objects(state.list("offers"))) {
                out.add(offerJson(offer));
            }
            return Http.data(out);
        });
        route("GET", "api/promotions/offers/(\\d+)", r -> Http.data(offerJson(offer(r.intGroup(1)))));
        route("POST", "api/promotions/offers/(\\d+)/order", r -> {
            JsonObject offer = offer(r.intGroup(1));
            JsonObject order = newOrder(user(r), "offer", Json.integer(offer, "price_uah"));
            order.add("offer_id", offer.get("id"));
            return orderId(order);
        });
        route("GET", "api/promotions/offers/(\\d+)/code", r -> {
            JsonObject offer = offer(r.intGroup(1));
            String code = boughtCode(user(r), r.intGroup(1));
            if (code == null) {
                return Http.error(404, "This offer is not paid yet");
            }
            return Http.data(offerCode(offer, code));
        });
        route("POST", "api/promotions/offers/(\\d+)/mail", r -> {
            String code = boughtCode(user(r), r.intGroup(1));
            if (code == null) {
                return Http.error(404, "This offer is not paid yet");
            }
            String email = required(r, "email");
            if (!email.contains("@")) {
                return Http.invalid("email", "The e-mail is not valid.");
            }
            state.send(email, Json.str(offer(r.intGroup(1)), "title") + ": " + code);
            return Http.empty(200);
        });
        route("POST", "api/promotions/offers/(\\d+)/buy/bonus", r -> {
            JsonObject user = user(r);
            JsonObject offer = offer(r.intGroup(1));
            if (Json.integer(offer, "price_uah") > 0) {
                return Http.error(402, "Pay the rest by card");
            }
            spendBonus(user, Json.integer(offer, "price_bonus"), Json.str(offer, "title"));
            return Http.data(offerCode(offer, Json.str(issueOfferCode(user, r.intGroup(1)), "code")));
        });
        route("POST", "api/promotions/offers/(\\d+)/buy/card", r -> {
            JsonObject user = user(r);
            JsonObject offer = offer(r.intGroup(1));
            JsonObject order = newOrder(user, "offer", Json.integer(offer, "price_uah"));
            order.add("offer_id", offer.get("id"));
            String paymentType = required(r, "payment_type");
            if (ownsCard(user, paymentType)) {
                pay(order);
            }
            return orderId(order);
        });
        // the bonus shop's plans, each with its plan, the user's subscription to it and its price
        route("GET", "api/promotions/plans", r -> {
            JsonObject user = optionalUser(r);
            JsonArray out = new JsonArray();
            for (JsonObject promo : Json.objects(state.list("promo_plans"))) {
                JsonObject plan = catalog.planJson(Json.byId(state.list("plans"), Json.integer(promo, "plan_id")), user);
                JsonObject o = new JsonObject();
                o.add("id", promo.get("plan_id"));
                for (String key : new String[]{"name", "splash", "channels_count", "can_buy", "subscription"}) {
                    o.add(key, plan.get(key));
                }
                o.add("video_count", plan.get("videos_count"));
                o.add("price_bonus", promo.get("price_bonus"));
                o.add("price_uah", promo.get("price_uah"));
                o.add("plan", plan);
                JsonObject price = new JsonObject();
                price.add("id", promo.get("plan_id"));
                price.addProperty("period", Json.integer(promo, "days") + " days");
                price.add("price_bonus", promo.get("price_bonus"));
                price.add("price_uah", promo.get("price_uah"));
                JsonArray prices = new JsonArray();
                prices.add(price);
                o.add("prices", prices);
                out.add(o);
            }
            return Http.data(out);
        });
        route("POST", "api/promotions/plans/(\\d+)/order", r -> {
            JsonObject user = user(r);
            JsonObject promo = promoPlan(r.intGroup(1));
            JsonObject order = newOrder(user, "promo_plan", Json.integer(promo, "price_uah"));
            order.add("plan_id", promo.get("plan_id"));
            if (ownsCard(user, required(r, "payment_type"))) {
                pay(order);
            }
            return orderId(order);
        });
        route("POST", "api/promotions/plans/(\\d+)/buy/bonus", r -> {
            JsonObject user = user(r);
            JsonObject promo = promoPlan(r.intGroup(1));
            if (Json.integer(promo, "price_uah") > 0) {
                return Http.error(402, "Pay the rest by card");
            }
            spendBonus(user, Json.integer(promo, "price_bonus"), "Plan " + r.group(1));
            catalog.extendSubscription(user, r.intGroup(1), 0, Json.integer(promo, "days"));
            autoProlong(user, r);
            return Http.empty(200);
        });
        route("POST", "api/promotions/plans/(\\d+)/buy/card", r -> {
            JsonObject user = user(r);
            JsonObject promo = promoPlan(r.intGroup(1));
            if (!ownsCard(user, required(r, "payment_type"))) {
                return Http.error(402, "The card was declined");
            }
            JsonObject order = newOrder(user, "promo_plan", Json.integer(promo, "price_uah"));
            order.add("plan_id", promo.get("plan_id"));
            pay(order);
            autoProlong(user, r);
            return Http.empty(200);
        });
        route("GET", "api/promotions/offers/orders", r -> {
            JsonObject user = user(r);
            JsonArray out = new JsonArray();
            for (JsonObject bought : Json.objects(state.userArray(user, "offer_orders"))) {
                JsonObject offer = offer(Json.integer(bought, "offer_id"));
                JsonObject o = offerCode(offer, Json.str(bought, "code"));
                o.add("offer_id", offer.get("id"));
                o.add("image", offer.get("image"));
                o.add("title", offer.get("title"));
                o.add("condition", offer.get("condition"));
                out.add(o);
            }
            return Http.data(out);
        });
        route("GET", "api/promotions/referrals", r -> {
            JsonObject user = user(r);
            JsonArray out = new JsonArray();
            for (int id : Json.ints(state.userArray(user, "referrer_of"))) {
                JsonObject friend = state.user(id);
                JsonObject o = new JsonObject();
                o.addProperty("refferal_id", id);
                o.add("created_at", friend.get("trial_started_at"));
                o.addProperty("refferer_amount", 50);
                o.addProperty("text", (Json.str(friend, "name") == null ? "A friend" : Json.str(friend, "name")) + " joined with your code");
                out.add(o);
            }
            return Http.data(out);
        });
        route("GET", "api/promotions/referrer-code", r -> Http.data(user(r).get("referrer_code")));
        route("POST", "api/promotions/referrer-code", r -> {
            JsonObject user = user(r);
            String code = required(r, "code").toUpperCase(Locale.ROOT);
            JsonObject referrer = null;
            for (JsonObject u : Json.objects(state.users)) {
                if (code.equalsIgnoreCase(Json.str(u, "referrer_code"))) {
                    referrer = u;
                }
            }
            if (referrer == null) {
                return Http.error(404, "No such code");
            }
            if (referrer == user) {
                return Http.error(403, "This is your own code");
            }
            for (JsonObject u : Json.objects(state.users)) {
                if (Json.containsInt(state.userArray(u, "referrer_of"), Json.integer(user, "id"))) {
                    return Http.error(409, "You have already used a friend's code");
                }
            }
            state.userArray(referrer, "referrer_of").add(Json.integer(user, "id"));
            referrer.addProperty("bonus_balance", Json.integer(referrer, "bonus_balance") + 50);
            bonusEntry(referrer, 50, "A friend joined with your code", "received");
            for (JsonObject program : Json.objects(state.list("referrer_programs"))) {
                catalog.extendSubscription(user, Json.integer(program, "referral_plan_id"), 0, Json.integer(program, "referral_plan_days_count"));
            }
            return Http.data(new JsonPrimitive("Code accepted: you and " + (Json.str(referrer, "name") == null ? "your friend" : Json.str(referrer, "name")) + " get a gift"));
        });
        route("GET", "api/promotions/(\\d+)/referrals", r -> {
            JsonObject user = user(r);
            JsonArray out = new JsonArray();
            if (!programsOf(r.intGroup(1)).isEmpty()) {
                for (int id : Json.ints(state.userArray(user, "referrer_of"))) {
                    out.add(id);
                }
            }
            return Http.data(out);
        });
        route("GET", "api/promotions/referrer-programs", r -> {
            JsonObject user = user(r);
            JsonArray out = new JsonArray();
            for (JsonObject p : Json.objects(state.list("referrer_programs"))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"id", "name", "title", "condition", "referrer_plan_days_count",
                        "referral_plan_days_count", "referrer_plan", "referral_plan"}) {
                    o.add(key, p.get(key));
                }
                o.addProperty("end_time", Json.date(System.currentTimeMillis() + Json.integer(p, "end_days") * 24L * 3_600_000L));
                o.add("friends_count", p.get("friends_count"));
                out.add(o);
            }
            return Http.data(out);
        });
        route("GET", "api/promotions/bonus-report", r -> {
            JsonObject user = user(r);
            float received = 0;
            int spent = 0;
            int bought = 0;
            JsonArray table = new JsonArray();
            for (JsonObject entry : Json.objects(state.list("bonus_history"))) {
                if (Json.integer(entry, "user_id") != Json.integer(user, "id")) {
                    continue;
                }
                int count = Integer.parseInt(Json.str(entry, "count"));
                switch (Json.str(entry, "kind")) {
                    case "received": received += count; break;
                    case "spent": spent += count; break;
                    default: bought += count; break;
                }
                JsonObject row = new JsonObject();
                row.add("date", entry.get("date"));
                row.addProperty("count", ("spent".equals(Json.str(entry, "kind")) ? "-" : "+") + count);
                row.add("body", entry.get("body"));
                table.add(row);
            }
            JsonObject report = new JsonObject();
            report.addProperty("balance", (float) Json.integer(user, "bonus_balance"));
            report.addProperty("received", received);
            report.addProperty("spent", spent);
            report.addProperty("burned", 0);
            report.addProperty("bought", bought);
            report.add("table", table);
            return Http.data(report);
        });
        route("GET", "api/promotions/bonus-actions", r -> Http.data(state.list("bonus_actions")));
    }

    // ---- video on demand

    private void vodRoutes() {
        route("GET", "vod/configuration", r -> {
            JsonObject config = state.seed.getAsJsonObject("configuration").deepCopy();
            JsonArray modules = new JsonArray();
            for (int id : Json.ints(config.getAsJsonArray("modules"))) {
                JsonObject module = Json.byId(state.list("vod_modules"), id);
                // kids mode shows the kids' modules only
                if (!"1".equals(r.header("Kids-Mode")) || Json.bool(module, "is_kids")) {
                    modules.add(catalog.moduleJson(module, optionalUser(r), hideAdult(r)));
                }
            }
            config.add("modules", modules);
            return Http.data(config);
        });
        route("GET", "vod/modules/(\\d+)", r -> {
            JsonObject module = Json.byId(state.list("vod_modules"), r.intGroup(1));
            if (module == null) {
                return Http.error(404, "No such module");
            }
            JsonObject user = optionalUser(r);
            JsonObject page = new JsonObject();
            page.add("module", catalog.moduleJson(module, user, hideAdult(r)));
            page.add("watched", user == null ? new JsonArray() : watched(user, hideAdult(r)));
            List<Integer> digest = new ArrayList<>();
            for (int c : Json.ints(Json.array(module, "collections"))) {
                for (int v : Json.ints(Json.array(Json.byId(state.list("collections"), c), "videos"))) {
                    if (!digest.contains(v)) {
                        digest.add(v);
                    }
                }
            }
            page.add("digest", catalog.videos(digest, user, hideAdult(r)));
            page.add("banner", banners(Json.array(module, "banners")));
            return Http.data(page);
        });
        route("GET", "vod/main", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : Json.objects(state.list("collections"))) {
                if (Json.bool(c, "is_main")) {
                    out.add(catalog.collectionJson(c, optionalUser(r), hideAdult(r)));
                }
            }
            return Http.data(out);
        });
        route("GET", "vod/categories/(\\d+)/collections", r -> {
            JsonObject category = Json.byId(state.list("vod_categories"), r.intGroup(1));
            JsonArray out = new JsonArray();
            if (category != null) {
                for (int id : Json.ints(Json.array(category, "collections"))) {
                    out.add(catalog.collectionTile(Json.byId(state.list("collections"), id)));
                }
                return Http.data(out);
            }
            // A collection of categories: its categories' tiles.
            JsonObject collection = Json.byId(state.list("collections"), r.intGroup(1));
            if (collection == null || !collection.has("categories")) {
                return Http.error(404, "No such category");
            }
            for (int id : Json.ints(Json.array(collection, "categories"))) {
                out.add(catalog.collectionTile(Json.byId(state.list("vod_categories"), id)));
            }
            return Http.data(out);
        });
        route("GET", "vod/collections/([a-z0-9-]*[a-z-][a-z0-9-]*)", r -> {
            for (JsonObject c : Json.objects(state.list("collections"))) {
                if (r.group(1).equals(Json.str(c, "slug"))) {
                    return Http.data(catalog.collectionJson(c, optionalUser(r), hideAdult(r)));
                }
            }
            return Http.error(404, "No such collection");
        });
        route("GET", "vod/collections/(\\d+)/videos", this::collectionVideos);
        route("GET", "vod/categories/(\\d+)/videos", this::categoryVideos);
        route("GET", "vod/plans/(\\d+)/videos", r -> {
            JsonObject plan = Json.byId(state.list("plans"), r.intGroup(1));
            if (plan == null) {
                return Http.error(404, "No such plan");
            }
            return Http.data(catalog.videos(Json.ints(Json.array(plan, "videos")), optionalUser(r), hideAdult(r)));
        });
        route("GET", "vod/videos/(\\d+)", r -> {
            long id = Long.parseLong(r.group(1));
            JsonObject user = optionalUser(r);
            if ("catchup".equals(r.query.get("type"))) {
                JsonObject program = catalog.program(id);
                if (program == null || !Json.bool(program, "is_has_archive")) {
                    return Http.error(404, "This programme is not in the archive");
                }
                JsonObject v = catalog.catchupJson(program);
                v.addProperty("available", catalog.channelEntitled(user, Json.integer(program, "channel_id")));
                return Http.data(v);
            }
            JsonObject video = catalog.video(id);
            if (video == null || (hideAdult(r) && Json.bool(video, "adult"))) {
                return Http.error(404, "No such video");
            }
            JsonObject v = catalog.videoJson(video, user, true);
            List<Integer> recommended = new ArrayList<>();
            for (JsonObject other : Json.objects(state.list("videos"))) {
                if (Json.integer(other, "id") != id && Json.str(other, "genre").equals(Json.str(video, "genre"))) {
                    recommended.add(Json.integer(other, "id"));
                }
            }
            v.add("recommended", catalog.videos(recommended, user, hideAdult(r)));
            return Http.data(v);
        });
        route("GET", "vod/videos/(\\d+)/stream", r -> {
            long id = Long.parseLong(r.group(1));
            if ("true".equals(r.query.get("trailer"))) {
                return trailer(id);
            }
            JsonObject user = optionalUser(r);
            JsonObject video = catalog.videoOrSeries(id);
            if (video == null) {
                return archive(id, user);
            }
            if (!catalog.videoEntitled(user, video)) {
                return Http.error(user == null ? 401 : 403, user == null ? "Sign in to watch" : "Subscribe to watch");
            }
            return Http.data(stream(catalog.streamUrl("videos", id), video));
        });
        // A video's trailer; a programme's (a video with a channel) is its recording.
        route("GET", "vod/videos/(\\d+)/trailer", r -> {
            long id = Long.parseLong(r.group(1));
            return catalog.video(id) == null ? archive(id, optionalUser(r)) : trailer(id);
        });
        route("POST", "vod/videos/(\\d+)/(like|dislike)", r -> {
            JsonObject user = user(r);
            JsonObject video = catalog.video(Long.parseLong(r.group(1)));
            if (video == null) {
                return Http.error(404, "No such video");
            }
            JsonObject votes = user.has("votes") ? user.getAsJsonObject("votes") : new JsonObject();
            user.add("votes", votes);
            int old = votes.has(r.group(1)) ? votes.get(r.group(1)).getAsInt() : 0;
            int vote = r.group(2).equals("like") ? 1 : -1;
            vote = old == vote ? 0 : vote;
            if (old == 1) {
                video.addProperty("like", Json.integer(video, "like") - 1);
            } else if (old == -1) {
                video.addProperty("dislike", Json.integer(video, "dislike") - 1);
            }
            if (vote == 1) {
                video.addProperty("like", Json.integer(video, "like") + 1);
            } else if (vote == -1) {
                video.addProperty("dislike", Json.integer(video, "dislike") + 1);
            }
            votes.addProperty(r.group(1), vote);
            return Http.data(catalog.videoJson(video, user, false));
        });
        route("GET", "vod/people/(\\d+)", r -> {
            JsonObject person = Json.byId(state.list("people"), r.intGroup(1));
            if (person == null) {
                return Http.error(404, "No such person");
            }
            return Http.data(catalog.personJson(person, optionalUser(r), true));
        });
        route("GET", "vod/history", r -> {
            JsonObject user = user(r);
            int page = r.query.get("page") == null ? 1 : Integer.parseInt(r.query.get("page"));
            List<Integer> ids = Json.ints(state.userArray(user, "history"));
            int from = Math.min(ids.size(), (page - 1) * PAGE_SIZE);
            return Http.data(catalog.videos(ids.subList(from, Math.min(ids.size(), from + PAGE_SIZE)), user, hideAdult(r)));
        });
        route("GET", "vod/history/watched", r -> Http.data(watched(user(r), hideAdult(r))));
        route("GET", "vod/favorites", r -> {
            JsonObject user = user(r);
            return Http.data(catalog.videos(Json.ints(state.userArray(user, "favorite_videos")), user, hideAdult(r)));
        });
        route("POST", "vod/favorites/(\\d+)", r -> {
            JsonObject user = user(r);
            if (catalog.video(r.intGroup(1)) == null) {
                return Http.error(404, "No such video");
            }
            JsonArray favorites = state.userArray(user, "favorite_videos");
            if (!Json.containsInt(favorites, r.intGroup(1))) {
                favorites.add(r.intGroup(1));
            }
            return Http.empty(200);
        });
        route("DELETE", "vod/favorites/(\\d+)", r -> {
            Json.removeInt(state.userArray(user(r), "favorite_videos"), r.intGroup(1));
            return Http.empty(200);
        });
        route("GET", "vod/search", this::search);
        route("GET", "vod/filters", r -> {
            JsonArray categories = new JsonArray();
            for (JsonObject c : Json.objects(state.list("vod_categories"))) {
                List<Integer> ids = new ArrayList<>();
                for (int col : Json.ints(Json.array(c, "collections"))) {
                    ids.addAll(Json.ints(Json.array(Json.byId(state.list("collections"), col), "videos")));
                }
                categories.add(filterCategory(Json.integer(c, "id"), ids));
            }
            // The category grid looks its filters up among the collections, opened from a collection or from a category.
            JsonArray collections = categories.deepCopy();
            for (JsonObject c : Json.objects(state.list("collections"))) {
                collections.add(filterCategory(Json.integer(c, "id"), Json.ints(Json.array(c, "videos"))));
            }
            JsonObject o = new JsonObject();
            o.add("categories", categories);
            o.add("collections", collections);
            return Http.data(o);
        });
        route("POST", "vod/stats", r -> {
            JsonObject user = user(r);
            String id = required(r, "id");
            int time = Integer.parseInt(required(r, "time"));
            user.getAsJsonObject("progress").addProperty(id, time);
            if (!"true".equals(r.param("catchup"))) {
                JsonObject video = catalog.videoOrSeries(Long.parseLong(id));
                if (video == null) {
                    return Http.error(404, "No such video");
                }
                JsonArray history = state.userArray(user, "history");
                Json.removeInt(history, Json.integer(video, "id"));
                JsonArray moved = new JsonArray();
                moved.add(Json.integer(video, "id"));
                moved.addAll(history);
                user.add("history", moved);
            }
            return Http.empty(200);
        });
        route("GET", "vod/tvod/purchased", r -> {
            JsonObject user = user(r);
            return Http.data(catalog.videos(Json.ints(state.userArray(user, "purchased")), user, hideAdult(r)));
        });
    }

    private Http.Reply trailer(long videoId) {
        JsonObject video = catalog.video(videoId);
        if (video == null || !Json.bool(video, "trailer")) {
            return Http.error(404, "No trailer");
        }
        return Http.data(stream(catalog.streamUrl("trailers", videoId), null));
    }

    /** A programme's recording from its start, for a user entitled to its channel. */
    private Http.Reply archive(long programId, JsonObject user) {
        JsonObject program = catalog.program(programId);
        if (program == null || !Json.bool(program, "is_has_archive")) {
            return Http.error(404, "This programme is not in the archive");
        }
        if (!catalog.channelEntitled(user, Json.integer(program, "channel_id"))) {
            return Http.error(403, "Subscribe to watch");
        }
        return Http.data(stream(catalog.streamUrl("channels", Json.integer(program, "channel_id"))
                + "?start=" + Json.parseDate(Json.str(program, "start")) / 1000, null));
    }

    /** The seed's banners, each shown from start_hours to stop_hours around now. */
    private static JsonArray banners(JsonArray seed) {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject b : Json.objects(seed)) {
            JsonObject banner = b.deepCopy();
            banner.remove("start_hours");
            banner.remove("stop_hours");
            banner.addProperty("start", Json.date(now + Json.integer(b, "start_hours") * 3_600_000L));
            banner.addProperty("stop", Json.date(now + Json.integer(b, "stop_hours") * 3_600_000L));
            out.add(banner);
        }
        return out;
    }

    private JsonArray watched(JsonObject user, boolean hideAdult) {
        List<Integer> ids = new ArrayList<>();
        JsonObject progress = user.getAsJsonObject("progress");
        for (int id : Json.ints(state.userArray(user, "history"))) {
            if (progress.has(String.valueOf(id))) {
                ids.add(id);
            }
        }
        return catalog.videos(ids, user, hideAdult);
    }

    private static JsonObject stream(String url, JsonObject video) {
        JsonObject s = new JsonObject();
        s.addProperty("stream", url);
        JsonArray bitrates = new JsonArray();
        for (int b : Media.BITRATES) {
            JsonObject bitrate = new JsonObject();
            bitrate.addProperty("bitrate", b);
            bitrates.add(bitrate);
        }
        s.add("bitrates", bitrates);
        JsonArray audios = new JsonArray();
        for (JsonElement a : video == null ? new JsonArray() : Json.array(video, "audios")) {
            JsonObject track = new JsonObject();
            track.addProperty("name_display", a.getAsString());
            audios.add(track);
        }
        s.add("audios", audios);
        JsonArray subtitles = new JsonArray();
        if (video != null && Json.str(video, "subtitle") != null) {
            JsonObject track = new JsonObject();
            track.addProperty("name_display", Json.str(video, "subtitle"));
            subtitles.add(track);
        }
        s.add("subtitles", subtitles);
        return s;
    }

    private Http.Reply collectionVideos(Http.Request r) {
        JsonObject collection = Json.byId(state.list("collections"), r.intGroup(1));
        if (collection != null) {
            return filteredPage(r, Json.ints(Json.array(collection, "videos")));
        }
        JsonObject category = Json.byId(state.list("vod_categories"), r.intGroup(1));
        if (category == null) {
            return Http.error(404, "No such collection");
        }
        return filteredPage(r, categoryVideoIds(category));
    }

    /** The videos sorted as the request asks (year, rating, title), its page of them. */
    private Http.Reply sortedPage(Http.Request r, List<JsonObject> videos) {
        String sort = r.query.get("sort");
        if ("year".equals(sort)) {
            videos.sort(Comparator.comparingInt((JsonObject v) -> Json.integer(v, "year")).reversed());
        } else if ("rating".equals(sort)) {
            videos.sort(Comparator.comparing((JsonObject v) -> Float.parseFloat(Json.str(v, "imdb_rating"))).reversed());
        } else if ("title".equals(sort)) {
            videos.sort(Comparator.comparing(v -> Json.str(v, "title")));
        }
        int page = r.query.get("page") == null ? 1 : Integer.parseInt(r.query.get("page"));
        int from = Math.min(videos.size(), (page - 1) * PAGE_SIZE);
        JsonObject user = optionalUser(r);
        JsonArray out = new JsonArray();
        for (JsonObject v : videos.subList(from, Math.min(videos.size(), from + PAGE_SIZE))) {
            out.add(catalog.videoJson(v, user, false));
        }
        return Http.data(out);
    }

    /** The browse grid's page: a category's videos (0: every video). */
    private Http.Reply categoryVideos(Http.Request r) {
        List<Integer> ids = new ArrayList<>();
        if (r.intGroup(1) == 0) {
            for (JsonObject v : Json.objects(state.list("videos"))) {
                ids.add(Json.integer(v, "id"));
            }
        } else {
            JsonObject category = Json.byId(state.list("vod_categories"), r.intGroup(1));
            if (category == null) {
                return Http.error(404, "No such category");
            }
            ids = categoryVideoIds(category);
        }
        return filteredPage(r, ids);
    }

    private List<Integer> categoryVideoIds(JsonObject category) {
        List<Integer> ids = new ArrayList<>();
        for (int col : Json.ints(Json.array(category, "collections"))) {
            for (int id : Json.ints(Json.array(Json.byId(state.list("collections"), col), "videos"))) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /**
     * The videos by genre, country, year, audio language, subtitle language, audio description (typhlo) and
     * sign language (0 without, 1 with), sorted, the requested page of them.
     */
    private Http.Reply filteredPage(Http.Request r, List<Integer> ids) {
        List<JsonObject> videos = new ArrayList<>();
        for (int id : ids) {
            JsonObject v = catalog.video(id);
            String audio = r.query.get("audio");
            if (v == null || (hideAdult(r) && Json.bool(v, "adult"))
                    || !matches(r.query.get("genre"), Json.str(v, "genre")) || !matches(r.query.get("country"), Json.str(v, "country"))
                    || !matches(r.query.get("year"), String.valueOf(Json.integer(v, "year")))
                    || !matches(r.query.get("subtitle"), Json.str(v, "subtitle"))
                    || (audio != null && !audio.isEmpty() && !Json.array(v, "audios").contains(new JsonPrimitive(audio)))
                    || (r.query.get("typhlo") != null && "1".equals(r.query.get("typhlo")) != Json.bool(v, "typhlo"))
                    || (r.query.get("sign") != null && "1".equals(r.query.get("sign")) != Json.bool(v, "sign"))) {
                continue;
            }
            videos.add(v);
        }
        return sortedPage(r, videos);
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    private JsonObject filterCategory(int id, List<Integer> videoIds) {
        Set<String> genres = new TreeSet<>();
        Set<String> countries = new TreeSet<>();
        Set<Integer> years = new TreeSet<>(Comparator.reverseOrder());
        for (int videoId : videoIds) {
            JsonObject v = catalog.video(videoId);
            genres.add(Json.str(v, "genre"));
            countries.add(Json.str(v, "country"));
            years.add(Json.integer(v, "year"));
        }
        JsonObject filters = state.seed.getAsJsonObject("filters");
        JsonObject available = new JsonObject();
        available.add("sorting", filters.get("sorting"));
        available.add("genre", items(genres));
        available.add("country", items(countries));
        JsonArray yearArray = new JsonArray();
        years.forEach(yearArray::add);
        available.add("year", yearArray);
        available.add("audio", filters.get("audio"));
        available.add("subtitle", filters.get("subtitle"));
        available.addProperty("typhlo", false);
        available.addProperty("sign", false);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("available", available);
        return o;
    }

    private static JsonArray items(Set<String> values) {
        JsonArray out = new JsonArray();
        for (String value : values) {
            JsonObject item = new JsonObject();
            item.addProperty("title", value.substring(0, 1).toUpperCase(Locale.ROOT) + value.substring(1));
            item.addProperty("key", value);
            out.add(item);
        }
        return out;
    }

    private Http.Reply search(Http.Request r) {
        long started = System.nanoTime();
        String q = r.query.get("q") == null ? "" : r.query.get("q").trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return Http.invalid("q", "Type what to look for.");
        }
        JsonObject user = optionalUser(r);
        JsonArray videos = new JsonArray();
        for (JsonObject v : Json.objects(state.list("videos"))) {
            String text = (Json.str(v, "title") + " " + Json.str(v, "original") + " " + Json.str(v, "story")).toLowerCase(Locale.ROOT);
            if (text.contains(q) && !(hideAdult(r) && Json.bool(v, "adult"))) {
                videos.add(catalog.videoJson(v, user, false));
            }
        }
        JsonArray catchup = new JsonArray();
        for (JsonObject c : Json.objects(state.list("channels"))) {
            for (JsonObject p : catalog.programs(Json.integer(c, "id"))) {
                if (Json.bool(p, "is_has_archive") && Json.str(p, "title").toLowerCase(Locale.ROOT).contains(q)) {
                    catchup.add(catalog.catchupJson(p));
                }
            }
        }
        JsonArray people = new JsonArray();
        for (JsonObject p : Json.objects(state.list("people"))) {
            if (Json.str(p, "name").toLowerCase(Locale.ROOT).contains(q)) {
                people.add(catalog.personJson(p, user, false));
            }
        }
        JsonObject o = new JsonObject();
        o.add("videos", Json.list(videos));
        o.add("catchup", Json.list(catchup));
        o.add("peoples", Json.list(people));
        o.addProperty("time", (System.nanoTime() - started) / 1_000_000);
        return Http.data(o);
    }

    // ---- pages a person opens: payment of an order, TVOD purchase, QR sign-in, the outbox

    private static String page(String title, String body) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void pageRoutes() {
        route("GET", "pay/orders/(\\d+)", r -> {
            JsonObject order = state.orders.get(r.intGroup(1));
            if (order == null) {
                return Http.text(404, "text/html", page("No such order", ""));
            }
            if ("paid".equals(Json.str(order, "status"))) {
                return Http.text(200, "text/html", page("Order " + r.group(1) + " is paid", ""));
            }
            return Http.text(200, "text/html", page("Order " + r.group(1) + ": " + Json.integer(order, "amount") + " UAH",
                    "<form method=\"post\"><label>Card number <input name=\"card_number\"></label>"
                            + "<button type=\"submit\">Pay</button></form>"));
        });
        route("POST", "pay/orders/(\\d+)", r -> {
            JsonObject order = state.orders.get(r.intGroup(1));
            if (order == null) {
                return Http.text(404, "text/html", page("No such order", ""));
            }
            String card = digits(r.param("card_number") == null ? "" : r.param("card_number"));
            if (card.length() < 12) {
                return Http.text(422, "text/html", page("Enter a card number", ""));
            }
            pay(order);
            return Http.text(200, "text/html", page("Order " + r.group(1) + " is paid", ""));
        });
        route("GET", "pay/tvod/(\\d+)", r -> {
            JsonObject video = catalog.video(Long.parseLong(r.group(1)));
            if (video == null || state.userByToken(r.query.get("token")) == null) {
                return Http.text(404, "text/html", page("This link is not valid", ""));
            }
            StringBuilder form = new StringBuilder("<form method=\"post\"><select name=\"price_id\">");
            JsonObject card = video.getAsJsonObject("purcahse") == null ? null : video.getAsJsonObject("purcahse").getAsJsonObject("card");
            for (JsonObject price : card == null ? List.<JsonObject>of() : Json.objects(Json.array(card, "prices"))) {
                // The price the app chose (type) comes selected.
                String selected = String.valueOf(Json.integer(price, "id")).equals(r.query.get("type")) ? " selected" : "";
                form.append("<option value=\"").append(Json.integer(price, "id")).append("\"").append(selected).append(">")
                        .append(escape(Json.str(price, "title")))
                        .append(" — ").append(escape(Json.str(price, "price"))).append(" UAH</option>");
            }
            form.append("</select><label>Card number <input name=\"card_number\"></label><button type=\"submit\">Pay</button></form>");
            return Http.text(200, "text/html", page(escape(Json.str(video, "title")), form.toString()));
        });
        route("POST", "pay/tvod/(\\d+)", r -> {
            JsonObject user = state.userByToken(r.query.get("token"));
            JsonObject video = catalog.video(Long.parseLong(r.group(1)));
            String priceId = r.param("price_id");
            JsonObject price = video == null || priceId == null ? null : tvodPrice(video, Integer.parseInt(priceId));
            if (user == null || price == null) {
                return Http.text(404, "text/html", page("This link is not valid", ""));
            }
            if (digits(r.param("card_number") == null ? "" : r.param("card_number")).length() < 12) {
                return Http.text(422, "text/html", page("Enter a card number", ""));
            }
            JsonObject order = newOrder(user, "tvod", (int) Float.parseFloat(Json.str(price, "price")));
            order.add("video_id", video.get("id"));
            pay(order);
            return Http.text(200, "text/html", page(escape(Json.str(video, "title")) + " is yours", ""));
        });
        route("GET", "qr", r -> Http.text(200, "text/html", page("Sign in on the TV",
                "<form method=\"post\"><label>Code <input name=\"code\" value=\"" + escape(r.query.get("code")) + "\"></label>"
                        + "<label>Phone or e-mail <input name=\"login\"></label><label>Password <input type=\"password\" name=\"password\"></label>"
                        + "<button type=\"submit\">Sign in</button></form>")));
        route("POST", "qr", r -> {
            JsonObject user = state.userByLogin(r.param("login"));
            if (user == null || !Json.str(user, "password").equals(r.param("password"))) {
                return Http.text(401, "text/html", page("Wrong login or password", ""));
            }
            Http.Reply reply = confirmQr(r.param("code") == null ? "" : r.param("code").trim(), user);
            return Http.text(reply.status, "text/html", page(reply.status == 200 ? "The TV is signed in" : "Unknown or expired code", ""));
        });
        // the link of the password e-mail (api/auth/password/mail): a new password for the reset token
        route("GET", "pages/password", r -> Http.text(state.resetTokens.containsKey(r.query.get("token")) ? 200 : 404, "text/html",
                state.resetTokens.containsKey(r.query.get("token")) ? page("Set a new password",
                        "<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + escape(r.query.get("token")) + "\">"
                                + "<label>New password <input type=\"password\" name=\"password\"></label>"
                                + "<label>Repeat it <input type=\"password\" name=\"password_confirmation\"></label>"
                                + "<button type=\"submit\">Save</button></form>") : page("The reset link has expired", "")));
        route("POST", "pages/password", r -> {
            Integer userId = state.resetTokens.get(r.param("token"));
            if (userId == null) {
                return Http.text(404, "text/html", page("The reset link has expired", ""));
            }
            String password = r.param("password") == null ? "" : r.param("password");
            if (password.length() < 6 || !password.equals(r.param("password_confirmation"))) {
                return Http.text(422, "text/html", page("Enter the same password of at least 6 characters twice", ""));
            }
            state.user(userId).addProperty("password", password);
            state.resetTokens.values().remove(userId);
            return Http.text(200, "text/html", page("The password is changed", ""));
        });
        // the profile dock's About (R.string.about_link): the app and its latest version
        route("GET", "pages/about", r -> {
            JsonObject latest = state.seed.getAsJsonObject("firestore").getAsJsonArray("last_app_version").get(0).getAsJsonObject();
            return Http.text(200, "text/html", page("About Lormelor TV", "<p>Live TV channels, films and series on your TV.</p><p>"
                    + escape(Json.str(latest, "id")) + ", latest version " + escape(Json.str(latest.getAsJsonObject("data"), "version"))
                    + " (build " + latest.getAsJsonObject("data").get("build").getAsInt() + ")</p>"));
        });
        route("GET", "outbox", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : state.outbox) {
                if (r.query.get("to") == null || r.query.get("to").equals(Json.str(m, "to"))) {
                    out.add(m);
                }
            }
            return Http.ok(out);
        });
    }
}
