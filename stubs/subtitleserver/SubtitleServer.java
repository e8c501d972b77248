// Stands in for the subtitle search and download service the app's subtitle dialogs talk to
// (app.subtitle.SubtitleHelper): a small HTTP server on loopback that answers from a folder of .srt files.
package subtitleserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves the .srt files of one folder on the loopback address.
 * <ul>
 * <li>{@code GET /search?query=Q&languages=en,fr} answers a JSON list of
 * {id, title, name, language, size} for every .srt file whose name contains all words of Q; a
 * language code before ".srt" ("clip.en.srt") must be one of the listed languages, when any
 * are listed.</li>
 * <li>{@code GET /download?id=NAME} answers the file NAME from the folder.</li>
 * </ul>
 * Start it with a folder and a port (0 picks a free one) and point the app's subtitle server
 * setting at {@link #getBaseUrl()}.
 */
public class SubtitleServer {

    private final File folder;
    private final int requestedPort;
    private ServerSocket serverSocket;

    public SubtitleServer(File folder, int port) {
        this.folder = folder;
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        serverSocket = new ServerSocket(requestedPort, 16, InetAddress.getLoopbackAddress());
        ServerSocket socket = serverSocket;
        Thread acceptThread = new Thread(() -> acceptLoop(socket), "SubtitleServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
                // Closing ends the accept loop either way.
            }
            serverSocket = null;
        }
    }

    public synchronized String getBaseUrl() {
        if (serverSocket == null) {
            return null;
        }
        InetAddress address = serverSocket.getInetAddress();
        String host = address.getHostAddress();
        return "http://" + (address instanceof Inet6Address ? "[" + host + "]" : host) + ":" + serverSocket.getLocalPort();
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> handle(client), "SubtitleServer-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // Headers are not needed.
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !"GET".equals(parts[0])) {
                respond(out, 405, "text/plain", "Only GET\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String target = parts[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = parseQuery(q < 0 ? "" : target.substring(q + 1));
            if ("/search".equals(path)) {
                respond(out, 200, "application/json; charset=utf-8",
                        search(params.get("query"), params.get("languages")).getBytes(StandardCharsets.UTF_8));
            } else if ("/download".equals(path)) {
                File file = findFile(params.get("id"));
                if (file == null) {
                    respond(out, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
                } else {
                    respond(out, 200, "application/x-subrip; charset=utf-8", Files.readAllBytes(file.toPath()));
                }
            } else {
                respond(out, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
            // The client went away.
        }
    }

    private String search(String query, String languages) {
        Set<String> wanted = new HashSet<>();
        if (languages != null) {
            for (String code : languages.split(",")) {
                if (!code.trim().isEmpty()) {
                    wanted.add(code.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
        String[] words = tokens(query == null ? "" : query);
        StringBuilder json = new StringBuilder("[");
        File[] files = folder.listFiles();
        if (files != null && words.length > 0) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (!file.isFile() || !name.toLowerCase(Locale.ROOT).endsWith(".srt")) {
                    continue;
                }
                String base = name.substring(0, name.length() - 4);
                String language = "";
                int dot = base.lastIndexOf('.');
                if (dot > 0 && base.substring(dot + 1).matches("\\p{L}{2,3}")) {
                    language = base.substring(dot + 1).toLowerCase(Locale.ROOT);
                    base = base.substring(0, dot);
                }
                if (!language.isEmpty() && !wanted.isEmpty() && !wanted.contains(language)) {
                    continue;
                }
                Set<String> nameWords = new HashSet<>(Arrays.asList(tokens(base)));
                if (!nameWords.containsAll(Arrays.asList(words))) {
                    continue;
                }
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append("{\"id\":").append(quote(name))
                        .append(",\"title\":").append(quote(base))
                        .append(",\"name\":").append(quote(name))
                        .append(",\"language\":").append(quote(language))
                        .append(",\"size\":").append(file.length())
                        .append('}');
            }
        }
        return json.append(']').toString();
    }

    /** The folder's file with exactly this name; names with folder parts are refused. */
    private File findFile(String id) {
        if (id == null || id.isEmpty() || id.contains("/") || id.contains("\\") || id.startsWith(".")) {
            return null;
        }
        File file = new File(folder, id);
        return file.isFile() && id.toLowerCase(Locale.ROOT).endsWith(".srt") ? file : null;
    }

    private static String[] tokens(String text) {
        java.util.List<String> words = new java.util.ArrayList<>();
        for (String part : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!part.isEmpty()) {
                words.add(part);
            }
        }
        return words.toArray(new String[0]);
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : "Method Not Allowed";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
