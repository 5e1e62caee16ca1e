package aiclipping;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static loopback.Responses.quote;
import static loopback.Responses.send;

/**
 * Stand-in for the AI clipping data server (AiClippingConfig.audioDataUrl, which can't be had here): a small HTTP
 * server on this machine's loopback. {@code GET /data.zip} answers the archive that AiClippingDataSource unpacks,
 * built on each request from the server's data: {@code segs/<trackId>.json} (the track's beat times in seconds)
 * and {@code templates/<name>.json} (the effects a theme lays on its cuts, in turn). The auto-cut engine's
 * stand-in (AutoCutThemeEngine) reads them. Anything else is a 404.
 */
public final class AiClippingServer {

    private final HttpServer server;
    private final Map<String, String> segments = new LinkedHashMap<>();
    private final Map<String, String> templates = new LinkedHashMap<>();

    private AiClippingServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static AiClippingServer start() throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final AiClippingServer aiClipping = new AiClippingServer(http);
        http.createContext("/", aiClipping::handle);
        http.start();
        return aiClipping;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for AiClippingConfig.audioDataUrl. */
    public String dataUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/data.zip";
    }

    /** Adds a track's beats (seconds on the track). */
    public synchronized void addTrack(String trackId, double... beats) {
        final List<String> times = new ArrayList<>();
        for (double beat : beats) {
            times.add(Double.toString(beat));
        }
        segments.put(trackId, "{\"beats\": [" + String.join(", ", times) + "]}");
    }

    /** Adds a template whose effects, each "type:name" (type visual or transition), fall on the cuts in turn. */
    public synchronized void addTemplate(String name, String... effects) {
        final List<String> items = new ArrayList<>();
        for (String effect : effects) {
            final String[] typeAndName = effect.split(":", 2);
            items.add("{\"type\": " + quote(typeAndName[0]) + ", \"name\": " + quote(typeAndName[1]) + "}");
        }
        templates.put(name, "{\"effects\": [" + String.join(", ", items) + "]}");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/data.zip")) {
            send(exchange, 404, new byte[0]);
            return;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            write(zip, "segs", segments);
            write(zip, "templates", templates);
        }
        send(exchange, 200, bytes.toByteArray());
    }

    private static void write(ZipOutputStream zip, String folder, Map<String, String> files) throws IOException {
        zip.putNextEntry(new ZipEntry(folder + "/"));
        zip.closeEntry();
        for (Map.Entry<String, String> file : files.entrySet()) {
            zip.putNextEntry(new ZipEntry(folder + "/" + file.getKey() + ".json"));
            zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }
}
