/*
 * Runs an HTTP server on the loopback address that answers requests under /api/v3/ with JSON
 * replies carrying a code and a message, sending status 200 for code 0. A GET on a path reads the
 * flat rows of stubs/data/<path>.json, drops the rows that fail the query parameters and the
 * criteria of a rule parameter, keeps the first row of each group_by value, then sorts and pages
 * the rest. A POST to documents records the parts of its multipart body, which received() then
 * returns.
 */
package stubs;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/** A stand-in for the accounting service's REST API, serving stubs/data: {@code java stubs/ZohoBooksService.java <port>}. */
public class ZohoBooksService {
    private static final String STRING = "\"((?:[^\"\\\\]|\\\\.)*)\"";
    private HttpServer server;
    private volatile Map<String, Object> received;

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in service at http://127.0.0.1:" + start(Integer.parseInt(args[0])).port() + "/api/v3");
    }

    public static ZohoBooksService start(int port) throws IOException {
        var service = new ZohoBooksService();
        service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        service.server.createContext("/", service::handle);
        service.server.start();
        return service;
    }

    public int port() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); }

    /** The last upload's parts: name to text, or to a file's file_name, content_type and size (a list if repeated). */
    public Map<String, Object> received() { return received; }

    private void handle(HttpExchange exchange) throws IOException {
        var reply = answer(exchange);
        byte[] body = toJson(reply).getBytes(UTF_8);
        exchange.sendResponseHeaders(reply.get("code").equals(0) ? 200 : (int) reply.get("code"), body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, Object> answer(HttpExchange exchange) throws IOException {
        var query = new LinkedHashMap<String, String>();
        var pair = Pattern.compile("([^&=]+)=?([^&]*)").matcher(Objects.toString(exchange.getRequestURI().getRawQuery(), ""));
        while (pair.find()) {
            query.put(URLDecoder.decode(pair.group(1), UTF_8), URLDecoder.decode(pair.group(2), UTF_8));
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/v3/", "");
        Path file = Path.of("stubs/data", path + ".json");
        // Unlike the real API, which refuses a request without an OAuth Authorization header, this
        // stub reads no credentials; it only refuses a missing organization_id.
        if (!path.equals("organizations") && query.getOrDefault("organization_id", "").isEmpty()) {
            return map("code", 400, "message", "organization_id is required");
        } else if (exchange.getRequestMethod().equals("POST") && path.matches("documents(/[^/]+)?")) {
            return upload(exchange);
        } else if (!path.matches("\\w[\\w/]*") || !Files.isRegularFile(file)) {
            return map("code", 404, "message", "Invalid URL " + path);
        }
        String text = Files.readString(file);
        var rows = objects(text);
        var columns = new HashSet<String>();
        rows.forEach(row -> columns.addAll(row.keySet()));
        var filters = new ArrayList<String[]>();
        query.forEach((name, value) -> filters.add(filter(columns, name, value)));
        for (var criterion : objects(query.getOrDefault("rule", ""))) {
            filters.add(new String[] {(String) criterion.get("field"), (String) criterion.getOrDefault("comparator", "equal"), String.valueOf(criterion.get("value"))});
        }
        filters.forEach(filter -> rows.removeIf(row -> columns.contains(filter[0]) && !matches(filter[1], row.get(filter[0]), filter[2])));
        var groups = new HashSet<>();
        rows.removeIf(row -> query.containsKey("group_by") && !groups.add(row.get(query.get("group_by"))));
        String sortColumn = query.get("sort_column");
        rows.sort((a, b) -> compare(a.get(sortColumn), b.get(sortColumn)) * ("D".equals(query.get("sort_order")) ? -1 : 1));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "200"));
        return map("code", 0, "message", "success", match(text, "\"(\\w+)\"\\s*:\\s*\\["),
                rows.stream().skip((page - 1L) * perPage).limit(perPage).toList(),
                "page_context", map("page", page, "per_page", perPage, "has_more_page", page * perPage < rows.size()));
    }

    /** The column, comparator and value of a param; one on a column that the table lacks (page, a period...) filters nothing. */
    private static String[] filter(Set<String> columns, String name, String value) {
        var range = Pattern.compile("(\\w+)_(contains|from|start|to|end|after|before|(?:greater|less)_(?:than|equals))")
                .matcher(name.replaceFirst("^(from|start|to|end)_(\\w+)", "$2_$1"));
        if (name.equals("filter_by") && !value.endsWith(".All")) {
            return new String[] {value.replaceAll("\\..*", "").toLowerCase(), "equal", value.replaceAll(".*\\.", "")};
        } else if (!columns.contains(name) && range.matches()) {
            return new String[] {range.group(1), range.group(2), value};
        }
        return new String[] {name, "in", value};
    }

    private static boolean matches(String comparator, Object actual, String wanted) {
        if (comparator.startsWith("not_")) {
            return !matches(comparator.substring(4), actual, wanted);
        }
        String text = Objects.toString(actual, "").toLowerCase();
        String value = wanted.toLowerCase().replace("${placeholder.empty}", "");
        int order = compare(text, value);
        return switch (comparator) {
            case "equal" -> order == 0;
            case "in" -> order == 0 || Arrays.stream(value.split(",")).anyMatch(one -> compare(text, one) == 0);
            case "starts_with" -> text.startsWith(value);
            case "ends_with" -> text.endsWith(value);
            case "contains" -> text.contains(value);
            case "greater_than", "after" -> order > 0;
            case "greater_equal", "greater_equals", "start", "from" -> order >= 0;
            case "less_than", "before" -> order < 0;
            case "less_equal", "less_equals", "end", "to" -> order <= 0;
            default -> throw new IllegalArgumentException("Invalid comparator " + comparator);
        };
    }

    private static int compare(Object a, Object b) {
        String first = Objects.toString(a, "");
        String second = Objects.toString(b, "");
        try {
            return new BigDecimal(first).compareTo(new BigDecimal(second));
        } catch (NumberFormatException e) {
            return first.compareToIgnoreCase(second);
        }
    }

    private Map<String, Object> upload(HttpExchange exchange) throws IOException {
        String boundary = Pattern.quote("--" + match(exchange.getRequestHeaders().getFirst("Content-Type"), "boundary=\"?([^\";]+)"));
        var part = Pattern.compile("(?s)" + boundary + "\r\n(.*?)\r\n\r\n(.*?)(?=\r\n" + boundary + ")")
                .matcher(new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1));
        var parts = new LinkedHashMap<String, Object>();
        var documents = new ArrayList<Object>();
        while (part.find()) {
            byte[] content = part.group(2).getBytes(ISO_8859_1);
            String fileName = match(part.group(1), "filename=" + STRING);
            Object text = fileName == null ? new String(content, UTF_8) : null;
            var file = map("file_name", fileName, "content_type", match(part.group(1), "(?i)content-type:([^\r\n]*)"), "size", content.length);
            String name = match(part.group(1), "[; ]name=" + STRING);
            var document = map("name", name, "text", text);
            document.putAll(file);
            documents.add(document);
            parts.merge(name, text == null ? file : text, (before, value) ->
                    Stream.concat(before instanceof List<?> list ? list.stream() : Stream.of(before), Stream.of(value)).toList());
        }
        received = parts;
        return map("code", 0, "message", "success", "documents", documents);
    }

    /** The flat objects of a JSON text (data rows, rule criteria); an array value becomes its items joined by commas. */
    private static List<Map<String, Object>> objects(String json) {
        var objects = new ArrayList<Map<String, Object>>();
        var object = Pattern.compile("\\{(" + STRING + "|[^{}\"])*}").matcher(json);
        while (object.find()) {
            var members = new LinkedHashMap<String, Object>();
            var member = Pattern.compile(STRING + "\\s*:\\s*(" + STRING + "|\\[[^\\]]*]|[^,}\\s]+)").matcher(object.group());
            while (member.find()) {
                String value = member.group(2);
                members.put(member.group(1), value.startsWith("\"") ? member.group(3).replaceAll("\\\\(.)", "$1")
                        : value.startsWith("[") ? value.replaceAll("[\\[\\]\"]", "") : new BigDecimal(value));
            }
            objects.add(members);
        }
        return objects;
    }

    private static String match(String text, String pattern) {
        var matcher = Pattern.compile(pattern).matcher(text);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        var map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String toJson(Object value) {
        if (value instanceof Map<?, ?> map) {
            return map.entrySet().stream().map(entry -> toJson(entry.getKey()) + ":" + toJson(entry.getValue())).collect(Collectors.joining(",", "{", "}"));
        } else if (value instanceof List<?> list) {
            return list.stream().map(ZohoBooksService::toJson).collect(Collectors.joining(",", "[", "]"));
        }
        return value instanceof String text ? "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\""
                : String.valueOf(value);
    }
}
