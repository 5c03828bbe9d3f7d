/* Part of the stand-in for the app's server (stubs/server): the data it serves, loaded from a seed file. */
package materialspace.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The server's records, one JSON array per kind (users, materials, catalogs, follows, new_friends,
 * invite_logs, income, orders, member_plans, banners, tags, activations) and an object of settings by
 * identifier. Every write stays in memory for later calls. Fields that start with "_" are the server's own
 * and never leave it.
 */
final class Store {
    final JsonObject root;
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    private long nextId = 1000;

    Store(JsonObject seed) {
        root = seed;
        // Purchases stay in force: no seed makes anybody a member.
        for (JsonElement u : list("users")) {
            u.getAsJsonObject().addProperty("member_type", 0);
            u.getAsJsonObject().addProperty("member_deadline", 0);
        }
    }

    static Store load(Path seed) throws IOException {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    synchronized JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    JsonObject settings() {
        if (!root.has("settings")) root.add("settings", new JsonObject());
        return root.getAsJsonObject("settings");
    }

    synchronized List<JsonObject> find(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(name)) if (test.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        return found;
    }

    JsonObject first(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = find(name, test);
        return found.isEmpty() ? null : found.get(0);
    }

    synchronized void add(String name, JsonObject record) {
        list(name).add(record);
    }

    synchronized void remove(String name, Predicate<JsonObject> test) {
        JsonArray all = list(name);
        for (int i = all.size() - 1; i >= 0; i--) if (test.test(all.get(i).getAsJsonObject())) all.remove(i);
    }

    JsonObject user(String userId) {
        return first("users", u -> str(u, "user_id").equals(userId));
    }

    /** A record as the app gets it: the server's own "_" fields left out. */
    static JsonObject out(JsonObject record) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) if (!e.getKey().startsWith("_")) copy.add(e.getKey(), e.getValue());
        return copy;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Page index (the first is 0) of size items: total, index, size, whether more follow, and the list. */
    static JsonObject page(List<JsonObject> all, int index, int size, String moreKey) {
        JsonObject page = new JsonObject();
        JsonArray items = new JsonArray();
        int from = Math.max(0, index) * Math.max(1, size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) items.add(out(all.get(i)));
        page.addProperty("total", all.size());
        page.addProperty("index", index);
        page.addProperty("size", size);
        page.addProperty(moreKey, from + size < all.size());
        page.add("list", items);
        return page;
    }
}
