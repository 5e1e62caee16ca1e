package captions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the captions transcription service (the SDK's CaptionsApiV2, whose server can't be had here): a small
 * HTTP server on this machine's loopback, set as the captions config's upload URL ({@link #jobsUrl()}) and transcribe
 * URL ({@link #transcribeUrl()}). Creating a job (POST, X-API-Key required) gives an upload URL; the uploaded audio is
 * decoded with Debian's ffmpeg ({@code fenriro.ffmpeg}) and each voiced stretch (100 ms windows louder than the
 * threshold) becomes a timed word, numbered, since no speech recogniser runs here. Until the audio arrives a job is
 * "processing"; a file with no voiced stretch completes with no words; ffmpeg failing to read it makes it "failed".
 * The first API (CaptionsApi) is served too, at {@link #uploadUrlV1()} and {@link #transcribeUrlV1()}: the audio is
 * put with the key as a query, the answer's id comes back in a header, and the transcription is read by that id.
 */
public final class CaptionsServer {

    private static final int SAMPLE_RATE = 16000;
    private static final int WINDOW = SAMPLE_RATE / 10;
    private static final double THRESHOLD = 1000;

    private final HttpServer server;
    /** Job id to its answer: null while waiting for the audio. */
    private final Map<String, String> jobs = new HashMap<>();

    private CaptionsServer(HttpServer server) {
        this.server = server;
    }

    public static CaptionsServer start() throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final CaptionsServer captions = new CaptionsServer(http);
        http.createContext("/", captions::handle);
        http.start();
        return captions;
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String jobsUrl() {
        return base() + "/jobs";
    }

    public String uploadUrlV1() {
        return base() + "/v1/upload";
    }

    public String transcribeUrlV1() {
        return base() + "/v1/transcribe";
    }

    /** A format taking the job id, as the loader fills it. */
    public String transcribeUrl() {
        return base() + "/jobs/%s";
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final byte[] body = readAll(exchange.getRequestBody());
        final String method = exchange.getRequestMethod();
        if (method.equals("PUT") && path.startsWith("/uploads/")) {
            final String id = path.substring("/uploads/".length());
            synchronized (this) {
                if (!jobs.containsKey(id)) {
                    send(exchange, 404, "");
                    return;
                }
            }
            final String answer = transcribe(id, body);
            synchronized (this) {
                jobs.put(id, answer);
            }
            send(exchange, 200, "");
            return;
        }
        final String query = String.valueOf(exchange.getRequestURI().getQuery());
        if (path.startsWith("/v1/")) {
            final String id = query.replaceAll("(^|.*&)key=([^&]*).*", "$2");
            if (!query.matches("(^|.*&)(api_)?key=[^&]+.*")) {
                send(exchange, 401, "");
            } else if (method.equals("PUT") && path.startsWith("/v1/upload/")) {
                final String answer = transcription(body);
                final String created = UUID.randomUUID().toString();
                synchronized (this) {
                    jobs.put(created, answer);
                }
                exchange.getResponseHeaders().set("x-transcribe-id", created);
                send(exchange, answer == null ? 400 : 200, "");
            } else if (method.equals("GET") && path.equals("/v1/transcribe")) {
                final String answer;
                synchronized (this) {
                    answer = jobs.get(id);
                }
                send(exchange, answer == null ? 404 : 200, answer == null ? "" : answer);
            } else {
                send(exchange, 404, "");
            }
            return;
        }
        final String key = exchange.getRequestHeaders().getFirst("X-API-Key");
        if (key == null || key.isEmpty()) {
            send(exchange, 401, "");
        } else if (method.equals("POST") && path.equals("/jobs")) {
            final String id = UUID.randomUUID().toString();
            synchronized (this) {
                jobs.put(id, null);
            }
            send(exchange, 200, "{\"upload_url\": \"" + base() + "/uploads/" + id + "\", \"file_url\": \"" + base()
                    + "/files/" + id + "\", \"job_id\": \"" + id + "\"}");
        } else if (method.equals("GET") && path.startsWith("/jobs/")) {
            final String id = path.substring("/jobs/".length());
            synchronized (this) {
                if (!jobs.containsKey(id)) {
                    send(exchange, 404, "");
                } else {
                    final String answer = jobs.get(id);
                    send(exchange, 200, answer != null ? answer
                            : "{\"job_id\": \"" + id + "\", \"status\": \"processing\"}");
                }
            }
        } else {
            send(exchange, 404, "");
        }
    }

    /** The job's answer from the uploaded audio: one word per voiced stretch. */
    private static String transcribe(String id, byte[] audio) throws IOException {
        final String transcription = transcription(audio);
        if (transcription == null) {
            return "{\"job_id\": \"" + id + "\", \"status\": \"failed\"}";
        }
        return "{\"job_id\": \"" + id + "\", \"status\": \"completed\", \"transcriptionUrl\": null, \"transcription\": "
                + transcription + "}";
    }

    /** The words of the audio with their times; null when ffmpeg can't read it. */
    private static String transcription(byte[] audio) throws IOException {
        final short[] samples = decode(audio);
        if (samples == null) {
            return null;
        }
        final StringBuilder segments = new StringBuilder();
        final StringBuilder text = new StringBuilder();
        int start = -1;
        int words = 0;
        final int windows = samples.length / WINDOW;
        for (int w = 0; w <= windows; w++) {
            boolean voiced = false;
            if (w < windows) {
                double sum = 0;
                for (int i = w * WINDOW; i < (w + 1) * WINDOW; i++) sum += (double) samples[i] * samples[i];
                voiced = Math.sqrt(sum / WINDOW) > THRESHOLD;
            }
            if (voiced && start < 0) {
                start = w;
            } else if (!voiced && start >= 0) {
                words++;
                segments.append(words == 1 ? "" : ", ").append("{\"start\": ").append(start * 100L)
                        .append(", \"end\": ").append(w * 100L).append(", \"word\": \"word").append(words).append("\"}");
                text.append(words == 1 ? "" : " ").append("word").append(words);
                start = -1;
            }
        }
        return "{\"text\": \"" + text + "\", \"segments\": [" + segments + "]}";
    }

    /** 16 kHz mono 16-bit samples of any audio ffmpeg reads; null when it can't. */
    private static short[] decode(byte[] audio) throws IOException {
        final File input = File.createTempFile("captions", ".audio");
        try {
            Files.write(input.toPath(), audio);
            final Process ffmpeg = new ProcessBuilder(System.getProperty("fenriro.ffmpeg", "ffmpeg"), "-v", "quiet",
                    "-i", input.getAbsolutePath(), "-f", "s16le", "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE), "-")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            final byte[] pcm = readAll(ffmpeg.getInputStream());
            if (ffmpeg.waitFor() != 0) return null;
            final short[] samples = new short[pcm.length / 2];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            }
            return samples;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            input.delete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        loopback.Responses.send(exchange, code, body);
    }
}
