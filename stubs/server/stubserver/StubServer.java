// Stub server for the app and its tests: a stand-in for the app's servers, serving stubs/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The stub server: a small stand-in, on the JDK's HttpServer, for the servers the app fetches
 * from. It answers on localhost from the data files under stubs/data:
 * <ul>
 * <li>/config/NAME.json: the remote configs;</li>
 * <li>/sections/ID/: the front of a section (sections/ID.json, page-builder JSON);</li>
 * <li>/article?url=URL or ?slug=SLUG: the stored article whose "contenturl" or "slug" it is, or 415
 * for the URL of a page below, which the article service can't give as native content;</li>
 * <li>/images/NAME, and any size asked for through the image resizer (/resizer/.../images/NAME):
 * the stored image;</li>
 * <li>/yournews/ID,ID...: a Your News page of the stored articles whose "topics" hold any of the
 * ids;</li>
 * <li>/search/?q=...: the stored articles that hold the query (SearchHandler);</li>
 * <li>/video/NAME: the stored video file; /vimeo/video/ID/config: the Vimeo player config of a
 * stored video (VimeoConfigHandler);</li>
 * <li>the paywall's account API: registration, sign-in, password reset, social sign-on,
 * subscriptions and topics (SignInHandler);</li>
 * <li>any other path /PATH: the plain HTML page pages/PATH.html (the settings' privacy, terms,
 * FAQ, do-not-sell and CA notice pages, the weather radar), or 404.</li>
 * </ul>
 * stubs/start-server.sh starts it; the tests start it in-process.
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
        server.createContext("/images/", this::serveDataFile);
        server.createContext("/resizer/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            serveFile(exchange, path.substring(path.lastIndexOf("/images/") + 1));
        });
        server.createContext("/sections/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/sections/".length()).replaceAll("/$", "");
            serveFile(exchange, "sections/" + id + ".json");
        });
        server.createContext("/article", this::serveArticle);
        server.createContext("/yournews/", this::serveYourNews);
        server.createContext("/search/", new SearchHandler(this));
        server.createContext("/specialsection/", new SpecialSectionHandler(this.dataDir));
        server.createContext("/video/", this::serveDataFile);
        server.createContext("/vimeo/video/", new VimeoConfigHandler(this, this.dataDir));
        new SignInHandler().addTo(server);
        server.createContext("/", exchange -> serveFile(exchange, page(exchange.getRequestURI().getPath())));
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
        serveFile(exchange, exchange.getRequestURI().getPath().substring(1));
    }

    private void serveFile(HttpExchange exchange, String relativePath) throws IOException {
        Path file = dataDir.resolve(relativePath).normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file),
                relativePath.endsWith(".png") ? "image/png"
                        : relativePath.endsWith(".html") ? "text/html; charset=utf-8"
                        : relativePath.endsWith(".mp4") ? "video/mp4" : "application/json; charset=utf-8");
    }

    private void serveArticle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String url = query.get("url");
        if (url != null && Files.isRegularFile(dataDir.resolve(page(URI.create(url).getPath())).normalize())) {
            // with a body: Volley reads an error's status only from a response that has one
            send(exchange, 415, "Not native content".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        for (JsonObject article : articles()) {
            if (matches(article, "contenturl", query.get("url")) || matches(article, "slug", query.get("slug"))) {
                sendJson(exchange, article);
                return;
            }
        }
        send(exchange, 404, new byte[0], "text/plain");
    }

    private static String page(String path) {
        return "pages" + path + ".html";
    }

    /**
     * A page with one story list: a story for each stored article that has one of the topics.
     */
    private void serveYourNews(HttpExchange exchange) throws IOException {
        List<String> topics = Arrays.asList(exchange.getRequestURI().getPath().substring("/yournews/".length()).split(","));
        JsonArray stories = new JsonArray();
        for (JsonObject article : articles()) {
            if (article.has("topics") && article.getAsJsonArray("topics").asList().stream()
                    .anyMatch(topic -> topics.contains(topic.getAsString()))) {
                stories.add(story(article));
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("item_type", "section/story-list");
        list.addProperty("feature_name", "your news");
        list.add("items", stories);
        JsonObject main = region("main");
        main.getAsJsonArray("items").add(list);
        JsonObject regions = new JsonObject();
        regions.add("top-content", region("top"));
        regions.add("main-content", main);
        regions.add("right-rail", region("right"));
        regions.add("bottom-content", region("bottom"));
        JsonObject page = new JsonObject();
        page.addProperty("name", "Your News");
        page.addProperty("checksum", String.join(",", topics) + "-" + stories.size());
        page.add("regions", regions);
        sendJson(exchange, page);
    }

    private static JsonObject story(JsonObject article) {
        JsonObject link = new JsonObject();
        link.addProperty("type", "article");
        link.add("url", article.get("contenturl"));
        JsonObject headline = new JsonObject();
        headline.add("text", article.get("title"));
        headline.addProperty("size", "small");
        JsonObject story = new JsonObject();
        story.add("link", link);
        story.add("headline", headline);
        for (JsonElement item : article.getAsJsonArray("items")) {
            if ("image".equals(item.getAsJsonObject().get("type").getAsString())) {
                JsonObject media = new JsonObject();
                media.add("url", item.getAsJsonObject().get("imageURL"));
                story.add("media", media);
                break;
            }
        }
        return story;
    }

    private static JsonObject region(String location) {
        JsonObject region = new JsonObject();
        region.addProperty("location", location);
        region.add("items", new JsonArray());
        return region;
    }

    List<JsonObject> articles() throws IOException {
        try (Stream<Path> files = Files.list(dataDir.resolve("articles"))) {
            return files.sorted().map(file -> {
                try {
                    return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).collect(Collectors.toList());
        }
    }

    private static boolean matches(JsonObject article, String key, String value) {
        return value != null && article.has(key) && value.equals(article.get(key).getAsString());
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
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
