// Stub server: the search service, a stand-in that searches the stored articles.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * /search/?q=TERM&amp;per_page=N&amp;page=P&amp;website_id=ID: the stored articles whose headline
 * or text holds the term, in any letter case, page P (from 1) of N of them, in the search
 * service's JSON: "metadata" (total_hits, per_page, page) and "data", a hit per article with its
 * headline, description (its first text block), promo image, credits, display date, and its path
 * on the site as canonical_url and as the website_url under the website id.
 */
class SearchHandler implements HttpHandler {

    private final StubServer server;

    SearchHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        String term = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        List<JsonObject> hits = server.articles().stream().filter(article -> holds(article, term)).collect(Collectors.toList());

        JsonArray data = new JsonArray();
        for (JsonObject article : hits.subList(Math.min((page - 1) * perPage, hits.size()), Math.min(page * perPage, hits.size()))) {
            data.add(hit(article, query.getOrDefault("website_id", "")));
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("total_hits", hits.size());
        metadata.addProperty("per_page", perPage);
        metadata.addProperty("page", page);
        JsonObject response = new JsonObject();
        response.add("metadata", metadata);
        response.add("data", data);
        StubServer.send(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static boolean holds(JsonObject article, String term) {
        if (article.get("title").getAsString().toLowerCase(Locale.ROOT).contains(term)) {
            return true;
        }
        for (JsonElement item : article.getAsJsonArray("items")) {
            if (isText(item) && item.getAsJsonObject().get("content").getAsString().toLowerCase(Locale.ROOT).contains(term)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject hit(JsonObject article, String websiteId) {
        JsonObject hit = new JsonObject();
        hit.add("type", article.get("type"));
        hit.add("headlines", basic(article.get("title")));
        String path = URI.create(article.get("contenturl").getAsString()).getPath();
        hit.addProperty("canonical_url", path);
        JsonObject website = new JsonObject();
        website.addProperty("website_url", path);
        JsonObject websites = new JsonObject();
        websites.add(websiteId, website);
        hit.add("websites", websites);
        if (article.has("authors")) {
            JsonObject credits = new JsonObject();
            credits.add("by", article.get("authors"));
            hit.add("credits", credits);
        }
        for (JsonElement element : article.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            String type = item.get("type").getAsString();
            if (type.equals("date")) {
                hit.addProperty("display_date", Instant.ofEpochMilli(item.get("content").getAsLong()).toString());
            } else if (type.equals("image") && !hit.has("promo_items")) {
                JsonObject image = new JsonObject();
                image.add("url", item.get("imageURL"));
                JsonObject promo = new JsonObject();
                promo.add("basic", image);
                hit.add("promo_items", promo);
            } else if (isText(item) && !hit.has("description")) {
                hit.add("description", basic(item.get("content")));
            }
        }
        return hit;
    }

    private static boolean isText(JsonElement item) {
        return "sanitized_html".equals(item.getAsJsonObject().get("type").getAsString());
    }

    private static JsonObject basic(JsonElement value) {
        JsonObject container = new JsonObject();
        container.add("basic", value);
        return container;
    }
}
