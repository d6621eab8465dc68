// Stub server for the app and its tests: a stand-in for the app's servers, serving stubs/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The stub server: a small stand-in, on the JDK's HttpServer, for the servers the app fetches
 * from. It answers on localhost from the data files under stubs/data: the remote configs at
 * /config/NAME.json. stubs/start-server.sh starts it; the tests start it in-process.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    private final HttpServer server;
    private final Path dataDir;

    /**
     * Port 0 takes any free port.
     */
    public StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config/", this::serveDataFile);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * The data file at the request's path (/config/config.json is stubs/data/config/config.json),
     * or 404.
     */
    private void serveDataFile(HttpExchange exchange) throws IOException {
        Path file = dataDir.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file), "application/json; charset=utf-8");
    }

    static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Arguments: [port [data folder]], by default 8089 and stubs/data.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        StubServer server = new StubServer(port, dataDir);
        server.start();
        System.out.println("Stub server at " + server.getUrl() + " serving " + dataDir);
    }
}
