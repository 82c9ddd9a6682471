package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/** One request as the handlers see it, and the reply they give. */
final class Http {
    private Http() {
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> fields;
        final String rawBody;
        final HttpExchange exchange;
        Matcher match;

        Request(HttpExchange exchange, String path) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.query = decodeForm(exchange.getRequestURI().getRawQuery());
            this.rawBody = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            if (type != null && type.contains("json") && !rawBody.isEmpty()) {
                fields = new LinkedHashMap<>();
                JsonElement json = JsonParser.parseString(rawBody);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            fields.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else if (type != null && type.contains("form-urlencoded")) {
                fields = decodeForm(rawBody);
            } else {
                fields = new LinkedHashMap<>();
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String group(int i) {
            return match.group(i);
        }

        int intGroup(int i) {
            return Integer.parseInt(match.group(i));
        }

        /** A field from the body, else from the query string. */
        String param(String name) {
            String value = fields.get(name);
            return value != null ? value : query.get(name);
        }

        String token() {
            String auth = header("Authorization");
            if (auth == null) {
                return null;
            }
            return auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8",
                Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(JsonElement body) {
        return json(200, body);
    }

    /** {"data": ...}, the envelope of most answers. */
    static Reply data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return ok(o);
    }

    static Reply empty(int status) {
        return new Reply(status, null, new byte[0]);
    }

    /** The error body the app parses: {"status_code": N, "message": "..."}. */
    static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", status);
        o.addProperty("message", message);
        return json(status, o);
    }

    static Reply invalid(String field, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", 422);
        o.addProperty("message", message);
        JsonObject errors = new JsonObject();
        errors.addProperty(field, message);
        o.add("errors", errors);
        return json(422, o);
    }

    static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
