/*
 * Stands in for the app's backend: its API script, its image host and its poster colour service,
 * as one HTTP server on localhost at the address the settings give (ralnemex.ga, .gu, .cu). Answers
 * are built from the data file (Catalog) and from what the app has sent (favourites, PIN, playback
 * positions, what each device watches, pings), kept in memory. The subscription actions
 * (verify_device, validate_user, validate) stand for the licence server and always refuse.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {

    private static HttpServer server;
    private static Catalog catalog;
    private static byte[] placeholder;
    private static String placeholderColor;
    /** The hour the server started: events are timed from it. */
    private static long eventsAnchor;

    private static final Map<String, List<Map<String, String>>> requests = new LinkedHashMap<>();
    private static final Map<String, Set<String>> favourites = new HashMap<>();
    private static final Map<String, Map<String, Long>> positions = new HashMap<>();
    private static final Map<String, Set<String>> finished = new HashMap<>();
    private static final Map<String, Map<Integer, Integer>> lastEpisode = new HashMap<>();
    private static final Map<String, String> watching = new HashMap<>();
    private static final Map<String, Integer> pings = new HashMap<>();
    private static final Map<String, String> pins = new HashMap<>();
    private static final Set<String> devices = new LinkedHashSet<>();

    private BackendServer() {
    }

    /** Starts the server once per JVM (class loader) at the host and port of ralnemex.ga. */
    public static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        try {
            File dir = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server");
            catalog = new Catalog(new File(dir, "data.json"));
            placeholder = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
            placeholderColor = averageColor(placeholder);
            Calendar hour = Calendar.getInstance();
            hour.set(Calendar.MINUTE, 0);
            hour.set(Calendar.SECOND, 0);
            hour.set(Calendar.MILLISECOND, 0);
            eventsAnchor = hour.getTimeInMillis();
            URI api = URI.create(setting("ga"));
            server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
            server.createContext("/", BackendServer::handle);
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what the server recorded, for the tests ----

    /** The requests seen for an action (c3, nlc, image and color included), each as its query parameters. */
    public static synchronized List<Map<String, String>> requests(String action) {
        return new ArrayList<>(requests.getOrDefault(action, new ArrayList<>()));
    }

    public static synchronized Set<String> favourites(String device) {
        return new LinkedHashSet<>(favourites.getOrDefault(device, new LinkedHashSet<>()));
    }

    /** Playback positions in ms by content id. */
    public static synchronized Map<String, Long> positions(String device) {
        return new LinkedHashMap<>(positions.getOrDefault(device, new LinkedHashMap<>()));
    }

    /** The content id the device last reported watching, null when none or after delwatch. */
    public static synchronized String watching(String device) {
        return watching.get(device);
    }

    public static synchronized int pings(String device) {
        return pings.getOrDefault(device, 0);
    }

    public static synchronized String pin(String device) {
        return pins.getOrDefault(device, catalog.data.optJSONObject("cuenta").optString("pin"));
    }

    /** Forgets every request and all kept state. */
    public static synchronized void reset() {
        requests.clear();
        favourites.clear();
        positions.clear();
        finished.clear();
        lastEpisode.clear();
        watching.clear();
        pings.clear();
        pins.clear();
        devices.clear();
    }

    // ---- HTTP ----

    private static String setting(String name) {
        return System.getProperty("ralnemex." + name, "");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = uri.getPath();
        try {
            synchronized (BackendServer.class) {
                if (path.startsWith(URI.create(setting("gu")).getPath() + "/")) {
                    query.put("path", path);
                    record("image", query);
                    send(exchange, 200, "image/png", placeholder);
                } else if (path.equals(URI.create(setting("cu")).getPath())) {
                    record("color", query);
                    String image = query.getOrDefault("img", "");
                    if (image.startsWith(setting("gu") + "/")) {
                        send(exchange, 200, "text/plain; charset=utf-8", placeholderColor.getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 404, "text/plain; charset=utf-8", new byte[0]);
                    }
                } else if (path.equals(URI.create(setting("ga")).getPath())) {
                    String action = query.containsKey("action") ? query.get("action")
                            : query.containsKey("c3") ? "c3" : query.containsKey("nlc") ? "nlc" : "";
                    record(action, query);
                    Object answer = answer(action, query);
                    if (answer == null) {
                        send(exchange, 404, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
                    } else {
                        String type = answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
                        send(exchange, 200, type, answer.toString().getBytes(StandardCharsets.UTF_8));
                    }
                } else {
                    send(exchange, 404, "text/plain; charset=utf-8", new byte[0]);
                }
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void record(String action, Map<String, String> query) {
        requests.computeIfAbsent(action, k -> new ArrayList<>()).add(query);
        for (String key : new String[] {"did", "idu", "deviceid", "sn", "d"}) {
            if (query.containsKey(key)) {
                devices.add(query.get(key));
                return;
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String averageColor(byte[] png) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        long r = 0, g = 0, b = 0, n = (long) image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
        }
        return String.format("%02x%02x%02x", r / n, g / n, b / n);
    }

    // ---- actions ----

    private static Object answer(String action, Map<String, String> q) throws JSONException {
        String device = q.getOrDefault("did", q.get("d"));
        String lang = q.getOrDefault("lang", q.getOrDefault("l", ""));
        String cid = q.getOrDefault("cid", "");
        switch (action) {
            case "verify_device":
            case "validate":
                return new JSONObject().put("error", "si").put("mensaje", catalog.text("rechazo", lang));
            case "validate_user":
                return "<status>failure</status>";
            case "ping":
                pings.merge(device, 1, Integer::sum);
                return ok();
            case "watching":
                watching.put(device, cid);
                return ok();
            case "delwatch":
                watching.remove(device);
                return ok();
            case "upposition":
                positions.computeIfAbsent(device, k -> new LinkedHashMap<>()).remove(cid);
                positions.get(device).put(cid, Long.parseLong(q.getOrDefault("pos", "0")));
                noteEpisode(device, cid);
                return ok();
            case "delposition":
                positions.computeIfAbsent(device, k -> new LinkedHashMap<>()).remove(cid);
                finished.computeIfAbsent(device, k -> new LinkedHashSet<>()).add(cid);
                noteEpisode(device, cid);
                return ok();
            case "c3":
                return menu(number(q.get("c3")), number(q.get("ordenar")), device, lang);
            case "events":
                return events(lang);
            case "getcontent":
                return content(number(q.get("id")), lang);
            case "getlinks":
                return links(number(cid));
            case "getseasons2":
                return seasons(number(q.get("serie")), lang);
            case "getepisodes":
                return episodes(number(q.get("serie")), number(q.get("temporada")), device, lang);
            case "seriescontinue":
                return seriesContinue(number(q.get("id")), device);
            case "getcont":
                long position = positions(device).getOrDefault(cid, 0L);
                return new JSONObject().put("posicion", position).put("actual", String.format("%02d:%02d:%02d",
                        position / 3600000, position / 60000 % 60, position / 1000 % 60));
            case "getfav":
                return new JSONObject().put("resultado", favourites(device).contains(cid) ? 1 : 0);
            case "fav":
                Set<String> favs = favourites.computeIfAbsent(device, k -> new LinkedHashSet<>());
                return new JSONObject().put("resultado", favs.remove(cid) ? "REMOVED" : favs.add(cid) ? "OK" : "");
            case "getpin":
                return new JSONObject().put("pin", pin(device));
            case "updatepin":
                String pin = q.getOrDefault("newpin", "");
                if (!pin.matches("\\d{4}")) {
                    return new JSONObject().put("resultado", "ERROR");
                }
                pins.put(device, pin);
                return new JSONObject().put("resultado", "OK");
            case "devinfo":
                JSONObject account = catalog.data.optJSONObject("cuenta");
                return new JSONObject().put("usuario", account.optString("usuario"))
                        .put("nombre", Catalog.text(account.opt("nombre"), lang))
                        .put("vencimiento", account.optString("vencimiento"))
                        .put("ligados", String.valueOf(devices.size()));
            case "getpic":
                JSONObject person = catalog.person(q.getOrDefault("persona", ""));
                return person == null ? null : setting("gu") + "/f/" + person.optString("foto");
            case "getrecmovies":
                return recommendations(number(cid));
            case "getbyartist":
                return byArtist(q.getOrDefault("name", ""));
            case "search":
                return search(q.getOrDefault("q", ""), number(q.getOrDefault("cat", "0")), lang);
            case "nlc":
                return liveCategories(number(q.get("nlc")), lang);
            case "newchannels":
                return liveChannels(number(q.get("cat")), lang);
            case "livechannels":
                return playerChannels();
            case "livecats":
                return playerCategories(lang);
            case "getepgslim":
                return guide(lang);
            default:
                return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("resultado", "OK");
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String mediaUrl(String path) {
        URI api = URI.create(setting("ga"));
        return api.getScheme() + "://" + api.getAuthority() + "/" + path;
    }

    /** A movie or series as the rows, search and detail readers take it. */
    private static JSONObject item(JSONObject c, String lang) throws JSONException {
        return new JSONObject().put("id", c.optInt("id")).put("tipo", String.valueOf(c.optInt("tipo")))
                .put("titulo", c.optString("titulo")).put("islive", 0)
                .put("poster", c.optString("poster")).put("fondo", c.optString("fondo"))
                .put("sinopsis", Catalog.text(c.opt("sinopsis"), lang))
                .put("clasificacion", String.valueOf(c.optInt("clasificacion")))
                .put("calificacion", c.optString("calificacion")).put("duracion", c.optString("duracion"))
                .put("ano", String.valueOf(c.optInt("ano"))).put("creditos", String.join(", ", Catalog.people(c)))
                .put("pin", catalog.lockedContent(c) ? "1" : "0").put("color", c.optString("color"));
    }

    private static JSONObject card(JSONObject c) throws JSONException {
        return new JSONObject().put("id", c.optInt("id")).put("tipo", String.valueOf(c.optInt("tipo")))
                .put("poster", c.optString("poster"));
    }

    private static JSONObject row(String name, List<JSONObject> contents, String lang) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject c : contents) {
            items.put(item(c, lang));
        }
        return new JSONObject().put("name", name).put(setting("pe"), items);
    }

    private static JSONObject menuEntry(JSONObject m, String lang) throws JSONException {
        return new JSONObject().put("id", m.optInt("id")).put("padre", m.optInt("padre"))
                .put("tipo", String.valueOf(m.optInt("tipo"))).put("pin", String.valueOf(m.optInt("pin")))
                .put("titulo", Catalog.text(m.opt("titulo"), lang)).put("icono", m.optString("icono"))
                .put("imagen", m.optString("imagen", m.optString("icono")))
                .put("descripcion", Catalog.text(m.opt("descripcion"), lang));
    }

    /**
     * c3: the root's menu (its top categories), or a category's (the sort and search entries where it holds
     * content; its sub-categories are its rows), and the rows.
     */
    private static JSONObject menu(int category, int ordenar, String device, String lang) throws JSONException {
        JSONArray menu = new JSONArray();
        if (category == 0) {
            for (JSONObject m : catalog.children("menu", 0)) {
                menu.put(menuEntry(m, lang));
            }
        } else if (!catalog.contentsWithin(category).isEmpty()) {
            for (JSONObject o : catalog.list("ordenes")) {
                menu.put(menuEntry(o, lang).put("id", category).put("padre", category));
            }
        }
        JSONObject out = new JSONObject().put("haymenu", menu.length() > 0 ? "1" : "0");
        if (menu.length() > 0) {
            out.put("menu", menu);
        }
        JSONArray rows = new JSONArray();
        if (category == 0) {
            List<JSONObject> mine = new ArrayList<>();
            for (String id : favourites(device)) {
                JSONObject c = Catalog.find(catalog.contents(), number(id));
                if (c != null) {
                    mine.add(c);
                }
            }
            List<JSONObject> resume = new ArrayList<>();
            List<String> seen = new ArrayList<>(positions(device).keySet());
            for (int i = seen.size() - 1; i >= 0; i--) {
                JSONObject[] episode = catalog.episode(number(seen.get(i)));
                JSONObject c = episode != null ? episode[2] : Catalog.find(catalog.contents(), number(seen.get(i)));
                if (c != null && !resume.contains(c)) {
                    resume.add(c);
                }
            }
            if (!mine.isEmpty()) {
                rows.put(row(catalog.text("milista", lang), mine, lang));
            }
            if (!resume.isEmpty()) {
                rows.put(row(catalog.text("seguir", lang), resume, lang));
            }
            for (JSONObject top : catalog.children("menu", 0)) {
                List<JSONObject> contents = catalog.contentsWithin(top.optInt("id"));
                if (top.optInt("tipo") == 1 && !catalog.locked(top.optInt("id")) && !contents.isEmpty()) {
                    Catalog.sort(contents, ordenar);
                    rows.put(row(Catalog.text(top.opt("titulo"), lang), contents, lang));
                }
            }
        } else {
            List<JSONObject> cats = new ArrayList<>();
            cats.add(Catalog.find(catalog.list("menu"), category));
            for (JSONObject m : catalog.list("menu")) {
                if (m.optInt("id") != category && catalog.within(m.optInt("id"), category)) {
                    cats.add(m);
                }
            }
            for (JSONObject cat : cats) {
                List<JSONObject> contents = new ArrayList<>();
                for (JSONObject c : catalog.contents()) {
                    if (cat != null && c.optInt("categoria") == cat.optInt("id")) {
                        contents.add(c);
                    }
                }
                if (!contents.isEmpty()) {
                    Catalog.sort(contents, ordenar);
                    rows.put(row(Catalog.text(cat.opt("titulo"), lang), contents, lang));
                }
            }
        }
        return out.put(setting("ca"), rows);
    }

    /** Events not yet over, by start time, one row per group. */
    private static JSONObject events(String lang) throws JSONException {
        long now = System.currentTimeMillis();
        List<JSONObject> coming = new ArrayList<>();
        for (JSONObject e : catalog.list("eventos")) {
            if (eventsAnchor + (e.optInt("inicio") + e.optInt("minutos")) * 60000L > now) {
                coming.add(e);
            }
        }
        coming.sort((a, b) -> Integer.compare(a.optInt("inicio"), b.optInt("inicio")));
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject e : coming) {
            groups.computeIfAbsent(Catalog.text(e.opt("grupo"), lang), k -> new JSONArray()).put(new JSONObject()
                    .put("id", e.optInt("id")).put("titulo", e.optString("titulo")).put("poster", e.optString("poster"))
                    .put("fecha", String.valueOf((eventsAnchor + e.optInt("inicio") * 60000L) / 1000))
                    .put("sinopsis", Catalog.text(e.opt("sinopsis"), lang)).put("canales", e.optJSONArray("canales")));
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
            rows.put(new JSONObject().put("name", g.getKey()).put(setting("pe"), g.getValue()));
        }
        return new JSONObject().put(setting("ca"), rows);
    }

    /** getcontent: a movie or series with its director and actors, or a live channel with what it shows now. */
    private static JSONObject content(int id, String lang) throws JSONException {
        JSONObject c = Catalog.find(catalog.contents(), id);
        if (c != null) {
            JSONObject out = item(c, lang).put("director", c.optString("director"));
            JSONArray actors = c.optJSONArray("actores");
            for (int i = 0; actors != null && i < actors.length() && i < 5; i++) {
                out.put("actor" + (i + 1), actors.optString(i));
            }
            return out;
        }
        JSONObject ch = Catalog.find(catalog.list("canales"), id);
        if (ch == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        String showing = "";
        for (Catalog.Slot s : Catalog.guide(ch, now, now + 1)) {
            showing = Catalog.text(s.entry.opt("titulo"), lang);
        }
        return new JSONObject().put("id", id).put("tipo", "3").put("islive", 1).put("titulo", ch.optString("titulo"))
                .put("poster", ch.optString("logo")).put("fondo", ch.optString("logo")).put("sinopsis", showing)
                .put("clasificacion", "0").put("ano", "").put("color", "").put("url", mediaUrl(ch.optString("url")));
    }

    /** getlinks: a movie's links, or the one stream of an episode or channel. */
    private static JSONArray links(int id) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject c = Catalog.find(catalog.contents(), id);
        JSONArray links = c == null ? null : c.optJSONArray("enlaces");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject l = links.optJSONObject(i);
            out.put(new JSONObject().put("idioma", l.optString("idioma")).put("calidad", l.optString("calidad"))
                    .put("bitrate", l.optString("bitrate")).put("url", mediaUrl(l.optString("url"))));
        }
        JSONObject[] episode = catalog.episode(id);
        JSONObject stream = episode != null ? episode[0] : Catalog.find(catalog.list("canales"), id);
        if (stream != null) {
            out.put(new JSONObject().put("idioma", stream.optString("titulo")).put("calidad", "").put("bitrate", "")
                    .put("url", mediaUrl(stream.optString("url"))));
        }
        return out.length() == 0 ? null : out;
    }

    private static JSONArray seasons(int series, String lang) throws JSONException {
        JSONObject c = Catalog.find(catalog.contents(), series);
        JSONArray seasons = c == null ? null : c.optJSONArray("temporadas");
        if (seasons == null) {
            return null;
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < seasons.length(); i++) {
            JSONObject s = seasons.optJSONObject(i);
            out.put(new JSONObject().put("temporada", catalog.text("temporada", lang) + " " + s.optInt("temporadaint"))
                    .put("temporadaint", String.valueOf(s.optInt("temporadaint"))).put("poster", s.optString("poster"))
                    .put("episodios", s.optJSONArray("episodios").length() + " " + catalog.text("episodios", lang)));
        }
        return out;
    }

    private static JSONArray episodes(int series, int season, String device, String lang) throws JSONException {
        JSONArray out = new JSONArray();
        Set<String> seen = finished.getOrDefault(device, new LinkedHashSet<>());
        for (JSONObject[] e : catalog.episodes()) {
            if (e[2].optInt("id") == series && e[1].optInt("temporadaint") == season) {
                out.put(new JSONObject().put("id", String.valueOf(e[0].optInt("id"))).put("titulo", e[0].optString("titulo"))
                        .put("duracion", e[0].optString("duracion")).put("poster", e[0].optString("poster"))
                        .put("etiqueta", catalog.text("temporada", lang).charAt(0) + "" + season + " E" + e[0].optInt("episodio"))
                        .put("sinopsis", Catalog.text(e[0].opt("sinopsis"), lang)).put("episodio", e[0].optInt("episodio"))
                        .put("visto", seen.contains(String.valueOf(e[0].optInt("id"))) ? 1 : 0));
            }
        }
        return out.length() == 0 ? null : out;
    }

    private static void noteEpisode(String device, String cid) {
        JSONObject[] e = catalog.episode(number(cid));
        if (e != null) {
            lastEpisode.computeIfAbsent(device, k -> new HashMap<>()).put(e[2].optInt("id"), e[0].optInt("id"));
        }
    }

    /** seriescontinue: the episode last played, or the one after it when that was watched to the end; S1 E1 when none. */
    private static JSONObject seriesContinue(int series, String device) throws JSONException {
        String season = "1", number = "1";
        Integer last = lastEpisode.getOrDefault(device, new HashMap<>()).get(series);
        if (last != null) {
            List<JSONObject[]> list = new ArrayList<>();
            int at = 0;
            for (JSONObject[] e : catalog.episodes()) {
                if (e[2].optInt("id") == series) {
                    if (e[0].optInt("id") == last) {
                        at = list.size();
                    }
                    list.add(e);
                }
            }
            if (finished.getOrDefault(device, new LinkedHashSet<>()).contains(String.valueOf(last)) && at + 1 < list.size()) {
                at++;
            }
            season = String.valueOf(list.get(at)[1].optInt("temporadaint"));
            number = String.valueOf(list.get(at)[0].optInt("episodio"));
        }
        return new JSONObject().put("temporada", season).put("episodio", number).put("serie", String.valueOf(series));
    }

    /** getrecmovies: unlocked titles sharing the category, the top-level category or people, best first. */
    private static JSONObject recommendations(int id) throws JSONException {
        JSONObject source = Catalog.find(catalog.contents(), id);
        List<JSONObject> picks = new ArrayList<>();
        Map<JSONObject, Integer> score = new HashMap<>();
        for (JSONObject c : source == null ? new ArrayList<JSONObject>() : catalog.contents()) {
            int s = 0;
            if (c.optInt("categoria") == source.optInt("categoria")) {
                s += 2;
            }
            if (catalog.topLevel(c.optInt("categoria")) == catalog.topLevel(source.optInt("categoria"))) {
                s += 1;
            }
            for (String p : Catalog.people(c)) {
                if (Catalog.people(source).contains(p)) {
                    s += 1;
                    break;
                }
            }
            if (c != source && s > 0 && !catalog.lockedContent(c)) {
                picks.add(c);
                score.put(c, s);
            }
        }
        picks.sort((a, b) -> score.get(b) - score.get(a));
        JSONArray out = new JSONArray();
        for (int i = 0; i < picks.size() && i < 6; i++) {
            out.put(card(picks.get(i)));
        }
        return new JSONObject().put(setting("pe"), out);
    }

    private static JSONObject byArtist(String name) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : catalog.contents()) {
            for (String p : Catalog.people(c)) {
                if (p.equalsIgnoreCase(name.trim()) && !catalog.lockedContent(c)) {
                    out.put(card(c));
                    break;
                }
            }
        }
        return new JSONObject().put("peliculas", out);
    }

    /** search: titles, directors and actors containing the query, within cat (0: everything), one row per top-level category. */
    private static JSONObject search(String query, int category, String lang) throws JSONException {
        String wanted = Catalog.fold(query.trim());
        Map<Integer, List<JSONObject>> found = new LinkedHashMap<>();
        for (JSONObject top : catalog.children("menu", 0)) {
            found.put(top.optInt("id"), new ArrayList<>());
        }
        for (JSONObject c : catalog.contentsWithin(Math.max(category, 0))) {
            boolean hit = Catalog.fold(c.optString("titulo")).contains(wanted);
            for (String p : Catalog.people(c)) {
                hit |= Catalog.fold(p).contains(wanted);
            }
            if (!wanted.isEmpty() && hit) {
                found.computeIfAbsent(catalog.topLevel(c.optInt("categoria")), k -> new ArrayList<>()).add(c);
            }
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<Integer, List<JSONObject>> f : found.entrySet()) {
            if (!f.getValue().isEmpty()) {
                JSONArray items = new JSONArray();
                for (JSONObject c : f.getValue()) {
                    items.put(item(c, lang));
                }
                rows.put(new JSONObject().put("name", Catalog.text(Catalog.find(catalog.list("menu"), f.getKey()).opt("titulo"), lang))
                        .put("peliculas", items));
            }
        }
        JSONObject out = new JSONObject();
        return rows.length() == 0 ? out : out.put(setting("ca"), rows);
    }

    // ---- live TV ----

    private static long hourStart() {
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        return hour.getTimeInMillis();
    }

    /** nlc: the live categories below parent with their sub-category and channel counts. */
    private static JSONArray liveCategories(int parent, String lang) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : catalog.children("categorias_vivo", parent)) {
            out.put(new JSONObject().put("id", String.valueOf(c.optInt("id")))
                    .put("subcats", catalog.children("categorias_vivo", c.optInt("id")).size())
                    .put("descripcion", Catalog.text(c.opt("descripcion"), lang))
                    .put("categoria", Catalog.text(c.opt("nombre"), lang))
                    .put("canales", catalog.channels(c.optInt("id")).size()));
        }
        return out;
    }

    /** newchannels: the channels of a live category (0: all) with their guide from now to the end of the 5-hour window. */
    private static JSONArray liveChannels(int category, String lang) throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray out = new JSONArray();
        for (JSONObject ch : catalog.channels(Math.max(category, 0))) {
            JSONArray epg = new JSONArray();
            for (Catalog.Slot s : Catalog.guide(ch, now, hourStart() + 5 * 3600000L)) {
                JSONObject entry = new JSONObject().put("inicio", String.valueOf(s.start / 1000)).put("fin", String.valueOf(s.stop / 1000))
                        .put("titulo", Catalog.text(s.entry.opt("titulo"), lang))
                        .put("descripcion", Catalog.text(s.entry.opt("desc"), lang));
                if (s.entry.has("episodio")) {
                    entry.put("episodio", s.entry.optString("episodio"));
                }
                epg.put(entry);
            }
            out.put(new JSONObject().put("id", String.valueOf(ch.optInt("id"))).put("titulo", ch.optString("titulo"))
                    .put("poster", ch.optString("logo")).put("url", mediaUrl(ch.optString("url"))).put("epg", epg));
        }
        return out;
    }

    /** The flat channel list of the guide player (lcu); cid is the channel's number, its place in the list from 1. */
    private static JSONArray playerChannels() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject ch : catalog.channels(0)) {
            out.put(new JSONObject().put("cid", out.length() + 1).put("logo", setting("gu") + "/c/" + ch.optString("logo"))
                    .put("name", ch.optString("titulo")).put("epgid", ch.optString("epgid"))
                    .put("url", mediaUrl(ch.optString("url"))).put("cont", ch.optInt("id")));
        }
        return out;
    }

    /** The guide player's categories (lca): where each starts in the flat channel list and how many channels it holds. */
    private static JSONArray playerCategories(String lang) throws JSONException {
        List<JSONObject> all = catalog.channels(0);
        JSONArray out = new JSONArray();
        for (JSONObject c : catalog.liveAll()) {
            List<JSONObject> mine = catalog.channels(c.optInt("id"));
            if (!mine.isEmpty()) {
                out.put(new JSONObject().put("name", Catalog.text(c.opt("nombre"), lang))
                        .put(setting("st"), all.indexOf(mine.get(0))).put("numchans", mine.size()));
            }
        }
        return out;
    }

    /** getepgslim: the guide from the start of this hour to a day ahead, in local time, by channel. */
    private static JSONObject guide(String lang) throws JSONException {
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss Z");
        long from = hourStart();
        JSONArray channels = new JSONArray();
        JSONArray all = new JSONArray();
        JSONObject byChannel = new JSONObject();
        for (JSONObject ch : catalog.channels(0)) {
            String id = ch.optString("epgid");
            channels.put(new JSONObject().put("id", id));
            JSONArray mine = new JSONArray();
            for (Catalog.Slot s : Catalog.guide(ch, from, from + 24 * 3600000L)) {
                JSONObject p = new JSONObject().put(setting("ca"), id)
                        .put(setting("st"), time.format(new Date(s.start))).put("stop", time.format(new Date(s.stop)))
                        .put(setting("tt"), Catalog.text(s.entry.opt("titulo"), lang))
                        .put("desc", Catalog.text(s.entry.opt("desc"), lang)).put("rating", s.entry.optString("rating", "N/D"));
                if (s.entry.has("episodio")) {
                    p.put("episode-num", s.entry.optString("episodio"));
                }
                mine.put(p);
                all.put(p);
            }
            byChannel.put(id, mine);
        }
        return new JSONObject().put(setting("ca"), channels).put(setting("promme"), all).put("programas", byChannel);
    }
}
