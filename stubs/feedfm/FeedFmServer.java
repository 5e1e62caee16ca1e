package feedfm;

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

import static loopback.Responses.send;
import static loopback.Responses.quote;

/**
 * Stand-in for the Feed.fm music catalogue (the SDK's FeedFmApi, whose server can't be had here): a small HTTP
 * server on this machine's loopback, pointed at by the {@code fenriro.feedfm.url} setting. It serves its own
 * catalogue at {@code /response.json} in the form FeedFmResponse reads (tracks, popular_tracks, moods, genres,
 * styles, artists) and each track's audio at {@code /tracks/<id>.mp3}; anything else is a 404.
 */
public final class FeedFmServer {

    private final HttpServer server;
    private final Map<String, String> tracks = new LinkedHashMap<>();
    private final Map<String, byte[]> audio = new LinkedHashMap<>();
    private final List<String> popular = new ArrayList<>();
    private final Map<String, List<String>> categories = new LinkedHashMap<>();

    private FeedFmServer(HttpServer server) {
        this.server = server;
        for (String kind : new String[] {"moods", "genres", "styles", "artists"}) {
            categories.put(kind, new ArrayList<>());
        }
    }

    /** Starts on a free loopback port. */
    public static FeedFmServer start() throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final FeedFmServer feedFm = new FeedFmServer(http);
        http.createContext("/", feedFm::handle);
        http.start();
        return feedFm;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the {@code fenriro.feedfm.url} setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a category of the given kind (moods, genres, styles or artists). */
    public synchronized void addCategory(String kind, int id, String name) {
        categories.get(kind).add("{\"id\": " + id + ", \"name\": " + quote(name) + ", \"others\": false"
                + (kind.equals("artists") ? ", \"imageUrl\": \"" + baseUrl() + "/artists/" + id + ".png\"" : "") + "}");
    }

    /** Adds a track with its audio, in the given genre, mood and style; popular ones are listed as trending. */
    public synchronized void addTrack(String id, String title, String subtitle, long durationMs, int genre, int mood,
                                      int style, boolean isPopular, byte[] bytes) {
        tracks.put(id, "{\"id\": " + quote(id) + ", \"title\": " + quote(title) + ", \"subtitle\": " + quote(subtitle)
                + ", \"artistId\": null, \"downloadUrl\": \"" + baseUrl() + "/tracks/" + id + ".mp3\""
                + ", \"imageUrl\": \"" + baseUrl() + "/covers/" + id + ".png\", \"duration\": " + durationMs
                + ", \"genre\": [" + genre + "], \"moods\": [" + mood + "], \"styles\": [" + style + "]}");
        audio.put(id, bytes);
        if (isPopular) {
            popular.add(quote(id));
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        if (path.equals("/response.json")) {
            final StringBuilder json = new StringBuilder("{\"tracks\": [").append(String.join(", ", tracks.values()))
                    .append("], \"popular_tracks\": [").append(String.join(", ", popular)).append("]");
            for (Map.Entry<String, List<String>> kind : categories.entrySet()) {
                json.append(", \"").append(kind.getKey()).append("\": [").append(String.join(", ", kind.getValue())).append("]");
            }
            send(exchange, 200, json.append("}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/tracks/") && path.endsWith(".mp3")
                && audio.containsKey(path.substring("/tracks/".length(), path.length() - ".mp3".length()))) {
            send(exchange, 200, audio.get(path.substring("/tracks/".length(), path.length() - ".mp3".length())));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }
}
