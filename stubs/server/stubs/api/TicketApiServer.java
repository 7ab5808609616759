// Stand-in for the app's ticket API server (base URL http://127.0.0.1:PORT/api/), written from the
// app's request and parsing code. It serves the events, performers and categories of tickets.json
// (next to this class), with event dates counted in days from the day the server starts.
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves ticket data over HTTP from static state that start sets up: it parses tickets.json into
 * data and fixes today, so each event's date is that day plus its day_offset, and a second start
 * throws until stop clears server. Each request goes through serve, which merges query and
 * form-body parameters (body wins), picks a builder by exact path, and sends JSON, an HTML ticket
 * page or plain text; an exception while building the answer becomes a 500 carrying its text. A
 * list under event_data, performer_data or events becomes a bare object when exactly one item
 * matches, and port needs a running server.
 */
public class TicketApiServer {

    private static HttpServer server;
    private static JSONObject data;
    private static LocalDate today;

    /** Starts the server on 127.0.0.1 (port 0: any free port) and returns the port it is bound to. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already running on port " + port());
        }
        try (InputStream in = TicketApiServer.class.getResourceAsStream("tickets.json")) {
            if (in == null) {
                throw new IOException("tickets.json not found next to " + TicketApiServer.class.getName());
            }
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("tickets.json: " + e.getMessage(), e);
        }
        today = LocalDate.now();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        s.start();
        server = s;
        return port();
    }

    /** The port of the running server. */
    public static synchronized int port() {
        return server.getAddress().getPort();
    }

