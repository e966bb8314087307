package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lib.config.BaseUrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.LocalIMServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the doctor backend (the servers behind com.lib.config.BaseUrlConfig): a small HTTP
 * server on 127.0.0.1 that keeps what the app sends in memory and answers from that store.
 * Everything it knows comes from one data file, backend/seed.json:
 * <ul>
 * <li>"tables": named lists of rows (the doctor, patients, consults, shifts, plans, follow-ups,
 * dictionaries...);</li>
 * <li>"routes": for each API path, the table it works on and what it does, see {@link #answer}.</li>
 * </ul>
 * Replies use the envelope HttpTask reads: {"code": 200 | 401 | 500, "msg", "data"}. Every path but
 * the login needs the token the login gave (header "token"). Paths under /h5/ are the H5 pages, as
 * plain pages. {@link #start()} also points BaseUrlConfig (and its system properties) at the server.
 */
public class DoctorBackend {
    private static final String SEED = "/backend/seed.json";

    private final HttpServer server;
    private final JsonObject tables;
    private final JsonObject routes;
    // One login store for the process: a call the app sent just before a restart (tests start a server
    // each) still carries a token this server knows.
    private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    /** Uploaded files by key, their bytes as ISO-8859-1 text; served under /files/. */
    private final Map<String, String> files = new java.util.concurrent.ConcurrentHashMap<>();
    private long nextId = 1000;

    private DoctorBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        JsonObject seed = readSeed(url());
        tables = seed.getAsJsonObject("tables");
        routes = seed.getAsJsonObject("routes");
        // The seeded doctor's avatar (seed.json), served as if uploaded.
        try (InputStream in = DoctorBackend.class.getResourceAsStream("/backend/doctor.png")) {
            files.put("doctor.png", new String(readAll(in), StandardCharsets.ISO_8859_1));
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with the seed data on a free port and points the app's settings at it. */
    public static DoctorBackend start() throws IOException {
        DoctorBackend backend = new DoctorBackend();
        System.setProperty(BaseUrlConfig.KEY_BASE_URL, backend.url());
        System.setProperty(BaseUrlConfig.KEY_WEB_URL, backend.url() + "/h5/");
        BaseUrlConfig.BASE_URL = backend.url();
        BaseUrlConfig.WEB_URL = backend.url() + "/h5/";
        System.setProperty(BaseUrlConfig.KEY_UPLOAD_HOST, backend.url().substring(7));
        BaseUrlConfig.UPLOAD_HOST = backend.url().substring(7);
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a row to a table, as a call that adds rows would. */
    public synchronized void insert(String name, JsonObject row) {
        tables.getAsJsonArray(name).add(row);
    }

    /** The rows of a table as they stand now (what the app has sent included). */
    public synchronized JsonArray table(String name) {
        return tables.getAsJsonArray(name).deepCopy();
    }

    /** A token the server accepts, as the login would give. */
    public synchronized String newToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    /** Ends every login: later calls get the "login expired" reply. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject readSeed(String base) throws IOException {
        try (InputStream in = DoctorBackend.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IOException(SEED + " is not on the class path");
            }
            // ${today}, ${month}, ${m} and ${now} stand for the current date, month ("yyyy-MM", and
            // its number alone) and time in ms; ${base} for this server's address.
            String text = new String(readAll(in), StandardCharsets.UTF_8)
                    .replace("${base}", base)
                    .replace("${m}", format(new Date(), "M"))
                    .replace("${today}", format(new Date(), "yyyy-MM-dd"))
                    .replace("${month}", format(new Date(), "yyyy-MM"))
                    .replace("${now}", String.valueOf(System.currentTimeMillis()));
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        String type = "application/json; charset=utf-8";
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int status = 200;
        if (contentType.startsWith("multipart/form-data")) {
            // Qiniu's form upload: fields "token", "key" and "file"; the reply is Qiniu's.
            Map<String, String> fields = multipart(readAll(exchange.getRequestBody()), contentType.split("boundary=")[1]);
            JsonObject answer = new JsonObject();
            synchronized (this) {
                if (text(tables.getAsJsonArray("qiniu").get(0).getAsJsonObject().get("token")).equals(fields.get("token"))) {
                    files.put(fields.get("key"), fields.get("file"));
                    answer.addProperty("key", fields.get("key"));
                    answer.addProperty("hash", Integer.toHexString(fields.get("file").hashCode()));
                } else {
                    status = 401;
                    answer.addProperty("error", "bad token");
                }
            }
            exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
            reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            type = "application/octet-stream";
            reply = files.get(path.substring(7)).getBytes(StandardCharsets.ISO_8859_1);
        } else if (path.startsWith("/h5/")) {
            type = "text/html; charset=utf-8";
            reply = page(path.substring(4), exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject params = params(exchange);
            JsonObject envelope = new JsonObject();
            JsonObject route = routes.getAsJsonObject(path);
            try {
                if (route == null) {
                    envelope.addProperty("code", 500);
                    envelope.addProperty("msg", "no such path: " + path);
                } else if (!route.has("login") && !tokens.contains(exchange.getRequestHeaders().getFirst("token"))) {
                    envelope.addProperty("code", 401);
                    envelope.addProperty("msg", "登录已过期，请重新登录");
                } else {
                    JsonElement data;
                    synchronized (this) {
                        data = route.has("login") ? login(route, params) : answer(route, params);
                    }
                    envelope.addProperty("code", data == null ? 500 : 200);
                    envelope.addProperty("msg", data == null ? "账号或密码错误" : "success");
                    envelope.add("data", data);
                }
            } catch (RuntimeException e) {
                envelope.addProperty("code", 500);
                envelope.addProperty("msg", String.valueOf(e.getMessage()));
            }
            reply = envelope.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The account row whose "account" and "password" match, with a new token; null if none. */
    private JsonElement login(JsonObject route, JsonObject params) {
        for (JsonElement row : tables.getAsJsonArray(route.get("table").getAsString())) {
            JsonObject account = row.getAsJsonObject();
            if (text(account.get("account")).equals(text(params.get("account")))
                    && text(account.get("password")).equals(text(params.get("password")))) {
                JsonObject reply = account.deepCopy();
                reply.remove("password");
                reply.addProperty("token", newToken());
                // The app's server gets the doctor's IM token from the IM service at each login.
                reply.addProperty("rToken", LocalIMServer.issueToken(text(account.get("rid"))));
                return reply;
            }
        }
        return null;
    }

    /**
     * One call on a route. The route names its "table" and may give:
     * <ul>
     * <li>"match": the request parameters that select rows, as a list of names or as
     * {parameter: row field}; a parameter that is absent or null selects all rows for a read and
     * none for a write;</li>
     * <li>"do": "add" (the parameters, plus "set", become a new first row with a new "idField"
     * (default "id") and "createTime", and each field of "sizes" the length of the list the row
     * holds under the field it names; a field of "unique" already held by a row refuses the add
     * with its message), "update" (the other parameters and "set" are written into
     * the selected rows), "save" (update when the match selects rows, else add), "remove" (the
     * selected rows go) or "drop" (for each {field: parameter} of "drop", the parameter's value
     * leaves the comma-joined list the selected rows hold in the field);</li>
     * <li>"join": fields filled into the rows sent back from another table, see {@link #join};
     * "unnest": a field holding a list, whose items then stand for the rows;</li>
     * <li>"expand" (reads only): rows of another table that each cover days (plans over a date
     * range on some weekdays) are read as one more row per day, see {@link #expand};</li>
     * <li>"reply": what is sent back, a JSON template in which a text "$op[.field][?f=v&amp;...]"
     * stands for a value taken from the selected rows (narrowed by the f=v conditions, v "@name" for
     * the request parameter name): $rows (the rows), $page (the page pageNum/pageSize of them),
     * $count, $exists, $first (the first row, or its field), $newest.field (the row with the latest
     * field), $group.field.as (for each value of the field, {as: value, count: its rows}),
     * $sum.field, $known.param.field (the rows whose field is among that field of the items of the
     * request array param), $unknown.param.field (those items not among the rows),
     * $calendar.field (each day of the month offset by the "month" parameter, {calendar, isPlan}
     * with isPlan when a row has that day in the field). By default "add" sends back the new row,
     * "update" and "remove" true, and a route without "do" $rows.</li>
     * </ul>
     */
    private JsonElement answer(JsonObject route, JsonObject params) {
        JsonArray table = tables.getAsJsonArray(route.get("table").getAsString());
        String op = route.has("do") ? route.get("do").getAsString() : "";
        JsonArray source = table;
        if (op.isEmpty() && route.has("expand")) {
            source = table.deepCopy();
            source.addAll(expand(route.getAsJsonObject("expand")));
        }
        List<JsonObject> rows = select(source, route.get("match"), params, !op.isEmpty());
        JsonObject set = route.has("set") ? route.getAsJsonObject("set") : new JsonObject();
        if (op.equals("save")) {
            op = rows.isEmpty() ? "add" : "update";
        }
        JsonElement reply = new JsonPrimitive(true);
        if (op.equals("add")) {
            for (Map.Entry<String, JsonElement> unique : route.has("unique") ? route.getAsJsonObject("unique").entrySet()
                    : new JsonObject().entrySet()) {
                for (JsonElement other : table) {
                    if (text(other.getAsJsonObject().get(unique.getKey())).equals(text(params.get(unique.getKey())))) {
                        throw new IllegalArgumentException(unique.getValue().getAsString());
                    }
                }
            }
            JsonObject row = params.deepCopy();
            String idField = route.has("idField") ? route.get("idField").getAsString() : "id";
            row.addProperty(idField, String.valueOf(nextId++));
            row.addProperty("createTime", System.currentTimeMillis());
            merge(row, set);
            for (Map.Entry<String, JsonElement> size : route.has("sizes") ? route.getAsJsonObject("sizes").entrySet()
                    : new JsonObject().entrySet()) {
                JsonElement list = row.get(size.getValue().getAsString());
                row.addProperty(size.getKey(), list instanceof JsonArray ? list.getAsJsonArray().size() : 0);
            }
            JsonArray grown = new JsonArray();
            grown.add(row);
            grown.addAll(table);
            tables.add(route.get("table").getAsString(), grown);
            reply = new JsonPrimitive("$first");
            rows = new ArrayList<>(Arrays.asList(row));
        } else if (op.equals("update")) {
            JsonObject values = params.deepCopy();
            for (String name : matchNames(route.get("match"))) {
                values.remove(name);
            }
            merge(values, set);
            for (JsonObject row : rows) {
                merge(row, values);
            }
        } else if (op.equals("remove")) {
            for (JsonObject row : rows) {
                table.remove(row);
            }
        } else if (op.equals("drop")) {
            for (Map.Entry<String, JsonElement> drop : route.getAsJsonObject("drop").entrySet()) {
                for (JsonObject row : rows) {
                    List<String> kept = new ArrayList<>(Arrays.asList(text(row.get(drop.getKey())).split(",")));
                    kept.remove(text(params.get(drop.getValue().getAsString())));
                    row.addProperty(drop.getKey(), String.join(",", kept));
                }
            }
        } else {
            reply = new JsonPrimitive("$rows");
        }
        List<JsonObject> joined = new ArrayList<>();
        for (JsonObject row : rows) {
            row = join(row.deepCopy(), route.getAsJsonArray("join"));
            if (!route.has("unnest")) {
                joined.add(row);
            } else if (row.get(route.get("unnest").getAsString()) instanceof JsonArray) {
                for (JsonElement item : row.getAsJsonArray(route.get("unnest").getAsString())) {
                    joined.add(item.getAsJsonObject());
                }
            }
        }
        JsonElement data = fill(route.has("reply") ? route.get("reply") : reply, joined, params);
        return data == null ? JsonNull.INSTANCE : data;
    }

    /**
     * A row for each day of each row of table "from" between its "start" and "end" dates
     * (yyyy-MM-dd) whose weekday (日一二三四五六) is in its "week" field; the day goes in field "date".
     */
    private JsonArray expand(JsonObject spec) {
        JsonArray out = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (JsonElement element : tables.getAsJsonArray(spec.get("from").getAsString())) {
            JsonObject row = element.getAsJsonObject();
            String week = text(row.get(spec.get("week").getAsString()));
            try {
                Calendar day = Calendar.getInstance();
                day.setTime(format.parse(text(row.get(spec.get("start").getAsString()))));
                Date end = format.parse(text(row.get(spec.get("end").getAsString())));
                for (; !day.getTime().after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
                    if (week.indexOf("日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1)) >= 0) {
                        JsonObject copy = row.deepCopy();
                        copy.addProperty(spec.get("date").getAsString(), format.format(day.getTime()));
                        out.add(copy);
                    }
                }
            } catch (ParseException e) {
                // a row without both dates covers no day
            }
        }
        return out;
    }

    /** The rows the match parameters select; for a write (strict) an absent parameter selects none. */
    private List<JsonObject> select(JsonArray table, JsonElement match, JsonObject params, boolean strict) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table) {
            JsonObject row = element.getAsJsonObject();
            boolean keep = true;
            for (String name : matchNames(match)) {
                JsonElement wanted = params.get(name);
                String field = match.isJsonObject() ? match.getAsJsonObject().get(name).getAsString() : name;
                boolean absent = wanted == null || wanted.isJsonNull();
                keep &= absent ? !strict : text(wanted).equals(text(row.get(field)));
            }
            if (keep) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<String> matchNames(JsonElement match) {
        List<String> names = new ArrayList<>();
        if (match != null && match.isJsonArray()) {
            for (JsonElement name : match.getAsJsonArray()) {
                names.add(name.getAsString());
            }
        } else if (match != null) {
            names.addAll(match.getAsJsonObject().keySet());
        }
        return names;
    }

    /**
     * Each join {"as", "from", "on", "key", "many"} looks up the rows of table "from" whose "key"
     * equals the row's "on" field: with "many" the row's "on" holds keys joined by commas and
     * "as" gets the list of those rows (a list in "on" works the same); with "as" alone it gets the
     * first such row; otherwise the rows' fields are copied in where the row lacks them, the values
     * of several rows joined by commas where they differ.
     */
    private JsonObject join(JsonObject row, JsonArray joins) {
        for (int i = 0; joins != null && i < joins.size(); i++) {
            JsonObject spec = joins.get(i).getAsJsonObject();
            String key = spec.get("key").getAsString();
            JsonElement on = row.get(spec.get("on").getAsString());
            List<String> wanted = new ArrayList<>(Arrays.asList(text(on).split(",")));
            if (on instanceof JsonArray) {
                wanted.clear();
                for (JsonElement item : on.getAsJsonArray()) {
                    wanted.add(text(item));
                }
            }
            JsonArray found = new JsonArray();
            for (JsonElement other : tables.getAsJsonArray(spec.get("from").getAsString())) {
                if (wanted.contains(text(other.getAsJsonObject().get(key)))) {
                    found.add(other.deepCopy());
                }
            }
            if (spec.has("many")) {
                row.add(spec.get("as").getAsString(), found);
            } else if (spec.has("as")) {
                row.add(spec.get("as").getAsString(), found.size() > 0 ? found.get(0) : JsonNull.INSTANCE);
            } else if (found.size() > 0) {
                for (Map.Entry<String, JsonElement> field : found.get(0).getAsJsonObject().entrySet()) {
                    if (!row.has(field.getKey())) {
                        Set<String> values = new java.util.LinkedHashSet<>();
                        for (JsonElement other : found) {
                            values.add(text(other.getAsJsonObject().get(field.getKey())));
                        }
                        row.add(field.getKey(), values.size() > 1 ? new JsonPrimitive(String.join(",", values)) : field.getValue());
                    }
                }
            }
        }
        return row;
    }

    private JsonElement fill(JsonElement template, List<JsonObject> rows, JsonObject params) {
        if (template.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : template.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), fill(entry.getValue(), rows, params));
            }
            return out;
        }
        if (template.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : template.getAsJsonArray()) {
                out.add(fill(item, rows, params));
            }
            return out;
        }
        if (!template.isJsonPrimitive() || !template.getAsString().startsWith("$")) {
            return template;
        }
        String[] exprAndWhere = template.getAsString().substring(1).split("\\?", 2);
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean keep = true;
            for (String condition : exprAndWhere.length > 1 ? exprAndWhere[1].split("&") : new String[0]) {
                String[] pair = condition.split("=", 2);
                keep &= (pair[1].startsWith("@") ? text(params.get(pair[1].substring(1))) : pair[1]).equals(text(row.get(pair[0])));
            }
            if (keep) {
                chosen.add(row);
            }
        }
        String[] parts = exprAndWhere[0].split("\\.");
        return value(parts, chosen, params);
    }

    private JsonElement value(String[] parts, List<JsonObject> rows, JsonObject params) {
        switch (parts[0]) {
            case "rows":
                return array(rows);
            case "page": {
                int size = params.has("pageSize") ? params.get("pageSize").getAsInt() : 10;
                int from = ((params.has("pageNum") ? params.get("pageNum").getAsInt() : 1) - 1) * size;
                return array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
            }
            case "count":
                return new JsonPrimitive(rows.size());
            case "exists":
                return new JsonPrimitive(!rows.isEmpty());
            case "first":
                if (rows.isEmpty()) {
                    return JsonNull.INSTANCE;
                }
                return parts.length > 1 ? rows.get(0).get(parts[1]) : rows.get(0);
            case "newest": {
                JsonObject newest = null;
                for (JsonObject row : rows) {
                    if (newest == null || text(row.get(parts[1])).compareTo(text(newest.get(parts[1]))) > 0) {
                        newest = row;
                    }
                }
                return newest == null ? JsonNull.INSTANCE : newest;
            }
            case "group": {
                Map<String, Integer> counts = new java.util.LinkedHashMap<>();
                for (JsonObject row : rows) {
                    counts.merge(text(row.get(parts[1])), 1, Integer::sum);
                }
                JsonArray out = new JsonArray();
                for (Map.Entry<String, Integer> count : counts.entrySet()) {
                    JsonObject group = new JsonObject();
                    group.addProperty(parts[2], count.getKey());
                    group.addProperty("count", count.getValue());
                    out.add(group);
                }
                return out;
            }
            case "sum": {
                double sum = 0;
                for (JsonObject row : rows) {
                    sum += row.has(parts[1]) ? row.get(parts[1]).getAsDouble() : 0;
                }
                return new JsonPrimitive(sum);
            }
            case "known":
            case "unknown": {
                Set<String> listed = new HashSet<>();
                JsonArray items = params.has(parts[1]) ? params.getAsJsonArray(parts[1]) : new JsonArray();
                for (JsonElement item : items) {
                    listed.add(text(item.getAsJsonObject().get(parts[2])));
                }
                Set<String> stored = new HashSet<>();
                JsonArray out = new JsonArray();
                for (JsonObject row : rows) {
                    stored.add(text(row.get(parts[2])));
                    if (parts[0].equals("known") && listed.contains(text(row.get(parts[2])))) {
                        out.add(row);
                    }
                }
                for (JsonElement item : items) {
                    if (parts[0].equals("unknown") && !stored.contains(text(item.getAsJsonObject().get(parts[2])))) {
                        out.add(item);
                    }
                }
                return out;
            }
            case "calendar": {
                Calendar day = Calendar.getInstance();
                day.set(Calendar.DAY_OF_MONTH, 1);
                day.add(Calendar.MONTH, params.has("month") ? params.get("month").getAsInt() : 0);
                Set<String> planned = new HashSet<>();
                for (JsonObject row : rows) {
                    planned.add(text(row.get(parts[1])));
                }
                JsonArray out = new JsonArray();
                for (int month = day.get(Calendar.MONTH); day.get(Calendar.MONTH) == month; day.add(Calendar.DAY_OF_MONTH, 1)) {
                    JsonObject cell = new JsonObject();
                    String date = format(day.getTime(), "yyyy-MM-dd");
                    cell.addProperty("calendar", date);
                    cell.addProperty("isPlan", planned.contains(date));
                    out.add(cell);
                }
                return out;
            }
            default:
                throw new IllegalArgumentException("unknown reply value $" + parts[0]);
        }
    }

    /** A plain page for an H5 path; the pages that talk to the app through the bridge are not here yet. */
    private static String page(String name, String query) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>"
                + name + "</h3><p>" + (query == null ? "" : query.replace("<", "&lt;")) + "</p></body></html>";
    }

    private static JsonObject params(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            return JsonParser.parseString(body).getAsJsonObject();
        }
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                params.addProperty(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return params;
    }

    /** The fields of a multipart/form-data body, each value's bytes as ISO-8859-1 text. */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> fields = new java.util.HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote("--" + boundary.replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head) {
                String value = part.substring(head + 4);
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return fields;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            into.add(entry.getKey(), entry.getValue().deepCopy());
        }
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return out;
    }

    /** A value as text for comparing: a primitive's own text, anything else its JSON. */
    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            double number = value.getAsDouble();
            return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
