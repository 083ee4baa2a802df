/*
 * Stand-in for the app's backend server (the REST API under API_BASE_URL, the offline province
 * downloads and the Google Places autocomplete call). This file is the HTTP side: it binds
 * 127.0.0.1, parses queries, forms and multipart bodies, routes each call by the api_url_* path
 * templates and writes JSON replies or {"error":{"code","message"}} bodies. The data and the rules
 * live in Backend.java, the start data in seed.json beside it.
 *
 * Start on its own: mvn -B -o -q compile exec:java -Dexec.mainClass=backend.BackendServer
 *     -Dexec.classpathScope=compile [-Dbackend.port=8080]
 * In-process: String base = BackendServer.start(0);
 */
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class BackendServer {

    /** Paths under /api, by resource name; the app's strings.xml values win when it has them. */
    private static final String[][] PATHS = {
            {"api_url_nodes", "/nodes"}, {"api_url_node", "/nodes/{id}"}, {"api_url_node_pub", "/nodes/{id}/pub"},
            {"api_url_node_info", "/nodes/{id}/{resource}"}, {"api_url_node_comment", "/nodes/{id}/comments/{comment}"},
            {"api_url_reservation_last", "/nodes/{id}/reservations/last"},
            {"api_url_reservation", "/nodes/{id}/reservations/{reservation}"}, {"api_url_issues", "/nodes/{id}/issues"},
            {"api_url_checkin_purchase", "/nodes/{id}/checkins/{checkin}/purchase"},
            {"api_url_evaluables", "/evaluables"}, {"api_url_evaluables_votes", "/evaluables/{id}/votes"},
            {"api_url_categorie", "/categories"}, {"api_url_search", "/search"}, {"api_url_cities", "/cities"},
            {"api_url_users", "/users"}, {"api_url_tag", "/tags"}, {"api_url_settings", "/settings"},
            {"api_url_profile", "/users/{id}"}, {"api_url_profile_timeline", "/users/{id}/timeline"},
            {"api_url_profile_wall", "/users/{id}/wall"}, {"api_url_profile_cover", "/users/{id}/cover"},
            {"api_url_profile_picture", "/users/{id}/picture"}, {"api_url_followees", "/users/{id}/followees"},
            {"api_url_followers", "/users/{id}/followers"},
            {"api_url_profile_planned_destinations", "/users/{id}/planned_destinations"},
            {"api_url_profile_planned_destination", "/users/{id}/planned_destination"},
            {"api_url_ambassador", "/users/{id}/ambassador"}, {"api_url_locations", "/users/{id}/locations"},
            {"api_url_welcome", "/users/{id}/welcome/{country}"}, {"api_url_subscriptions", "/users/{id}/subscriptions"},
            {"api_url_promotional_code", "/promotional_codes"}, {"api_suggestions", "/suggestions"},
            {"api_url_stats_top_ambassadors", "/stats/top_ambassadors"}, {"api_url_stats_top_zone", "/stats/top_zones"},
            {"api_url_stats_gift", "/stats/gift"}, {"api_url_device_identifiers", "/users/{id}/device_identifiers"},
            {"api_url_device_identifiers_delete", "/users/{id}/device_identifiers/{type}/{identifier}"},
            {"api_url_token", "/token"}, {"api_url_registration", "/registration"},
            {"api_url_reset_password", "/reset_password"}, {"api_url_offline", "/offline/{province}"},
            {"api_url_profile_schedules", "/users/{id}/schedules"},
            {"api_url_profile_schedules_delete", "/users/{id}/schedules/{schedule}"},
            {"google_place", "/place/autocomplete/json"}, {"image", "/img/{name}"}, {"file", "/files/{name}"},
            {"page", "/pages/{name}"}};

    static final ObjectMapper MAPPER = new ObjectMapper();

    /** A request: method, path variables, query and body parameters (merged), the uploaded file. */
    static final class Req {
        String method;
        List<String> vars = new ArrayList<>();
        Map<String, List<String>> params = new LinkedHashMap<>();
        byte[] file;
        String url;
        ObjectNode user;

        String s(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String s(String key, String def) {
            String value = s(key);
            return value == null || value.isEmpty() ? def : value;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        List<String> all(String key) {
            List<String> values = params.get(key);
            return values == null ? new ArrayList<String>() : values;
        }

        String v(int index) {
            return vars.get(index);
        }

        int vi(int index) {
            try {
                return Integer.parseInt(vars.get(index));
            } catch (NumberFormatException e) {
                throw new Fail(404001, "not found: " + vars.get(index));
            }
        }
    }

    /** A reply the app reads as an error body. The HTTP status is code / 1000. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is not JSON: an image, a zip or a page. */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Calls that carry no token. */
    private static final List<String> OPEN = List.of("POST api_url_token", "POST api_url_registration",
            "POST api_url_reset_password", "GET api_url_node_pub", "GET google_place", "GET image", "GET file", "GET page");

    /** The stand-ins started in this JVM, by base URL. */
    private static final Map<String, BackendServer> STARTED = new LinkedHashMap<>();

    private final List<String[]> routes = new ArrayList<>();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private HttpServer server;
    private Backend backend;
    String base;
    Map<String, String> strings = new LinkedHashMap<>();

    /** Starts a stand-in on 127.0.0.1 (port 0 = a free port) and returns its base URL, ".../api". */
    public static String start(int port) throws IOException {
        BackendServer backendServer = new BackendServer();
        backendServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backendServer.base = "http://127.0.0.1:" + backendServer.server.getAddress().getPort() + "/api";
        backendServer.readStrings();
        backendServer.backend = new Backend(backendServer);
        backendServer.backend.register();
        backendServer.server.createContext("/api", backendServer::serve);
        backendServer.server.start();
        STARTED.put(backendServer.base, backendServer);
        return backendServer.base;
    }

    /** For tests: the stand-in at the base URL takes a promotional code that grants the pass of the type. */
    public static void addGrantingCode(String base, String code, String type) {
        STARTED.get(base).backend.addGrantingCode(code, type);
    }

    public static void main(String[] args) throws IOException {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080));
        System.out.println("Backend stand-in at " + base);
        // The Places autocomplete path is served here under /api instead of by the public Google
        // endpoint, so the app's place URL has to point at this server as well.
        System.out.println("Run the app with -Dapi.base.url=" + base
                + " -Dapi.place.url=" + base + "/place/autocomplete/json");
    }

    /** Paths, tags and typologies from the app's values/*.xml (property backend.values), else the table. */
    private void readStrings() throws IOException {
        for (String[] path : PATHS) {
            strings.put(path[0], path[1]);
        }
        java.nio.file.Path values = Paths.get(System.getProperty("backend.values", "src/main/res/values"));
        List<java.nio.file.Path> files = Files.isDirectory(values) ? Files.list(values)
                .filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()) : List.of();
        for (java.nio.file.Path file : files) {
            Matcher m = Pattern.compile("<string name=\"(api_\\w+|tag_\\w+|typo_\\w+)\"[^>]*>([^<]*)</string>")
                    .matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            while (m.find()) {
                String value = m.group(2).trim().replace("&amp;", "&");
                if (!m.group(1).startsWith("api") || value.startsWith("/")) {
                    strings.put(m.group(1), value);
                }
            }
        }
        for (String[] path : PATHS) {
            routes.add(new String[]{path[0], strings.get(path[0])});
        }
        // The template with more fixed segments wins, so /nodes/{id}/pub is not read as {resource}.
        routes.sort((a, b) -> literals(b[1]) - literals(a[1]));
    }

    private static int literals(String template) {
        int count = 0;
        for (String segment : template.split("/")) {
            count += segment.startsWith("{") ? 0 : 1;
        }
        return count;
    }

    String string(String name, String def) {
        String value = strings.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    void on(String method, String name, Handler handler) {
        handlers.put(method + " " + name, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            reply = dispatch(exchange);
        } catch (Fail fail) {
            status = fail.code / 1000;
            reply = Map.of("error", Map.of("code", fail.code, "message", String.valueOf(fail.getMessage())));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Map.of("error", Map.of("code", 500000, "message", String.valueOf(e)));
        }
        byte[] bytes;
        if (reply instanceof Raw) {
            exchange.getResponseHeaders().set("Content-Type", ((Raw) reply).type);
            bytes = ((Raw) reply).bytes;
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            bytes = MAPPER.writeValueAsBytes(reply);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.url = base + exchange.getRequestURI().getRawPath().substring(4)
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), req);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req);
        }
        String[] segments = exchange.getRequestURI().getRawPath().substring(4).split("/", -1);
        boolean pathFound = false;
        for (String[] route : routes) {
            List<String> vars = match(route[1].split("/", -1), segments);
            if (vars == null) {
                continue;
            }
            pathFound = true;
            Handler handler = handlers.get(req.method + " " + route[0]);
            if (handler != null) {
                req.vars = vars;
                req.user = backend.user(req.s("token"));
                if (req.user == null && !OPEN.contains(req.method + " " + route[0])) {
                    throw new Fail(403005, "token not valid");
                }
                return handler.handle(req);
            }
        }
        throw pathFound ? new Fail(405000, "method not allowed") : new Fail(404000, "no such resource");
    }

    private static List<String> match(String[] template, String[] segments) throws UnsupportedEncodingException {
        if (template.length != segments.length) {
            return null;
        }
        List<String> vars = new ArrayList<>();
        for (int i = 0; i < template.length; i++) {
            String segment = URLDecoder.decode(segments[i], "UTF-8");
            if (template[i].startsWith("{")) {
                vars.add(segment);
            } else if (!template[i].equals(segment)) {
                return null;
            }
        }
        return vars;
    }

    private static void parseUrlEncoded(String text, Req req) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** Splits a multipart body on its boundary; text parts become parameters, the first file is kept. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            byte[] part = Arrays.copyOfRange(body, partStart, Math.max(partStart, next - 2));
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headerEnd >= 0) {
                String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(part, headerEnd + 4, part.length);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher charset = Pattern.compile("charset=([\\w.:-]+)").matcher(headers);
                if (headers.contains("filename=")) {
                    if (req.file == null) {
                        req.file = content;
                    }
                } else if (name.find()) {
                    req.params.computeIfAbsent(name.group(1), k -> new ArrayList<>())
                            .add(new String(content, charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A small PNG whose colour follows the name, so each seeded picture looks different. */
    static Raw png(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? color.getRGB() : color.darker().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Raw("image/png", out.toByteArray());
    }
}
