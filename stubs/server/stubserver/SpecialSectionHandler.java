// Stub server: the special section's places service, a stand-in that lists the stored places.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * /specialsection/: the special section's places (stubs/data/specialsection/places.json), a JSON
 * array of places, each with its name, text, image URL, latitude and longitude.
 */
class SpecialSectionHandler implements HttpHandler {

    private final Path places;

    SpecialSectionHandler(Path dataDir) {
        this.places = dataDir.resolve("specialsection/places.json");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 200, Files.readAllBytes(places), "application/json; charset=utf-8");
    }
}
