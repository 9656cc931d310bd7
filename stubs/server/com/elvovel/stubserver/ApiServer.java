package com.elvovel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the dealer platform's server (its JSON API cannot be had here).
 * Answers the app's calls (POST /api/<call>) from dealer-data.json and the request; keeps garages,
 * leads, push tokens and short links in memory; serves the photos (PNGs it draws) and the short links.
 * Tests: ApiServer.start(8089) / ApiServer.stop(); other data: start(port, data), e.g. defaultData() with a "Flash".
 */
public class ApiServer {

    /**
     * Null while stopped; stop checks it, so stop may be called twice or before any start.
     */
    private static HttpServer server;
    /**
     * Used by absolute() to build urls that point back at this server, so it must be the port
     * actually bound.
     */
    private static int port;
    private static JSONObject data;
    /**
     * Device id to the vehicle ids it saved, in insertion order; a request without UDID is kept
     * under "", because optString gives "" for a missing key.
     */
    private static final Map<String, Set<String>> garages = new HashMap<>();
    private static final List<JSONObject> leads = new ArrayList<>();
    private static final Map<String, String> pushTokens = new LinkedHashMap<>();
    /**
     * A short code is this list's index plus one, written in base 36, so entries are only ever
     * appended; only start clears the list.
     */
    private static final List<String> links = new ArrayList<>();

    public static void start(int port) throws IOException {
        start(port, defaultData());
    }

