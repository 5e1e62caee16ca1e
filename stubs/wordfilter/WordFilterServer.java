package wordfilter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static loopback.Responses.send;

/**
 * Stand-in for the CDN folder of the app's word lists (ProfanityFilter: ProfanityWords.txt, BullyWords.txt,
 * PersonalWords.txt, SpamWords.txt), a small HTTP server on this machine's loopback, pointed at by the
 * {@code spotlight.wordfilter.url} setting. {@code /<list>.txt} answers the words it is given for that list, one a
 * line; a list it was not given is not found.
 */
public final class WordFilterServer {

    private final HttpServer server;
    private final Map<String, List<String>> lists = new HashMap<>(); // file name -> words

    private WordFilterServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static WordFilterServer start() throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final WordFilterServer wordFilter = new WordFilterServer(http);
        http.createContext("/", wordFilter::handle);
        http.start();
        return wordFilter;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the {@code spotlight.wordfilter.url} setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves [words] as the list of that file name, e.g. {@code ProfanityWords.txt}. */
    public synchronized void putList(String fileName, List<String> words) {
        lists.put(fileName, List.copyOf(words));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final List<String> words = lists.get(exchange.getRequestURI().getPath().substring(1));
        if (words == null) {
            send(exchange, 404, "");
        } else {
            send(exchange, 200, String.join("\n", words));
        }
    }
}
