package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The stand-in's view of the catalogue for one caller: channels with their entitlement and favourite flags,
 * programme guides laid out around today from the seed's templates, videos with the caller's progress, likes
 * and rights, collections, people, plans.
 */
final class Catalog {
    static final long PROGRAM_ID_BLOCK = 100000L;
    private static final long DAY = 24L * 3600 * 1000;
    private final State state;

    Catalog(State state) {
        this.state = state;
    }

    // ---- plans and rights ----

    List<Integer> freePlanIds() {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject plan : Json.objects(state.list("plans"))) {
            if (Json.bool(plan, "is_free")) {
                ids.add(Json.integer(plan, "id"));
            }
        }
        return ids;
    }

    List<Integer> activePlanIds(JsonObject user) {
        List<Integer> ids = new ArrayList<>();
        if (user == null) {
            return ids;
        }
        long now = System.currentTimeMillis();
        for (JsonObject s : Json.objects(state.userArray(user, "subscriptions"))) {
            if (Json.parseDate(Json.str(s, "expires_at")) > now) {
                ids.add(Json.integer(s, "plan_id"));
            }
        }
        return ids;
    }

    boolean trialActive(JsonObject user) {
        if (user == null) {
            return false;
        }
        long started = Json.parseDate(Json.str(user, "trial_started_at"));
        return started + Json.integer(state.seed, "trial_days") * DAY > System.currentTimeMillis();
    }

    boolean freeChannel(int id) {
        for (int planId : freePlanIds()) {
            if (Json.containsInt(Json.array(Json.byId(state.list("plans"), planId), "channels"), id)) {
                return true;
            }
        }
        return false;
    }

    boolean channelEntitled(JsonObject user, int id) {
        if (freeChannel(id) || trialActive(user)) {
            return true;
        }
        for (int planId : activePlanIds(user)) {
            JsonObject plan = Json.byId(state.list("plans"), planId);
            if (plan != null && Json.containsInt(Json.array(plan, "channels"), id)) {
                return true;
            }
        }
        return false;
    }

    boolean videoEntitled(JsonObject user, JsonObject video) {
        JsonArray plans = Json.array(video, "plans");
        for (int planId : freePlanIds()) {
            if (Json.containsInt(plans, planId)) {
                return true;
            }
        }
        if (user == null) {
            return false;
        }
        if (Json.containsInt(state.userArray(user, "purchased"), Json.integer(video, "id"))) {
            return true;
        }
        for (int planId : activePlanIds(user)) {
            if (Json.containsInt(plans, planId)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a subscription to the plan, or extends the one the user has, by the given days. */
    void extendSubscription(JsonObject user, int planId, int priceId, int days) {
        long now = System.currentTimeMillis();
        JsonArray subs = state.userArray(user, "subscriptions");
        for (JsonObject s : Json.objects(subs)) {
            if (Json.integer(s, "plan_id") == planId) {
                long from = Math.max(now, Json.parseDate(Json.str(s, "expires_at")));
                s.addProperty("expires_at", Json.date(from + days * DAY));
                if (priceId > 0) {
                    s.addProperty("price_id", priceId);
                }
                return;
            }
        }
        JsonObject plan = Json.byId(state.list("plans"), planId);
        JsonObject s = new JsonObject();
        s.addProperty("id", state.nextId());
        s.addProperty("plan_id", planId);
        s.addProperty("price_id", priceId);
        s.addProperty("name", plan == null ? "" : Json.str(plan, "name"));
        s.addProperty("expires_at", Json.date(now + days * DAY));
        s.addProperty("is_recurrent", priceId > 0);
        s.addProperty("number_of_days_to_free_change", 3);
        subs.add(s);
    }

    JsonObject price(int priceId) {
        for (JsonObject plan : Json.objects(state.list("plans"))) {
            for (JsonObject gateway : Json.objects(Json.array(plan, "payment_gateways"))) {
                for (JsonObject price : Json.objects(Json.array(gateway, "prices"))) {
                    if (Json.integer(price, "id") == priceId) {
                        JsonObject found = price.deepCopy();
                        found.addProperty("plan_id", Json.integer(plan, "id"));
                        found.addProperty("gateway", Json.str(gateway, "type"));
                        return found;
                    }
                }
            }
        }
        return null;
    }

    JsonObject planJson(JsonObject plan, JsonObject user) {
        JsonObject copy = plan.deepCopy();
        copy.remove("videos");
        JsonObject subscription = null;
        if (user != null) {
            for (JsonObject s : Json.objects(state.userArray(user, "subscriptions"))) {
                if (Json.integer(s, "plan_id") == Json.integer(plan, "id")) {
                    subscription = s;
                }
            }
        }
        copy.add("subscription", subscription);
        copy.addProperty("has_sale", false);
        // The plan's channels by category, as the plan's details list them.
        JsonArray categories = new JsonArray();
        for (JsonObject c : Json.objects(state.list("categories"))) {
            JsonArray channels = new JsonArray();
            for (int id : Json.ints(Json.array(c, "channels"))) {
                if (Json.containsInt(Json.array(plan, "channels"), id)) {
                    channels.add(channelJson(channel(id), user, "uk"));
                }
            }
            if (channels.size() > 0) {
                JsonObject category = new JsonObject();
                category.addProperty("id", Json.integer(c, "id"));
                category.addProperty("name", Json.str(c, "uk"));
                category.add("channels", channels);
                categories.add(category);
            }
        }
        copy.add("categories", categories);
        return copy;
    }

    // ---- channels and guides ----

    String lang(String acceptLanguage) {
        if (acceptLanguage == null || acceptLanguage.length() < 2) {
            return "uk";
        }
        String lang = acceptLanguage.substring(0, 2).toLowerCase();
        return lang.equals("ru") || lang.equals("en") ? lang : "uk";
    }

    String streamUrl(String kind, long id) {
        return state.base + "streams/" + kind + "/" + id + "/index.m3u8";
    }

    JsonObject channelJson(JsonObject channel, JsonObject user, String lang) {
        int id = Json.integer(channel, "id");
        JsonObject copy = channel.deepCopy();
        copy.remove("plans");
        copy.addProperty("url", Json.str(channel, "slug"));
        JsonObject stream = new JsonObject();
        stream.addProperty("url", streamUrl("channels", id));
        JsonObject source = new JsonObject();
        source.add("stream", stream);
        copy.add("source", source);
        copy.addProperty("is_favorite", user != null && Json.containsInt(state.userArray(user, "favorite_channels"), id));
        copy.addProperty("is_available", freeChannel(id));
        copy.addProperty("is_user_available", channelEntitled(user, id));
        JsonArray categories = new JsonArray();
        for (JsonObject c : Json.objects(state.list("categories"))) {
            if (Json.containsInt(Json.array(c, "channels"), id)) {
                JsonObject category = new JsonObject();
                category.addProperty("id", Json.integer(c, "id"));
                category.addProperty("name", Json.str(c, lang));
                categories.add(category);
            }
        }
        copy.add("categories", categories);
        return copy;
    }

    JsonObject channel(int id) {
        return Json.byId(state.list("channels"), id);
    }

    /** The guide of a channel from three days back to three days ahead, its templates repeated from midnight. */
    List<JsonObject> programs(int channelId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject channel = channel(channelId);
        JsonElement guide = state.seed.getAsJsonObject("guide").get(String.valueOf(channelId));
        if (channel == null || guide == null) {
            return out;
        }
        List<JsonObject> templates = Json.objects(guide.getAsJsonArray());
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        long start = midnight.getTimeInMillis() - 3 * DAY;
        long end = midnight.getTimeInMillis() + 3 * DAY;
        boolean archive = Json.bool(channel, "is_has_archive");
        for (int i = 0; start < end; i++) {
            JsonObject t = templates.get(i % templates.size());
            long stop = start + Json.integer(t, "minutes") * 60_000L;
            JsonObject p = new JsonObject();
            p.addProperty("id", channelId * PROGRAM_ID_BLOCK + i);
            p.addProperty("channel_id", channelId);
            p.addProperty("title", Json.str(t, "title"));
            p.addProperty("description", Json.str(t, "description"));
            p.addProperty("start", Json.date(start));
            p.addProperty("stop", Json.date(stop));
            p.addProperty("is_has_archive", archive && stop < now);
            out.add(p);
            start = stop;
        }
        return out;
    }

    JsonObject programTemplate(long programId) {
        int channelId = (int) (programId / PROGRAM_ID_BLOCK);
        JsonElement guide = state.seed.getAsJsonObject("guide").get(String.valueOf(channelId));
        if (guide == null) {
            return null;
        }
        JsonArray templates = guide.getAsJsonArray();
        return templates.get((int) (programId % PROGRAM_ID_BLOCK) % templates.size()).getAsJsonObject();
    }

    JsonObject program(long programId) {
        for (JsonObject p : programs((int) (programId / PROGRAM_ID_BLOCK))) {
            if (p.get("id").getAsLong() == programId) {
                return p;
            }
        }
        return null;
    }

    // ---- VOD ----

    JsonObject video(long id) {
        for (JsonObject v : Json.objects(state.list("videos"))) {
            if (v.get("id").getAsLong() == id) {
                return v;
            }
        }
        return null;
    }

    /** A video, or the series an episode id belongs to. */
    JsonObject videoOrSeries(long id) {
        JsonObject video = video(id);
        for (JsonObject v : Json.objects(state.list("videos"))) {
            for (JsonObject s : Json.objects(Json.array(v, "seasons"))) {
                for (JsonObject e : Json.objects(Json.array(s, "episodes"))) {
                    if (e.get("id").getAsLong() == id) {
                        video = v;
                    }
                }
            }
        }
        return video;
    }

    JsonObject personJson(JsonObject person, JsonObject user, boolean withFilmography) {
        JsonObject copy = person.deepCopy();
        JsonArray films = new JsonArray();
        if (withFilmography) {
            for (JsonObject v : Json.objects(state.list("videos"))) {
                if (Json.containsInt(Json.array(v, "people"), Json.integer(person, "id"))) {
                    films.add(videoJson(v, user, false));
                }
            }
        }
        copy.add("filmography", films);
        return copy;
    }

    JsonObject videoJson(JsonObject video, JsonObject user, boolean full) {
        long id = video.get("id").getAsLong();
        JsonObject copy = video.deepCopy();
        copy.remove("plans");
        copy.remove("rating");
        JsonArray people = new JsonArray();
        if (full) {
            for (int personId : Json.ints(Json.array(video, "people"))) {
                JsonObject person = Json.byId(state.list("people"), personId);
                if (person != null) {
                    people.add(personJson(person, user, false));
                }
            }
        }
        copy.add("people", people);
        JsonObject progress = user == null ? null : user.getAsJsonObject("progress");
        JsonArray seasons = new JsonArray();
        for (JsonObject s : Json.objects(Json.array(video, "seasons"))) {
            JsonArray episodes = new JsonArray();
            for (JsonObject e : Json.objects(Json.array(s, "episodes"))) {
                JsonObject episode = e.deepCopy();
                int watched = progress != null && progress.has(e.get("id").getAsString())
                        ? progress.get(e.get("id").getAsString()).getAsInt() : 0;
                episode.addProperty("watched", watched);
                episode.addProperty("should_continue", watched > 0 && watched < Json.integer(e, "duration") - 60);
                episode.add("image", video.get("image"));
                episodes.add(episode);
            }
            JsonObject season = new JsonObject();
            season.add("id", s.get("id"));
            season.add("title", s.get("title"));
            season.add("videos", Json.list(episodes));
            seasons.add(season);
        }
        if (!seasons.isEmpty()) {
            copy.add("seasons", seasons);
        }
        int watched = progress != null && progress.has(String.valueOf(id)) ? progress.get(String.valueOf(id)).getAsInt() : 0;
        copy.addProperty("watched", watched);
        copy.addProperty("should_continue", watched > 0 && watched < Json.integer(video, "duration") - 60);
        copy.addProperty("is_favorite", user != null && Json.containsInt(state.userArray(user, "favorite_videos"), (int) id));
        JsonObject votes = user == null ? null : user.getAsJsonObject("votes");
        copy.addProperty("vote", votes != null && votes.has(String.valueOf(id)) ? votes.get(String.valueOf(id)).getAsInt() : 0);
        copy.addProperty("available", videoEntitled(user, video));
        return copy;
    }

    /** A programme with archive, as the app shows it among videos ("catchup"). */
    JsonObject catchupJson(JsonObject program) {
        JsonObject channel = channel(Json.integer(program, "channel_id"));
        JsonObject v = new JsonObject();
        v.add("id", program.get("id"));
        v.addProperty("slug", "catchup-" + program.get("id").getAsString());
        v.addProperty("m_type", "catchup");
        v.addProperty("source", Json.str(channel, "name"));
        v.add("channel", channel.get("id"));
        v.addProperty("title", Json.str(program, "title"));
        v.addProperty("story", Json.str(program, "description"));
        JsonObject image = new JsonObject();
        image.addProperty("small", Json.str(channel, "image"));
        image.addProperty("fullscreen", Json.str(channel, "banner"));
        v.add("image", image);
        v.addProperty("duration", (int) ((Json.parseDate(Json.str(program, "stop")) - Json.parseDate(Json.str(program, "start"))) / 1000));
        return v;
    }

    JsonArray videos(List<Integer> ids, JsonObject user, boolean hideAdult) {
        JsonArray out = new JsonArray();
        for (int id : ids) {
            JsonObject v = video(id);
            if (v != null && !(hideAdult && Json.bool(v, "adult"))) {
                out.add(videoJson(v, user, false));
            }
        }
        return out;
    }

    JsonObject collectionJson(JsonObject c, JsonObject user, boolean hideAdult) {
        JsonObject copy = new JsonObject();
        for (String key : new String[]{"id", "type", "slug", "title", "image", "backdrop"}) {
            copy.add(key, c.get(key));
        }
        // A collection of categories holds sub-collections (the categories' tiles), not videos.
        copy.addProperty("is_collection", c.has("categories"));
        copy.add("videos", Json.list(videos(Json.ints(Json.array(c, "videos")), user, hideAdult)));
        return copy;
    }

    /** A collection, or a category of collections, as a tile (CollectionCollection): no videos, their count. */
    JsonObject collectionTile(JsonObject c) {
        JsonObject tile = new JsonObject();
        tile.add("id", c.get("id"));
        tile.add("title", c.get("title"));
        tile.addProperty("count", String.valueOf(c.has("videos") ? Json.array(c, "videos").size() : Json.array(c, "collections").size()));
        tile.add("image", c.get("image"));
        tile.add("backdrop", c.get("backdrop"));
        JsonObject poster = new JsonObject();
        poster.addProperty("show_title", true);
        tile.add("poster", poster);
        return tile;
    }

    JsonObject moduleJson(JsonObject module, JsonObject user, boolean hideAdult) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"id", "title", "is_kids", "is_sport"}) {
            m.add(key, module.get(key));
        }
        JsonArray categories = new JsonArray();
        for (int id : Json.ints(Json.array(module, "categories"))) {
            JsonObject category = Json.byId(state.list("vod_categories"), id);
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("type", "category");
            c.addProperty("slug", "category-" + id);
            c.add("title", category.get("title"));
            categories.add(c);
        }
        m.add("categories", categories);
        JsonArray collections = new JsonArray();
        for (int id : Json.ints(Json.array(module, "collections"))) {
            collections.add(collectionJson(Json.byId(state.list("collections"), id), user, hideAdult));
        }
        m.add("collections", collections);
        return m;
    }
}
