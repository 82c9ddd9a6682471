package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Small helpers over Gson's tree: the seed is kept as JSON objects in the app's naming (snake_case). */
final class Json {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** The app's date form, "yyyy-MM-dd HH:mm:ss", in the local time zone as the app reads it. */
    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    static long parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? new JsonArray() : e.getAsJsonArray();
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static List<Integer> ints(JsonArray array) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsInt());
        }
        return list;
    }

    static boolean containsInt(JsonArray array, int value) {
        for (JsonElement e : array) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    static void removeInt(JsonArray array, int value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsInt() == value) {
                array.remove(i);
            }
        }
    }

    static JsonArray toArray(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static JsonObject byId(JsonArray array, int id) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (integer(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    /** {"list": [...]}, the app's wrapper of video and people lists. */
    static JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("list", items);
        return o;
    }
}
