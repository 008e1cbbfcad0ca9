/*
 * Stands in for the backend's catalogue: reads the stub server's own data file
 * (stubs/server/data.json) and answers the look-ups, tree walks, sorts, searches and guide times
 * the actions of BackendServer need.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the whole JSON file once in the constructor and keeps it in data; each query then reads
 * its list out of that object again through list, so nothing is cached between calls. Categories
 * in "menu" and "categorias_vivo" form trees through "padre" ids, with 0 as the root: locked,
 * within and topLevel walk upward through find, while liveTree and liveAll walk downward depth
 * first, and channels collects channels by the categories found that way. The guide method repeats
 * a channel's "guia" entries in a cycle, with each entry lasting its "minutos" or 60 minutes by
 * default; for example, two 30-minute entries give slots of 0:00 to 0:30 and 0:30 to 1:00 from the
 * anchor midnight, repeating until to.
 */
final class Catalog {

    /** One guide slot of a channel, times in ms since the epoch. */
    static final class Slot {
        final long start, stop;
        final JSONObject entry;

        Slot(long start, long stop, JSONObject entry) {
            this.start = start;
            this.stop = stop;
            this.entry = entry;
        }
    }

    final JSONObject data;

    Catalog(File file) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** A text of the data file: either plain or {en, es}; "es" picks Spanish, anything else English. */
    static String text(Object value, String lang) {
        if (value instanceof JSONObject) {
            JSONObject texts = (JSONObject) value;
            return texts.optString("es".equals(lang) ? "es" : "en", texts.optString("en"));
        }
        return value == null ? "" : String.valueOf(value);
    }

    String text(String key, String lang) {
        return text(data.optJSONObject("textos").opt(key), lang);
    }

    List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = data.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    static JSONObject find(List<JSONObject> objects, int id) {
        for (JSONObject o : objects) {
            if (o.optInt("id") == id) {
                return o;
            }
        }
        return null;
    }

    // ---- category trees ----

