package mubert;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static loopback.Responses.send;
import static loopback.Responses.quote;

/**
 * Stand-in for the Mubert track-generation API (the SDK's MubertApi, whose server can't be had here): a small HTTP
 * server on this machine's loopback, pointed at by the {@code fenriro.mubert.url} setting (its base, ending in '/').
 * It answers the POST methods the SDK calls: GetServiceAccess (a PAT for the one licence and token it was given,
 * else error 302), GetPlayMusic (its own categories, groups and channels), RequestTrack (tasks for a channel's
 * playlist "category.group.channel", in progress at first) and TrackStatus (a PAT's tasks, done once requested and
 * reported); a task's audio, taken from the audio kept for its channel, is at {@code /tracks/<task>.mp3}. An unknown
 * PAT gets error 106; anything else is a 404.
 */
public final class MubertServer {

    private static final Pattern STRING_FIELD = Pattern.compile("\"([a-z_]+)\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final String licence;
    private final String token;
    private final List<String> pats = new ArrayList<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Integer, Map<Integer, String>> groups = new LinkedHashMap<>();
    private final Map<String, Map<Integer, String>> channels = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> audioByPlaylist = new LinkedHashMap<>();
    private final Map<String, byte[]> taskAudio = new LinkedHashMap<>();
    private final Map<String, String> taskPat = new LinkedHashMap<>();
    private final Map<String, Integer> taskStatus = new LinkedHashMap<>();

    private MubertServer(HttpServer server, String licence, String token) {
        this.server = server;
        this.licence = licence;
        this.token = token;
    }

    /** Starts on a free loopback port, granting access to the given licence and token. */
    public static MubertServer start(String licence, String token) throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final MubertServer mubert = new MubertServer(http, licence, token);
        http.createContext("/", mubert::handle);
        http.start();
        return mubert;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the {@code fenriro.mubert.url} setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    /** Adds a channel (in its group and category, made as needed) with the pieces of audio its tracks are cut from. */
    public synchronized void addChannel(int categoryId, String category, int groupId, String group, int channelId,
                                       String channel, List<byte[]> audio) {
        categories.put(categoryId, category);
        groups.computeIfAbsent(categoryId, id -> new LinkedHashMap<>()).put(groupId, group);
        channels.computeIfAbsent(categoryId + "." + groupId, id -> new LinkedHashMap<>()).put(channelId, channel);
        audioByPlaylist.put(categoryId + "." + groupId + "." + channelId, audio);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> fields = new LinkedHashMap<>();
        final Matcher matcher = STRING_FIELD.matcher(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        final boolean known = pats.contains(fields.get("pat"));
        if (path.equals("/v2/GetServiceAccess")) {
            if (licence.equals(fields.get("license")) && token.equals(fields.get("token"))) {
                final String pat = UUID.randomUUID().toString();
                pats.add(pat);
                send(exchange, 200, "{\"data\": {\"code\": \"1\", \"text\": \"ok\", \"pat\": \"" + pat + "\"}}");
            } else {
                send(exchange, 200, error(302, "no access"));
            }
        } else if (path.equals("/v2/GetPlayMusic")) {
            final List<String> json = new ArrayList<>();
            for (Map.Entry<Integer, String> category : categories.entrySet()) {
                final List<String> groupJson = new ArrayList<>();
                for (Map.Entry<Integer, String> group : groups.get(category.getKey()).entrySet()) {
                    final List<String> channelJson = new ArrayList<>();
                    for (Map.Entry<Integer, String> channel
                            : channels.get(category.getKey() + "." + group.getKey()).entrySet()) {
                        channelJson.add("{\"channel_id\": " + channel.getKey() + ", \"name\": " + quote(channel.getValue()) + "}");
                    }
                    groupJson.add("{\"group_id\": " + group.getKey() + ", \"name\": " + quote(group.getValue())
                            + ", \"channels\": [" + String.join(", ", channelJson) + "]}");
                }
                json.add("{\"category_id\": " + category.getKey() + ", \"name\": " + quote(category.getValue())
                        + ", \"playlist\": \"" + category.getKey() + "\", \"groups\": [" + String.join(", ", groupJson) + "]}");
            }
            send(exchange, 200, known ? "{\"data\": {\"categories\": [" + String.join(", ", json) + "]}}"
                    : error(106, "wrong pat"));
        } else if (path.equals("/v2/RequestTrack")) {
            final List<byte[]> audio = audioByPlaylist.get(fields.get("playlist"));
            if (!known || audio == null) {
                send(exchange, 200, known ? error(404, "no such playlist") : error(106, "wrong pat"));
                return;
            }
            final List<String> ids = new ArrayList<>();
            final int count = Integer.parseInt(fields.getOrDefault("tracks_count", "1"));
            for (int index = 0; index < count; index++) {
                final String id = UUID.randomUUID().toString();
                taskAudio.put(id, audio.get(index % audio.size()));
                taskPat.put(id, fields.get("pat"));
                taskStatus.put(id, 1);
                ids.add(id);
            }
            send(exchange, 200, tasks(ids));
        } else if (path.equals("/v2/TrackStatus")) {
            if (!known) {
                send(exchange, 200, error(106, "wrong pat"));
                return;
            }
            final List<String> ids = new ArrayList<>();
            for (Map.Entry<String, String> task : taskPat.entrySet()) {
                if (task.getValue().equals(fields.get("pat"))) {
                    taskStatus.put(task.getKey(), 2);
                    ids.add(task.getKey());
                }
            }
            send(exchange, 200, tasks(ids));
        } else if (path.startsWith("/tracks/") && path.endsWith(".mp3")
                && taskStatus.getOrDefault(path.substring(8, path.length() - 4), 0) == 2) {
            send(exchange, 200, taskAudio.get(path.substring(8, path.length() - 4)));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private String tasks(List<String> ids) {
        final List<String> json = new ArrayList<>();
        for (String id : ids) {
            json.add("{\"task_id\": \"" + id + "\", \"task_status_code\": " + taskStatus.get(id)
                    + ", \"task_status_text\": \"" + (taskStatus.get(id) == 2 ? "done" : "processing")
                    + "\", \"download_link\": \"http://127.0.0.1:" + server.getAddress().getPort()
                    + "/tracks/" + id + ".mp3\"}");
        }
        return "{\"data\": {\"tasks\": [" + String.join(", ", json) + "]}}";
    }

    private static String error(int code, String text) {
        return "{\"error\": {\"code\": " + code + ", \"text\": " + quote(text) + "}}";
    }
}
