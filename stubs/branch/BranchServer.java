package branch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static loopback.Responses.send;

/**
 * Stand-in for Branch's link service (the io.branch library's API, whose servers can't be had here): a small HTTPS
 * server on this machine's loopback, which the library is pointed at with {@code Branch.setAPIUrl} (it takes only an
 * https address); its certificate is made at start by the JDK's keytool, and {@link #trust()} trusts it. {@code v1/url}
 * keeps a link's data and answers the link; {@code v1/install} and {@code v1/open} start a session and, when the app
 * was opened by one of its links (any value of the request that is the link), hand back that link's data as the
 * session's referring params, as Branch does. Other calls are answered with an empty object.
 */
public final class BranchServer {

    private final HttpsServer server;
    private final SSLContext trust;
    private final Map<String, JsonObject> links = new HashMap<>();
    private int sessions;

    private BranchServer(HttpsServer server, SSLContext trust) {
        this.server = server;
        this.trust = trust;
    }

    /** Starts on a free loopback port, with a new certificate for 127.0.0.1. */
    public static BranchServer start() throws IOException, GeneralSecurityException, InterruptedException {
        final File store = File.createTempFile("branch", ".p12");
        store.delete();
        store.deleteOnExit();
        final Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "branch", "-alias", "branch",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the certificate");
        }
        final KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "branch".toCharArray());
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "branch".toCharArray());
        final SSLContext serving = SSLContext.getInstance("TLS");
        serving.init(keyManagers.getKeyManagers(), null, null);
        final TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        final SSLContext trust = SSLContext.getInstance("TLS");
        trust.init(null, trustManagers.getTrustManagers(), null);

        final HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serving));
        final BranchServer branch = new BranchServer(https, trust);
        https.createContext("/", branch::handle);
        https.start();
        return branch;
    }

    /** A context that trusts this server's certificate, for the client's connections. */
    public SSLContext trust() {
        return trust;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for {@code Branch.setAPIUrl}. */
    public String apiUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Keeps a link with [data] (a JSON object, as another phone's app makes it) and answers the link. */
    public synchronized String link(String data) {
        final String url = "https://join.example/b" + (links.size() + 1);
        links.put(url, JsonParser.parseString(data).getAsJsonObject());
        return url;
    }

    /** The data kept with the link [url]. */
    public synchronized JsonObject data(String url) {
        return links.get(url);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            final String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
        final JsonObject answer = new JsonObject();
        if (path.endsWith("/v1/url")) {
            final JsonElement data = body.get("data");
            answer.addProperty("url", link(data == null ? "{}"
                    : data.isJsonPrimitive() ? data.getAsString() : data.toString()));
        } else if (path.endsWith("/v1/install") || path.endsWith("/v1/open")) {
            final int session = ++sessions;
            answer.addProperty("session_id", "session" + session);
            answer.addProperty("randomized_bundle_token", "bundle" + session);
            answer.addProperty("randomized_device_token", "device" + session);
            JsonObject data = new JsonObject();
            data.addProperty("+clicked_branch_link", false);
            for (Map.Entry<String, JsonElement> value : body.entrySet()) {
                final JsonElement v = value.getValue();
                final JsonObject linked = v.isJsonPrimitive() ? links.get(v.getAsString()) : null;
                if (linked != null) {
                    data = linked.deepCopy();
                    data.addProperty("+clicked_branch_link", true);
                    data.addProperty("~referring_link", v.getAsString());
                    answer.addProperty("link", v.getAsString());
                }
            }
            answer.addProperty("data", data.toString());
        }
        send(exchange, 200, answer.toString());
    }
}
