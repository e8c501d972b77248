// Stands in for the photo editor's resource server (the host of the frame, sticker, background,
// font and template lists, their version files, previews and zip archives). It is a small HTTP/1.0
// file server on this machine's loopback that serves the files of one folder by their relative
// paths, e.g. GET /gallerysamsung/frame_grid.json. Point the app at it with the system property
// config.Paths.SERVER_PROPERTY or the setting of app.source.ResourceSource.
package editorserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Serves GET (and HEAD) requests for the files below a root folder on the loopback address; any
 * other method gets 405 and a path outside the folder or a missing file 404. One thread accepts,
 * and each connection is answered on a thread of its own and then closed.
 */
public final class EditorResourceServer {

    private final File root;
    private final ServerSocket serverSocket;
    private final Thread acceptThread;
    private volatile boolean running = true;

    private EditorResourceServer(File root, ServerSocket serverSocket) throws IOException {
        this.root = root.getCanonicalFile();
        this.serverSocket = serverSocket;
        this.acceptThread = new Thread(this::acceptLoop, "editor-resource-server");
        this.acceptThread.setDaemon(true);
    }

    /**
     * Starts serving the folder on the loopback address at the given port (0 picks a free one).
     */
    public static EditorResourceServer start(File root, int port) throws IOException {
        ServerSocket socket = new ServerSocket(port, 16, InetAddress.getLoopbackAddress());
        EditorResourceServer server = new EditorResourceServer(root, socket);
        server.acceptThread.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The address the app should use as its resource server, ending with "/". */
    public String getBaseUrl() {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        if (host.indexOf(':') >= 0) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + getPort() + "/";
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = serverSocket.accept();
                Thread worker = new Thread(() -> handle(client), "editor-resource-request");
                worker.setDaemon(true);
                worker.start();
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // a failed accept ends only that connection
            }
        }
    }

    private void handle(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // headers are not needed
            }
            OutputStream out = socket.getOutputStream();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                sendStatus(out, 400, "Bad Request");
                return;
            }
            boolean head = "HEAD".equals(parts[0]);
            if (!head && !"GET".equals(parts[0])) {
                sendStatus(out, 405, "Method Not Allowed");
                return;
            }
            File file = resolve(parts[1]);
            if (file == null || !file.isFile()) {
                sendStatus(out, 404, "Not Found");
                return;
            }
            String header = "HTTP/1.0 200 OK\r\nContent-Type: " + contentType(file.getName())
                    + "\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n";
            out.write(header.getBytes(StandardCharsets.ISO_8859_1));
            if (!head) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** The file of a request path, or null when it lies outside the root. */
    private File resolve(String target) throws IOException {
        String path = target;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = URLDecoder.decode(path, "UTF-8");
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        File file = new File(root, path).getCanonicalFile();
        String rootPath = root.getPath() + File.separator;
        return file.getPath().startsWith(rootPath) ? file : null;
    }

    private static void sendStatus(OutputStream out, int code, String reason) throws IOException {
        byte[] body = (code + " " + reason + "\n").getBytes(StandardCharsets.ISO_8859_1);
        String header = "HTTP/1.0 " + code + " " + reason + "\r\nContent-Type: text/plain\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        } else if (lower.endsWith(".xml")) {
            return "text/xml; charset=utf-8";
        } else if (lower.endsWith(".zip")) {
            return "application/zip";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
            return "font/" + lower.substring(lower.length() - 3);
        }
        return "application/octet-stream";
    }
}
