package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * A stand-in for the accounting service's REST API, which can't be had here, for the tests and the
 * example program. GET under /api/v3/ answers the rows of stubs/data/&lt;path&gt;.json, filtered, sorted
 * and paged as the request asks; [param] in a row's text is filled from the request. POST to
 * documents[/name] takes a multipart/form-data upload and keeps what it received. Run it from the
 * project's root: {@code java stubs/ZohoBooksService.java <port>}.
 */
public class ZohoBooksService {
    private static final Set<String> NOT_FILTERS = Set.of("organization_id", "page", "per_page", "sort_column",
            "sort_order", "rule", "select_columns", "group_by", "is_for_date_range", "ratio_filter");
    private static final String STRING = "\"((?:[^\"\\\\]|\\\\.)*)\"";

    private final HttpServer server;
    private volatile Map<String, Object> received;

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in service at http://127.0.0.1:" + start(Integer.parseInt(args[0])).port() + "/api/v3");
    }

    /** Starts the service on this machine; port 0 takes any free port. */
    public static ZohoBooksService start(int port) throws IOException {
        return new ZohoBooksService(port);
    }

    private ZohoBooksService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What the last upload received: each part's name with its text, or for a file part a map of its
     * file_name, content_type and size; a name sent more than once holds a list of them.
     */
    public Map<String, Object> received() {
        return received;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            reply = answer(exchange);
        } catch (RuntimeException e) {
            status = e instanceof Refusal ? ((Refusal) e).status : 500;
            reply = reply(status, e instanceof Refusal ? e.getMessage() : String.valueOf(e));
        }
        byte[] body = toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            query.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/api/v3/") || path.contains("..")) {
            throw new Refusal(404, "Invalid URL " + path);
        }
        path = path.substring(8).replaceAll("/+$", "");
        if (!path.equals("organizations") && query.getOrDefault("organization_id", "").isEmpty()) {
            throw new Refusal(400, "organization_id is required");
        }
        if (method.equals("POST") && path.matches("documents(/[^/]+)?")) {
            return upload(exchange, path);
        }
        Path file = Path.of("stubs", "data", path + ".json");
        if (!method.equals("GET") || !Files.isRegularFile(file)) {
            throw new Refusal(404, "Invalid URL " + method + " " + path);
        }
        String text = Files.readString(file);
        return select(objects(text), match(text, "\"(\\w+)\"\\s*:\\s*\\["), query);
    }

    private Object select(List<Map<String, Object>> rows, String key, Map<String, String> query) {
        List<Map<String, Object>> table = List.copyOf(rows);
        for (Map.Entry<String, String> param : query.entrySet()) {
            if (!NOT_FILTERS.contains(param.getKey())) {
                rows.removeIf(filter(table, param.getKey(), param.getValue(), query).negate());
            }
        }
        for (Map<String, Object> criterion : objects(query.getOrDefault("rule", ""))) {
            String comparator = String.valueOf(criterion.getOrDefault("comparator", "equal"));
            rows.removeIf(row -> !matches(comparator, row.get(String.valueOf(criterion.get("field"))), criterion.get("value")));
        }
        String groupBy = query.get("group_by");
        if (groupBy != null) {
            // One row for each value of the group column: the first row that holds it.
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            rows.forEach(row -> groups.putIfAbsent(String.valueOf(row.get(groupBy)).toLowerCase(), row));
            rows = new ArrayList<>(groups.values());
        }
        String sortColumn = query.get("sort_column");
        if (sortColumn != null) {
            Comparator<Map<String, Object>> order = (a, b) -> compare(a.get(sortColumn), b.get(sortColumn));
            rows.sort("D".equals(query.get("sort_order")) ? order.reversed() : order);
        }
        int page = number(query, "page");
        int perPage = number(query, "per_page");
        List<Map<String, Object>> pageRows = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(Math.min(rows.size(), (page - 1) * perPage), Math.min(rows.size(), page * perPage))) {
            Map<String, Object> filled = new LinkedHashMap<>(row);
            filled.replaceAll((column, value) -> value instanceof String ? fill((String) value, query) : value);
            pageRows.add(filled);
        }
        Map<String, Object> reply = reply(0, "success");
        reply.put(key, pageRows);
        reply.put("page_context", Map.of("page", page, "per_page", perPage, "has_more_page", page * perPage < rows.size()));
        return reply;
    }

    /** The rows that one plain param keeps; a param that names nothing in the table is refused. */
    private Predicate<Map<String, Object>> filter(List<Map<String, Object>> table, String name, String value, Map<String, String> query) {
        if (table.stream().anyMatch(row -> row.values().stream().anyMatch(text -> String.valueOf(text).contains("[" + name + "]")))) {
            return row -> true;
        }
        if (hasColumn(table, name)) {
            return row -> matches("in", row.get(name), List.of(value.split(","))) || matches("equal", row.get(name), value);
        }
        Matcher filterBy = Pattern.compile("filter_by=(\\w+)\\.(\\w+)").matcher(name + "=" + value);
        if (filterBy.matches()) {
            // Column.Value, such as Status.Paid; All, or a period of a column that the table lacks, keeps every row.
            String column = filterBy.group(1).toLowerCase();
            return row -> !hasColumn(table, column) || filterBy.group(2).equals("All") || matches("equal", row.get(column), filterBy.group(2));
        }
        Matcher range = Pattern.compile("(from|start|to|end)_(date|month)").matcher(name);
        if (range.matches() && hasColumn(table, range.group(2))) {
            String comparator = range.group(1).matches("from|start") ? "greater_equal"
                    : "false".equals(query.get("is_for_date_range")) ? "equal" : "less_equal";
            return row -> matches(comparator, row.get(range.group(2)), value);
        }
        Matcher suffix = Pattern.compile("(\\w+)_(contains|start|end|greater_than|after|less_than|before|greater_equals|less_equals)").matcher(name);
        if (suffix.matches() && hasColumn(table, suffix.group(1))) {
            String comparator = Map.of("start", "greater_equal", "end", "less_equal", "after", "greater_than", "before", "less_than",
                    "greater_equals", "greater_equal", "less_equals", "less_equal").getOrDefault(suffix.group(2), suffix.group(2));
            return row -> matches(comparator, row.get(suffix.group(1)), value);
        }
        throw new Refusal(400, "Invalid parameter " + name);
    }

    private static boolean hasColumn(List<Map<String, Object>> table, String column) {
        return table.stream().anyMatch(row -> row.containsKey(column));
    }

    /** Compares a row's value with a wanted one, numbers by value and text ignoring case. */
    private static boolean matches(String comparator, Object actual, Object wanted) {
        String text = actual == null ? "" : String.valueOf(actual).toLowerCase();
        String value = "${PLACEHOLDER.EMPTY}".equals(wanted) ? "" : String.valueOf(wanted).toLowerCase();
        switch (comparator) {
            case "equal": return compare(actual, wanted) == 0 || text.equals(value);
            case "not_equal": return !matches("equal", actual, wanted);
            case "starts_with": return text.startsWith(value);
            case "ends_with": return text.endsWith(value);
            case "contains": return text.contains(value);
            case "in": return wanted instanceof List && ((List<?>) wanted).stream().anyMatch(one -> matches("equal", actual, one));
            case "not_in": return !matches("in", actual, wanted);
            case "greater_than": return compare(actual, wanted) > 0;
            case "greater_equal": return compare(actual, wanted) >= 0;
            case "less_than": return compare(actual, wanted) < 0;
            case "less_equal": return compare(actual, wanted) <= 0;
            default: throw new Refusal(400, "Invalid comparator " + comparator);
        }
    }

    /** Numbers by value, anything else (such as yyyy-MM-dd dates) as text ignoring case; null first. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        } catch (NumberFormatException e) {
            return a.toString().compareToIgnoreCase(b.toString());
        }
    }

    /** Fills each [param] from the request; one that the request lacks is left empty. */
    private static String fill(String text, Map<String, String> query) {
        for (Map.Entry<String, String> param : query.entrySet()) {
            text = text.replace("[" + param.getKey() + "]", param.getValue());
        }
        return text.replaceAll("\\[\\w+]", "");
    }

    /** Parses the multipart/form-data body (RFC 7578) into its parts. */
    private Object upload(HttpExchange exchange, String path) throws IOException {
        String boundary = match(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")), "^multipart/form-data;.*boundary=\"?([^\";]+)");
        String body = "\r\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary;
        if (boundary == null || !body.contains(delimiter + "--")) {
            throw new Refusal(400, "The body must be multipart/form-data, closed by the boundary of its Content-Type");
        }
        Map<String, Object> parts = new LinkedHashMap<>();
        List<Object> documents = new ArrayList<>();
        String[] pieces = body.substring(0, body.indexOf(delimiter + "--")).split(Pattern.quote(delimiter), -1);
        for (String piece : List.of(pieces).subList(1, pieces.length)) {
            String headers = piece.substring(0, Math.max(0, piece.indexOf("\r\n\r\n")));
            String name = match(headers, "[; ]name=" + STRING);
            if (name == null) {
                throw new Refusal(400, "A part has no Content-Disposition name");
            }
            byte[] content = piece.substring(headers.length() + 4).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Object> document = new LinkedHashMap<>(Map.of("name", name));
            document.put("file_name", match(headers, "filename=" + STRING));
            document.put("content_type", match(headers, "content-type:([^\r\n]*)"));
            document.put("size", content.length);
            document.put("text", document.get("file_name") == null ? new String(content, StandardCharsets.UTF_8) : null);
            documents.add(document);
            Map<String, Object> file = new LinkedHashMap<>(document);
            file.keySet().removeAll(List.of("name", "text"));
            parts.merge(name, document.get("text") == null ? file : document.get("text"), (before, value) -> {
                List<Object> all = new ArrayList<>(before instanceof List ? (List<?>) before : List.of(before));
                all.add(value);
                return all;
            });
        }
        received = parts;
        Map<String, Object> reply = reply(0, "Received " + documents.size() + " parts at " + path);
        reply.put("documents", documents);
        return reply;
    }

    /** The flat JSON objects in the text, such as the rows of a data file or the criteria of a rule. */
    private static List<Map<String, Object>> objects(String json) {
        List<Map<String, Object>> objects = new ArrayList<>();
        Matcher object = Pattern.compile("\\{(" + STRING + "|[^{}\"])*}").matcher(json);
        while (object.find()) {
            Map<String, Object> members = new LinkedHashMap<>();
            Matcher member = Pattern.compile(STRING + "\\s*:\\s*(" + STRING + "|\\[[^\\]]*]|[^,}\\s]+)").matcher(object.group());
            while (member.find()) {
                members.put(member.group(1), value(member.group(2)));
            }
            objects.add(members);
        }
        return objects;
    }

    private static Object value(String json) {
        if (json.startsWith("[")) {
            List<Object> values = new ArrayList<>();
            Matcher item = Pattern.compile(STRING + "|[^,\\s\\[\\]]+").matcher(json);
            while (item.find()) {
                values.add(value(item.group()));
            }
            return values;
        }
        return json.startsWith("\"") ? json.substring(1, json.length() - 1).replaceAll("\\\\(.)", "$1")
                : json.matches("true|false") ? Boolean.valueOf(json) : json.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(json) : null;
    }

    private static String match(String text, String pattern) {
        Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(text);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    private static Map<String, Object> reply(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    private static int number(Map<String, String> query, String name) {
        String text = query.getOrDefault(name, name.equals("page") ? "1" : "200");
        if (text.matches("0*[1-9][0-9]{0,6}")) {
            return Integer.parseInt(text);
        }
        throw new Refusal(400, "Invalid value for " + name + ": " + text);
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String toJson(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(entry -> toJson(entry.getKey()) + ":" + toJson(entry.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(ZohoBooksService::toJson).collect(Collectors.joining(",", "[", "]"));
        }
        return value instanceof String ? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                .replace("\r", "\\r").replace("\t", "\\t") + "\"" : String.valueOf(value);
    }

    /** A refused request: its HTTP status, which is also the reply's code, and its message. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
