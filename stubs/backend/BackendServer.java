/*
 * Answers the app's HTTP calls from in-memory maps: handle matches the raw path against the Route
 * list (sorted so routes with fewer placeholders are tried first, and the first route matching
 * both pattern and method wins), builds a Call from the decoded path groups, query and JSON body,
 * and runs the route's handler while holding the server's lock, the same lock the public console
 * methods take. Users, posts, comments, groups, tracks, challenges, labels and notifications take
 * their ids from one shared nextId counter, while community challenges are numbered by their own
 * count. Follows, likes, blocks and similar links are kept as "a:b" strings in sets. Views such as
 * postView, userView and groupView deep-copy a stored record and add counts and viewer flags
 * worked out at request time. An ApiError thrown by a handler becomes its own status, and a
 * RuntimeException becomes 400, both replied with the errorMessage and errorType body.
 */
package backend;

import com.android.billingclient.api.PlayStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend (the server behind R.string.base_api_url, which can't be had here): a small
 * HTTP server on this machine's loopback that answers the endpoints of the app's two Retrofit interfaces
 * (api/SpotlightApi.java and cleansource/data/datasource/api/SpotlightApi.kt) from data kept in memory.
 *
 * Replies are the app's envelope {"data": ..., "meta": {...}}; refusals are 4xx with {"errorMessage", "errorType"}.
 * The signed-in user is read from the unsigned id token (JWT) that AuthTokenInterceptor sends in the
 * Authorization header (issued by the sign-in stand-in): its "cognito:username" names the user, who is created
 * on first sight. A fresh server holds only the premium post labels. Files uploaded to storage are served from
 * GET /s3/{bucket}/{key} out of the folder named by the setting spotlight.storage.dir.
 *
 * Start: {@code BackendServer.start()} (port from the setting spotlight.api.port, 8089 by default, the port that
 * base_api_url names), or run main.
 */
public final class BackendServer {
    public static final int DEFAULT_PORT = 8089;

    private static BackendServer running;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> comments = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> challenges = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> tracks = new LinkedHashMap<>();
    private final List<JsonObject> labels = new ArrayList<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> communityChallenges = new LinkedHashMap<>();
    private final Map<Integer, Map<Integer, JsonObject>> communityPoints = new HashMap<>(); // challenge -> user -> ranking
    private final Map<String, Map<Integer, JsonObject>> badges = new HashMap<>();          // "user:id"/"group:id" -> type -> badge
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> followApplications = new ArrayList<>();
    private final List<JsonObject> groupApplications = new ArrayList<>();
    private final List<JsonObject> consents = new ArrayList<>();
    /** groupId -> (userId -> member record with memberType and points). */
    private final Map<Integer, Map<Integer, JsonObject>> members = new HashMap<>();
    private final Set<String> likes = new LinkedHashSet<>();      // postId:userId
    private final Set<String> flags = new LinkedHashSet<>();      // postId:userId
    private final Set<String> follows = new LinkedHashSet<>();    // follower:followed
    private final Set<String> blocks = new LinkedHashSet<>();     // blocker:blocked
    private final Set<String> reports = new LinkedHashSet<>();    // reporter:reported
    private final Set<String> commentFlags = new LinkedHashSet<>();
    private final Set<String> deletedNames = new LinkedHashSet<>();
    private final Map<Integer, JsonObject> notificationSettings = new HashMap<>();
    private final Map<Integer, JsonObject> subscriptions = new HashMap<>();
    private final Map<Integer, JsonObject> devices = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private int nextId = 1;
    private final java.util.concurrent.atomic.AtomicInteger feedIds = new java.util.concurrent.atomic.AtomicInteger();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "BackendServer");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        seed();
        routes();
        // Literal paths win over patterns: users/top/posts is not users/{id}/posts.
        routes.sort(Comparator.comparingInt(r -> r.placeholders));
    }

    /** Starts the server once, on the port of the setting spotlight.api.port; later calls return it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer(Integer.getInteger("spotlight.api.port", DEFAULT_PORT));
            running.server.start();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in on http://localhost:" + running.server.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    /** A time as the service writes its times (milliseconds, UTC), the form that the app parses. */
    private static String stamp(Instant time) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(time);
    }

    /** The user cancels the subscription in Play, as Play's notices tell the backend: paid until [endsAt], not renewed. */
    public synchronized void cancelSubscription(int userId, Instant endsAt) {
        JsonObject s = subscriptions.get(userId);
        s.addProperty("hasUserCancelledSubscription", true);
        s.addProperty("subscriptionExpiresAt", stamp(endsAt));
    }

    /** Opens a challenge, as the operators' console of the real backend would. */
    public synchronized int addChallenge(String hashtag, Integer trackId, int challengeType) {
        JsonObject c = new JsonObject();
        int id = nextId++;
        c.addProperty("id", id);
        c.addProperty("hashtag", hashtag);
        c.addProperty("track", trackId);
        c.addProperty("challengeType", challengeType);
        c.addProperty("challengeStart", stamp(Instant.now()));
        c.addProperty("challengeRemainingTime", 7 * 24 * 3600);
        c.addProperty("hoursSinceStart", 0);
        c.addProperty("challengeEnded", false);
        challenges.put(id, c);
        return id;
    }

    /**
     * Adds a track to the catalogue, as the operators' console of the real backend would; its length
     * (trackTimeMillis) is that of its audio, the stored file that previewUrl names, as ffprobe reads it.
     */
    public synchronized int addTrack(String trackName, String artistName, String previewUrl) {
        JsonObject t = new JsonObject();
        int id = nextId++;
        t.addProperty("trackId", id);
        t.addProperty("trackName", trackName);
        t.addProperty("artistName", artistName);
        t.addProperty("previewUrl", previewUrl);
        Path audio = previewUrl == null ? null : storedFile(previewUrl);
        if (audio != null) {
            t.addProperty("trackTimeMillis", lengthMillis(audio));
        }
        tracks.put(id, t);
        return id;
    }

    /** The length of the media file, in milliseconds, as Debian's ffprobe (the setting fenriro.ffprobe) reads it. */
    private static long lengthMillis(Path file) {
        try {
            Process probe = new ProcessBuilder(System.getProperty("fenriro.ffprobe", "ffprobe"), "-v", "error",
                    "-show_entries", "format=duration", "-of", "default=noprint_wrappers=1:nokey=1", file.toString())
                    .redirectErrorStream(true).start();
            // A file that is no audio gives ffprobe's error instead of a number.
            return Math.round(Double.parseDouble(new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim()) * 1000);
        } catch (IOException e) {
            throw new IllegalStateException("ffprobe: " + e, e);
        }
    }

    /** Puts a post in the premium feed under a label, with a title or none, as the curators' console would. */
    public synchronized void labelPost(int postId, int labelId, String title) {
        JsonObject p = posts.get(postId);
        p.addProperty("labelId", labelId);
        p.addProperty("isPremiumContent", true);
        p.addProperty("caption2", title);
    }

    /** Adds a song category of the given tracks, as the operators' console of the real backend would. */
    public synchronized int addCategory(String name, String imageUrl, int... trackIds) {
        JsonObject c = new JsonObject();
        int id = nextId++;
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("imageUrl", imageUrl);
        c.addProperty("displayOrder", categories.size());
        c.add("trackIds", gson.toJsonTree(trackIds));
        categories.put(id, c);
        return id;
    }

    /** Opens a community challenge (points for invites), as the operators' console of the real backend would. */
    public synchronized int addCommunityChallenge(String title, String description, String prize, int days) {
        JsonObject c = new JsonObject();
        int id = communityChallenges.size() + 1; // numbered in their own table, as the app's default challenge id (1) expects
        Instant now = Instant.now();
        c.addProperty("id", id);
        c.addProperty("title", title);
        c.addProperty("description", description);
        c.addProperty("descriptionExt", description);
        c.addProperty("prize", prize);
        c.addProperty("imageUrl", "");
        c.addProperty("challengeImageUrl", "");
        c.addProperty("created", stamp(now));
        c.addProperty("challengeStart", stamp(now));
        c.addProperty("challengeEnd", stamp(now.plusSeconds(days * 24L * 3600)));
        communityChallenges.put(id, c);
        return id;
    }

    /**
     * Ends a challenge, as its closing time would: the authors of its three most liked posts get the badge of their
     * place, and for a group or school challenge so do the three groups with the most points.
     */
    public synchronized void endChallenge(int id) {
        JsonObject c = challenges.get(id);
        c.addProperty("challengeEnded", true);
        c.addProperty("challengeRemainingTime", 0);
        String tag = c.get("hashtag").getAsString().replace("#", "").toLowerCase(Locale.ROOT);
        List<JsonObject> top = posts.values().stream().filter(p -> hashtagsOf(p).contains(tag)).map(p -> postView(p, null))
                .sorted(orderOf("popular")).limit(3).collect(Collectors.toList());
        for (int place = 1; place <= top.size(); place++) {
            award("user:" + id(top.get(place - 1), "userId"), place);
        }
        if (c.get("challengeType").getAsInt() > 0) {
            List<JsonObject> topGroups = groups.values().stream().map(this::groupView)
                    .sorted(Comparator.comparing((JsonObject g) -> g.get("likeCount").getAsInt()).reversed()).limit(3)
                    .collect(Collectors.toList());
            for (int place = 1; place <= topGroups.size(); place++) {
                award("group:" + id(topGroups.get(place - 1), "id"), place);
            }
        }
    }

    private void award(String owner, int place) {
        JsonObject b = badges.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(place, k -> {
            JsonObject n = new JsonObject();
            n.addProperty("id", nextId++);
            n.addProperty("badgeType", place);
            n.addProperty("badgeName", new String[] {"", "Gold", "Silver", "Bronze"}[place]);
            n.addProperty("badgeDescription", "Place " + place + " in a challenge");
            n.addProperty("badgeImageUrl", "");
            n.addProperty("count", 0);
            return n;
        });
        b.addProperty("count", b.get("count").getAsInt() + 1);
    }

    private List<JsonObject> badgesOf(String owner) {
        return new ArrayList<>(badges.getOrDefault(owner, Map.of()).values());
    }

    private void seed() {
        // The account that the app's server check looks up (CheckDBConnectionUseCase) before the sign-in choices.
        userByName("apitestuser", true);
        String[][] seedLabels = {{"Dance", "FF4081"}, {"Music", "3F51B5"}, {"Comedy", "FFC107"}};
        for (String[] l : seedLabels) {
            JsonObject label = new JsonObject();
            label.addProperty("id", nextId++);
            label.addProperty("label", l[0]);
            label.addProperty("color", l[1]);
            labels.add(label);
        }
    }

    // ---------------------------------------------------------------- routing

    private interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** The profile update's field names (UserBody) and the user's own (User) where they differ. */
    private static final Map<String, String> USER_BODY_FIELDS = Map.of("preferredName", "userPreferredName",
            "fullName", "userFullName", "imageUrl", "userImageUrl", "description", "userDescription",
            "language", "userLanguage");

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;
        final int placeholders;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.placeholders = path.split("\\{", -1).length - 1;
            this.pattern = Pattern.compile("^/" + path.replaceAll("\\{[^/]+\\}", "([^/]+)") + "/?$");
            this.handler = handler;
        }
    }

    private static final class ApiError extends Exception {
        final int status;
        final String type;

        ApiError(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    private final class Call {
        final String[] path;
        final Map<String, String> query;
        final JsonObject body;
        final String username;

        Call(String[] path, Map<String, String> query, JsonObject body, String username) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.username = username;
        }

        int pathInt(int i) throws ApiError {
            try {
                return Integer.parseInt(path[i]);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "badRequest", "Not a number: " + path[i]);
            }
        }

        int pathIntUnchecked(int i) {
            return Integer.parseInt(path[i]);
        }

        String q(String name, String fallback) {
            String v = query.get(name);
            return v == null ? fallback : v;
        }

        int qInt(String name, int fallback) {
            String v = query.get(name);
            return v == null || v.equals("null") ? fallback : Integer.parseInt(v);
        }

        boolean qBool(String name) {
            return Boolean.parseBoolean(query.get(name));
        }

        int bodyInt(String name) throws ApiError {
            if (body == null || !body.has(name) || body.get(name).isJsonNull()) {
                throw new ApiError(400, "badRequest", "Missing " + name);
            }
            return body.get(name).getAsInt();
        }

        String bodyString(String name) {
            return body == null || !body.has(name) || body.get(name).isJsonNull() ? null : body.get(name).getAsString();
        }

        /** The signed-in user; 401 without a token. */
        JsonObject me() throws ApiError {
            if (username == null) {
                throw new ApiError(401, "unauthorized", "No token");
            }
            return userByName(username, true);
        }
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            String uriPath = exchange.getRequestURI().getRawPath();
            if (uriPath.startsWith("/s3/") && exchange.getRequestMethod().equals("GET")) {
                serveFile(exchange, uriPath.substring(4));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String text = readBody(exchange.getRequestBody());
            JsonObject body = null;
            if (!text.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            }
            String username = usernameFrom(exchange.getRequestHeaders().getFirst("Authorization"));
            if (username != null && deletedNames.contains(username.toLowerCase(Locale.ROOT))) {
                username = null; // a deleted account's token no longer signs anyone in
            }
            Object data = null;
            boolean matched = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(uriPath);
                if (!m.matches() || !route.method.equals(exchange.getRequestMethod())) {
                    continue;
                }
                String[] groupsOfPath = new String[m.groupCount()];
                for (int i = 0; i < groupsOfPath.length; i++) {
                    groupsOfPath[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
                }
                synchronized (this) {
                    if (username != null) {
                        userByName(username, true);
                    }
                    data = route.handler.handle(new Call(groupsOfPath, query, body, username));
                }
                matched = true;
                break;
            }
            if (!matched) {
                throw new ApiError(404, "notFound", "No endpoint " + exchange.getRequestMethod() + " " + uriPath);
            }
            if (data instanceof JsonObject && ((JsonObject) data).has("errorType")) {
                reply = (JsonObject) data;
            } else {
                reply.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
                JsonObject meta = new JsonObject();
                // Each list served is a feed of its own: view events name it by this id.
                meta.addProperty("feedId", feedIds.incrementAndGet());
                reply.add("meta", meta);
            }
        } catch (ApiError e) {
            status = e.status;
            reply.addProperty("errorMessage", e.getMessage());
            reply.addProperty("errorType", e.type);
        } catch (RuntimeException e) {
            status = 400;
            reply.addProperty("errorMessage", String.valueOf(e));
            reply.addProperty("errorType", "badRequest");
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Path storageRoot() {
        return Paths.get(System.getProperty("spotlight.storage.dir", "target/storage")).toAbsolutePath().normalize();
    }

    /**
     * The stored file that a URL or key names (its path under the storage folder, with or without the bucket in
     * front, as in path-style URLs), or null.
     */
    private static Path storedFile(String urlOrKey) {
        Path root = storageRoot();
        String key = urlOrKey.replaceFirst("^https?://[^/]+/(s3/)?", "");
        for (String k : new String[] {key, key.replaceFirst("^[^/]+/", "")}) {
            Path file = root.resolve(URLDecoder.decode(k, StandardCharsets.UTF_8)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                return file;
            }
        }
        return null;
    }

    /** Sets [field] to the address where this server serves the stored file that it names, if it names one. */
    private void serveStored(JsonObject o, String field) {
        Path file = o.has(field) && !o.get(field).isJsonNull() ? storedFile(o.get(field).getAsString()) : null;
        if (file != null) {
            o.addProperty(field, "http://localhost:" + server.getAddress().getPort() + "/s3/"
                    + storageRoot().relativize(file).toString().replace('\\', '/'));
        }
    }

    private void serveFile(HttpExchange exchange, String key) throws IOException {
        Path file = storedFile(key);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The "cognito:username" of an unsigned JWT, or null. */
    static String usernameFrom(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.replaceFirst("^Bearer ", "").split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(json).getAsJsonObject();
            return claims.has("cognito:username") ? claims.get("cognito:username").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject userByName(String name, boolean create) {
        for (JsonObject u : users.values()) {
            // A blank preferred name is nobody's.
            if (name.equalsIgnoreCase(u.get("userName").getAsString())
                    || (!name.isBlank() && u.has("userPreferredName") && !u.get("userPreferredName").isJsonNull()
                    && name.equalsIgnoreCase(u.get("userPreferredName").getAsString()))) {
                return u;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject u = new JsonObject();
        int id = nextId++;
        u.addProperty("userId", id);
        u.addProperty("id", id);
        u.addProperty("userName", name);
        u.addProperty("created", stamp(Instant.now()));
        u.addProperty("privateProfile", false);
        u.addProperty("restrictedProfile", false);
        u.addProperty("isCreator", false);
        u.addProperty("isPremiumSubscriber", false);
        users.put(id, u);
        return u;
    }

    private JsonObject user(int id) throws ApiError {
        JsonObject u = users.get(id);
        if (u == null) {
            throw new ApiError(404, "notFound", "No user " + id);
        }
        return u;
    }

    private JsonObject post(int id) throws ApiError {
        JsonObject p = posts.get(id);
        if (p == null) {
            throw new ApiError(404, "notFound", "No post " + id);
        }
        return p;
    }

    private JsonObject group(int id) throws ApiError {
        JsonObject g = groups.get(id);
        if (g == null) {
            throw new ApiError(404, "notFound", "No group " + id);
        }
        return g;
    }

    private static int id(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static <T> List<T> page(List<T> list, Call call) {
        int offset = call.qInt("offset", 0);
        int limit = call.qInt("limit", 20);
        return list.stream().skip(Math.max(offset, 0)).limit(Math.max(limit, 0)).collect(Collectors.toList());
    }

    /** A user as another sees them: with isFollowing and blocked for the viewer. */
    private JsonObject userView(JsonObject u, Integer viewerId) {
        JsonObject v = u.deepCopy();
        serveStored(v, "userImageUrl");
        int uid = id(u, "userId");
        if (viewerId != null) {
            v.addProperty("isFollowing", follows.contains(viewerId + ":" + uid));
            v.addProperty("blocked", blocks.contains(viewerId + ":" + uid));
        }
        return v;
    }

    private Integer meIdOrNull(Call call) {
        return call.username == null ? null : id(userByName(call.username, true), "userId");
    }

    private JsonObject postView(JsonObject p, Integer viewerId) {
        JsonObject v = p.deepCopy();
        int pid = id(p, "id");
        v.addProperty("likeCount", String.valueOf(countWithPrefix(likes, pid + ":")));
        v.addProperty("commentCount", String.valueOf(comments.values().stream().filter(c -> id(c, "postId") == pid).count()));
        if (viewerId != null) {
            v.addProperty("liked", likes.contains(pid + ":" + viewerId));
            v.addProperty("isFollowing", follows.contains(viewerId + ":" + id(p, "userId")));
        }
        return v;
    }

    /** Whether the post was made within the last [days] days. */
    private static boolean madeWithin(JsonObject post, int days) {
        return Instant.parse(post.get("created").getAsString()).isAfter(Instant.now().minus(java.time.Duration.ofDays(Math.min(days, 36500))));
    }

    /** Dates a post as made at [created], as the posts made before a test's start were. */
    public synchronized void datePost(int postId, Instant created) {
        posts.get(postId).addProperty("created", stamp(created));
    }

    private static long countWithPrefix(Set<String> set, String prefix) {
        return set.stream().filter(s -> s.startsWith(prefix)).count();
    }

    private static long countWithSuffix(Set<String> set, String suffix) {
        return set.stream().filter(s -> s.endsWith(suffix)).count();
    }

    private List<JsonObject> postList(Call call, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        Integer viewer = meIdOrNull(call);
        List<JsonObject> list = posts.values().stream()
                .filter(p -> viewer == null || !blocks.contains(viewer + ":" + id(p, "userId")))
                .filter(filter).map(p -> postView(p, viewer)).collect(Collectors.toList());
        list.sort(order != null ? order : Comparator.comparing((JsonObject p) -> id(p, "id")).reversed());
        return page(list, call);
    }

    private Comparator<JsonObject> orderOf(String order) {
        if ("popular".equals(order)) {
            return Comparator.comparing((JsonObject p) -> Integer.parseInt(p.get("likeCount").getAsString())).reversed();
        }
        return Comparator.comparing((JsonObject p) -> id(p, "id")).reversed();
    }

    private void notify(int toUserId, int typeId, JsonObject from, String text, Integer postId) {
        if (from != null && id(from, "userId") == toUserId) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId++);
        n.addProperty("created", stamp(Instant.now()));
        n.addProperty("typeId", typeId);
        n.addProperty("toUserId", toUserId);
        n.addProperty("text", text);
        if (from != null) {
            n.addProperty("userId", id(from, "userId"));
            n.add("userName", from.get("userName"));
            n.add("userPreferredName", from.get("userPreferredName"));
            n.add("userImageUrl", from.get("userImageUrl"));
        }
        if (postId != null) {
            n.addProperty("linkInfo", String.valueOf(postId));
        }
        notifications.add(0, n);
    }

    private static JsonObject idObject(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private JsonObject memberOf(int groupId, int userId) {
        return members.getOrDefault(groupId, Map.of()).get(userId);
    }

    private JsonObject groupView(JsonObject g) {
        JsonObject v = g.deepCopy();
        serveStored(v, "groupLogoUrl");
        int gid = id(g, "id");
        v.addProperty("countMembers", members.getOrDefault(gid, Map.of()).size());
        v.addProperty("likeCount", members.getOrDefault(gid, Map.of()).values().stream()
                .mapToInt(m -> m.get("pointsearned").getAsInt()).sum());
        return v;
    }

    private static boolean groupTypeWanted(JsonObject g, Call call) {
        int type = g.get("groupType").getAsInt();
        return (type == 1 && call.qBool("public")) || (type == 2 && call.qBool("private")) || (type == 3 && call.qBool("school"));
    }

    private JsonObject addMember(int groupId, JsonObject user, int memberType) {
        JsonObject m = new JsonObject();
        m.add("userid", user.get("userId"));
        m.add("username", user.get("userName"));
        m.add("displayname", user.get("userPreferredName"));
        m.add("userimageurl", user.get("userImageUrl"));
        m.add("fullName", user.get("userFullName"));
        m.addProperty("memberType", memberType);
        m.addProperty("pointsearned", 0);
        members.computeIfAbsent(groupId, k -> new LinkedHashMap<>()).put(id(user, "userId"), m);
        return m;
    }

    private boolean isGroupAdmin(int groupId, int userId) {
        JsonObject m = memberOf(groupId, userId);
        return m != null && (m.get("memberType").getAsInt() == 2 || m.get("memberType").getAsInt() == 3);
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // sign-in method lookup and names
        on("GET", "unauth/user/social-signin-from-preferred-name", call -> {
            String name = call.q("preferredUsername", "");
            JsonObject u = userByName(name, false);
            JsonObject r = new JsonObject();
            // As the account was made: social sign-in names it "<provider>_..." (User.isSocialNetworkAccount).
            String made = u == null ? "" : u.get("userName").getAsString().toLowerCase(Locale.ROOT);
            r.addProperty("result", u == null ? "NoUsersFound" : made.startsWith("google_") ? "Google"
                    : made.startsWith("signinwithapple_") ? "Apple" : "Password");
            return r;
        });
        on("GET", "unauth/user/check-name-available", call -> {
            JsonObject r = new JsonObject();
            // The app reads this flag as "the name is in use": sign-up goes on when it is false and the user name
            // screen refuses a social account's name when it is true (SignUpActivity, UserNameUpdateScreen).
            r.addProperty("nameAvailable", userByName(call.q("name", ""), false) != null);
            return r;
        });
        on("GET", "users/id-from-name/{name}", call -> {
            JsonObject u = userByName(call.path[0], false);
            if (u == null) {
                throw new ApiError(404, "notFound", "No user " + call.path[0]);
            }
            return idObject(id(u, "userId"));
        });

        // users
        on("GET", "users", call -> {
            String filter = call.q("filter", "").toLowerCase(Locale.ROOT);
            Integer viewer = meIdOrNull(call);
            return page(users.values().stream()
                    .filter(u -> u.get("userName").getAsString().toLowerCase(Locale.ROOT).contains(filter))
                    .map(u -> userView(u, viewer)).collect(Collectors.toList()), call);
        });
        on("GET", "users/top", call -> {
            List<JsonObject> list = users.values().stream()
                    .sorted(Comparator.comparing((JsonObject u) -> countWithSuffix(likes, ":" + id(u, "userId"))).reversed())
                    .map(u -> userView(u, meIdOrNull(call))).collect(Collectors.toList());
            return page(list, call);
        });
        on("GET", "users/{id}", call -> {
            JsonObject u = user(call.pathInt(0));
            int viewer = call.qInt("getBlockedForUserId", -1);
            return userView(u, viewer < 0 ? meIdOrNull(call) : Integer.valueOf(viewer));
        });
        on("PUT", "users/{id}", call -> {
            JsonObject u = user(call.pathInt(0));
            if (call.username != null && id(call.me(), "userId") != id(u, "userId")) {
                throw new ApiError(403, "forbidden", "Not your profile");
            }
            String preferred = call.bodyString("preferredName");
            if (preferred != null) {
                JsonObject other = userByName(preferred, false);
                if (other != null && other != u) {
                    throw new ApiError(409, "nameTaken", "Name taken: " + preferred);
                }
            }
            for (Map.Entry<String, JsonElement> e : call.body.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    u.add(USER_BODY_FIELDS.getOrDefault(e.getKey(), e.getKey()), e.getValue());
                }
            }
            // The app sends the birthday as a day (yyyy-MM-dd) and reads it back as a UTC time (User.getBirthDay).
            if (call.body.has("birthDay") && !call.body.get("birthDay").isJsonNull()) {
                u.addProperty("birthDay", call.body.get("birthDay").getAsString() + "T00:00:00.000Z");
            }
            return userView(u, id(u, "userId"));
        });
        on("DELETE", "users/{id}", call -> {
            int uid = call.pathInt(0);
            JsonObject u = user(uid);
            JsonObject context = call.body == null ? null : call.body.getAsJsonObject("userContext");
            if (context == null || !u.get("userName").getAsString().equals(context.get("username").getAsString())) {
                throw new ApiError(403, "forbidden", "User name does not match");
            }
            users.remove(uid);
            deletedNames.add(u.get("userName").getAsString().toLowerCase(Locale.ROOT));
            posts.values().removeIf(p -> id(p, "userId") == uid);
            follows.removeIf(f -> f.startsWith(uid + ":") || f.endsWith(":" + uid));
            members.values().forEach(m -> m.remove(uid));
            return idObject(uid);
        });
        on("GET", "users/{id}/stats", call -> {
            int uid = id(user(call.pathInt(0)), "userId");
            JsonObject s = new JsonObject();
            s.addProperty("followerCount", String.valueOf(countWithSuffix(follows, ":" + uid)));
            s.addProperty("followingCount", String.valueOf(countWithPrefix(follows, uid + ":")));
            long liked = posts.values().stream().filter(p -> id(p, "userId") == uid)
                    .mapToLong(p -> countWithPrefix(likes, id(p, "id") + ":")).sum();
            s.addProperty("likeCount", String.valueOf(liked));
            return s;
        });
        on("GET", "users/{id}/badges", call -> badgesOf("user:" + id(user(call.pathInt(0)), "userId")));
        on("PUT", "users/{id}/geodata", call -> {
            JsonObject g = new JsonObject();
            g.addProperty("ip", "127.0.0.1");
            g.addProperty("country", Locale.getDefault().getCountry());
            g.addProperty("timezone", java.util.TimeZone.getDefault().getID());
            user(call.pathInt(0)).addProperty("country", Locale.getDefault().getCountry());
            return g;
        });
        on("GET", "users/{id}/follow", call -> {
            int uid = call.pathInt(0);
            return page(follows.stream().filter(f -> f.startsWith(uid + ":"))
                    .map(f -> users.get(Integer.parseInt(f.split(":")[1]))).filter(u -> u != null)
                    .map(u -> userView(u, uid)).collect(Collectors.toList()), call);
        });
        on("GET", "users/{id}/followers", call -> {
            int uid = call.pathInt(0);
            return page(follows.stream().filter(f -> f.endsWith(":" + uid))
                    .map(f -> users.get(Integer.parseInt(f.split(":")[0]))).filter(u -> u != null)
                    .map(u -> userView(u, uid)).collect(Collectors.toList()), call);
        });
        on("POST", "users/{id}/follow", call -> {
            int by = call.pathInt(0);
            int target = call.bodyInt("followingUserId");
            JsonObject t = user(target);
            if (blocks.contains(target + ":" + by) || blocks.contains(by + ":" + target)) {
                throw new ApiError(403, "blocked", "Blocked");
            }
            if (t.get("privateProfile").getAsBoolean()) {
                throw new ApiError(403, "privateProfile", "Private profile: send a follow application");
            }
            follows.add(by + ":" + target);
            notify(target, 1, user(by), "started following you", null);
            return idObject(by);
        });
        on("DELETE", "users/{id}/follow", call -> {
            follows.remove(call.pathInt(0) + ":" + call.bodyInt("followingUserId"));
            return new JsonObject();
        });
        on("POST", "users/follow/application", call -> {
            JsonObject me = call.me();
            int target = call.bodyInt("privateProfileUserId");
            user(target);
            JsonObject a = new JsonObject();
            a.addProperty("id", nextId++);
            a.addProperty("privateUserId", target);
            a.add("applicantUserId", me.get("userId"));
            a.addProperty("status", 1);
            a.addProperty("followStatus", 1);
            followApplications.removeIf(x -> id(x, "privateUserId") == target && id(x, "applicantUserId") == id(me, "userId"));
            followApplications.add(a);
            notify(target, 14, me, "asked to follow you", null);
            notifications.get(0).addProperty("applicationStatus", 1);
            return a;
        });
        on("GET", "users/follow/application/{other}", call -> {
            int me = id(call.me(), "userId");
            int other = call.pathInt(0);
            return followApplications.stream().filter(a -> id(a, "privateUserId") == other && id(a, "applicantUserId") == me)
                    .findFirst().orElse(null);
        });
        on("PUT", "users/follow/application", call -> {
            int me = id(call.me(), "userId");
            int applicant = call.bodyInt("applicantUserId");
            int status = call.bodyInt("status");
            JsonObject a = followApplications.stream()
                    .filter(x -> id(x, "privateUserId") == me && id(x, "applicantUserId") == applicant).findFirst()
                    .orElseThrow(() -> new ApiError(404, "notFound", "No application from " + applicant));
            a.addProperty("status", status);
            a.addProperty("followStatus", status);
            // The private user's notification of the application shows its answer.
            notifications.stream().filter(n -> id(n, "typeId") == 14 && id(n, "toUserId") == me && n.has("userId") && id(n, "userId") == applicant)
                    .forEach(n -> n.addProperty("applicationStatus", status));
            if (status == 2) {
                follows.add(applicant + ":" + me);
            }
            return a;
        });
        on("POST", "users/{id}/block", call -> {
            int by = call.pathInt(0);
            int blocked = call.body.has("blockedUserId") ? call.bodyInt("blockedUserId") : call.bodyInt("userId");
            blocks.add(by + ":" + blocked);
            follows.remove(by + ":" + blocked);
            follows.remove(blocked + ":" + by);
            JsonObject b = new JsonObject();
            b.addProperty("id", nextId++);
            b.addProperty("userId", by);
            b.addProperty("blockedUserId", blocked);
            return b;
        });
        on("GET", "users/{id}/block", call -> {
            int by = call.pathInt(0);
            int target = call.qInt("blockedUserId", -1);
            List<JsonObject> list = new ArrayList<>();
            if (blocks.contains(by + ":" + target)) {
                JsonObject b = new JsonObject();
                b.addProperty("blockedUserId", target);
                list.add(b);
            }
            return list;
        });
        on("DELETE", "users/{id}/block", call -> {
            blocks.remove(call.pathInt(0) + ":" + call.bodyInt("blockedUserId"));
            return new JsonObject();
        });
        on("POST", "users/{id}/block-flag", call -> {
            reports.add(call.pathInt(0) + ":" + call.bodyInt("blockedUserId"));
            return new JsonObject();
        });
        on("DELETE", "users/{id}/block-flag", call -> {
            reports.remove(call.pathInt(0) + ":" + call.bodyInt("blockedUserId"));
            return new JsonObject();
        });
        on("GET", "users/{id}/block-flag", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("blockedUser", reports.contains(call.pathInt(0) + ":" + call.qInt("blockedUserId", -1)));
            return r;
        });

        // posts and feeds
        on("GET", "users/{id}/posts/limit", call -> {
            int uid = call.pathInt(0);
            Instant dayAgo = Instant.now().minusSeconds(24 * 3600);
            Instant hourAgo = Instant.now().minusSeconds(3600);
            long day = posts.values().stream().filter(p -> id(p, "userId") == uid
                    && Instant.parse(p.get("created").getAsString()).isAfter(dayAgo)).count();
            long hour = posts.values().stream().filter(p -> id(p, "userId") == uid
                    && Instant.parse(p.get("created").getAsString()).isAfter(hourAgo)).count();
            JsonObject r = new JsonObject();
            r.addProperty("dailyRemaining", Math.max(0, 10 - day));
            r.addProperty("hourlyRemaining", Math.max(0, 3 - hour));
            // The reason that the app's "Posting limit" sheet shows (CodablePostingLimit.message).
            if (day >= 10) r.addProperty("message", "You can post 10 videos a day. Try again tomorrow.");
            else if (hour >= 3) r.addProperty("message", "You can post 3 videos an hour. Try again later.");
            return r;
        });
        on("POST", "users/{id}/posts", call -> {
            JsonObject author = user(call.pathInt(0));
            JsonObject p = call.body.deepCopy();
            int pid = nextId++;
            p.addProperty("id", pid);
            p.addProperty("created", stamp(Instant.now()));
            p.add("userId", author.get("userId"));
            p.add("userName", author.get("userName"));
            p.add("userPreferredName", author.get("userPreferredName"));
            p.add("userImageUrl", author.get("userImageUrl"));
            p.addProperty("viewCount", 0);
            p.add("clipFileUrl", p.get("clipUrl"));
            p.addProperty("isPremiumContent", p.has("labelId") && !p.get("labelId").isJsonNull());
            p.add("isCreator", author.get("isCreator"));
            p.add("isPremiumSubscriber", author.get("isPremiumSubscriber"));
            posts.put(pid, p);
            return postView(p, id(author, "userId"));
        });
        on("GET", "users/{id}/posts", call -> {
            int uid = call.pathInt(0);
            return postList(call, p -> id(p, "userId") == uid, orderOf(call.q("order", "recent")));
        });
        on("GET", "users/{id}/featured/posts", call -> postList(call, p -> true, orderOf("popular")));
        on("GET", "users/{id}/follow/posts", call -> {
            int uid = call.pathInt(0);
            return postList(call, p -> follows.contains(uid + ":" + id(p, "userId")), null);
        });
        on("GET", "users/reviewed/posts", call -> postList(call, p -> true, null));
        on("GET", "users/top/posts", call -> postList(call, p -> true, orderOf("popular")));
        on("GET", "users/posts", call -> {
            String tag = call.q("hashtags", "").replace("#", "").toLowerCase(Locale.ROOT);
            return postList(call, p -> hashtagsOf(p).contains(tag), orderOf(call.q("order", "recent")));
        });
        on("GET", "users/top/hashtags", call -> {
            Map<String, Integer> counts = new HashMap<>();
            posts.values().forEach(p -> hashtagsOf(p).forEach(t -> counts.merge(t, 1, Integer::sum)));
            String filter = call.q("filter", "").replace("#", "").toLowerCase(Locale.ROOT);
            List<JsonObject> list = counts.entrySet().stream().filter(e -> e.getKey().contains(filter))
                    .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).map(e -> {
                        JsonObject h = new JsonObject();
                        h.addProperty("hashTag", e.getKey());
                        h.addProperty("count", String.valueOf(e.getValue()));
                        return h;
                    }).collect(Collectors.toList());
            return page(list, call);
        });
        on("GET", "users/premium/labels", call -> labels);
        on("GET", "users/premium/posts", call -> {
            int label = call.qInt("label-id", -1);
            int days = Map.of("day", 1, "week", 7, "month", 30).getOrDefault(call.q("range", ""), Integer.MAX_VALUE);
            return postList(call, p -> p.has("isPremiumContent") && p.get("isPremiumContent").getAsBoolean() && madeWithin(p, days)
                    && (label < 0 || (p.has("labelId") && !p.get("labelId").isJsonNull() && p.get("labelId").getAsInt() == label)), null);
        });
        on("POST", "users/posts/moderation", call -> {
            JsonObject r = new JsonObject();
            boolean sensitive = call.body.has("userDeclaresAsSensitive") && call.body.get("userDeclaresAsSensitive").getAsBoolean();
            double score = call.body.has("confidenceScore") ? call.body.get("confidenceScore").getAsDouble() : 0;
            r.addProperty("id", nextId++);
            r.addProperty("message", sensitive || score >= 0.8 ? "held for review" : "approved");
            return r;
        });
        on("GET", "users/posts/{id}", call -> postView(post(call.pathInt(0)), meIdOrNull(call)));
        on("DELETE", "users/posts/{id}", call -> {
            JsonObject p = post(call.pathInt(0));
            if (call.username != null && id(call.me(), "userId") != id(p, "userId")) {
                throw new ApiError(403, "forbidden", "Not your post");
            }
            posts.remove(id(p, "id"));
            return idObject(id(p, "id"));
        });
        on("POST", "users/posts/{id}/likes", call -> {
            JsonObject p = post(call.pathInt(0));
            int uid = call.bodyInt("userId");
            likes.add(id(p, "id") + ":" + uid);
            notify(id(p, "userId"), 2, users.get(uid), "liked your post", id(p, "id"));
            return idObject(id(p, "id"));
        });
        on("DELETE", "users/posts/{id}/likes", call -> {
            likes.remove(call.pathInt(0) + ":" + call.bodyInt("userId"));
            return idObject(call.pathInt(0));
        });
        on("POST", "users/posts/{id}/flag", call -> {
            flags.add(id(post(call.pathInt(0)), "id") + ":" + call.bodyInt("userId"));
            return idObject(call.pathInt(0));
        });
        on("DELETE", "users/posts/{id}/flag", call -> {
            flags.remove(call.pathInt(0) + ":" + call.bodyInt("userId"));
            return idObject(call.pathInt(0));
        });
        on("GET", "users/posts/{id}/transcode/mp4", call -> transcode(post(call.pathInt(0))));
        on("POST", "users/posts/{id}/transcode/mp4", call -> transcode(post(call.pathInt(0))));
        on("POST", "events", call -> {
            events.add(call.body);
            return new JsonObject();
        });

        // comments
        on("GET", "users/posts/{id}/comments", call -> {
            int pid = call.pathInt(0);
            return page(comments.values().stream().filter(c -> id(c, "postId") == pid && c.get("parentCommentId").isJsonNull())
                    .map(this::commentView).collect(Collectors.toList()), call);
        });
        on("POST", "users/posts/{id}/comments", call -> addComment(call, post(call.pathInt(0)), null));
        on("DELETE", "users/posts/{id}/comments", call -> {
            JsonObject c = comment(call.bodyInt("id"));
            int cid = id(c, "id");
            comments.values().removeIf(x -> id(x, "id") == cid
                    || (!x.get("parentCommentId").isJsonNull() && x.get("parentCommentId").getAsInt() == cid));
            return editCommentResponse(c);
        });
        on("GET", "users/posts/{id}/comments/{cid}", call -> commentView(comment(call.pathInt(1))));
        on("GET", "users/posts/{id}/comments/{cid}/offset", call -> {
            JsonObject c = comment(call.pathInt(1));
            int top = c.get("parentCommentId").isJsonNull() ? id(c, "id") : c.get("parentCommentId").getAsInt();
            List<Integer> ids = comments.values().stream().filter(x -> id(x, "postId") == call.pathIntUnchecked(0)
                    && x.get("parentCommentId").isJsonNull()).map(x -> id(x, "id")).collect(Collectors.toList());
            JsonObject r = new JsonObject();
            r.add("commentId", c.get("id"));
            r.addProperty("commentOffset", Math.max(0, ids.indexOf(top)));
            return r;
        });
        on("GET", "users/posts/{id}/comments/{cid}/thread/parent", call -> {
            JsonObject c = comment(call.pathInt(1));
            JsonObject r = new JsonObject();
            r.add("parentCommentId", c.get("parentCommentId").isJsonNull() ? c.get("id") : c.get("parentCommentId"));
            return r;
        });
        on("GET", "users/posts/{id}/comments/{cid}/thread", call -> {
            int cid = call.pathInt(1);
            return page(comments.values().stream().filter(c -> !c.get("parentCommentId").isJsonNull()
                    && c.get("parentCommentId").getAsInt() == cid).map(this::commentView).collect(Collectors.toList()), call);
        });
        on("POST", "users/posts/{id}/comments/{cid}/thread", call -> addComment(call, post(call.pathInt(0)), comment(call.pathInt(1))));
        on("POST", "users/posts/{id}/comments/{cid}/flag", call -> {
            JsonObject c = comment(call.pathInt(1));
            commentFlags.add(c.get("id").getAsString());
            return editCommentResponse(c);
        });

        // notifications, devices, subscriptions, consent
        on("GET", "users/{id}/notifications", call -> {
            int uid = call.pathInt(0);
            return page(notifications.stream().filter(n -> id(n, "toUserId") == uid).collect(Collectors.toList()), call);
        });
        on("GET", "users/{id}/notifications/settings", call -> settings(call.pathInt(0)));
        on("PUT", "users/{id}/notifications/settings", call -> {
            JsonObject s = settings(call.pathInt(0));
            call.body.entrySet().forEach(e -> s.add(e.getKey(), e.getValue()));
            return s;
        });
        on("GET", "users/{id}/notifications/group-admin", call -> {
            int admin = call.pathInt(0);
            return groupApplications.stream().filter(a -> a.get("applicationStatus").getAsInt() == 1
                    && isGroupAdmin(id(a, "groupId"), admin)).collect(Collectors.toList());
        });
        on("POST", "users/{id}/platformendpoint2", call -> {
            JsonObject e = new JsonObject();
            e.add("deviceToken", call.body.get("deviceToken"));
            e.addProperty("deviceArn", "arn:local:endpoint/" + call.pathInt(0) + "/" + nextId++);
            e.addProperty("userId", call.pathInt(0));
            return e;
        });
        on("POST", "users/{id}/deviceinfo", call -> {
            JsonObject d = call.body.deepCopy();
            d.addProperty("id", nextId++);
            devices.put(call.pathInt(0), d);
            return d;
        });
        on("POST", "users/{id}/google-pay", call -> {
            int uid = call.pathInt(0);
            // The purchase is checked with Play (its stand-in) before anything is granted.
            if (!PlayStore.INSTANCE.holds(call.bodyString("purchaseToken"))) {
                throw new ApiError(400, "invalidPurchase", "Play holds no such purchase");
            }
            JsonObject s = new JsonObject();
            s.addProperty("userId", uid);
            s.addProperty("hasUserCancelledSubscription", false);
            s.addProperty("productId", "com.zendedex.subscription.premium");
            s.addProperty("originalTransactionId", call.bodyString("purchaseToken"));
            s.addProperty("subscriptionExpiresAt", Instant.now().plusSeconds(30L * 24 * 3600).toString().replaceFirst("(\\.\\d{3})?\\d*Z$", ".000Z"));
            subscriptions.put(uid, s);
            user(uid).addProperty("isPremiumSubscriber", true);
            return idObject(uid);
        });
        on("GET", "users/{id}/subscription-status", call -> {
            JsonObject s = subscriptions.get(call.pathInt(0));
            if (s == null) {
                throw new ApiError(404, "notFound", "No subscription");
            }
            return s;
        });
        on("POST", "users/{id}/parental-consent", call -> {
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId++);
            c.addProperty("userId", call.pathInt(0));
            c.addProperty("clipUrl", call.bodyString("clipUrl"));
            c.addProperty("consentDetected", false);
            c.addProperty("status", "processing");
            consents.add(c);
            return c;
        });
        on("GET", "users/{id}/parental-consent", call -> {
            int cid = call.qInt("id", -1);
            JsonObject c = consents.stream().filter(x -> id(x, "id") == cid && id(x, "userId") == call.pathIntUnchecked(0))
                    .findFirst().orElseThrow(() -> new ApiError(404, "notFound", "No consent " + cid));
            if ("processing".equals(c.get("status").getAsString())) {
                // No detector here: a clip that storage holds counts as recorded consent.
                boolean held = storedFile(c.get("clipUrl").isJsonNull() ? "" : c.get("clipUrl").getAsString()) != null;
                c.addProperty("consentDetected", held);
                c.addProperty("status", held ? "success" : "failed");
                if (held) {
                    user(call.pathInt(0)).addProperty("restrictedProfile", false);
                }
            }
            return c;
        });

        // tracks and challenges
        on("GET", "tracks", call -> {
            String filter = call.q("filter", "").toLowerCase(Locale.ROOT);
            return page(tracks.values().stream().filter(t -> t.get("trackName").getAsString().toLowerCase(Locale.ROOT)
                    .contains(filter)).collect(Collectors.toList()), call);
        });
        on("GET", "tracks/categories", call -> new ArrayList<>(categories.values()));
        on("GET", "tracks/categories/{id}", call -> {
            JsonObject c = categories.get(call.pathInt(0));
            if (c == null) {
                throw new ApiError(404, "notFound", "No category " + call.path[0]);
            }
            List<JsonObject> list = new ArrayList<>();
            c.getAsJsonArray("trackIds").forEach(t -> list.add(tracks.get(t.getAsInt())));
            return list;
        });
        on("GET", "tracks/featured", call -> page(new ArrayList<>(challenges.values()), call));
        on("GET", "tracks/{id}", call -> {
            JsonObject t = tracks.get(call.pathInt(0));
            if (t == null) {
                throw new ApiError(404, "notFound", "No track " + call.path[0]);
            }
            return t;
        });
        on("GET", "tracks/{id}/posts", call -> {
            String tid = call.path[0];
            return postList(call, p -> tid.equals(p.has("trackId") && !p.get("trackId").isJsonNull() ? p.get("trackId").getAsString() : null),
                    orderOf(call.q("order", "recent")));
        });
        on("GET", "users/top/songs", call -> {
            // The songs by their uses in the posts of the day range, with that count (the catalogue's unused ones last).
            int days = call.qInt("dayrange", 7);
            Map<String, Long> uses = posts.values().stream().filter(p -> madeWithin(p, days) && p.has("trackId") && !p.get("trackId").isJsonNull())
                    .collect(Collectors.groupingBy(p -> p.get("trackId").getAsString(), Collectors.counting()));
            List<JsonObject> list = tracks.values().stream().map(t -> {
                JsonObject v = t.deepCopy();
                v.addProperty("usedCount", String.valueOf(uses.getOrDefault(t.get("trackId").getAsString(), 0L)));
                return v;
            }).sorted(Comparator.comparing((JsonObject t) -> Long.parseLong(t.get("usedCount").getAsString())).reversed())
                    .collect(Collectors.toList());
            return page(list, call);
        });
        on("GET", "challenges", call -> page(new ArrayList<>(challenges.values()), call));
        on("GET", "challenges/{id}/posts", call -> {
            JsonObject c = challenges.get(call.pathInt(0));
            String tag = c == null ? "" : c.get("hashtag").getAsString().replace("#", "").toLowerCase(Locale.ROOT);
            return postList(call, p -> hashtagsOf(p).contains(tag), orderOf("popular"));
        });
        on("GET", "challenges/{id}/rising", call -> {
            JsonObject c = challenges.get(call.pathInt(0));
            String tag = c == null ? "" : c.get("hashtag").getAsString().replace("#", "").toLowerCase(Locale.ROOT);
            return postList(call, p -> hashtagsOf(p).contains(tag), null);
        });
        on("GET", "users/community/challenges", call -> new ArrayList<>(communityChallenges.values()));
        on("GET", "users/community/challenges/{id}/rankings", call -> {
            List<JsonObject> list = new ArrayList<>(communityPoints.getOrDefault(call.pathInt(0), Map.of()).values());
            list.sort(Comparator.comparing((JsonObject r) -> r.get("pointsearned").getAsInt()).reversed());
            return page(list, call);
        });
        on("POST", "users/{uid}/community/challenges/{cid}", call -> {
            int uid = call.pathInt(0);
            int cid = call.pathInt(1);
            if (communityChallenges.containsKey(cid)) {
                JsonObject inviter = user(uid);
                JsonObject r = communityPoints.computeIfAbsent(cid, k -> new LinkedHashMap<>()).computeIfAbsent(uid, k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("userid", uid);
                    n.addProperty("challengeid", cid);
                    n.add("username", inviter.get("userName"));
                    n.add("displayname", inviter.get("userPreferredName"));
                    n.addProperty("userimageurl", inviter.has("userImageUrl") && !inviter.get("userImageUrl").isJsonNull() ? inviter.get("userImageUrl").getAsString() : "");
                    n.addProperty("pointsearned", 0);
                    return n;
                });
                r.addProperty("pointsearned", r.get("pointsearned").getAsInt() + 1);
                r.addProperty("deviceuuid", call.bodyString("deviceUuid"));
                r.addProperty("platform", call.bodyString("platform"));
            }
            members.values().forEach(g -> {
                JsonObject m = g.get(uid);
                if (m != null) {
                    m.addProperty("pointsearned", m.get("pointsearned").getAsInt() + 1);
                }
            });
            return new JsonObject();
        });

        // groups and schools
        on("GET", "challenges/groups", call -> {
            String filter = call.q("filter", "").toLowerCase(Locale.ROOT);
            return page(groups.values().stream().filter(g -> groupTypeWanted(g, call))
                    .filter(g -> g.get("name").getAsString().toLowerCase(Locale.ROOT).contains(filter))
                    .map(this::groupView).collect(Collectors.toList()), call);
        });
        on("POST", "challenges/groups", call -> {
            JsonObject me = call.me();
            String name = call.bodyString("name");
            if (name == null || name.isBlank()) {
                throw new ApiError(400, "badRequest", "A group needs a name");
            }
            if (groups.values().stream().anyMatch(g -> g.get("name").getAsString().equalsIgnoreCase(name))) {
                throw new ApiError(409, "nameTaken", "Group name taken: " + name);
            }
            JsonObject g = new JsonObject();
            int gid = nextId++;
            g.addProperty("id", gid);
            g.addProperty("name", name);
            g.addProperty("groupLogoUrl", call.bodyString("groupLogoUrl"));
            g.addProperty("groupType", call.bodyInt("groupType"));
            groups.put(gid, g);
            addMember(gid, me, 2);
            return groupView(g);
        });
        on("GET", "challenges/groups/{id}", call -> groupView(group(call.pathInt(0))));
        on("PUT", "challenges/groups/{id}", call -> {
            JsonObject g = group(call.pathInt(0));
            if (!isGroupAdmin(id(g, "id"), id(call.me(), "userId"))) {
                throw new ApiError(403, "forbidden", "Only the group's admins edit it");
            }
            call.body.entrySet().forEach(e -> {
                if (!e.getValue().isJsonNull()) {
                    g.add(e.getKey(), e.getValue());
                }
            });
            return groupView(g);
        });
        on("GET", "challenges/groups/{id}/badges", call -> {
            return badgesOf("group:" + id(group(call.pathInt(0)), "id"));
        });
        on("POST", "challenges/groups/{id}/members", call -> {
            JsonObject g = group(call.pathInt(0));
            JsonObject me = call.me();
            if (g.get("groupType").getAsInt() != 1) {
                throw new ApiError(403, "privateGroup", "Ask to join this group");
            }
            addMember(id(g, "id"), me, 1);
            return idObject(id(g, "id"));
        });
        on("GET", "challenges/groups/{gid}/members/{uid}", call -> {
            JsonObject m = memberOf(call.pathInt(0), call.pathInt(1));
            if (m == null) {
                throw new ApiError(404, "notFound", "Not a member");
            }
            return m;
        });
        on("PUT", "challenges/groups/{gid}/members/{uid}", call -> {
            int gid = call.pathInt(0);
            if (!isGroupAdmin(gid, id(call.me(), "userId"))) {
                throw new ApiError(403, "forbidden", "Only the group's admins change roles");
            }
            JsonObject m = memberOf(gid, call.pathInt(1));
            if (m == null) {
                throw new ApiError(404, "notFound", "Not a member");
            }
            m.addProperty("memberType", call.bodyInt("memberType"));
            return idObject(call.pathInt(1));
        });
        on("DELETE", "challenges/groups/{gid}/members/{uid}", call -> {
            int gid = call.pathInt(0);
            int uid = call.pathInt(1);
            int me = id(call.me(), "userId");
            if (me != uid && !isGroupAdmin(gid, me)) {
                throw new ApiError(403, "forbidden", "Only the group's admins remove others");
            }
            if (members.getOrDefault(gid, new HashMap<>()).remove(uid) == null) {
                throw new ApiError(404, "notFound", "Not a member");
            }
            return idObject(uid);
        });
        on("GET", "challenges/groups/{gid}/members/{uid}/permissions", call -> {
            int gid = call.pathInt(0);
            int uid = call.pathInt(1);
            JsonObject m = memberOf(gid, uid);
            if (m == null) {
                throw new ApiError(404, "notFound", "Not a member");
            }
            int type = m.get("memberType").getAsInt();
            int admin = type == 2 || type == 3 ? 1 : 0;
            JsonObject p = new JsonObject();
            p.addProperty("id", nextId++);
            p.addProperty("userId", uid);
            p.addProperty("groupId", gid);
            for (String k : new String[]{"admitApplicant", "addMember", "removeMember", "addCoAdmin", "removeCoAdmin", "editGroup"}) {
                p.addProperty(k, admin);
            }
            p.addProperty("deleteGroup", type == 2 ? 1 : 0);
            p.addProperty("viewGroupMemberPermissions", 1);
            p.addProperty("editMember", admin);
            p.addProperty("removeThemselves", type == 2 ? 0 : 1);
            return p;
        });
        on("GET", "challenges/groups/{id}/rankings", call -> {
            List<JsonObject> list = new ArrayList<>(members.getOrDefault(call.pathInt(0), Map.of()).values());
            list.sort(Comparator.comparing((JsonObject m) -> m.get("pointsearned").getAsInt()).reversed());
            return page(list, call);
        });
        on("POST", "challenges/groups/{id}/application", call -> {
            JsonObject g = group(call.pathInt(0));
            JsonObject me = call.me();
            int gid = id(g, "id");
            if (memberOf(gid, id(me, "userId")) != null) {
                throw new ApiError(409, "alreadyMember", "Already a member");
            }
            groupApplications.removeIf(a -> id(a, "groupId") == gid && id(a, "userId") == id(me, "userId"));
            JsonObject a = new JsonObject();
            int aid = nextId++;
            a.addProperty("id", aid);
            a.add("userId", me.get("userId"));
            a.addProperty("text", me.get("userName").getAsString() + " asked to join " + g.get("name").getAsString());
            a.add("userName", me.get("userName"));
            a.add("userPreferredName", me.get("userPreferredName"));
            a.add("userImageUrl", me.get("userImageUrl"));
            a.addProperty("groupId", gid);
            a.add("groupName", g.get("name"));
            a.addProperty("applicationStatus", 1);
            groupApplications.add(a);
            // The admins' notification of the request (type 10; 11 and 12 once it is answered), with its group.
            members.getOrDefault(gid, Map.of()).values().stream().filter(m -> m.get("memberType").getAsInt() >= 2).forEach(m -> {
                notify(m.get("userid").getAsInt(), 10, me, a.get("text").getAsString(), null);
                notifications.get(0).addProperty("groupId", gid);
                notifications.get(0).add("groupName", g.get("name"));
                notifications.get(0).addProperty("applicationStatus", 1);
            });
            return idObject(aid);
        });
        on("GET", "challenges/groups/{gid}/application/{uid}", call -> {
            int gid = call.pathInt(0);
            int uid = call.pathInt(1);
            JsonObject a = groupApplications.stream().filter(x -> id(x, "groupId") == gid && id(x, "userId") == uid)
                    .findFirst().orElseThrow(() -> new ApiError(404, "notFound", "No application"));
            JsonObject r = new JsonObject();
            r.add("id", a.get("id"));
            r.add("userId", a.get("userId"));
            r.add("status", a.get("applicationStatus"));
            return r;
        });
        on("PUT", "challenges/groups/{gid}/application/{uid}", call -> {
            int gid = call.pathInt(0);
            int uid = call.pathInt(1);
            if (!isGroupAdmin(gid, id(call.me(), "userId"))) {
                throw new ApiError(403, "forbidden", "Only the group's admins answer applications");
            }
            JsonObject a = groupApplications.stream().filter(x -> id(x, "groupId") == gid && id(x, "userId") == uid)
                    .findFirst().orElseThrow(() -> new ApiError(404, "notFound", "No application"));
            int status = call.bodyInt("status");
            a.addProperty("applicationStatus", status);
            notifications.stream().filter(n -> id(n, "typeId") == 10 && n.has("groupId") && id(n, "groupId") == gid && id(n, "userId") == uid)
                    .forEach(n -> { n.addProperty("typeId", status == 2 ? 11 : 12); n.addProperty("applicationStatus", status); });
            if (status == 2) {
                addMember(gid, user(uid), 1);
            }
            return a;
        });
        on("GET", "users/{id}/groups", call -> {
            int uid = call.pathInt(0);
            return groups.values().stream().filter(g -> memberOf(id(g, "id"), uid) != null).map(this::groupView)
                    .collect(Collectors.toList());
        });
        on("GET", "challenges/{id}/groups/rankings", call -> {
            JsonObject c = challenges.get(call.pathInt(0));
            int type = c == null ? 0 : c.get("challengeType").getAsInt();
            List<JsonObject> list = groups.values().stream()
                    .filter(g -> type == 3 ? g.get("groupType").getAsInt() == 3 : g.get("groupType").getAsInt() != 3)
                    .map(this::groupView).sorted(Comparator.comparing((JsonObject g) -> g.get("likeCount").getAsInt()).reversed())
                    .collect(Collectors.toList());
            return page(list, call);
        });
    }

    private JsonObject transcode(JsonObject post) {
        JsonObject t = new JsonObject();
        t.add("clipFileUrl", post.has("clipFileUrl") ? post.get("clipFileUrl") : post.get("clipUrl"));
        return t;
    }

    private JsonObject settings(int userId) throws ApiError {
        user(userId);
        return notificationSettings.computeIfAbsent(userId, k -> {
            JsonObject s = new JsonObject();
            for (String key : new String[]{"likes", "followers", "comments", "posts", "features", "tags", "announcements",
                    "privateProfileUser", "privateProfileFollower", "badges"}) {
                s.addProperty(key, 1);
            }
            return s;
        });
    }

    private JsonObject comment(int id) throws ApiError {
        JsonObject c = comments.get(id);
        if (c == null) {
            throw new ApiError(404, "notFound", "No comment " + id);
        }
        return c;
    }

    private JsonObject editCommentResponse(JsonObject c) {
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId++);
        r.add("commentId", c.get("id"));
        r.add("userId", c.get("userId"));
        return r;
    }

    private JsonObject commentView(JsonObject c) {
        JsonObject v = c.deepCopy();
        int cid = id(c, "id");
        v.addProperty("replyCount", comments.values().stream().filter(x -> !x.get("parentCommentId").isJsonNull()
                && x.get("parentCommentId").getAsInt() == cid).count());
        return v;
    }

    private JsonObject addComment(Call call, JsonObject post, JsonObject parent) throws ApiError {
        int uid = call.bodyInt("userId");
        JsonObject author = user(uid);
        String text = call.bodyString("comment");
        if (text == null || text.isBlank()) {
            throw new ApiError(400, "badRequest", "Empty comment");
        }
        JsonObject c = new JsonObject();
        int cid = nextId++;
        c.addProperty("id", String.valueOf(cid));
        c.addProperty("created", stamp(Instant.now()));
        c.add("postId", post.get("id"));
        c.addProperty("userId", uid);
        c.addProperty("comment", text);
        c.add("userName", author.get("userName"));
        c.add("userPreferredName", author.get("userPreferredName"));
        c.add("userImageUrl", author.get("userImageUrl"));
        c.addProperty("replyCount", 0);
        c.add("parentCommentId", parent == null ? JsonNull.INSTANCE : parent.get("id"));
        comments.put(cid, c);
        notify(id(post, "userId"), 3, author, "commented: " + text, id(post, "id"));
        return c;
    }

    private static Set<String> hashtagsOf(JsonObject post) {
        Set<String> tags = new LinkedHashSet<>();
        for (String key : new String[]{"caption", "caption2"}) {
            if (post.has(key) && !post.get(key).isJsonNull()) {
                Matcher m = Pattern.compile("#(\\w+)").matcher(post.get(key).getAsString());
                while (m.find()) {
                    tags.add(m.group(1).toLowerCase(Locale.ROOT));
                }
            }
        }
        return tags;
    }

    /** Counts of what the server holds, for tests and the log. */
    public synchronized int count(String what) {
        switch (what) {
            case "users": return users.size();
            case "posts": return posts.size();
            case "comments": return comments.size();
            case "groups": return groups.size();
            case "events": return events.size();
            default: throw new IllegalArgumentException(what);
        }
    }
}
