// Stub server: the Vimeo player config, a stand-in built from the stored videos' data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * /vimeo/video/ID/config: the player config of the video stored as vimeo/ID.json (its title,
 * duration, size and the name of its file under video/), in Vimeo's shape: "video" with the
 * metadata and "request.files.progressive" with the one MP4 file, served at /video/NAME; 404 for an
 * unknown id.
 */
class VimeoConfigHandler implements HttpHandler {

    private final StubServer server;
    private final Path dataDir;

    VimeoConfigHandler(StubServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path stored = dataDir.resolve("vimeo").resolve(path.replaceAll("^/vimeo/video/([0-9]+)/config$", "$1") + ".json");
        if (!path.matches("/vimeo/video/[0-9]+/config") || !Files.isRegularFile(stored)) {
            StubServer.send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        JsonObject video = JsonParser.parseString(Files.readString(stored)).getAsJsonObject();
        JsonObject file = new JsonObject();
        file.addProperty("url", server.getUrl() + "video/" + video.remove("file").getAsString());
        file.addProperty("mime", "video/mp4");
        file.addProperty("quality", video.get("height").getAsInt() + "p");
        file.add("width", video.get("width"));
        file.add("height", video.get("height"));
        JsonArray progressive = new JsonArray();
        progressive.add(file);
        JsonObject files = new JsonObject();
        files.add("progressive", progressive);
        JsonObject request = new JsonObject();
        request.add("files", files);
        JsonObject config = new JsonObject();
        config.add("request", request);
        config.add("video", video);
        StubServer.send(exchange, 200, config.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
