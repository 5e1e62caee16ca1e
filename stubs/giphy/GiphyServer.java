package giphy;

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

import static loopback.Responses.send;

/**
 * Stand-in for the Giphy sticker service (the SDK's GiphyStickerApi, whose server can't be had here): a small HTTP
 * server on this machine's loopback, pointed at by the {@code fenriro.giphy.url} setting. It keeps the stickers it is
 * given and answers {@code stickers/trending} (all, in the order added), {@code stickers/search} (titles containing
 * the query, ignoring case) and {@code gifs/?ids=} (the listed ids), a page at a time by offset and limit, and serves
 * each sticker's file at {@code /media/<id>.gif}. A request without an api_key is refused (401).
 */
public final class GiphyServer {

    private final HttpServer server;
    private final Map<String, String> titles = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private GiphyServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static GiphyServer start() throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final GiphyServer giphy = new GiphyServer(http);
        http.createContext("/", giphy::handle);
        http.start();
        return giphy;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the {@code fenriro.giphy.url} setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    public synchronized void addSticker(String id, String title, byte[] gif) {
        titles.put(id, title);
        files.put(id, gif);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/media/") && path.endsWith(".gif")) {
            final byte[] gif = files.get(path.substring("/media/".length(), path.length() - ".gif".length()));
            send(exchange, gif == null ? 404 : 200, gif == null ? new byte[0] : gif);
            return;
        }
        if (query.getOrDefault("api_key", "").isEmpty()) {
            send(exchange, 401, new byte[0]);
            return;
        }
        final List<String> found = new ArrayList<>();
        if (path.equals("/v1/stickers/trending")) {
            found.addAll(titles.keySet());
        } else if (path.equals("/v1/stickers/search")) {
            final String text = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            titles.forEach((id, title) -> {
                if (title.toLowerCase(Locale.ROOT).contains(text)) found.add(id);
            });
        } else if (path.equals("/v1/gifs/") || path.equals("/v1/gifs")) {
            for (String id : query.getOrDefault("ids", "").split(",")) {
                if (titles.containsKey(id.trim())) found.add(id.trim());
            }
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        final int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), found.size());
        final int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        final List<String> page = found.subList(offset, Math.min(found.size(), offset + limit));
        final StringBuilder json = new StringBuilder("{\"data\": [");
        for (int i = 0; i < page.size(); i++) {
            final String id = page.get(i);
            final String url = "\"http://127.0.0.1:" + server.getAddress().getPort() + "/media/" + id + ".gif\"";
            json.append(i == 0 ? "" : ", ").append("{\"id\": \"").append(id).append("\", \"title\": \"")
                    .append(titles.get(id).replace("\"", "\\\"")).append("\", \"images\": {\"fixed_height_small\": {\"url\": ")
                    .append(url).append("}, \"original\": {\"url\": ").append(url).append("}}}");
        }
        json.append("], \"pagination\": {\"offset\": ").append(offset).append(", \"total_count\": ").append(found.size())
                .append(", \"count\": ").append(page.size()).append("}}");
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String raw) {
        final Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