    /** Stops the running server, if any. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api/popular-events")) {
                body = popularEvents(params.get("type")).toString();
            } else if (path.equals("/api/top-performers")) {
                body = topPerformers(params.get("category")).toString();
            } else if (path.equals("/api/searchevent")) {
                body = search(params.get("event_name"), params.get("start_date"), params.get("end_date")).toString();
            } else if (path.equals("/api/performerbycat")) {
                body = eventsWhere("child_category_id", params.get("child_category_id")).toString();
            } else if (path.equals("/api/performer")) {
                body = eventsWhere("performer_id", params.get("performer_id")).toString();
            } else if (path.equals("/api/subcategories")) {
                JSONObject answer = new JSONObject();
                answer.put("status", "1");
                answer.put("message", "Categories found");
                answer.put("categories", data.getJSONArray("categories"));
                body = answer.toString();
            } else if (path.equals("/api/ticket")) {
                type = "text/html; charset=utf-8";
                JSONObject event = eventById(params.get("event_id"));
                code = event == null ? 404 : 200;
                body = ticketPage(event, params.get("event_id"));
            } else {
                code = 404;
                type = "text/plain; charset=utf-8";
                body = "Not found: " + path;
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            body = "Server error: " + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Parameters from the query string and from a form-encoded body; body values win. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void decode(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static JSONObject popularEvents(String showIn) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray events = data.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            if (e.getString("show_in").equals(showIn)) {
                JSONObject venue = venue(e);
                JSONObject o = new JSONObject();
                o.put("id", e.getInt("id"));
                o.put("category_id", e.getString("child_category_id"));
                o.put("show_in", e.getString("show_in"));
                o.put("event_name", e.getString("name"));
                o.put("url", slug(e.getString("name")) + "-" + e.getInt("event_id"));
                o.put("event_image", performer(e.getString("performer_id")).getString("image"));
                o.put("event_city", venue.getString("city"));
                o.put("event_state", venue.getString("state"));
                o.put("event_date", date(e).toString());
                o.put("event_time", e.getString("time"));
                o.put("post_time", today.minusDays(7).atTime(10, 0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                o.put("active", "1");
                found.put(o);
            }
        }
        return new JSONObject().put("event_data", oneOrAll(found));
    }

    private static JSONObject topPerformers(String parentCategory) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray performers = data.getJSONArray("performers");
        for (int i = 0; i < performers.length(); i++) {
            JSONObject p = performers.getJSONObject(i);
            if (p.getString("parent_category_id").equals(parentCategory)) {
                found.put(performerRow(p));
            }
        }
        return new JSONObject().put("performer_data", oneOrAll(found));
    }

    private static JSONObject performerRow(JSONObject p) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", p.getInt("id"));
        o.put("performer_id", p.getString("performer_id"));
        o.put("parent_category_id", p.getString("parent_category_id"));
        o.put("title", p.getString("name"));
        o.put("image", p.getString("image"));
        o.put("name", p.getString("name"));
        o.put("content", p.getString("content"));
        o.put("is_performer", "1");
        o.put("featured_order", String.valueOf(p.getInt("id")));
        o.put("featured", "1");
        return o;
    }

    private static JSONObject search(String text, String startDate, String endDate) throws Exception {
        String needle = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        LocalDate from = parseDay(startDate);
        LocalDate to = parseDay(endDate);
        JSONArray events = new JSONArray();
        JSONArray all = data.getJSONArray("events");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            LocalDate day = date(e);
            if (e.getString("name").toLowerCase(Locale.ROOT).contains(needle)
                    && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))) {
                events.put(apiEvent(e));
            }
        }
        JSONArray performers = new JSONArray();
        JSONArray allPerformers = data.getJSONArray("performers");
        for (int i = 0; i < allPerformers.length(); i++) {
            JSONObject p = allPerformers.getJSONObject(i);
            if (p.getString("name").toLowerCase(Locale.ROOT).contains(needle)) {
                JSONObject o = new JSONObject();
                o.put("performer_id", p.getString("performer_id"));
                o.put("parent_category_id", p.getString("parent_category_id"));
                o.put("image", p.getString("image"));
                o.put("name", p.getString("name"));
                performers.put(o);
            }
        }
        boolean any = events.length() > 0 || performers.length() > 0;
        JSONObject answer = status(any, "Results found");
        answer.put("events", oneOrAll(events));
        answer.put("performer", performers);
        return answer;
    }

    private static JSONObject eventsWhere(String field, String value) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray all = data.getJSONArray("events");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getString(field).equals(value)) {
                found.put(apiEvent(e));
            }
        }
        JSONObject answer = status(found.length() > 0, "Events found");
        answer.put("events", oneOrAll(found));
        return answer;
    }

    private static JSONObject status(boolean found, String message) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("status", found ? "1" : "0");
        answer.put("message", found ? message : "No events found");
        return answer;
    }

    /** One event in the ticket API's form. */
    private static JSONObject apiEvent(JSONObject e) throws Exception {
        JSONObject venue = venue(e);
        LocalDateTime when = date(e).atTime(LocalTime.parse(e.getString("time")));
        JSONObject o = new JSONObject();
        o.put("ID", e.getInt("event_id"));
        o.put("ChildCategoryID", e.getString("child_category_id"));
        o.put("City", venue.getString("city"));
        o.put("Clicks", String.valueOf(100 + 7 * e.getInt("id")));
        o.put("Date", when.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        o.put("DisplayDate", when.format(DateTimeFormatter.ofPattern("MM/dd/yyyy h:mm a", Locale.US)));
        o.put("GrandchildCategoryID", "0");
        o.put("IsWomensEvent", "false");
        o.put("MapURL", "");
        o.put("InteractiveMapURL", "");
        o.put("Name", e.getString("name"));
        o.put("ParentCategoryID", e.getString("parent_category_id"));
        o.put("StateProvince", venue.getString("state"));
        o.put("StateProvinceID", venue.getString("state_id"));
        o.put("Venue", venue.getString("name"));
        o.put("VenueConfigurationID", e.getString("venue_id") + "0");
        o.put("VenueID", e.getString("venue_id"));
        o.put("CountryID", "217");
        return o;
    }

    private static String ticketPage(JSONObject event, String id) throws Exception {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Tickets</title></head><body>\n");
        if (event == null) {
            html.append("<h1>Event not found</h1>\n<p>No event has id ").append(escape(String.valueOf(id))).append(".</p>\n");
        } else {
            JSONObject venue = venue(event);
            html.append("<h1>").append(escape(event.getString("name"))).append("</h1>\n<p>")
                    .append(date(event)).append(' ').append(event.getString("time")).append(", ")
                    .append(escape(venue.getString("name"))).append(", ").append(escape(venue.getString("city")))
                    .append(", ").append(venue.getString("state")).append("</p>\n<table>\n<tr><th>Section</th><th>Row</th><th>Price</th></tr>\n");
            JSONArray tickets = event.getJSONArray("tickets");
            for (int i = 0; i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                html.append("<tr><td>").append(escape(t.getString("section"))).append("</td><td>")
                        .append(escape(t.getString("row"))).append("</td><td>$").append(t.getString("price")).append("</td></tr>\n");
            }
            html.append("</table>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static JSONObject eventById(String id) throws Exception {
        JSONArray all = data.getJSONArray("events");
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.getJSONObject(i).getInt("event_id")).equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject performer(String performerId) throws Exception {
        JSONArray all = data.getJSONArray("performers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("performer_id").equals(performerId)) {
                return all.getJSONObject(i);
            }
        }
        throw new IllegalStateException("tickets.json: no performer " + performerId);
    }

    private static JSONObject venue(JSONObject event) throws Exception {
        return data.getJSONObject("venues").getJSONObject(event.getString("venue_id"));
    }

    private static LocalDate date(JSONObject event) throws Exception {
        return today.plusDays(event.getInt("day_offset"));
    }

    /** A day written as yyyy-MM-dd or yyyy/MM/dd, months and days padded or not; null if not a day. */
    private static LocalDate parseDay(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("[-/]");
        try {
            return parts.length == 3 ? LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The one object when exactly one matched, as the app's single-item paths read it; else the array.
     * Only for the keys the app also reads as one object (event_data, performer_data, events).
     */
    private static Object oneOrAll(JSONArray found) throws Exception {
        return found.length() == 1 ? found.get(0) : found;
    }

    private static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
