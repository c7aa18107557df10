// Stands in for the backend's database: in-memory tables seeded from seed.json.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every top-level array of the seed files is a table (a list of JSONObject rows), every top-level object a
 * named object ("user_defaults", "pages"). All methods lock this State; code that walks a table's rows itself
 * does it inside {@code synchronized (state) { ... }}.
 */
public class State {
    public static final String HOST = "https://app-server.example";

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, JSONObject> objects = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();

    public State(List<String> seeds) throws JSONException {
        for (String seed : seeds) merge(new JSONObject(seed));
        for (JSONObject u : table("users")) applyDefaults(u);
    }

    public static State load() throws IOException, JSONException {
        List<String> seeds = new ArrayList<>();
        File dir = seedDir();
        if (dir != null) {
            seeds.add(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
        } else {
            try (InputStream in = State.class.getResourceAsStream("seed.json")) {
                if (in == null) throw new IOException("backend: seed.json not found");
                seeds.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return new State(seeds);
    }

    private static File seedDir() {
        String prop = System.getProperty("backend.dir");
        if (prop != null) return new File(prop);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/backend");
            if (new File(f, "seed.json").isFile()) return f;
        }
        return null;
    }

    private void merge(JSONObject seed) throws JSONException {
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String key = it.next();
            Object v = seed.get(key);
            if (v instanceof JSONArray) {
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.length(); i++) table(key).add(a.getJSONObject(i));
            } else if (v instanceof JSONObject) {
                JSONObject o = (JSONObject) v;
                for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                    String name = k.next();
                    object(key).put(name, o.get(name));
                }
            }
        }
    }

    private void applyDefaults(JSONObject u) throws JSONException {
        JSONObject d = object("user_defaults");
        for (Iterator<String> it = d.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!u.has(k)) u.put(k, d.get(k));
        }
    }

    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JSONObject object(String name) {
        return objects.computeIfAbsent(name, k -> new JSONObject());
    }

    public synchronized JSONObject find(String table, String key, Object value) {
        for (JSONObject row : table(table))
            if (String.valueOf(row.opt(key)).equals(String.valueOf(value))) return row;
        return null;
    }

    public synchronized List<JSONObject> findAll(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table))
            if (String.valueOf(row.opt(key)).equals(String.valueOf(value))) out.add(row);
        return out;
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (JSONObject row : table(table)) max = Math.max(max, row.optInt("id"));
        return max + 1;
    }

    public synchronized JSONObject insert(String table, JSONObject row) throws JSONException {
        if (!row.has("id")) row.put("id", nextId(table));
        table(table).add(row);
        return row;
    }

    public synchronized JSONObject user(Object id) {
        return find("users", "id", id);
    }

    public synchronized JSONObject userByPhone(String telefon, String kod) {
        for (JSONObject u : table("users"))
            if (u.optString("telefon").equals(telefon) && u.optString("kod").equals(kod)) return u;
        return null;
    }

    public synchronized JSONObject newUser() throws JSONException {
        JSONObject u = new JSONObject();
        applyDefaults(u);
        return insert("users", u);
    }

    public synchronized String saveImage(String folder, String base64) {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String path = "/assets/img/" + folder + "/u" + (images.size() + 1) + ".jpg";
        images.put(path, bytes);
        return HOST + path;
    }

    public synchronized void putImage(String path, byte[] bytes) {
        images.put(path, bytes);
    }

    public synchronized byte[] image(String path) {
        return images.get(path);
    }
}