    /**
     * The old server is stopped and all kept state is cleared before binding, so each test starts
     * with empty garages, leads, tokens and links; a backlog of 0 leaves the system default.
     */
    public static synchronized void start(int port, JSONObject data) throws IOException {
        stop();
        ApiServer.port = port;
        ApiServer.data = data;
        garages.clear();
        leads.clear();
        pushTokens.clear();
        links.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", ApiServer::api);
        server.createContext("/photos/", ApiServer::photo);
        server.createContext("/s/", ApiServer::redirect);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            // stop(0) closes at once without waiting for exchanges in progress.
            server.stop(0);
            server = null;
        }
    }

    /** A fresh copy of dealer-data.json, for a test to change and pass to start(port, data). */
    public static JSONObject defaultData() {
        // Read anew on each call, so a test may change the result without touching the data other
        // tests use.
        try (InputStream in = ApiServer.class.getResourceAsStream("/dealer-data.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("dealer-data.json", e);
        }
    }

    /** The accepted leads: each the request of submit_form plus "Lead" (the lead's name). */
    public static synchronized List<JSONObject> leads() {
        // Copied under the lock, so the caller can iterate while the server thread keeps adding.
        return new ArrayList<>(leads);
    }

    /** Push tokens by device id (UDID). */
    public static synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    // ---- HTTP

    private static void api(HttpExchange exchange) throws IOException {
        // The call is the path after /api/, so /api/search gives "search"; the HTTP method is not
        // checked.
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        int status = 200;
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A blank body counts as {}; a body that is not a JSON object throws into the catch
            // and answers 400.
            JSONObject request = new JSONObject(body.isBlank() ? "{}" : body);
            // The lock keeps the calls from racing with start, leads() and pushTokens() on the
            // test thread.
            synchronized (ApiServer.class) {
                answer = answer(call, request);
            }
            // answer gives null only for an unknown call name, which becomes a 404 with an Error
            // field.
            if (answer == null) {
                status = 404;
                answer = error("Unknown call: " + call);
            }
        } catch (Exception e) {
            status = 400;
            answer = error(String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    // GET /photos/<name>.png: a small picture in a color of its own
    private static void photo(HttpExchange exchange) throws IOException {
        // Any name ending in .png is served; nothing checks that a vehicle refers to it.
        String name = exchange.getRequestURI().getPath().substring("/photos/".length());
        if (!name.endsWith(".png")) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The low 8 bits of the name's hash set the hue, so the same name always gets the same
        // picture and different names usually get different colors.
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 240, 180);
        g.setColor(Color.DARK_GRAY);
        g.fillRoundRect(40, 80, 160, 50, 20, 20);
        g.fillOval(60, 115, 30, 30);
        g.fillOval(150, 115, 30, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // GET /s/<code>: 302 to the link that short_link made
    private static void redirect(HttpExchange exchange) throws IOException {
        // Codes are the one-based index in base 36: "a" parses to 10 and reads the tenth link. A
        // code that is not base 36, is 0, or points past the end throws, and url stays null.
        String code = exchange.getRequestURI().getPath().substring("/s/".length());
        String url = null;
        synchronized (ApiServer.class) {
            try {
                url = links.get(Integer.parseInt(code, 36) - 1);
            } catch (RuntimeException e) {
                // unknown code
            }
        }
        if (url == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Location", url);
        // A length of -1 means the response has no body.
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is known before writing, so the response carries a fixed Content-Length;
        // closing the body stream ends the exchange.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- calls

    private static JSONObject answer(String call, JSONObject request) throws JSONException {
        // UDID is read once for the calls that keep something per device; when it is absent it is
        // "", so all such requests share one garage.
        String udid = request.optString("UDID");
        switch (call) {
            case "website": return website(udid);
            case "search": return search(request);
            case "vehicle_detail": return vehicleDetail(request);
            case "vehicle_features": return vehicleFeatures(request);
            case "garage_add": return garageAdd(udid, request);
            case "garage_delete": return garageDelete(udid, request);
            case "short_link": return shortLink(request);
            case "coupons": return coupons(request);
            case "submit_form": return submitForm(request);
            case "schedule_service_values": return scheduleServiceValues(request);
            case "inventory_values": return inventoryValues(request);
            // The data's list is answered as it is, with no filter.
            case "cities": return new JSONObject().put("Cities", data.getJSONArray("Cities"));
            case "staff_groups": return staffGroups(request);
            case "staffs": return staffs(request);
            case "staff_details": return staffDetails(request);
            case "register_mobile_user": return registerMobileUser(udid, request);
            default: return null;
        }
    }

    // the website's fields (with a "Flash" only when the data holds one), dealers, cities and the device's garage
    private static JSONObject website(String udid) throws JSONException {
        // Copied so the keys added below never end up in the data; garage(udid) creates an empty
        // set on a device's first visit.
        JSONObject site = copy(data.getJSONObject("Website"));
        site.put("Dealers", data.getJSONArray("Dealers"));
        site.put("Cities", data.getJSONArray("Cities"));
        site.put("VehiclesInUserGarage", new JSONArray(garage(udid)));
        return site;
    }

    private static JSONObject search(JSONObject request) throws JSONException {
        JSONObject where = request.optJSONObject("where");
        // Without a where object every vehicle matches.
        List<JSONObject> found = list(data.getJSONArray("Vehicles"), where == null ? v -> true : v -> matches(v, where));
        // An unknown or missing order keeps the data's order, and the sort is stable, so ties keep
        // it too. For price_asc a price of 0 or less sorts as Integer.MAX_VALUE, so unpriced
        // vehicles come last: 0, 15000, 9000 sort as 9000, 15000, 0.
        Comparator<JSONObject> order = switch (request.optString("order")) {
            case "price_asc" -> Comparator.comparingInt(v -> v.optInt("Price") > 0 ? v.optInt("Price") : Integer.MAX_VALUE);
            case "price_desc" -> Comparator.<JSONObject>comparingInt(v -> v.optInt("Price")).reversed();
            case "year_desc" -> Comparator.<JSONObject>comparingInt(v -> v.optInt("Year")).reversed();
            case "year_asc" -> Comparator.comparingInt(v -> v.optInt("Year"));
            case "make_asc" -> Comparator.<JSONObject, String>comparing(v -> v.optString("Make").toLowerCase())
                    .thenComparing(v -> v.optString("Model").toLowerCase());
            case "miles_asc" -> Comparator.comparingInt(v -> v.optInt("Miles"));
            default -> null;
        };
        if (order != null) {
            found.sort(order);
        }
        // limitFrom is the first index and offset the page size: limitFrom 20 and offset 10 with
        // 25 found gives items 20 to 24. An offset of 0 or less gives everything from limitFrom
        // on, and a start past the end gives no items.
        int from = Math.max(0, request.optInt("limitFrom"));
        int count = request.optInt("offset");
        int to = count > 0 ? Math.min(found.size(), from + count) : found.size();

        // VehiclesCount is the number matched, not the page size; the page's vehicles are keyed
        // "0", "1" and so on, counted from the page start.
        JSONObject answer = new JSONObject().put("VehiclesCount", found.size());
        for (int i = from; i < to; i++) {
            answer.put(String.valueOf(i - from), vehicleAnswer(found.get(i)));
        }
        return answer;
    }

    private static boolean matches(JSONObject v, JSONObject where) {
        // Each rule present must hold, and an absent key places no limit; vuids compares ids as
        // strings.
        JSONArray vuids = where.optJSONArray("vuids");
        if (vuids != null && !strings(vuids).contains(v.optString("Id"))) return false;
        // isspecial narrows only when it is "1"; any other value is ignored.
        if ("1".equals(where.optString("isspecial")) && !"1".equals(v.optString("Is_Special"))) return false;

        // Every whitespace-separated word must appear as a substring of year, make, model, trim,
        // body and stock number joined by spaces, case ignored: "2013 cord" matches a 2013 Honda
        // Accord, but "2013 civic" does not.
        String keyword = where.optString("keyword").trim().toLowerCase();
        if (!keyword.isEmpty()) {
            String text = String.join(" ", v.optString("Year"), v.optString("Make"), v.optString("Model"),
                    v.optString("Trim"), v.optString("Body"), v.optString("Stock_Number")).toLowerCase();
            for (String word : keyword.split("\\s+")) {
                if (!text.contains(word)) return false;
            }
        }
        String condition = where.optString("condition");
        if (!condition.isEmpty() && !condition.equalsIgnoreCase(v.optString("Condition"))) return false;

        int year = v.optInt("Year");
        int price = v.optInt("Price");
        if (where.has("yearFrom") && year < where.optInt("yearFrom")) return false;
        if (where.has("yearTo") && year > where.optInt("yearTo")) return false;
        // Any price bound drops vehicles without a positive price, so priceFrom 0 still excludes
        // unpriced ones; all bounds are inclusive.
        if ((where.has("priceFrom") || where.has("priceTo")) && price <= 0) return false;
        if (where.has("priceFrom") && price < where.optInt("priceFrom")) return false;
        if (where.has("priceTo") && price > where.optInt("priceTo")) return false;

        // bodies, makes and models each match when absent or empty, and otherwise need an equal
        // value with case ignored.
        return anyOf(where.optJSONArray("bodies"), v.optString("Body"))
                && anyOf(where.optJSONArray("makes"), v.optString("Make"))
                && anyOf(where.optJSONArray("models"), v.optString("Model"));
    }

    private static JSONObject vehicleDetail(JSONObject request) throws JSONException {
        JSONObject v = find(data.getJSONArray("Vehicles"), request.optString("vuid"));
        // An unknown vuid answers 200 with an Error field, not a 404.
        return v == null ? error("No such vehicle") : vehicleAnswer(v);
    }

    private static JSONObject vehicleFeatures(JSONObject request) throws JSONException {
        JSONObject v = find(data.getJSONArray("Vehicles"), request.optString("vuid"));
        if (v == null) return error("No such vehicle");
        // Features is left out of every vehicle answer and given only here, as Groups; a vehicle
        // without it gets an empty array.
        JSONArray groups = v.optJSONArray("Features");
        return new JSONObject().put("Groups", groups == null ? new JSONArray() : groups);
    }

    // a vehicle as the app gets it: absolute photo urls, main image, garage owner count
    private static JSONObject vehicleAnswer(JSONObject vehicle) throws JSONException {
        JSONObject v = copy(vehicle);
        v.remove("Features");
        JSONArray gallery = new JSONArray();
        for (String url : strings(vehicle.optJSONArray("Gallery_Urls"))) {
            gallery.put(absolute(url));
        }
        v.put("Gallery_Urls", gallery);
        // A Main_Image_Url present in the data is kept as it is, without being made absolute;
        // otherwise the first gallery photo, already absolute, is used.
        if (!v.has("Main_Image_Url") && gallery.length() > 0) {
            v.put("Main_Image_Url", gallery.getString(0));
        }
        String id = v.optString("Id");
        // Counts the devices whose garage holds this id, so it changes as garage_add and
        // garage_delete are called.
        v.put("Garage_Owners", garages.values().stream().filter(g -> g.contains(id)).count());
        return v;
    }

    private static JSONObject garageAdd(String udid, JSONObject request) throws JSONException {
        String vuid = request.optString("vuid");
        // Only ids found in the data are saved; adding the same id again leaves the set unchanged
        // and still answers true.
        boolean known = find(data.getJSONArray("Vehicles"), vuid) != null;
        if (known) {
            garage(udid).add(vuid);
        }
        return new JSONObject().put("Result", known);
    }

    // "vuid": one id or an array of them; true when each was in the garage
    private static JSONObject garageDelete(String udid, JSONObject request) throws JSONException {
        JSONArray many = request.optJSONArray("vuid");
        // A missing vuid becomes [""], which removes nothing and answers false.
        List<String> vuids = many != null ? strings(many) : List.of(request.optString("vuid"));
        boolean all = !vuids.isEmpty();
        for (String vuid : vuids) {
            // &= does not short-circuit, so every listed id is removed even after a miss:
            // ["1","2"] with only 1 saved removes 1 and answers false, and an empty array answers
            // false.
            all &= garage(udid).remove(vuid);
        }
        return new JSONObject().put("Result", all);
    }

    private static JSONObject shortLink(JSONObject request) throws JSONException {
        String url = request.optString("url");
        if (url.isEmpty()) return error("No url");
        // Each url is added once, so it always gets the same code; the first url gets "1", and the
        // 36th gets "10" in base 36.
        if (!links.contains(url)) {
            links.add(url);
        }
        return new JSONObject().put("Link", absolute("/s/" + Integer.toString(links.indexOf(url) + 1, 36)));
    }

    // {} = all coupons, {"Id": "3"} = that one
    private static JSONObject coupons(JSONObject request) throws JSONException {
        // A missing Id gives "" and so every coupon.
        String id = request.optString("Id");
        return new JSONObject().put("Coupons",
                new JSONArray(list(data.getJSONArray("Coupons"), c -> id.isEmpty() || id.equals(c.optString("Id")))));
    }

    // accepted only with a known lead key, then kept
    private static JSONObject submitForm(JSONObject request) throws JSONException {
        // LeadKeys maps a lead name to its key; the request's leadKey must equal one of the
        // values, and the copy kept records the matching name. An empty key is never accepted,
        // even where the data holds an empty value.
        JSONObject keys = data.getJSONObject("Website").getJSONObject("LeadKeys");
        String key = request.optString("leadKey");
        for (String lead : keyNames(keys)) {
            if (!key.isEmpty() && key.equals(keys.optString(lead))) {
                leads.add(copy(request).put("Lead", lead));
                return new JSONObject().put("Result", true);
            }
        }
        return new JSONObject().put("Result", false);
    }

    // {"year","make"}: all years; the makes of the year; the models of the year and make
    private static JSONObject scheduleServiceValues(JSONObject request) throws JSONException {
        // Makes need the year, and models need both year and make (case ignored), so a make
        // without a year gives no models; years are compared as text, which for four-digit years
        // puts the newest first.
        String year = request.optString("year");
        String make = request.optString("make");
        List<JSONObject> vehicles = list(data.getJSONArray("Vehicles"), v -> true);
        List<JSONObject> ofYear = list(data.getJSONArray("Vehicles"), v -> v.optString("Year").equals(year));
        List<JSONObject> ofMake = list(data.getJSONArray("Vehicles"),
                v -> v.optString("Year").equals(year) && v.optString("Make").equalsIgnoreCase(make));
        return new JSONObject()
                .put("Years", values(vehicles, "Year", Comparator.reverseOrder()))
                .put("Makes", values(ofYear, "Make", String.CASE_INSENSITIVE_ORDER))
                .put("Models", values(ofMake, "Model", String.CASE_INSENSITIVE_ORDER));
    }

    // {"makes": [...]} optional: years, makes, models of the given makes (all when none), bodies
    private static JSONObject inventoryValues(JSONObject request) throws JSONException {
        JSONArray makes = request.optJSONArray("makes");
        List<JSONObject> vehicles = list(data.getJSONArray("Vehicles"), v -> true);
        // Only models narrow to the listed makes, with case ignored; years, makes and bodies
        // always cover the whole inventory.
        List<JSONObject> ofMakes = list(data.getJSONArray("Vehicles"), v -> anyOf(makes, v.optString("Make")));
        return new JSONObject()
                .put("Years", values(vehicles, "Year", Comparator.reverseOrder()))
                .put("Makes", values(vehicles, "Make", String.CASE_INSENSITIVE_ORDER))
                .put("Models", values(ofMakes, "Model", String.CASE_INSENSITIVE_ORDER))
                .put("Bodies", values(vehicles, "Body", String.CASE_INSENSITIVE_ORDER));
    }

    private static JSONObject staffGroups(JSONObject request) throws JSONException {
        String dealerId = request.optString("dealer_id");
        // A missing dealer_id gives every group.
        return new JSONObject().put("Groups", new JSONArray(list(data.getJSONArray("StaffGroups"),
                g -> dealerId.isEmpty() || dealerId.equals(g.optString("Dealer_Id")))));
    }

    // by "dealer_id", "group_id" and/or "keyword" (name or position)
    private static JSONObject staffs(JSONObject request) throws JSONException {
        String dealerId = request.optString("dealer_id");
        String groupId = request.optString("group_id");
        String keyword = request.optString("keyword").trim().toLowerCase();
        JSONArray staffs = new JSONArray();
        // The keyword is a substring test on name and position joined by a space; an empty keyword
        // matches everyone, since every string contains "".
        for (JSONObject person : list(data.getJSONArray("Staff"), p ->
                (dealerId.isEmpty() || dealerId.equals(p.optString("Dealer_Id")))
                && (groupId.isEmpty() || groupId.equals(p.optString("Group_Id")))
                && (p.optString("Name") + " " + p.optString("Position")).toLowerCase().contains(keyword))) {
            staffs.put(personAnswer(person));
        }
        return new JSONObject().put("Staffs", staffs);
    }

    private static JSONObject staffDetails(JSONObject request) throws JSONException {
        JSONObject person = find(data.getJSONArray("Staff"), request.optString("staff_id"));
        return person == null ? error("No such staff") : personAnswer(person);
    }

    private static JSONObject personAnswer(JSONObject person) throws JSONException {
        // A missing Image becomes "" and stays "", since absolute only changes urls starting with
        // /.
        return copy(person).put("Image", absolute(person.optString("Image")));
    }

    private static JSONObject registerMobileUser(String udid, JSONObject request) throws JSONException {
        String token = request.optString("deviceToken");
        // A device that registers again replaces its earlier token; an empty token stores nothing
        // and answers false.
        if (!token.isEmpty()) {
            pushTokens.put(udid, token);
        }
        return new JSONObject().put("Result", !token.isEmpty());
    }

    // ---- helpers

    private static Set<String> garage(String udid) {
        // Reads create the set too, so a website or delete call leaves an empty garage for the
        // device; that adds nothing to Garage_Owners.
        return garages.computeIfAbsent(udid, k -> new LinkedHashSet<>());
    }

    private static String absolute(String url) {
        return url.startsWith("/") ? "http://127.0.0.1:" + port + url : url;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("Error", message);
        } catch (JSONException e) {
            // Rethrown unchecked, so callers of error need not declare JSONException.
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject copy(JSONObject json) throws JSONException {
        // Copied through its text, so later changes to an answer never reach the data object.
        return new JSONObject(json.toString());
    }

    private static List<JSONObject> list(JSONArray array, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped rather than failing.
            if (item != null && filter.test(item)) list.add(item);
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String id) {
        // Ids are compared as text, so a numeric Id 3 in the data matches "3"; the first match
        // wins.
        List<JSONObject> found = list(array, item -> item.optString("Id").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list, and each entry is read as text, so numbers become
        // their string form.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private static List<String> keyNames(JSONObject json) {
        List<String> names = new ArrayList<>();
        json.keys().forEachRemaining(key -> names.add(String.valueOf(key)));
        return names;
    }

    // null or empty = any
    private static boolean anyOf(JSONArray choices, String value) {
        if (choices == null || choices.length() == 0) return true;
        return strings(choices).stream().anyMatch(value::equalsIgnoreCase);
    }

    private static JSONArray values(Collection<JSONObject> items, String key, Comparator<String> order) {
        // The TreeSet drops duplicates and empty values; with CASE_INSENSITIVE_ORDER, "Ford" and
        // "FORD" count as one, and the spelling seen first is kept.
        Set<String> values = new TreeSet<>(order);
        for (JSONObject item : items) {
            if (!item.optString(key).isEmpty()) values.add(item.optString(key));
        }
        return new JSONArray(values);
    }
}
