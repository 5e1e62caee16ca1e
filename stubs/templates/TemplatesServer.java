package templates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static loopback.Responses.quote;
import static loopback.Responses.send;

/**
 * Stand-in for the SDK's templates server (TemplatesApi, whose CDN can't be had here): a small HTTP server on this
 * machine's loopback, pointed at by the {@code fenriro.templates.url} setting. {@code /response.json} answers the
 * catalogue of the templates it is given, by category in the order added, each with its duration (its clips' sum),
 * clips, effects and the addresses of its files; it serves each template's preview at {@code /previews/<n>} and its
 * track at {@code /tracks/<n>.<extension>}. A template has no video of its own (the SDK plays none).
 */
public final class TemplatesServer {

    private final HttpServer server;
    private final Map<String, List<String>> categories = new LinkedHashMap<>(); // name -> its templates' JSON
    private final Map<String, byte[]> files = new HashMap<>(); // path -> content

    private TemplatesServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static TemplatesServer start() throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final TemplatesServer templates = new TemplatesServer(http);
        http.createContext("/", templates::handle);
        http.start();
        return templates;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the {@code fenriro.templates.url} setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Adds a template to [category]: its clips' lengths in ms, its effects (a JSON array of the SDK's template effects),
     * its preview image and its track, whose file type [trackExtension] names. Gives the track's address.
     */
    public synchronized String addTemplate(String category, String name, long[] clipsMs, String effectsJson,
                                           byte[] preview, byte[] track, String trackExtension) {
        final int n = files.size() / 2;
        final String previewPath = "/previews/" + n;
        final String trackPath = "/tracks/" + n + "." + trackExtension;
        files.put(previewPath, preview);
        files.put(trackPath, track);
        final List<String> clips = new ArrayList<>();
        long duration = 0;
        for (long clip : clipsMs) {
            clips.add(Long.toString(clip));
            duration += clip;
        }
        categories.computeIfAbsent(category, c -> new ArrayList<>()).add("{\"name\": " + quote(name)
                + ", \"duration\": " + duration + ", \"previewUrl\": " + quote(baseUrl() + previewPath)
                + ", \"videoUrl\": \"\", \"audioUrl\": " + quote(baseUrl() + trackPath)
                + ", \"clips\": [" + String.join(", ", clips) + "], \"effects\": " + effectsJson + "}");
        return baseUrl() + trackPath;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        if (path.equals("/response.json")) {
            final List<String> json = new ArrayList<>();
            categories.forEach((name, templates) ->
                    json.add("{\"name\": " + quote(name) + ", \"templates\": [" + String.join(", ", templates) + "]}"));
            send(exchange, 200, "{\"categories\": [" + String.join(", ", json) + "]}");
            return;
        }
        final byte[] file = files.get(path);
        send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
    }
}
