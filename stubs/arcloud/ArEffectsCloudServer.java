package arcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static loopback.Responses.send;

/**
 * Stand-in for the AR effects catalogue server (the URL of the Koin setting "arEffectsCloudUrl", which can't be
 * had here): a small HTTP server on this machine's loopback. It serves its own effects: the catalogue at
 * {@code /effects.json} in the form EffectsApi reads ({"effects": [{"URL", "Preview", "ETag", "type"}]}), each
 * effect as a zip of a folder named after it at {@code /effects/<name>.zip}, and answers 404 for anything else.
 */
public final class ArEffectsCloudServer {

    private final HttpServer server;
    private final Map<String, Map<String, String>> effects = new LinkedHashMap<>();

    private ArEffectsCloudServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static ArEffectsCloudServer start() throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final ArEffectsCloudServer cloud = new ArEffectsCloudServer(http);
        http.createContext("/", cloud::handle);
        http.start();
        return cloud;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for the "arEffectsCloudUrl" setting. */
    public String catalogueUrl() {
        return baseUrl() + "/effects.json";
    }

    /** Adds an effect whose zip holds the given files (entry name to text), each under the effect's folder unless the name starts with "/". */
    public synchronized void addEffect(String name, Map<String, String> files) {
        effects.put(name, files);
    }

    /** Takes an effect out of the catalogue. */
    public synchronized void removeEffect(String name) {
        effects.remove(name);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        if (path.equals("/effects.json")) {
            final StringBuilder json = new StringBuilder("{\"effects\": [");
            String separator = "";
            for (Map.Entry<String, Map<String, String>> effect : effects.entrySet()) {
                final String name = effect.getKey();
                json.append(separator).append("{\"URL\": \"").append(baseUrl()).append("/effects/").append(name)
                        .append(".zip\", \"Preview\": \"").append(baseUrl()).append("/previews/").append(name)
                        .append(".png\", \"ETag\": \"").append(Integer.toHexString(effect.getValue().hashCode()))
                        .append("\", \"type\": \"mask\"}");
                separator = ", ";
            }
            send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/effects/") && path.endsWith(".zip")
                && effects.containsKey(path.substring("/effects/".length(), path.length() - ".zip".length()))) {
            final String name = path.substring("/effects/".length(), path.length() - ".zip".length());
            send(exchange, 200, zip(name, effects.get(name)));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static byte[] zip(String name, Map<String, String> files) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            for (Map.Entry<String, String> file : files.entrySet()) {
                final String entry = file.getKey().startsWith("/") ? file.getKey().substring(1) : name + "/" + file.getKey();
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
