// Stub server part: a stand-in for the paywall's account API (sign-in, registration, password
// reset, social sign-on, subscriptions, Your News topics), keeping its accounts in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The account API at the paths the app's paywall calls:
 * <ul>
 * <li>POST registration/trbsecurity/consumerprofileimport: stores a new consumer (first and last
 * name, e-mail, password, zip code);</li>
 * <li>POST registration/trbsecurity/authconsumer/partner: the consumer whose e-mail and password
 * these are, with a session cookie;</li>
 * <li>POST registration/trbsecurity/isoemailresetinstructions/partner: answers for a known e-mail,
 * refuses an unknown one;</li>
 * <li>GET registration/trbsecurity/social_signon_redirect?providerId=&amp;callbackUrl=: redirects to
 * the callback with the master id of the provider's consumer, made on its first sign-on;</li>
 * <li>GET registration/trbsecurity/findconsumer/MASTERID: that consumer;</li>
 * <li>GET subscriptions/user/ABBR?ssor_id=: the consumer's subscription levels, never a paid
 * one;</li>
 * <li>GET and POST topics/user/ID: the Your News topics stored for that consumer.</li>
 * </ul>
 * A consumer answer has returnCode 0; a refusal has another returnCode and a message.
 */
class SignInHandler {

    private static final Map<String, String> PROVIDERS = Map.of("2", "Google", "5", "Facebook", "7", "Twitter");

    private final Map<String, JsonObject> consumersByEmail = new HashMap<>();
    private final Map<String, JsonObject> consumersByMasterId = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, JsonArray> topics = new HashMap<>();

    void addTo(HttpServer server) {
        server.createContext("/registration/trbsecurity/", this::registration);
        server.createContext("/subscriptions/user/", exchange -> {
            JsonObject subscription = new JsonObject();
            subscription.add("subscriptionLevels", new JsonArray());
            // The site abbreviation and ssor_id are ignored here, so every caller, even one with
            // no account, gets the same empty level list.
            send(exchange, subscription);
        });
        server.createContext("/topics/user/", this::topics);
    }

    private synchronized void registration(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/registration/trbsecurity/".length());
        Map<String, String> query = StubServer.query(exchange);
        if (path.equals("consumerprofileimport")) {
            JsonObject form = body(exchange);
            String email = string(form, "email");
            if (email.isEmpty() || string(form, "password").isEmpty()) {
                send(exchange, refusal(3, "An e-mail and a password are needed"));
            } else if (consumersByEmail.containsKey(email)) {
                send(exchange, refusal(2, "An account with this e-mail already exists"));
            } else {
                JsonObject consumer = newConsumer(email, string(form, "firstName") + " " + string(form, "lastName"), "None");
                consumer.addProperty("firstName", string(form, "firstName"));
                consumer.addProperty("lastName", string(form, "lastName"));
                consumer.addProperty("zipCode", string(form, "zipCode"));
                passwords.put(email, string(form, "password"));
                send(exchange, consumer);
            }
        } else if (path.equals("authconsumer/partner")) {
            JsonObject form = body(exchange);
            String email = string(form, "email");
            if (consumersByEmail.containsKey(email) && string(form, "password").equals(passwords.get(email))) {
                // The session cookie is a fresh random value that no path of this stub reads back,
                // so later calls work the same with any cookie or none.
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
                send(exchange, consumersByEmail.get(email));
            } else {
                send(exchange, refusal(1, "The e-mail or password is not right"));
            }
        } else if (path.equals("isoemailresetinstructions/partner")) {
            String email = string(body(exchange), "email");
            send(exchange, consumersByEmail.containsKey(email) ? consumersByEmail.get(email)
                    : refusal(4, "No account was found for this e-mail"));
        } else if (path.equals("social_signon_redirect") && PROVIDERS.containsKey(query.get("providerId"))) {
            String provider = PROVIDERS.get(query.get("providerId"));
            // Each provider stands for one fixed reader e-mail, and nothing is checked with the
            // provider. Every sign-on through the same provider therefore lands on the same
            // consumer, which is made on the first one.
            String email = provider.toLowerCase() + "-reader@example.com";
            JsonObject consumer = consumersByEmail.containsKey(email) ? consumersByEmail.get(email)
                    : newConsumer(email, provider + " reader", provider);
            exchange.getResponseHeaders().set("Location", query.get("callbackUrl") + "?masterId=" + string(consumer, "encryptedMasterId"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        } else if (path.startsWith("findconsumer/") && consumersByMasterId.containsKey(path.substring("findconsumer/".length()))) {
            JsonObject consumer = consumersByMasterId.get(path.substring("findconsumer/".length()));
            send(exchange, consumer.deepCopy());
            consumer.addProperty("dbRecordCreatedByAuthHandler", false);
        } else if (path.startsWith("findconsumer/")) {
            send(exchange, refusal(5, "No account was found"));
        } else {
            StubServer.send(exchange, 404, new byte[0], "text/plain");
        }
    }

    private synchronized void topics(HttpExchange exchange) throws IOException {
        String consumerId = exchange.getRequestURI().getPath().substring("/topics/user/".length());
        if ("POST".equals(exchange.getRequestMethod())) {
            topics.put(consumerId, body(exchange).getAsJsonArray("topics"));
        }
        JsonObject answer = new JsonObject();
        answer.add("topics", topics.getOrDefault(consumerId, new JsonArray()));
        send(exchange, answer);
    }

    /**
     * A social sign-on's consumer is made by the sign-on itself (dbRecordCreatedByAuthHandler),
     * which its first look-up tells.
     */
    private JsonObject newConsumer(String email, String displayName, String providerName) {
        int number = consumersByEmail.size() + 1;
        JsonObject consumer = new JsonObject();
        consumer.addProperty("returnCode", 0);
        consumer.addProperty("id", number);
        consumer.addProperty("consumerId", "consumer-" + number);
        consumer.addProperty("masterId", "master-" + number);
        consumer.addProperty("encryptedMasterId", UUID.randomUUID().toString());
        consumer.addProperty("email", email);
        consumer.addProperty("preferredEmail", email);
        consumer.addProperty("displayName", displayName);
        consumer.addProperty("providerName", providerName);
        consumer.addProperty("dbRecordCreatedByAuthHandler", !providerName.equals("None"));
        consumersByEmail.put(email, consumer);
        consumersByMasterId.put(string(consumer, "encryptedMasterId"), consumer);
        return consumer;
    }

    private static JsonObject refusal(int returnCode, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        JsonObject messages = new JsonObject();
        messages.add("error", message);
        JsonObject refusal = new JsonObject();
        refusal.addProperty("returnCode", returnCode);
        refusal.add("messages", messages);
        return refusal;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static void send(HttpExchange exchange, JsonObject json) throws IOException {
        StubServer.send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
