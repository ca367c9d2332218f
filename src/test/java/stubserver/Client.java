// Test helper for the replacement backend (stubs/server): starts it with a clock the test moves, and calls it over
// HTTP the way the app does (POST of a JSON body carrying the session "token"; GET with a query for the maps proxy).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

final class Client implements AutoCloseable {
    final StubServer server = new StubServer();
    long now = System.currentTimeMillis();
    String token;
    private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    Client() throws Exception {
        server.clock = () -> now;
        server.start(0);
    }

    /** Moves the server's clock past one state of a booking. */
    void later() { now += 6_000; }

    /** The "<Op>Result" object of an app-server call. */
    JsonObject call(String op, Object... kv) throws Exception { return post(op, StubServer.obj(kv)); }

    JsonObject post(String op, JsonObject body) throws Exception {
        if (token != null) body.addProperty("token", token);
        HttpRequest r = HttpRequest.newBuilder(URI.create(server.url() + "/TaxiProApi.svc/" + op.replace("/", "%2F")))
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        return JsonParser.parseString(http.send(r, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject()
                .entrySet().iterator().next().getValue().getAsJsonObject();
    }

    JsonObject proxy(String op, String query) throws Exception {
        HttpRequest r = HttpRequest.newBuilder(URI.create(server.url() + "/TaxiProApi.svc/" + op + "/SampleTaxiPremiumAppV3_2371_1/32371?" + query)).build();
        return JsonParser.parseString(http.send(r, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    static String status(JsonObject r) { return r.getAsJsonObject("Info").get("Status").getAsString(); }

    static String code(JsonObject r) {
        var m = r.getAsJsonObject("Info").getAsJsonArray("Messages");
        return m.isEmpty() ? null : m.get(0).getAsJsonObject().get("Code").getAsString();
    }

    static JsonElement content(JsonObject r) { return r.get("Content"); }

    /** Registers by email (with phone) and keeps the session token. */
    JsonObject signUp(String email, String phone) throws Exception {
        JsonObject r = call("v2/Register", "FirstName", "Ann", "LastName", "Lee", "Email", email, "PhoneNumber", phone,
                "CountryID", "1", "Password", "secret123", "CaptchaToken", "captcha");
        token = r.getAsJsonObject("Content").get("Token").getAsString();
        return r;
    }

    static JsonObject place(double lat, double lng, String line) {
        return StubServer.obj("Latitude", String.valueOf(lat), "Longitude", String.valueOf(lng), "FirstLine", line, "SecondLine", "Manchester",
                "OriginalFirstLine", line, "Source", "GOOGLE_GEOCODE_SOURCE");
    }

    @Override
    public void close() { server.stop(); }
}