    /** The entries of the list ("menu" or "categorias_vivo") whose parent is the given one. */
    List<JSONObject> children(String list, int parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : list(list)) {
            if (item.optInt("padre") == parent) {
                out.add(item);
            }
        }
        return out;
    }

    /** True when the category or one of its parents asks for the PIN. */
    boolean locked(int category) {
        for (JSONObject c = find(list("menu"), category); c != null; c = find(list("menu"), c.optInt("padre"))) {
            if (c.optInt("pin") == 1) {
                return true;
            }
        }
        return false;
    }

    /** True when category is root or lies below it. */
    boolean within(int category, int root) {
        for (JSONObject c = find(list("menu"), category); c != null; c = find(list("menu"), c.optInt("padre"))) {
            if (c.optInt("id") == root) {
                return true;
            }
        }
        return root == 0;
    }

    /** The top-level category (child of the root) that holds category. */
    int topLevel(int category) {
        JSONObject c = find(list("menu"), category);
        while (c != null && c.optInt("padre") != 0) {
            c = find(list("menu"), c.optInt("padre"));
        }
        return c == null ? 0 : c.optInt("id");
    }

    // ---- movies, series, episodes ----

    List<JSONObject> contents() {
        return list("contenidos");
    }

    boolean lockedContent(JSONObject content) {
        return content.optInt("pin") == 1 || locked(content.optInt("categoria"));
    }

    List<JSONObject> contentsWithin(int root) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : contents()) {
            if (within(c.optInt("categoria"), root)) {
                out.add(c);
            }
        }
        return out;
    }

    /** ordenar 1: title A-Z, 2: newest year first, 3: best rated first; 0 keeps the data order. */
    static void sort(List<JSONObject> items, int ordenar) {
        Comparator<JSONObject> order = null;
        if (ordenar == 1) {
            order = Comparator.comparing(o -> fold(o.optString("titulo")));
        } else if (ordenar == 2) {
            order = Comparator.comparingInt((JSONObject o) -> o.optInt("ano")).reversed();
        } else if (ordenar == 3) {
            order = Comparator.comparingInt((JSONObject o) -> o.optInt("clasificacion")).reversed();
        }
        if (order != null) {
            items.sort(order);
        }
    }

    /** Lower case without accents, for sorting and searching. */
    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static List<String> people(JSONObject content) {
        List<String> out = new ArrayList<>();
        if (!content.optString("director").isEmpty()) {
            out.add(content.optString("director"));
        }
        JSONArray actors = content.optJSONArray("actores");
        for (int i = 0; actors != null && i < actors.length(); i++) {
            out.add(actors.optString(i));
        }
        return out;
    }

    JSONObject person(String name) {
        for (JSONObject p : list("personas")) {
            if (p.optString("nombre").equalsIgnoreCase(name.trim())) {
                return p;
            }
        }
        return null;
    }

    /** Every episode as {episode, season, series}. */
    List<JSONObject[]> episodes() {
        List<JSONObject[]> out = new ArrayList<>();
        for (JSONObject series : contents()) {
            JSONArray seasons = series.optJSONArray("temporadas");
            for (int s = 0; seasons != null && s < seasons.length(); s++) {
                JSONArray eps = seasons.optJSONObject(s).optJSONArray("episodios");
                for (int e = 0; e < eps.length(); e++) {
                    out.add(new JSONObject[] {eps.optJSONObject(e), seasons.optJSONObject(s), series});
                }
            }
        }
        return out;
    }

    JSONObject[] episode(int id) {
        for (JSONObject[] e : episodes()) {
            if (e[0].optInt("id") == id) {
                return e;
            }
        }
        return null;
    }

    // ---- live categories and channels ----

    /** The live categories below parent, depth first. */
    List<JSONObject> liveTree(int parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : children("categorias_vivo", parent)) {
            out.add(c);
            out.addAll(liveTree(c.optInt("id")));
        }
        return out;
    }

    /** Every live category, depth first. */
    List<JSONObject> liveAll() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject top : list("categorias_vivo")) {
            if (find(list("categorias_vivo"), top.optInt("padre")) == null) {
                out.add(top);
                out.addAll(liveTree(top.optInt("id")));
            }
        }
        return out;
    }

    /** The channels of a live category and the categories below it; category 0 gives every channel. */
    List<JSONObject> channels(int category) {
        List<JSONObject> cats = new ArrayList<>();
        if (category == 0) {
            cats.addAll(liveAll());
        } else {
            cats.add(find(list("categorias_vivo"), category));
            cats.addAll(liveTree(category));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject cat : cats) {
            for (JSONObject ch : list("canales")) {
                if (cat != null && ch.optInt("categoria") == cat.optInt("id")) {
                    out.add(ch);
                }
            }
        }
        return out;
    }

    /** The channel's guide slots that end after from and start before to, laid from local midnight of the day before. */
    static List<Slot> guide(JSONObject channel, long from, long to) {
        Calendar anchor = Calendar.getInstance();
        anchor.set(Calendar.HOUR_OF_DAY, 0);
        anchor.set(Calendar.MINUTE, 0);
        anchor.set(Calendar.SECOND, 0);
        anchor.set(Calendar.MILLISECOND, 0);
        anchor.add(Calendar.DAY_OF_MONTH, -1);
        JSONArray cycle = channel.optJSONArray("guia");
        List<Slot> out = new ArrayList<>();
        long t = anchor.getTimeInMillis();
        for (int i = 0; cycle != null && cycle.length() > 0 && t < to; i++) {
            JSONObject entry = cycle.optJSONObject(i % cycle.length());
            long stop = t + entry.optInt("minutos", 60) * 60000L;
            if (stop > from) {
                out.add(new Slot(t, stop, entry));
            }
            t = stop;
        }
        return out;
    }
}
