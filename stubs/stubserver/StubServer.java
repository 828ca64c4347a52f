// Stand-in for the app's remote data servers (cloud storage JSON lists and images, none
// reachable here): a small HTTP server on this machine over stubs/data. A request is answered
// with the file named by the last segment of its decoded path; "{{base}}" in a JSON file becomes
// this server's own address, so the image links in the lists point back here.
package stubserver;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {
    private final HttpServer server;
    public final String base;

    /** Serves dataDir on a free port of 127.0.0.1 and sets the "photomaker.server" setting to it. */
    public StubServer(File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", ex -> {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8.name());
            File f = new File(dataDir, path.substring(path.lastIndexOf('/') + 1));
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            if (f.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().add("Content-Type", f.getName().endsWith(".json") ? "application/json" : "image/png");
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        });
        server.start();
        System.setProperty("photomaker.server", base);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("photomaker.server");
    }
}
