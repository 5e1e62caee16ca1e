package itunes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static loopback.Responses.quote;
import static loopback.Responses.send;

/**
 * Stand-in for the iTunes Search API (the app's ITunesApi, whose service is not called here): a small HTTP server on
 * this machine's loopback, pointed at by the {@code spotlight.itunes.url} setting. {@code /search?term=&limit=&offset=}
 * answers the songs it is given whose name or artist holds the term, a page at a time; {@code /lookup?id=} answers
 * one song by id; each song's preview is served at {@code /previews/<id>.m4a}.
 */
public final class ITunesServer {

    private final HttpServer server;
    private final Map<Long, String[]> songs = new LinkedHashMap<>(); // id -> name, artist
    private final Map<Long, byte[]> previews = new HashMap<>();

    private ITunesServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static ITunesServer start() throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final ITunesServer iTunes = new ITunesServer(http);
        http.createContext("/", iTunes::handle);
        http.start();
        return iTunes;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the {@code spotlight.itunes.url} setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addSong(long id, String name, String artist, byte[] preview) {
        songs.put(id, new String[] {name, artist});
        previews.put(id, preview);
    }

    private String json(long id) {
        final String[] song = songs.get(id);
        // trackTimeMillis is fixed at 30000 for every song, unlike the iTunes Search API, which
        // gives each track's own length.
        return "{\"trackId\": " + id + ", \"trackName\": " + quote(song[0]) + ", \"artistName\": " + quote(song[1])
                + ", \"artworkUrl100\": \"" + baseUrl() + "/art/" + id + "/100x100.jpg\""
                + ", \"previewUrl\": \"" + baseUrl() + "/previews/" + id + ".m4a\", \"trackTimeMillis\": 30000}";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> query = new HashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        final List<String> results = new ArrayList<>();
        if (path.equals("/search")) {
            // Only term, offset and limit are read; other parameters such as media, entity or
            // country, which the iTunes Search API filters results by, are ignored here.
            final String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
            final int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            final int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
            int matched = 0;
            for (Map.Entry<Long, String[]> song : songs.entrySet()) {
                final String[] s = song.getValue();
                if (s[0].toLowerCase(Locale.ROOT).contains(term) || s[1].toLowerCase(Locale.ROOT).contains(term)) {
                    if (matched++ >= offset && results.size() < limit) {
                        results.add(json(song.getKey()));
                    }
                }
            }
        } else if (path.equals("/lookup")) {
            final Long id = Long.valueOf(query.getOrDefault("id", "0"));
            if (songs.containsKey(id)) {
                results.add(json(id));
            }
        } else if (path.startsWith("/previews/") && path.endsWith(".m4a")) {
            final byte[] preview = previews.get(Long.valueOf(path.substring(10, path.length() - 4)));
            send(exchange, preview == null ? 404 : 200, preview == null ? new byte[0] : preview);
            return;
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, "{\"resultCount\": " + results.size() + ", \"results\": [" + String.join(", ", results) + "]}");
    }
}
