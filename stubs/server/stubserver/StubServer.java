// Stands in, on 127.0.0.1, for the servers the app calls and that cannot be had here: the app's own backend
// (POST /complete-muslim/<name>, JSON in and out), Google's geocoding, places and directions web services
// (GET /maps/api/...) and the Facebook Graph API (GET /graph/...). It keeps what it is sent in memory and
// answers from that and from the data files beside it (locations.json, places.json, graph.json).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> logs = new ArrayList<>();
    public final List<JSONObject> alerts = new ArrayList<>();
    public final List<JSONObject> targets = new ArrayList<>();
    public final List<JSONObject> invites = new ArrayList<>();
    public final List<JSONObject> zikrs = new ArrayList<>();
    public final List<JSONObject> quranTargets = new ArrayList<>();
    public final List<JSONObject> bookmarks = new ArrayList<>();
    public final List<JSONObject> congratulations = new ArrayList<>();
    private final JSONArray locations;
    private final JSONArray places;
    private final JSONArray graph;
    private final HttpServer http;
    private int nextId = 1;
    /** When the last request was answered, in milliseconds. */
    public volatile long lastAnswer;
    /** While set, every request fails as an unreachable backend would. */
    public volatile boolean down;

    public StubServer(File dataDir) throws IOException, JSONException {
        locations = new JSONArray(read(new File(dataDir, "locations.json")));
        places = new JSONArray(read(new File(dataDir, "places.json")));
        graph = new JSONArray(read(new File(dataDir, "graph.json")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets everything the app has sent. */
    public synchronized void clear() {
        down = false;
        for (List<JSONObject> table : List.of(users, logs, alerts, targets, invites, zikrs, quranTargets, bookmarks, congratulations))
            table.clear();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        String type = "application/json";
        String answer;
        int code = 200;
        try {
            if (path.startsWith("/complete-muslim/")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                in.transferTo(body);
                String text = body.toString("UTF-8").trim();
                answer = backend(path.substring("/complete-muslim/".length()), new JSONObject(text.isEmpty() ? "{}" : text)).toString();
            } else if (path.equals("/maps/api/geocode/json")) {
                answer = geocode(query.get("latlng")).toString();
            } else if (path.equals("/maps/api/place/search/json")) {
                answer = placeSearch(query.get("location"), Double.parseDouble(query.get("radius"))).toString();
            } else if (path.equals("/maps/api/directions/xml")) {
                type = "text/xml";
                answer = directions(query.get("origin"), query.get("destination"));
            } else if (path.startsWith("/graph/")) {
                answer = graph(path.substring("/graph/".length()), query.get("access_token")).toString();
            } else {
                code = 404;
                answer = "{\"status\":\"error\",\"message\":\"no such service\"}";
            }
        } catch (Exception e) {
            // Any thrown error becomes a 400 with a status and message body, on the Google and
            // Graph paths too. Google's web services answer a bad request with HTTP 200 and a
            // status such as INVALID_REQUEST, and the Graph API answers with an error object.
            code = 400;
            answer = "{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        lastAnswer = System.currentTimeMillis();
    }

    // ---- the app's backend

    private JSONObject backend(String name, JSONObject req) throws JSONException {
        JSONObject ok = new JSONObject().put("status", "success");
        int uid = req.has("user_id") ? num(req, "user_id") : 0;
        switch (name) {
        case "authUser": {
            JSONObject user = find(users, "fb_id", req.getString("fb_id"));
            if (user == null) {
                user = row().put("fb_id", req.getString("fb_id"));
                user.put("user_id", user.getInt("id"));
                users.add(user);
            }
            user.put("first_name", req.getString("first_name")).put("last_name", req.getString("last_name"))
                    .put("email", req.optString("email"));
            return ok.put("data", user);
        }
        case "getAllLocations":
            return ok.put("data", locations);
        case "setUserLocation": {
            JSONObject[] place = city(num(req, "location_id"));
            if (place == null)
                return error("no such city");
            JSONObject data = new JSONObject().put("location_id", place[1].getInt("id"))
                    .put("city_location", place[1].getString("title") + ", " + place[0].getString("title"))
                    .put("coords", place[1].getString("coords")).put("time_zone", place[1].getString("time_zone"));
            user(uid).put("location", data);
            return ok.put("data", data);
        }
        case "getUserPrayerLog": {
            String date = date(req.getString("date")).toString();
            JSONArray data = new JSONArray();
            for (JSONObject log : logs)
                if (log.getInt("user_id") == uid && log.getString("date").equals(date))
                    data.put(log);
            return ok.put("data", data);
        }
        case "setUserPrayerLogDetail": {
            String date = date(req.getString("date")).toString();
            JSONArray prayers = req.getJSONArray("prayers");
            for (int i = 0; i < prayers.length(); i++) {
                int prayer = num(prayers.getJSONObject(i), "prayer_id");
                JSONObject log = log(uid, date, prayer);
                if (log == null) {
                    log = row().put("user_id", uid).put("date", date).put("prayer_id", prayer);
                    logs.add(log);
                }
                log.put("prayer_type", num(prayers.getJSONObject(i), "prayer_type"));
            }
            return ok;
        }
        case "getZikrByDate": {
            String date = date(req.getString("date")).toString();
            JSONArray data = new JSONArray();
            for (JSONObject zikr : zikrs)
                if (zikr.getInt("user_id") == uid && zikr.getString("start_date").compareTo(date) <= 0
                        && zikr.getString("date_ended").compareTo(date) >= 0)
                    data.put(zikr);
            return ok.put("data", data);
        }
        case "addZikr": {
            if (req.optString("title").trim().isEmpty() || num(req, "total_count") <= 0 || num(req, "no_of_days") <= 0)
                return error("title, count and days are needed");
            JSONObject zikr = row().put("user_id", uid).put("start_date", LocalDate.now().toString())
                    .put("created_at", LocalDate.now().toString()).put("unique_id", "zikr-" + nextId);
            zikrs.add(zikr);
            return ok.put("data", editZikr(zikr, req));
        }
        case "editZikr": {
            JSONObject zikr = owned(zikrs, num(req, "zikr_id"), uid);
            return zikr == null ? error("no such zikr") : ok.put("data", editZikr(zikr, req));
        }
        case "deleteZikrByID": {
            JSONObject zikr = owned(zikrs, num(req, "zikr_id"), uid);
            return zikr != null && zikrs.remove(zikr) ? ok : error("no such zikr");
        }
        case "setBookmark": {
            JSONObject bookmark = find(bookmarks, "user_id", uid);
            if (bookmark == null) {
                bookmark = row().put("user_id", uid);
                bookmarks.add(bookmark);
            }
            bookmark.put("surah_id", num(req, "surah_id")).put("ayyat_id", num(req, "ayyat_id"));
            return ok.put("UserQuranBookmark", bookmark);
        }
        case "getBookmark": {
            JSONObject bookmark = find(bookmarks, "user_id", uid);
            return ok.put("UserQuranBookmark", bookmark != null ? bookmark
                    : new JSONObject().put("id", 0).put("surah_id", 0).put("ayyat_id", 0));
        }
        case "getPrayerAlerts":
            return ok.put("data", byPrayer(alerts, uid));
        case "setPrayerAlerts": {
            JSONArray prayers = req.getJSONArray("prayers");
            for (int i = 0; i < prayers.length(); i++) {
                JSONObject p = prayers.getJSONObject(i);
                JSONObject alert = forPrayer(alerts, uid, num(p, "prayer_id"));
                alert.put("alert_type", num(p, "alert_type")).put("tone_id", num(p, "tone_id")).put("set_alarm", num(p, "set_alarm"));
            }
            return ok;
        }
        case "getFreindsPrayed": {
            String date = date(req.getString("date")).toString();
            JSONArray data = new JSONArray();
            for (int friend : friends(uid)) {
                JSONObject f = user(friend);
                JSONObject row = new JSONObject().put("user_id", friend).put("friend_first_name", f.getString("first_name"))
                        .put("friend_last_name", f.getString("last_name")).put("friend_email", f.getString("email"));
                JSONObject log = log(friend, date, num(req, "prayer_id"));
                if (log != null && log.getInt("prayer_type") > 0)
                    row.put("friend_prayer_id", log.getInt("id"));
                data.put(row);
            }
            return ok.put("data", data);
        }
        case "congratulateFriends": {
            JSONArray data = req.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                JSONObject to = find(users, "email", item.getString("email"));
                if (to != null && friends(uid).contains(to.getInt("id")))
                    congratulations.add(row().put("from", uid).put("to", to.getInt("id"))
                            .put("prayer_name", item.getString("prayer_name")).put("type", item.getString("type")));
            }
            return ok;
        }
        case "getUserFriends": {
            JSONArray data = new JSONArray();
            for (JSONObject invite : invites) {
                int sender = invite.getInt("user_id"), receiver = invite.getInt("user_friend_id"), status = invite.getInt("status");
                if (sender != uid && receiver != uid)
                    continue;
                if (req.has("status") && (status != num(req, "status") || (status == 1 && receiver != uid)))
                    continue;
                JSONObject other = user(sender == uid ? receiver : sender);
                data.put(new JSONObject().put("Invite_id", invite.getInt("id")).put("user_id", sender)
                        .put("user_friend_id", other.getInt("id")).put("friend_fb_id", other.getString("fb_id"))
                        .put("status", status).put("request_sent", status != 1 ? 0 : sender == uid ? 1 : 2)
                        .put("friend_first_name", other.getString("first_name")).put("friend_last_name", other.getString("last_name")));
            }
            return ok.put("data", data);
        }
        case "connectToAFriend": {
            JSONArray fbIds = req.getJSONArray("user_friend_id");
            for (int i = 0; i < fbIds.length(); i++) {
                JSONObject friend = find(users, "fb_id", fbIds.getString(i));
                if (friend == null || friend.getInt("id") == uid)
                    continue;
                JSONObject invite = invite(uid, friend.getInt("id"));
                if (invite == null)
                    invites.add(row().put("user_id", uid).put("user_friend_id", friend.getInt("id")).put("status", 1));
                else if (invite.getInt("status") == -1)
                    invite.put("user_id", uid).put("user_friend_id", friend.getInt("id")).put("status", 1);
            }
            return ok;
        }
        case "updateInvite": {
            JSONArray data = req.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject invite = find(invites, "id", num(data.getJSONObject(i), "id"));
                if (invite != null)
                    invite.put("status", num(data.getJSONObject(i), "status"));
            }
            return ok;
        }
        case "unFriendUser": {
            JSONArray ids = req.getJSONArray("invite_id");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject invite = find(invites, "id", ids.getInt(i));
                if (invite != null && (invite.getInt("user_id") == uid || invite.getInt("user_friend_id") == uid))
                    invites.remove(invite);
            }
            return ok;
        }
        case "prayerWeekStats": {
            LocalDate date = date(req.getString("date"));
            List<Integer> friends = friends(uid);
            int prayed = 0, ahead = 0, mine = prayedCount(uid, date.minusDays(6), date);
            for (int friend : friends) {
                JSONObject log = log(friend, date.toString(), num(req, "prayer_id"));
                if (log != null && log.getInt("prayer_type") > 0)
                    prayed++;
                if (prayedCount(friend, date.minusDays(6), date) > mine)
                    ahead++;
            }
            JSONObject stats = targetStats(uid, 30);
            int target = stats.getInt("jamatTarget") + stats.getInt("aloneTarget");
            int achieved = stats.getInt("jamatTargetAchived") + stats.getInt("aloneTargetAchived");
            // position 0 marks the first place, as the app reads it
            return ok.put("user_target", percent(achieved, target)).put("friend_prayers", prayed)
                    .put("total_friends", friends.size()).put("user_position", ahead == 0 ? 0 : ahead + 1);
        }
        case "getTopPlayers": {
            LocalDate today = LocalDate.now();
            List<JSONObject> ranked = new ArrayList<>();
            for (JSONObject user : users)
                ranked.add(new JSONObject().put("user_id", user.getInt("id")).put("score", prayedCount(user.getInt("id"), today.minusDays(29), today))
                        .put("user_name", user.getString("first_name") + " " + user.getString("last_name")));
            ranked.sort((a, b) -> b.optInt("score") - a.optInt("score"));
            JSONArray top = new JSONArray(), friends = new JSONArray();
            List<Integer> circle = friends(uid);
            circle.add(uid);
            for (JSONObject user : ranked) {
                top.put(new JSONObject(user.toString()).put("rank", top.length() + 1));
                if (circle.contains(user.getInt("user_id")))
                    friends.put(user);
            }
            return ok.put("TopPlayers", top).put("UserFriends", friends);
        }
        case "prayerLogHistory": {
            int days = num(req, "days");
            LocalDate today = LocalDate.now();
            String[] names = { "fajr", "zuhur", "asr", "maghrib", "isha" };
            JSONObject history = new JSONObject();
            for (int p = 1; p <= 5; p++) {
                int[] count = new int[3];
                for (JSONObject log : logs)
                    if (log.getInt("user_id") == uid && log.getInt("prayer_id") == p && within(log, today.minusDays(days - 1), today)) {
                        int t = log.getInt("prayer_type");
                        count[t == 2 ? 0 : t == 1 ? 1 : 2] += t == 0 ? 0 : 1;
                    }
                history.put(names[p - 1], new JSONObject().put("jammat", count[0]).put("alone", count[1]).put("qaza", count[2]));
            }
            return ok.put("prayerArr", history);
        }
        case "slatTargetStats": {
            JSONObject stats = targetStats(uid, num(req, "days"));
            for (java.util.Iterator<String> keys = stats.keys(); keys.hasNext();) {
                String key = keys.next();
                ok.put(key, stats.get(key));
            }
            return ok;
        }
        case "setUserPrayerTarget": {
            JSONArray prayers = req.getJSONArray("prayers");
            for (int i = 0; i < prayers.length(); i++) {
                JSONObject p = prayers.getJSONObject(i);
                if (num(p, "jammat") < 0 || num(p, "alone") < 0 || num(p, "jammat") + num(p, "alone") > 30)
                    return error("a prayer's target is 0 to 30 days");
            }
            for (int i = 0; i < prayers.length(); i++) {
                JSONObject p = prayers.getJSONObject(i);
                forPrayer(targets, uid, num(p, "prayer_id")).put("jammat", num(p, "jammat")).put("alone", num(p, "alone"))
                        .put("start_date", LocalDate.now().toString());
            }
            return ok;
        }
        case "getUserPrayerTarget": {
            LocalDate start = LocalDate.now();
            for (int p = 1; p <= 5; p++) {
                JSONObject target = forPrayer(targets, uid, p);
                if (!target.has("jammat"))
                    target.put("jammat", 30).put("alone", 0).put("start_date", start.toString());
                start = LocalDate.parse(target.getString("start_date"));
            }
            DateTimeFormatter format = DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH);
            return ok.put("data", byPrayer(targets, uid)).put("startDate", start.format(format))
                    .put("endDate", start.plusDays(29).format(format));
        }
        case "setQuranTarget": {
            String days = req.optString("no_of_days");
            if (num(req, "action_type") == 0 || (num(req, "action_type") == 2 && num(req, "from_surah_id") == 0)
                    || !days.matches("[1-9][0-9]*"))
                return error("choose a target and its days");
            JSONObject target = row().put("user_id", uid);
            for (String key : new String[] { "action_type", "from_surah_id", "to_surah_id", "from_surah_ayat", "to_surah_ayat", "duration_type", "no_of_days" })
                target.put(key, num(req, key));
            quranTargets.add(target.put("from_surah", "").put("to_surah", ""));
            return ok;
        }
        case "getQuranStats": {
            JSONArray data = new JSONArray();
            for (JSONObject target : quranTargets)
                if (target.getInt("user_id") == uid)
                    data.put(target);
            return ok.put("data", data);
        }
        default:
            return error("unknown service " + name);
        }
    }

    private JSONObject editZikr(JSONObject zikr, JSONObject req) throws JSONException {
        int total = num(req, "total_count");
        zikr.put("prayer_id", req.getString("prayer_id")).put("title", req.getString("title")).put("total_count", total)
                .put("achieved_count", Math.max(0, Math.min(total, num(req, "achieved_count"))))
                .put("name_of_days", req.optString("name_of_days")).put("no_of_days", num(req, "no_of_days"))
                .put("duration_type", num(req, "duration_type")).put("time", req.optString("time"))
                .put("date_ended", LocalDate.parse(zikr.getString("start_date")).plusDays(num(req, "no_of_days") - 1).toString())
                .put("updated_at", LocalDate.now().toString());
        return zikr;
    }

    /** Targets summed over the five prayers for a window of days (targets are per 30 days), and the logs in it. */
    private JSONObject targetStats(int uid, int days) throws JSONException {
        int jamatTarget = 0, aloneTarget = 0, jamat = 0, alone = 0, qaza = 0;
        for (JSONObject target : targets)
            if (target.getInt("user_id") == uid && target.has("jammat")) {
                jamatTarget += target.getInt("jammat") * days / 30;
                aloneTarget += target.getInt("alone") * days / 30;
            }
        LocalDate today = LocalDate.now();
        for (JSONObject log : logs)
            if (log.getInt("user_id") == uid && within(log, today.minusDays(days - 1), today)) {
                int t = log.getInt("prayer_type");
                jamat += t == 2 ? 1 : 0;
                alone += t == 1 ? 1 : 0;
                qaza += t == -1 ? 1 : 0;
            }
        return new JSONObject().put("jamatTarget", jamatTarget).put("jamatTargetAchived", jamat).put("aloneTarget", aloneTarget)
                .put("aloneTargetAchived", alone).put("totalQaza", qaza).put("jamatCycleProgress", percent(jamat, jamatTarget))
                .put("aloneCycleProgress", percent(alone, aloneTarget)).put("qazaCycleProgress", percent(qaza, 5 * days));
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(100f * part / whole);
    }

    private int prayedCount(int uid, LocalDate from, LocalDate to) throws JSONException {
        int count = 0;
        for (JSONObject log : logs)
            if (log.getInt("user_id") == uid && log.getInt("prayer_type") > 0 && within(log, from, to))
                count++;
        return count;
    }

    private static boolean within(JSONObject log, LocalDate from, LocalDate to) throws JSONException {
        LocalDate date = LocalDate.parse(log.getString("date"));
        return !date.isBefore(from) && !date.isAfter(to);
    }

    /** Users with an accepted invite to or from uid. */
    private List<Integer> friends(int uid) throws JSONException {
        List<Integer> friends = new ArrayList<>();
        for (JSONObject invite : invites)
            if (invite.getInt("status") == 2 && (invite.getInt("user_id") == uid || invite.getInt("user_friend_id") == uid))
                friends.add(invite.getInt("user_id") == uid ? invite.getInt("user_friend_id") : invite.getInt("user_id"));
        return friends;
    }

    private JSONObject invite(int a, int b) throws JSONException {
        for (JSONObject invite : invites)
            if ((invite.getInt("user_id") == a && invite.getInt("user_friend_id") == b)
                    || (invite.getInt("user_id") == b && invite.getInt("user_friend_id") == a))
                return invite;
        return null;
    }

    private JSONObject log(int uid, String date, int prayer) throws JSONException {
        for (JSONObject log : logs)
            if (log.getInt("user_id") == uid && log.getString("date").equals(date) && log.getInt("prayer_id") == prayer)
                return log;
        return null;
    }

    private JSONObject user(int uid) throws JSONException {
        JSONObject user = find(users, "id", uid);
        if (user == null)
            throw new JSONException("no user " + uid);
        return user;
    }

    private JSONObject owned(List<JSONObject> table, int id, int uid) throws JSONException {
        JSONObject row = find(table, "id", id);
        return row != null && row.getInt("user_id") == uid ? row : null;
    }

    /** The user's row for a prayer, made when missing. */
    private JSONObject forPrayer(List<JSONObject> table, int uid, int prayer) throws JSONException {
        for (JSONObject row : table)
            if (row.getInt("user_id") == uid && row.getInt("prayer_id") == prayer)
                return row;
        JSONObject row = row().put("user_id", uid).put("prayer_id", prayer);
        table.add(row);
        return row;
    }

    private static JSONArray byPrayer(List<JSONObject> table, int uid) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int p = 1; p <= 5; p++)
            for (JSONObject row : table)
                if (row.getInt("user_id") == uid && row.getInt("prayer_id") == p)
                    rows.put(row);
        return rows;
    }

    private static JSONObject find(List<JSONObject> table, String key, Object value) {
        for (JSONObject row : table)
            if (String.valueOf(row.opt(key)).equals(String.valueOf(value)))
                return row;
        return null;
    }

    private JSONObject row() throws JSONException {
        return new JSONObject().put("id", nextId++);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }

    /** Numbers arrive as JSON numbers or as strings. */
    private static int num(JSONObject o, String key) throws JSONException {
        String value = String.valueOf(o.get(key)).trim();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /** Dates arrive as yyyy-M-d, padded or not. */
    private static LocalDate date(String text) {
        String[] part = text.trim().split("[-/]");
        return LocalDate.of(Integer.parseInt(part[0]), Integer.parseInt(part[1]), Integer.parseInt(part[2]));
    }

    private JSONObject[] city(int id) throws JSONException {
        for (int i = 0; i < locations.length(); i++) {
            JSONArray cities = locations.getJSONObject(i).getJSONArray("cities");
            for (int j = 0; j < cities.length(); j++)
                if (cities.getJSONObject(j).getInt("id") == id)
                    return new JSONObject[] { locations.getJSONObject(i), cities.getJSONObject(j) };
        }
        return null;
    }

    // ---- Google's web services

    private static double[] point(String latLng) {
        String[] part = latLng.split(",");
        return new double[] { Double.parseDouble(part[0]), Double.parseDouble(part[1]) };
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The nearest city, with its address components from the most local to the country. */
    private JSONObject geocode(String latLng) throws JSONException {
        // Answers with the nearest city in locations.json, however far off, as one result whose
        // components carry no types. Google's reverse geocoding describes the given point itself
        // and tags each component with its types. With no cities at all, nearest stays null and
        // the request fails as a 400.
        double[] at = point(latLng);
        JSONObject[] nearest = null;
        for (int i = 0; i < locations.length(); i++) {
            JSONArray cities = locations.getJSONObject(i).getJSONArray("cities");
            for (int j = 0; j < cities.length(); j++)
                if (nearest == null || distance(at, point(cities.getJSONObject(j).getString("coords")))
                        < distance(at, point(nearest[1].getString("coords"))))
                    nearest = new JSONObject[] { locations.getJSONObject(i), cities.getJSONObject(j) };
        }
        String city = nearest[1].getString("title"), region = nearest[1].getString("region"), country = nearest[0].getString("title");
        JSONArray components = new JSONArray();
        for (String part : new String[] { city, city, region, country })
            components.put(new JSONObject().put("long_name", part).put("short_name", part));
        return new JSONObject().put("status", "OK").put("results", new JSONArray().put(new JSONObject()
                .put("formatted_address", city + ", " + region + ", " + country).put("address_components", components)));
    }

    private JSONObject placeSearch(String location, double radius) throws JSONException {
        double[] at = point(location);
        JSONArray results = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            // Lists every place from places.json within the radius, in file order, with just a
            // name and a location and no further page. Google's place search ranks its results and
            // gives more fields for each place.
            if (distance(at, new double[] { place.getDouble("lat"), place.getDouble("lng") }) <= radius)
                results.put(new JSONObject().put("name", place.getString("name")).put("geometry", new JSONObject()
                        .put("location", new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng")))));
        }
        return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
    }

    /** A route of one step along the straight line, its inner points as an encoded polyline. */
    private static String directions(String origin, String destination) {
        // Gives one step along the straight line from origin to destination, with no distance or
        // duration. Google's directions follow the roads in as many steps as the route needs.
        double[] a = point(origin), b = point(destination);
        StringBuilder polyline = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        // Encodes only the four inner points, at one to four fifths of the way, and leaves out
        // both ends, which a step's polyline from Google's directions includes.
        for (int i = 1; i < 5; i++) {
            long lat = Math.round((a[0] + (b[0] - a[0]) * i / 5) * 1e5), lng = Math.round((a[1] + (b[1] - a[1]) * i / 5) * 1e5);
            encode(lat - lastLat, polyline);
            encode(lng - lastLng, polyline);
            lastLat = lat;
            lastLng = lng;
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DirectionsResponse><status>OK</status><route><leg><step>"
                + "<start_location><lat>" + a[0] + "</lat><lng>" + a[1] + "</lng></start_location>"
                + "<polyline><points>" + polyline + "</points></polyline>"
                + "<end_location><lat>" + b[0] + "</lat><lng>" + b[1] + "</lng></end_location>"
                + "</step></leg></route></DirectionsResponse>";
    }

    private static void encode(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    // ---- the Facebook Graph API

    private JSONObject graph(String path, String token) throws JSONException {
        String[] part = path.split("/");
        // For me, the account id is the token's text after the length of the token- prefix,
        // whether or not the token begins with it. The Graph API instead resolves the user from
        // the token it issued. A token shorter than the prefix throws, and the request gets a 400.
        String id = part[0].equals("me") ? token.substring("token-".length()) : part[0];
        JSONObject account = null;
        for (int i = 0; i < graph.length(); i++)
            if (graph.getJSONObject(i).getString("id").equals(id))
                account = graph.getJSONObject(i);
        if (account == null)
            throw new JSONException("no account " + id);
        // Always returns id, first and last name and email, whatever fields the request asks for.
        // The Graph API returns only id and name unless fields are named.
        if (part.length == 1)
            return new JSONObject().put("id", id).put("first_name", account.getString("first_name"))
                    .put("last_name", account.getString("last_name")).put("email", account.getString("email"));
        // Any second path part, friends or not, gets this friend list, with every listed friend
        // and no paging. The Graph API's friend edge lists only friends who also use the app.
        JSONArray friends = new JSONArray();
        JSONArray ids = account.getJSONArray("friends");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject friend = graph(ids.getString(i), token);
            // Friends come back without email. A friend id missing from graph.json makes the whole
            // request fail as a 400.
            friend.remove("email");
            friends.put(friend);
        }
        return new JSONObject().put("data", friends);
    }
}
