/*
 * Stand-in for the app's backend server: the data it keeps and the rules it answers by. It keeps
 * users and their tokens, places, categories, cities and provinces, and one activity list (comments,
 * photos, likes, check-ins, reservations, schedules, suggestions) from which counts, timelines and
 * ranking points are computed. Start data comes from seed.json (system property backend.seed).
 * The HTTP side is BackendServer.java.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Raw;
import backend.BackendServer.Req;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Backend {

    private static final int PAGE_SIZE = 10;
    private static final int VOTES_TO_PUBLISH = 2;
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy/MM/dd", "yyyy-M-d", "d-M-yyyy"};

    private final BackendServer server;
    private final ObjectNode seed;
    private final Map<Integer, ObjectNode> users = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> nodes = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Everything users do on places: verb, user_id, node_id, created and the verb's own fields. */
    private final List<ObjectNode> acts = new ArrayList<>();
    /** Follows, votes, planned trips, issues, ambassador requests, device ids, locations, purchases. */
    private final List<ObjectNode> records = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    Backend(BackendServer server) throws IOException {
        this.server = server;
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed",
                "stubs/backend/seed.json"))), StandardCharsets.UTF_8);
        seed = (ObjectNode) BackendServer.MAPPER.readTree(text.replace("{base}", server.base));
        for (JsonNode user : seed.path("users")) {
            users.put(user.path("id").asInt(), (ObjectNode) user);
        }
        for (JsonNode node : seed.path("nodes")) {
            nodes.put(node.path("id").asInt(), (ObjectNode) node);
            // "@typo_x" names a typology string of the app; its text is what the filters send.
            List<String> icons = texts(node.path("icons"));
            icons.replaceAll(icon -> icon.startsWith("@") ? server.string(icon.substring(1), icon.substring(1)) : icon);
            ((ObjectNode) node).set("icons", BackendServer.MAPPER.valueToTree(icons));
        }
        for (JsonNode act : seed.path("acts")) {
            ((ObjectNode) act).put("id", nextId++).put("created", time(act.path("created").asText()));
            acts.add((ObjectNode) act);
        }
    }

    void register() {
        server.on("GET", "api_url_nodes", this::listNodes);
        server.on("GET", "api_url_node", r -> data(node(node(r.vi(0)), r.user)));
        server.on("GET", "api_url_node_pub", r -> data(node(node(r.vi(0)), null)));
        server.on("GET", "api_url_node_info", this::nodeInfo);
        server.on("POST", "api_url_node_info", this::postNodeInfo);
        server.on("DELETE", "api_url_node_info", this::deleteLike);
        server.on("DELETE", "api_url_node_comment", r -> removeAct(r, 1, "post_comment", "upload_photo"));
        server.on("GET", "api_url_reservation_last", this::lastReservation);
        server.on("DELETE", "api_url_reservation", r -> removeAct(r, 1, "reserved"));
        server.on("POST", "api_url_issues", r -> data(o("id", record("issue", r, "node_id", r.vi(0),
                "message", required(r, "message")))));
        server.on("POST", "api_url_checkin_purchase", this::checkinPurchase);
        server.on("GET", "api_url_evaluables", this::evaluables);
        server.on("POST", "api_url_evaluables_votes", this::vote);
        server.on("GET", "api_url_categorie", r -> page(new ArrayList<>(list(seed.path("categories"))), r));
        server.on("GET", "api_url_search", this::search);
        server.on("GET", "api_url_cities", r -> page(cities(r.s("q", "")), r));
        server.on("GET", "api_url_users", this::listUsers);
        server.on("GET", "api_url_tag", this::tags);
        server.on("GET", "api_url_settings", this::settings);
        server.on("GET", "api_url_profile", this::profile);
        server.on("POST", "api_url_profile", this::updateProfile);
        server.on("GET", "api_url_profile_timeline", r -> timeline(r, false));
        server.on("GET", "api_url_profile_wall", r -> timeline(r, true));
        server.on("POST", "api_url_profile_cover", r -> userImage(r, "cover"));
        server.on("POST", "api_url_profile_picture", r -> userImage(r, "picture"));
        server.on("GET", "api_url_followees", r -> follows(r, "follower", "followee"));
        server.on("GET", "api_url_followers", r -> follows(r, "followee", "follower"));
        server.on("POST", "api_url_followers", r -> follow(r, true));
        server.on("DELETE", "api_url_followers", r -> follow(r, false));
        server.on("POST", "api_url_profile_planned_destinations", this::plan);
        server.on("GET", "api_url_profile_planned_destination", this::planned);
        server.on("POST", "api_url_ambassador", this::ambassador);
        server.on("POST", "api_url_locations", this::location);
        server.on("POST", "api_url_welcome", r -> {
            own(r);
            return data(o("id", record("welcome", r, "country", r.v(1), "latlng", r.s("latlng"))));
        });
        server.on("POST", "api_url_subscriptions", this::subscribe);
        server.on("POST", "api_url_promotional_code", this::promotionalCode);
        server.on("POST", "api_suggestions", this::suggest);
        server.on("GET", "api_url_stats_top_ambassadors", this::topAmbassadors);
        server.on("GET", "api_url_stats_top_zone", this::topZones);
        server.on("GET", "api_url_stats_gift", this::gift);
        server.on("POST", "api_url_device_identifiers", r -> {
            own(r);
            return data(o("identifier", r.s("identifier"), "id",
                    record("device", r, "identifier", required(r, "identifier"), "type", r.s("type", "android"))));
        });
        server.on("DELETE", "api_url_device_identifiers_delete", this::deleteDevice);
        server.on("POST", "api_url_token", this::signIn);
        server.on("DELETE", "api_url_token", this::signOut);
        server.on("POST", "api_url_registration", this::signUp);
        server.on("POST", "api_url_reset_password", this::resetPassword);
        server.on("GET", "api_url_offline", this::offline);
        server.on("GET", "api_url_profile_schedules", this::schedules);
        server.on("POST", "api_url_profile_schedules", this::schedule);
        server.on("DELETE", "api_url_profile_schedules_delete", r -> removeAct(r, 1, "schedule"));
        server.on("GET", "google_place", this::places);
        server.on("GET", "image", r -> files.containsKey(r.v(0)) ? file(r) : BackendServer.png(r.v(0)));
        server.on("GET", "file", this::file);
        server.on("GET", "page", r -> new Raw("text/html;charset=UTF-8",
                seed.path("pages").path(r.v(0)).asText().getBytes(StandardCharsets.UTF_8)));
    }

    ObjectNode user(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    // ---- places ----

    private Object listNodes(Req r) {
        double[] at = latlng(r.s("latlng"));
        int category = r.i("category_id", -1);
        String text = r.s("ql", "").toLowerCase(Locale.ROOT);
        List<String> tagNames = new ArrayList<>();
        for (JsonNode tag : seed.path("tags")) {
            if (r.all("tags[]").contains(tag.path("id").asText())) {
                tagNames.add(tag.path("name").asText());
            }
        }
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode n : published()) {
            int id = n.path("id").asInt();
            if ((category != -1 && n.path("category_id").asInt() != category)
                    || ("1".equals(r.s("with_offers")) && n.path("offers_list").size() == 0)
                    || ("1".equals(r.s("is_tour")) && !n.path("is_tour").asBoolean())
                    || ("1".equals(r.s("reservable")) && !n.path("reservable").asBoolean())
                    || (r.s("checked_in") != null && (count("checkin", id, r.user) > 0) != r.s("checked_in").equals("1"))
                    || !texts(n.path("icons")).containsAll(r.all("icons[]"))
                    || (!tagNames.isEmpty() && Collections.disjoint(tagNames, texts(n.path("tags"))))
                    || (r.s("price") != null && !priceMatches(r.s("price"), n.path("internal_price")))
                    || !n.path("title").asText().toLowerCase(Locale.ROOT).contains(text)
                    || (at != null && r.s("radius") != null && distance(at, n.path("address")) > Double.parseDouble(r.s("radius")))) {
                continue;
            }
            found.add(n);
        }
        if (at != null) {
            found.sort(Comparator.comparingDouble(n -> distance(at, n.path("address"))));
        }
        String order = r.s("order_by", "distance");
        if (order.equals("love")) {
            found.sort(Comparator.comparingInt(n -> -count("likes", n.path("id").asInt(), null)));
        } else if (order.equals("offer")) {
            found.sort(Comparator.comparingInt(n -> -n.path("offers_list").size()));
        } else if (order.equals("ambassador")) {
            found.sort(Comparator.comparingInt(n -> n.has("_ambassador") ? 0 : 1));
        }
        return page(found.stream().map(n -> node(n, r.user)).collect(Collectors.toList()), r);
    }

    /** "a-b", ">n", ">=n", or a single price ("0" = free). */
    private static boolean priceMatches(String price, JsonNode value) {
        int p = value.asInt();
        String[] range = price.replace(">", "").replace("=", "").split("-");
        int low = Integer.parseInt(range[0].trim());
        return value.isNumber() && (price.startsWith(">=") ? p >= low : price.startsWith(">") ? p > low
                : p >= low && p <= Integer.parseInt(range[range.length - 1].trim()));
    }

    /** A place as the app reads it: seed fields plus counts and the caller's own marks. */
    private ObjectNode node(ObjectNode n, ObjectNode me) {
        int id = n.path("id").asInt();
        ObjectNode out = strip(n);
        out.put("likes_count", count("likes", id, null)).put("comments_count", count("post_comment", id, null)
                + count("upload_photo", id, null)).put("checkins_count", count("checkin", id, null))
                .put("schedules_count", count("schedule", id, null)).put("reservations_count", count("reserved", id, null))
                .put("user_likes", count("likes", id, me) > 0 ? 1 : 0)
                .put("user_comments", count("post_comment", id, me) + count("upload_photo", id, me) > 0 ? 1 : 0)
                .put("user_checkins", count("checkin", id, me) > 0 ? 1 : 0)
                .put("plus", votes(id, 1)).put("minus", votes(id, -1));
        ObjectNode vote = find("vote", v -> v.path("node_id").asInt() == id && isUser(v, me));
        out.put("user_vote", vote == null ? 0 : vote.path("vote").asInt());
        if (!out.has("image")) {
            out.put("image", server.base + "/img/node-" + id + ".png");
        }
        // A suggested place's ambassador is the user who suggested it.
        ObjectNode ambassador = users.get(n.path("_ambassador").asInt(n.path("_by").asInt()));
        if (ambassador != null) {
            out.set("ambassador", o("id", ambassador.path("id").asInt(), "name", name(ambassador),
                    "picture", ambassador.path("picture").asText(), "visibility", ambassador.path("visibility").asBoolean()));
        }
        return out;
    }

    private ObjectNode node(int id) {
        ObjectNode n = nodes.get(id);
        if (n == null) {
            throw new Fail(404001, "place not found");
        }
        return n;
    }

    private List<ObjectNode> published() {
        return nodes.values().stream().filter(n -> !n.has("_pending")).collect(Collectors.toList());
    }

    private Object nodeInfo(Req r) {
        int id = node(r.vi(0)).path("id").asInt();
        List<ObjectNode> comments = new ArrayList<>();
        List<ObjectNode> photos = new ArrayList<>();
        if (nodes.get(id).has("image")) {
            photos.add(o("url", nodes.get(id).path("image").asText()));
        }
        for (ObjectNode act : acts) {
            if (act.path("node_id").asInt() == id && act.path("verb").asText().matches("post_comment|upload_photo")) {
                ArrayNode photo = BackendServer.MAPPER.createArrayNode();
                if (act.has("photo")) {
                    photo.add(o("url", act.path("photo").asText()));
                    photos.add(o("url", act.path("photo").asText()));
                }
                ObjectNode from = users.get(act.path("user_id").asInt());
                comments.add(0, o("id", act.path("id").asInt(), "message", act.path("message").asText(""),
                        "created", date(act.path("created").asLong()), "photos", photo, "from",
                        o("id", from.path("id").asInt(), "name", name(from), "picture", from.path("picture").asText())));
            }
        }
        if (r.v(1).equals("comments")) {
            return page(comments, r);
        } else if (r.v(1).equals("photos")) {
            return o("data", photos, "meta", o("page", 1, "page_count", 1, "total_count", photos.size()));
        }
        throw new Fail(404000, "no such resource");
    }

    private Object postNodeInfo(Req r) {
        int id = node(r.vi(0)).path("id").asInt();
        switch (r.v(1)) {
            case "comments":
                return data(o("id", act(r, "post_comment", id, "message", required(r, "message")).path("id").asInt()));
            case "photos":
                String url = store(r);
                return data(o("id", act(r, "upload_photo", id, "photo", url, "message", r.s("message", ""))
                        .path("id").asInt(), "url", url));
            case "likes":
                if (count("likes", id, r.user) > 0) {
                    throw new Fail(412001, "already liked");
                }
                act(r, "likes", id);
                return data(o("likes_count", count("likes", id, null)));
            case "checkins":
                ObjectNode checkin = act(r, "checkin", id, "via", r.s("via", "button"), "range", r.s("range"),
                        "latlng", r.s("latlng"));
                if (r.s("_when") != null) {
                    checkin.put("created", time(r.s("_when")));
                }
                return data(o("id", checkin.path("id").asInt(), "checkins_count", count("checkin", id, null)));
            case "reservations":
                if (r.i("people", 0) < 1 || r.s("when") == null) {
                    throw new Fail(412006, "missing mandatory parameter");
                }
                Predicate<ObjectNode> open = a -> a.path("verb").asText().equals("reserved")
                        && isUser(a, r.user) && a.path("status").asInt() != 8;
                if (acts.stream().anyMatch(a -> open.test(a) && a.path("node_id").asInt() == id)) {
                    throw new Fail(412020, "already reserved");
                }
                if (acts.stream().filter(open).count() >= seed.path("max_open_reservations").asInt(3)) {
                    throw new Fail(412019, "too many reservations");
                }
                return data(o("id", act(r, "reserved", id, "people", r.i("people", 1), "when", time(r.s("when")),
                        "message", r.s("message", ""), "status", 1).path("id").asInt()));
            default:
                throw new Fail(404000, "no such resource");
        }
    }

    private Object deleteLike(Req r) {
        int id = node(r.vi(0)).path("id").asInt();
        if (!r.v(1).equals("likes")) {
            throw new Fail(405000, "method not allowed");
        }
        if (!acts.removeIf(a -> a.path("verb").asText().equals("likes") && a.path("node_id").asInt() == id && isUser(a, r.user))) {
            throw new Fail(412002, "not liked");
        }
        return data(o("likes_count", count("likes", id, null)));
    }

    /** Removes the caller's own act (comment, photo, reservation, schedule) whose id is path variable idIndex. */
    private Object removeAct(Req r, int idIndex, String... verbs) {
        int id = r.vi(idIndex);
        ObjectNode act = acts.stream().filter(a -> a.path("id").asInt() == id
                && List.of(verbs).contains(a.path("verb").asText())).findFirst().orElse(null);
        if (act == null) {
            throw new Fail(verbs[0].equals("schedule") ? 404009 : 404001, "not found");
        }
        if (!isUser(act, r.user)) {
            throw new Fail(403001, "not yours");
        }
        acts.remove(act);
        return data(o("id", id));
    }

    private Object lastReservation(Req r) {
        int id = node(r.vi(0)).path("id").asInt();
        ObjectNode last = null;
        for (ObjectNode a : acts) {
            if (a.path("verb").asText().equals("reserved") && a.path("node_id").asInt() == id && isUser(a, r.user)) {
                last = a;
            }
        }
        return o("data", last == null ? null : o("id", last.path("id").asInt(), "node", o("id", id),
                "when", date(last.path("when").asLong()), "people", last.path("people").asInt(),
                "message", last.path("message").asText(), "status", last.path("status").asInt()));
    }

    private Object checkinPurchase(Req r) {
        int checkin = r.vi(1);
        if (acts.stream().noneMatch(a -> a.path("id").asInt() == checkin && a.path("verb").asText().equals("checkin"))) {
            throw new Fail(404001, "check-in not found");
        }
        return data(o("id", record("purchase", r, "node_id", r.vi(0), "checkin_id", checkin, "range", r.s("range"))));
    }

    private Object suggest(Req r) {
        int id = nextId++;
        ObjectNode n = o("id", id, "title", required(r, "title"), "slug", "suggestion-" + id,
                "category_id", Integer.parseInt(required(r, "category_id")), "short_description", r.s("short_description"),
                "prices", r.s("prices"), "openings", r.s("openings"), "website", r.s("website"),
                "phone_number", r.s("phone_number"), "email", r.s("email"), "icons", r.all("icons[]"),
                "address", o("lat", Double.parseDouble(required(r, "lat")), "lng", Double.parseDouble(required(r, "lng")),
                        "address", required(r, "address"), "city", r.s("city")),
                "_pending", true, "_by", r.user.path("id").asInt());
        if (r.file != null) {
            n.put("image", store(r));
        }
        nodes.put(id, n);
        act(r, "suggests", id);
        return data(o("id", id));
    }

    private Object evaluables(Req r) {
        ambassadorOnly(r);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode n : nodes.values()) {
            int id = n.path("id").asInt();
            if (n.has("_pending") && n.path("_by").asInt() != r.user.path("id").asInt()
                    && find("vote", v -> v.path("node_id").asInt() == id && isUser(v, r.user)) == null) {
                list.add(node(n, r.user));
            }
        }
        return page(list, r);
    }

    private Object vote(Req r) {
        ambassadorOnly(r);
        ObjectNode n = node(r.vi(0));
        int id = n.path("id").asInt();
        int vote = r.i("vote", 9);
        if (!n.has("_pending") || Math.abs(vote) > 1) {
            throw new Fail(412006, "nothing to vote");
        }
        records.removeIf(v -> v.path("kind").asText().equals("vote") && v.path("node_id").asInt() == id && isUser(v, r.user));
        record("vote", r, "node_id", id, "vote", vote);
        if (votes(id, 1) >= VOTES_TO_PUBLISH) {
            n.remove("_pending");
        }
        return data(o("plus", votes(id, 1), "minus", votes(id, -1)));
    }

    private void ambassadorOnly(Req r) {
        if (r.user.path("ambassador_type").asInt() != 2) {
            throw new Fail(423001, server.base + "/pages/ambassadors");
        }
    }

    private int votes(int nodeId, int value) {
        return (int) records.stream().filter(v -> v.path("kind").asText().equals("vote")
                && v.path("node_id").asInt() == nodeId && v.path("vote").asInt() == value).count();
    }

    // ---- catalogue, search, tags, settings ----

    private List<ObjectNode> cities(String q) {
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode city : seed.path("cities")) {
            if (city.path("name").asText().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                JsonNode p = byId("provinces", city.path("province_id").asInt());
                found.add(o("id", city.path("id").asText(), "name", city.path("name").asText(), "lat",
                        city.path("lat").asDouble(), "lng", city.path("lng").asDouble(), "province", o("name",
                                p.path("name").asText(), "slug", p.path("slug").asText(), "lat", p.path("lat").asDouble(),
                                "lng", p.path("lng").asDouble(), "county", o("name",
                                        byId("counties", p.path("county_id").asInt()).path("name").asText()))));
            }
        }
        return found;
    }

    private Object search(Req r) {
        String q = r.s("q", "").toLowerCase(Locale.ROOT);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode n : published()) {
            if (n.path("title").asText().toLowerCase(Locale.ROOT).contains(q)) {
                found.add(o("type", "node", "item", node(n, r.user)));
            }
        }
        for (ObjectNode u : users.values()) {
            if ((u.path("username").asText() + " " + name(u)).toLowerCase(Locale.ROOT).contains(q)) {
                found.add(o("type", "user", "item", person(u)));
            }
        }
        for (ObjectNode city : cities(q)) {
            city.put("id", Integer.parseInt(city.path("id").asText()));
            found.add(o("type", "city", "item", city));
        }
        return page(found, r);
    }

    private Object listUsers(Req r) {
        double[] at = latlng(r.s("latlng"));
        String q = r.s("q", "").toLowerCase(Locale.ROOT);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode u : users.values()) {
            if ((r.s("ambassador_type") == null || u.path("ambassador_type").asText().equals(r.s("ambassador_type")))
                    && (u.path("username").asText() + " " + name(u)).toLowerCase(Locale.ROOT).contains(q)) {
                found.add(u);
            }
        }
        if (at != null) {
            found.sort(Comparator.comparingDouble(u -> distance(at, where(u))));
        }
        return page(found.stream().map(u -> profile(u, r.user, false)).collect(Collectors.toList()), r);
    }

    private Object tags(Req r) {
        String q = r.s("q", "").toLowerCase(Locale.ROOT);
        int category = r.i("category_id", -1);
        List<String> used = new ArrayList<>();
        for (ObjectNode n : published()) {
            if ((category == -1 || n.path("category_id").asInt() == category)
                    && texts(n.path("icons")).containsAll(r.all("icons[]"))) {
                used.addAll(texts(n.path("tags")));
            }
        }
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode tag : seed.path("tags")) {
            String name = tag.path("name").asText();
            if (used.contains(name) && name.toLowerCase(Locale.ROOT).contains(q)) {
                found.add(o("id", tag.path("id").asInt(), "name", name));
            }
        }
        return o("data", found);
    }

    /** Filter settings; the popular tags of each category are the ones most places carry. */
    private Object settings(Req r) {
        ObjectNode popular = o();
        for (String group : new String[]{"_generic", "vivere", "mangiare", "visitare", "comprare"}) {
            Map<String, Integer> uses = new HashMap<>();
            for (ObjectNode n : published()) {
                JsonNode category = byId("categories", n.path("category_id").asInt());
                if (group.equals("_generic") || group.equals(category.path("slug").asText())) {
                    texts(n.path("tags")).forEach(t -> uses.merge(t, 1, Integer::sum));
                }
            }
            List<ObjectNode> tags = new ArrayList<>();
            for (JsonNode tag : seed.path("tags")) {
                if (uses.containsKey(tag.path("name").asText())) {
                    tags.add(o("id", tag.path("id").asInt(), "name", tag.path("name").asText()));
                }
            }
            tags.sort(Comparator.comparingInt(t -> -uses.get(t.path("name").asText())));
            popular.set(group, BackendServer.MAPPER.valueToTree(tags.subList(0, Math.min(10, tags.size()))));
        }
        ObjectNode section = seed.path("settings").deepCopy();
        section.set("popular_tags", popular);
        return data(o("filters_section", section));
    }

    // ---- profiles ----

    private ObjectNode user(int id) {
        ObjectNode u = users.get(id);
        if (u == null) {
            throw new Fail(404001, "user not found");
        }
        return u;
    }

    /** ProfiloDatum: stored fields plus counts; private fields only for the owner. */
    private ObjectNode profile(ObjectNode u, ObjectNode me, boolean gak) {
        int id = u.path("id").asInt();
        boolean own = me != null && me.path("id").asInt() == id;
        ObjectNode out = strip(u);
        if (!own) {
            out.remove(List.of("email", "address", "cap", "birthday_at", "subscriptions"));
        }
        if (gak && own) {
            out.put("gak", seed.path("gak").asText());
        }
        int evaluables = u.path("ambassador_type").asInt() != 2 ? 0 : (int) nodes.values().stream()
                .filter(n -> n.has("_pending") && n.path("_by").asInt() != id && find("vote", v -> v.path("node_id")
                        .asInt() == n.path("id").asInt() && isUser(v, u)) == null).count();
        long pending = acts.stream().filter(a -> a.path("verb").asText().equals("suggests") && isUser(a, u)
                && nodes.get(a.path("node_id").asInt()).has("_pending")).count();
        out.put("checkins_count", count("checkin", -1, u)).put("likes_count", count("likes", -1, u))
                .put("points", points(u, z -> true, 0)).put("saved_count", count("schedule", -1, u))
                .put("suggestions_count", count("suggests", -1, u) - pending).put("temp_suggestions_count", pending)
                .put("followees_count", records("follow", "follower", id).size())
                .put("followers_count", records("follow", "followee", id).size())
                .put("reservations_count", count("reserved", -1, u))
                .put("evaluables_count", evaluables).put("to_evaluate_count", evaluables)
                .put("followed", me != null && find("follow", f -> f.path("follower").asInt() == me.path("id").asInt()
                        && f.path("followee").asInt() == id) != null);
        return out;
    }

    private Object profile(Req r) {
        ObjectNode u = user(r.vi(0));
        if (!u.path("visibility").asBoolean(true) && u != r.user) {
            throw new Fail(412015, "profile not visible");
        }
        return data(profile(u, r.user, "1".equals(r.s("gak"))));
    }

    private ObjectNode own(Req r) {
        if (r.vi(0) != r.user.path("id").asInt()) {
            throw new Fail(403001, "not your profile");
        }
        return r.user;
    }

    private Object updateProfile(Req r) {
        ObjectNode u = own(r);
        String email = r.s("email", u.path("email").asText());
        if (users.values().stream().anyMatch(o -> o != u && o.path("email").asText().equalsIgnoreCase(email))) {
            throw new Fail(403008, "email not available");
        }
        for (String key : new String[]{"email", "first_name", "last_name", "gender", "address", "cap", "city", "country"}) {
            if (r.s(key) != null) {
                u.put(key, r.s(key));
            }
        }
        if (r.s("visibility") != null) {
            u.put("visibility", r.s("visibility").equals("1"));
        }
        String birthday = r.s("birthday_at");
        if (birthday != null && !birthday.isEmpty()) {
            u.put("birthday_at", day(time(birthday)));
        }
        return data(profile(u, u, false));
    }

    /** The user's picture or cover keeps its address; the upload replaces the bytes served there. */
    private Object userImage(Req r, String key) {
        String url = own(r).path(key).asText();
        files.put(url.substring(url.lastIndexOf('/') + 1), upload(r));
        return data(o(key, url));
    }

    private Object timeline(Req r, boolean wall) {
        ObjectNode u = user(r.vi(0));
        List<Integer> who = new ArrayList<>(List.of(u.path("id").asInt()));
        if (wall) {
            records("follow", "follower", u.path("id").asInt()).forEach(f -> who.add(f.path("followee").asInt()));
        }
        String verb = r.s("verb");
        List<ObjectNode> list = new ArrayList<>();
        List<ObjectNode> newestFirst = new ArrayList<>(acts);
        newestFirst.sort(Comparator.comparingLong(a -> -a.path("created").asLong()));
        for (ObjectNode a : newestFirst) {
            String v = a.path("verb").asText();
            if (!who.contains(a.path("user_id").asInt()) || (verb != null && !verb.equals(v))) {
                continue;
            }
            ObjectNode from = users.get(a.path("user_id").asInt());
            ObjectNode n = nodes.get(a.path("node_id").asInt());
            ObjectNode item = o("verb", v, "created", date(a.path("created").asLong()),
                    "from", o("id", from.path("id").asInt(), "name", name(from), "picture", from.path("picture").asText(),
                            "ambassador_type", from.path("ambassador_type").asInt()),
                    "node", o("id", n.path("id").asInt(), "title", n.path("title").asText(), "category_id", n.path("category_id").asInt()));
            if (v.equals("post_comment")) {
                item.set("comment", o("message", a.path("message").asText()));
            } else if (v.equals("upload_photo")) {
                item.set("photo", o("url", a.path("photo").asText(), "comment_id", a.path("id").asText()));
            } else if (v.equals("schedule")) {
                item.set("schedule", o("start", date(a.path("start").asLong()), "end", date(a.path("end").asLong())));
            } else if (v.equals("reserved")) {
                item.set("reservation", o("when", date(a.path("when").asLong())));
            }
            list.add(item);
        }
        return page(list, r);
    }

    private Object follows(Req r, String side, String other) {
        int id = user(r.vi(0)).path("id").asInt();
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode f : records("follow", side, id)) {
            ObjectNode u = users.get(f.path(other).asInt());
            list.add(person(u).put("followed", profile(u, r.user, false).path("followed").asBoolean()));
        }
        return page(list, r);
    }

    private Object follow(Req r, boolean follow) {
        int id = user(r.vi(0)).path("id").asInt();
        int me = r.user.path("id").asInt();
        ObjectNode follows = find("follow", f -> f.path("follower").asInt() == me && f.path("followee").asInt() == id);
        if (id == me || (follows != null) == follow) {
            throw new Fail(412014, "follow refused");
        }
        if (follow) {
            record("follow", r, "follower", me, "followee", id);
        } else {
            records.remove(follows);
        }
        return data(o("followers_count", records("follow", "followee", id).size()));
    }

    private Object plan(Req r) {
        own(r);
        JsonNode city = byId("cities", Integer.parseInt(required(r, "city_id")));
        return data(o("id", record("planned", r, "city_id", city.path("id").asText(), "name", city.path("name").asText(),
                "when", day(time(required(r, "when"))), "to", day(time(required(r, "to"))))));
    }

    private Object planned(Req r) {
        own(r);
        return o("data", records("planned", "user_id", r.user.path("id").asInt()).stream().map(p -> o("id", p.path("id")
                .asInt(), "city_id", p.path("city_id").asText(), "name", p.path("name").asText(), "when", p.path("when")
                .asText(), "to", p.path("to").asText())).collect(Collectors.toList()));
    }

    private Object ambassador(Req r) {
        ObjectNode u = own(r);
        if (u.path("ambassador_type").asInt() > 0) {
            throw new Fail(403013, "request already sent");
        }
        for (String key : new String[]{"first_name", "last_name", "email", "city", "address", "cap"}) {
            u.put(key, required(r, key));
        }
        record("ambassador_request", r, "place", r.s("place"), "motivation", r.s("motivation"),
                "invitation_code", r.s("invitation_code"));
        // A valid invitation from an ambassador makes the request granted at once.
        boolean invited = users.values().stream().anyMatch(a -> a.path("ambassador_type").asInt() == 2
                && a.path("ambassador_invitation_code").asText().equalsIgnoreCase(r.s("invitation_code", "-")));
        u.put("ambassador_type", invited ? 2 : 1);
        if (invited) {
            u.put("ambassador_invitation_code", u.path("username").asText().toUpperCase(Locale.ROOT) + u.path("id").asInt());
        }
        return data(profile(u, u, false));
    }

    private Object location(Req r) {
        ObjectNode u = own(r);
        double[] at = latlng(required(r, "latlng"));
        u.put("_lat", at[0]).put("_lng", at[1]);
        return data(o("id", record("location", r, "latlng", r.s("latlng"))));
    }

    // ---- purchases and promotional codes ----

    private ObjectNode addSubscription(ObjectNode u, String type, long start, int months) {
        Calendar end = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        end.setTimeInMillis(start);
        end.add(Calendar.MONTH, months);
        ObjectNode subscription = o("id", nextId++, "type", type, "start", day(start), "end", day(end.getTimeInMillis()));
        ((ArrayNode) (u.has("subscriptions") ? u.get("subscriptions") : u.putArray("subscriptions"))).add(subscription);
        return subscription;
    }

    /** A code that grants a month of the pass of the type once; the seed holds none. */
    void addGrantingCode(String code, String type) {
        seed.withArray("promotional_codes").add(o("code", code, "family", 1, "type", type, "months", 1));
    }

    private ObjectNode code(Req r, String code) {
        ObjectNode promo = null;
        for (JsonNode p : seed.path("promotional_codes")) {
            if (p.path("code").asText().equalsIgnoreCase(code.trim())) {
                promo = (ObjectNode) p;
            }
        }
        if (promo == null) {
            throw new Fail(404012, "code not valid");
        }
        int family = promo.path("family").asInt();
        String by = promo.path("code").asText();
        if ((family == 1 && find("code_used", c -> c.path("code").asText().equals(by)) != null)
                || (family == 2 && find("code_used", c -> c.path("code").asText().equals(by) && isUser(c, r.user)) != null)) {
            throw new Fail(412024, "code already used");
        }
        return promo;
    }

    private Object subscribe(Req r) {
        ObjectNode u = own(r);
        String type = required(r, "type");
        if (!type.matches("offline|offers") || required(r, "receipt").isEmpty()) {
            throw new Fail(412006, "missing mandatory parameter");
        }
        if (r.s("promotional-code") != null) {
            record("code_used", r, "code", code(r, r.s("promotional-code")).path("code").asText());
        }
        String duration = r.s("duration", "P1M");
        addSubscription(u, type, time(required(r, "start")), Integer.parseInt(duration.replaceAll("\\D", "")));
        record("receipt", r, "receipt", r.s("receipt"), "channel", r.s("channel"));
        return data(profile(u, u, false));
    }

    private Object promotionalCode(Req r) {
        if (r.s("code", "").trim().isEmpty()) {
            throw new Fail(412022, "code not valid");
        }
        ObjectNode promo = code(r, r.s("code"));
        int family = promo.path("family").asInt();
        if (family == 1) {
            record("code_used", r, "code", promo.path("code").asText());
            addSubscription(r.user, promo.path("type").asText(), System.currentTimeMillis(), promo.path("months").asInt(1));
        }
        return o("data", profile(r.user, r.user, false), "meta", o("promotional_code_family", family));
    }

    // ---- stats ----

    /** Points of a user from the acts on places inside a zone since a time, weighted by seed.points. */
    private int points(ObjectNode u, Predicate<ObjectNode> inZone, long since) {
        int points = 0;
        for (ObjectNode a : acts) {
            if (isUser(a, u) && a.path("created").asLong() >= since && inZone.test(nodes.get(a.path("node_id").asInt()))) {
                points += seed.path("points").path(a.path("verb").asText()).asInt();
            }
        }
        return points;
    }

    private long since(Req r) {
        return r.s("date_range", "").equals(server.string("tag_alltime", "alltime")) ? 0
                : System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
    }

    private JsonNode province(ObjectNode n) {
        for (JsonNode p : seed.path("provinces")) {
            if (p.path("slug").asText().equals(n.path("address").path("province_slug").asText())) {
                return p;
            }
        }
        return BackendServer.MAPPER.createObjectNode();
    }

    private Predicate<ObjectNode> zone(String range, int id) {
        if (range.equals(server.string("tag_province", "province"))) {
            return n -> province(n).path("id").asInt() == id;
        } else if (range.equals(server.string("tag_county", "county"))) {
            return n -> province(n).path("county_id").asInt() == id;
        }
        return n -> true;
    }

    private Object stats(List<ObjectNode> rows, Req r, String image) {
        rows.sort(Comparator.comparingInt(s -> -s.path("points").asInt()));
        ObjectNode reply = page(rows, r);
        ((ObjectNode) reply.get("meta")).put("max_points", rows.isEmpty() ? 1 : Math.max(1, rows.get(0).path("points").asInt()))
                .set("bg_imgs", BackendServer.MAPPER.valueToTree(List.of(server.base + "/img/" + image + ".png")));
        return reply;
    }

    private Object topAmbassadors(Req r) {
        String range = r.s("zone_range", "");
        Predicate<ObjectNode> inZone = r.s("zone_id") == null ? n -> true : zone(range, r.i("zone_id", 0));
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode u : users.values()) {
            int points = points(u, inZone, since(r));
            if (points > 0 || u.path("ambassador_type").asInt() == 2) {
                rows.add(o("id", u.path("id").asInt(), "type", server.string("tag_user", "user"), "name", name(u),
                        "short_name", u.path("username").asText(), "slug", u.path("username").asText(),
                        "picture", u.path("picture").asText(), "city", u.path("city").asText(), "points", points));
            }
        }
        return stats(rows, r, "stats-" + range + "-" + r.s("zone_id", "all"));
    }

    private Object topZones(Req r) {
        String range = r.s("zone_range", "");
        boolean county = range.equals(server.string("tag_county", "county"));
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode z : seed.path(county ? "counties" : "provinces")) {
            int points = 0;
            for (ObjectNode u : users.values()) {
                points += points(u, zone(county ? range : server.string("tag_province", "province"), z.path("id").asInt()), since(r));
            }
            rows.add(o("id", z.path("id").asInt(), "type", range, "name", z.path("name").asText(), "short_name",
                    z.path("short_name").asText(z.path("name").asText()), "slug", z.path("slug").asText(),
                    "picture", server.base + "/img/zone-" + z.path("slug").asText() + ".png", "points", points));
        }
        return stats(rows, r, "stats-" + range);
    }

    private Object gift(Req r) {
        JsonNode gift = seed.path("gift");
        long left = (time(gift.path("until").asText()) - System.currentTimeMillis()) / (24L * 3600 * 1000);
        int points = points(r.user, n -> true, 0);
        return data(o("gift_exists", left >= 0, "days_left", Math.max(0, left),
                "status", Math.min(points, gift.path("goal").asInt()) + "/" + gift.path("goal").asInt()));
    }

    // ---- account, devices, offline, schedules ----

    private Object signUp(Req r) {
        String username = required(r, "username");
        String email = required(r, "email");
        String password = required(r, "password");
        if (users.values().stream().anyMatch(u -> u.path("username").asText().equalsIgnoreCase(username))) {
            throw new Fail(403007, "username not available");
        }
        if (users.values().stream().anyMatch(u -> u.path("email").asText().equalsIgnoreCase(email))) {
            throw new Fail(403008, "email not available");
        }
        int id = nextId++;
        ObjectNode u = o("id", id, "username", username, "email", email, "_password", password, "role", "user",
                "first_name", "", "last_name", "", "visibility", true, "show_stats", true, "ambassador_type", 0,
                "picture", server.base + "/img/user-" + id + ".png", "cover", server.base + "/img/cover-" + id + ".png",
                "custom_bg1", server.base + "/img/bg-" + id + ".png");
        u.putArray("subscriptions");
        users.put(id, u);
        return session(u);
    }

    private Object signIn(Req r) {
        String login = r.s("username", r.s("email", ""));
        ObjectNode u = users.values().stream().filter(o -> o.path("username").asText().equalsIgnoreCase(login)
                || o.path("email").asText().equalsIgnoreCase(login)).findFirst().orElse(null);
        if (u == null) {
            throw new Fail(404007, "user not found");
        }
        if (!u.path("_password").asText().equals(r.s("password"))) {
            throw new Fail(403006, "wrong password");
        }
        return session(u);
    }

    private ObjectNode session(ObjectNode u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.path("id").asInt());
        return o("token", token, "user", o("id", u.path("id").asInt(), "role", u.path("role").asText()));
    }

    private Object signOut(Req r) {
        tokens.remove(r.s("token"));
        records.removeIf(d -> d.path("kind").asText().equals("device") && d.path("identifier").asText().equals(r.s("di_identifier")));
        return data(o("id", r.user.path("id").asInt()));
    }

    private Object resetPassword(Req r) {
        String login = required(r, "username");
        ObjectNode u = users.values().stream().filter(o -> o.path("username").asText().equalsIgnoreCase(login)
                || o.path("email").asText().equalsIgnoreCase(login)).findFirst().orElse(null);
        if (u == null) {
            throw new Fail(404007, "user not found");
        }
        record("password_reset", r, "for", u.path("id").asInt(), "email", u.path("email").asText());
        return data(o("email", u.path("email").asText()));
    }

    private Object deleteDevice(Req r) {
        String user = r.v(0);
        String id = r.v(2);
        if (!records.removeIf(d -> d.path("kind").asText().equals("device")
                && d.path("user_id").asText().equals(user) && d.path("identifier").asText().equals(id))) {
            throw new Fail(404001, "device not found");
        }
        return data(o("identifier", id));
    }

    private Object offline(Req r) throws Exception {
        String slug = r.v(0);
        List<ObjectNode> list = published().stream().filter(n -> n.path("address").path("province_slug").asText()
                .equals(slug)).map(n -> node(n, r.user)).collect(Collectors.toList());
        if (list.isEmpty()) {
            throw new Fail(404001, "province not found");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("/nodes.json"));
            zip.write(BackendServer.MAPPER.writeValueAsBytes(o("data", list, "meta", o("page", 1, "page_count", 1,
                    "total_count", list.size()))));
            zip.closeEntry();
        }
        return new Raw("application/zip", bytes.toByteArray());
    }

    private Object schedules(Req r) {
        own(r);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode a : acts) {
            if (a.path("verb").asText().equals("schedule") && isUser(a, r.user)) {
                ObjectNode n = nodes.get(a.path("node_id").asInt());
                list.add(o("id", a.path("id").asText(), "start", date(a.path("start").asLong()), "end",
                        date(a.path("end").asLong()), "node", o("id", n.path("id").asInt(), "title", n.path("title").asText(),
                                "category", o("id", n.path("category_id").asInt()))));
            }
        }
        return o("data", list);
    }

    private Object schedule(Req r) {
        own(r);
        int node = node(Integer.parseInt(required(r, "node_id"))).path("id").asInt();
        return data(o("id", act(r, "schedule", node, "start", time(required(r, "start")), "end",
                time(required(r, "end"))).path("id").asInt()));
    }

    /** Google Places autocomplete, answered from the cities it knows. */
    private Object places(Req r) {
        // Any non-empty key is accepted here, whereas the Places service answers REQUEST_DENIED
        // for a key it does not recognise, not only for a missing one.
        if (r.s("key", "").isEmpty()) {
            return o("status", "REQUEST_DENIED", "error_message", "The provided API key is invalid.", "predictions", List.of());
        }
        List<ObjectNode> predictions = new ArrayList<>();
        for (ObjectNode city : cities(r.s("input", ""))) {
            String name = city.path("name").asText();
            String county = city.path("province").path("county").path("name").asText();
            // Each prediction holds only terms and comes only from the seed's cities, whereas
            // Places predictions also carry fields such as description and place_id and can name
            // places other than cities.
            predictions.add(o("terms", List.of(o("offset", 0, "value", name), o("offset", name.length() + 2, "value", county),
                    o("offset", name.length() + county.length() + 4, "value", seed.path("country").asText()))));
        }
        return o("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    private Object file(Req r) {
        byte[] bytes = files.get(r.v(0));
        if (bytes == null) {
            throw new Fail(404001, "file not found");
        }
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return new Raw(png ? "image/png" : "image/jpeg", bytes);
    }

    /** Keeps the uploaded file and returns the URL it is served at. */
    private String store(Req r) {
        byte[] bytes = upload(r);
        String name = (nextId++) + ".jpg";
        files.put(name, bytes);
        return server.base + "/files/" + name;
    }

    private byte[] upload(Req r) {
        if (r.file == null || r.file.length == 0) {
            throw new Fail(412006, "missing file");
        }
        return r.file;
    }

    // ---- helpers ----

    private ObjectNode act(Req r, String verb, int node, Object... fields) {
        ObjectNode act = o(fields).put("id", nextId++).put("verb", verb).put("user_id", r.user.path("id").asInt())
                .put("node_id", node).put("created", System.currentTimeMillis());
        acts.add(act);
        return act;
    }

    private int count(String verb, int node, ObjectNode user) {
        return (int) acts.stream().filter(a -> a.path("verb").asText().equals(verb)
                && (node == -1 || a.path("node_id").asInt() == node) && (user == null || isUser(a, user))).count();
    }

    private static boolean isUser(JsonNode item, ObjectNode user) {
        return user != null && item.path("user_id").asInt() == user.path("id").asInt();
    }

    private int record(String kind, Req r, Object... fields) {
        ObjectNode record = o(fields).put("id", nextId++).put("kind", kind).put("created", System.currentTimeMillis());
        if (r.user != null) {
            record.put("user_id", r.user.path("id").asInt());
        }
        records.add(record);
        return record.path("id").asInt();
    }

    private ObjectNode find(String kind, Predicate<ObjectNode> test) {
        return records.stream().filter(r -> r.path("kind").asText().equals(kind) && test.test(r)).findFirst().orElse(null);
    }

    private List<ObjectNode> records(String kind, String key, int value) {
        return records.stream().filter(r -> r.path("kind").asText().equals(kind) && r.path(key).asInt() == value)
                .collect(Collectors.toList());
    }

    private JsonNode byId(String list, int id) {
        for (JsonNode item : seed.path(list)) {
            if (item.path("id").asInt() == id) {
                return item;
            }
        }
        throw new Fail(404001, "not found: " + id);
    }

    private static String required(Req r, String key) {
        if (r.s(key) == null) {
            throw new Fail(412006, "missing mandatory parameter " + key);
        }
        return r.s(key);
    }

    /** A list reply, 10 a page; pages start at 1 and a page below 1 is the first. */
    private ObjectNode page(List<ObjectNode> items, Req r) {
        int count = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.max(1, r.i("page", 1));
        String next = "";
        if (page < count) {
            next = r.url.matches(".*[?&]page=.*") ? r.url.replaceAll("([?&])page=[^&]*", "$1page=" + (page + 1))
                    : r.url + (r.url.contains("?") ? "&" : "?") + "page=" + (page + 1);
        }
        List<ObjectNode> slice = items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE),
                Math.min(items.size(), page * PAGE_SIZE));
        return o("data", slice, "meta", o("page", page, "page_count", count, "total_count", items.size(), "next_url", next));
    }

    private static ObjectNode data(Object value) {
        return o("data", value);
    }

    /** An object from key/value pairs; null values are left out. */
    private static ObjectNode o(Object... pairs) {
        ObjectNode node = BackendServer.MAPPER.createObjectNode();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                node.set((String) pairs[i], BackendServer.MAPPER.valueToTree(pairs[i + 1]));
            }
        }
        return node;
    }

    /** A copy without the server's own "_" fields. */
    private ObjectNode strip(ObjectNode item) {
        List<String> own = new ArrayList<>();
        item.fieldNames().forEachRemaining(name -> own.add(name.startsWith("_") ? name : ""));
        return item.deepCopy().remove(own);
    }

    private static ObjectNode person(ObjectNode u) {
        return o("id", u.path("id").asInt(), "username", u.path("username").asText(), "first_name",
                u.path("first_name").asText(), "last_name", u.path("last_name").asText(), "city", u.path("city").asText(),
                "picture", u.path("picture").asText(), "ambassador_type", u.path("ambassador_type").asInt());
    }

    private static String name(JsonNode u) {
        String name = (u.path("first_name").asText() + " " + u.path("last_name").asText()).trim();
        return name.isEmpty() ? u.path("username").asText() : name;
    }

    private static List<String> texts(JsonNode array) {
        List<String> list = new ArrayList<>();
        array.forEach(item -> list.add(item.asText()));
        return list;
    }

    private static List<ObjectNode> list(JsonNode array) {
        List<ObjectNode> list = new ArrayList<>();
        array.forEach(item -> list.add((ObjectNode) item));
        return list;
    }

    private static double[] latlng(String text) {
        if (text == null || !text.matches("\\s*-?[\\d.]+\\s*,\\s*-?[\\d.]+\\s*")) {
            return null;
        }
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private JsonNode where(ObjectNode u) {
        if (u.has("_lat")) {
            return o("lat", u.path("_lat").asDouble(), "lng", u.path("_lng").asDouble());
        }
        for (JsonNode city : seed.path("cities")) {
            if (city.path("name").asText().equalsIgnoreCase(u.path("city").asText())) {
                return city;
            }
        }
        return o("lat", 0, "lng", 0);
    }

    /** Kilometres between a point and an object with lat and lng. */
    private static double distance(double[] at, JsonNode place) {
        double lat1 = Math.toRadians(at[0]);
        double lat2 = Math.toRadians(place.path("lat").asDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(place.path("lng").asDouble() - at[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static long time(String text) {
        if (text.trim().matches("\\d{10,}")) {
            return Long.parseLong(text.trim());
        }
        for (String format : DATE_FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.ROOT);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            parser.setLenient(false);
            try {
                return parser.parse(text.trim()).getTime();
            } catch (ParseException e) {
                // the next format may fit
            }
        }
        throw new Fail(412006, "bad date " + text);
    }

    private static String date(long time) {
        return format(time, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    private static String day(long time) {
        return format(time, "yyyy-MM-dd");
    }

    private static String format(long time, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ROOT);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new java.util.Date(time));
    }
}
