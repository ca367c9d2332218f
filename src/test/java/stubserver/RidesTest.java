// Tests of the replacement backend (stubs/server): the journey rules the booking jobs rest on (price from the route
// and tariff, promotions and rewards, a booking moving along as the app polls, cancel / no fare, pay at end).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static stubserver.Client.*;
import static stubserver.StubServer.obj;

public class RidesTest {
    static final JsonObject PICCADILLY = place(53.4774, -2.2309, "Manchester Piccadilly Station"), AIRPORT = place(53.3588, -2.2727, "Manchester Airport"),
            TOWN_HALL = place(53.4794, -2.2453, "Manchester Town Hall"), LIBRARY = place(53.4783, -2.2446, "Central Library"),
            CASH = obj("Id", 0, "Type", 1);
    private final Client c = new Client();
    private long lastEvent;

    public RidesTest() throws Exception { c.signUp("rider@example.com", "07700900321"); }

    @After
    public void stop() { c.close(); }

    private JsonObject quote(JsonObject from, JsonObject to, int spec, JsonObject pay, Object... more) throws Exception {
        JsonObject body = obj("pickupAddress", from, "destinationAddress", to, "vehicleSpecifications", List.of(obj("vehicleSpecification", spec)),
                "paymentType", pay, "isAsap", true, "loyaltyCardMode", 1);
        obj(more).entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        return content(c.post("SearchBestOfferPapp5", body)).getAsJsonArray().get(0).getAsJsonObject();
    }

    private int book(JsonObject from, JsonObject to, JsonObject pay) throws Exception {
        JsonObject r = c.call("AppConfirmOffer", "offerId", quote(from, to, 1, pay).get("OfferId"), "detectDuplicateBookings", false);
        return r.getAsJsonObject("Content").get("BookingId").getAsInt();
    }

    private List<String> poll() throws Exception {
        JsonObject r = content(c.call("GetAppEventsForUser", "lastUpdate", lastEvent)).getAsJsonObject();
        lastEvent = r.get("LastEvent").getAsLong();
        List<String> types = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("UserEvents")) types.add(e.getAsJsonObject().get("EventType").getAsString());
        return types;
    }

    private JsonObject booking(int id) throws Exception { return content(c.call("GetAppBookingById", "bookingId", id)).getAsJsonObject(); }

    private void advanceTo(int id, String status) throws Exception {
        for (int i = 0; i < 8 && !booking(id).get("BookingStatus").getAsString().equals(status); i++) {
            c.later();
            c.call("GetAppEventsForUser", "lastUpdate", 0);
        }
        assertEquals(status, booking(id).get("BookingStatus").getAsString());
    }

    @Test
    public void priceComesFromTheRouteAndTariff() throws Exception {
        JsonObject leg = c.proxy("Route", "origin=53.4774,-2.2309&destination=53.3588,-2.2727").getAsJsonArray("routes").get(0)
                .getAsJsonObject().getAsJsonArray("legs").get(0).getAsJsonObject();
        double km = leg.getAsJsonObject("distance").get("value").getAsDouble() / 1000, min = leg.getAsJsonObject("duration").get("value").getAsDouble() / 60;
        assertTrue(km > 13 && km < 20);
        double saloon = StubServer.money(3.2 + 1.6 * km + 0.25 * min);
        assertEquals(saloon, quote(PICCADILLY, AIRPORT, 1, CASH).getAsJsonObject("DisplayPrice").get("Price").getAsDouble(), 0.011);
        assertEquals(StubServer.money(saloon * 1.6), quote(PICCADILLY, AIRPORT, 3, CASH).getAsJsonObject("DisplayPrice").get("Price").getAsDouble(), 0.011);
        assertEquals(6.0, quote(TOWN_HALL, LIBRARY, 1, CASH).getAsJsonObject("DisplayPrice").get("Price").getAsDouble(), 0);
        JsonObject promo = quote(PICCADILLY, AIRPORT, 1, CASH, "loyaltyCardMode", 2, "loyaltyCardNumber", "welcome5");
        assertEquals(StubServer.money(saloon - 5), promo.getAsJsonObject("DisplayPrice").get("Price").getAsDouble(), 0.011);
        assertTrue(promo.get("HasPromotionalCode").getAsBoolean());
        c.call("AppConfirmOffer", "offerId", promo.get("OfferId"));
        assertEquals("This promotion code is not valid",
                quote(PICCADILLY, AIRPORT, 1, CASH, "loyaltyCardMode", 2, "loyaltyCardNumber", "WELCOME5").get("FailureReason").getAsString());
        assertFalse(quote(PICCADILLY, AIRPORT, 1, CASH, "loyaltyCardMode", 0).get("IsAvailable").getAsBoolean());
    }

    @Test
    public void bookingMovesAlongAsTheAppPolls() throws Exception {
        int id = book(TOWN_HALL, AIRPORT, CASH);
        assertEquals("Confirmed", booking(id).get("BookingStatus").getAsString());
        assertEquals(List.of(), poll());
        c.later();
        assertEquals(List.of("DriverOffered"), poll());
        c.later();
        assertEquals(List.of("Dispatched"), poll());
        double start = content(c.call("GetCarLocation", "bookingId", id)).getAsJsonObject().get("Distance").getAsDouble();
        c.now += 2500;
        double half = content(c.call("GetCarLocation", "bookingId", id)).getAsJsonObject().get("Distance").getAsDouble();
        assertTrue(half > 0 && half < start);
        c.later();
        assertEquals(List.of("VehicleArrived"), poll());
        JsonObject car = content(c.call("GetCarLocation", "bookingId", id)).getAsJsonObject();
        assertEquals(53.4794, car.get("LocationLatitude").getAsDouble(), 1e-6);
        c.later();
        assertEquals(List.of("PassengerOnBoard"), poll());
        c.later();
        assertEquals(List.of("Completed"), poll());
        double price = booking(id).getAsJsonObject("DisplayPrice").get("Price").getAsDouble();
        JsonObject rewards = content(c.call("GetLoyaltyCardTransactionsFromDate", "page", 1, "pageSize", 50)).getAsJsonObject();
        assertEquals(StubServer.money(price * 0.05), rewards.getAsJsonObject("LoyaltyRewardScheme").get("RewardBalance").getAsDouble(), 0.001);
        assertTrue(content(c.call("RateJourney", "bookingId", id, "rating", "FiveStar", "feedback", "Clean car")).getAsBoolean());
        assertFalse(content(c.call("RateJourney", "bookingId", id, "rating", "OneStar", "feedback", "")).getAsBoolean());
    }

    @Test
    public void cancellingCostsMoreTheLaterItIs() throws Exception {
        int free = book(TOWN_HALL, AIRPORT, CASH);
        String modify = content(c.call("v2/Login", "userName", "rider@example.com", "password", "secret123", "ForModify", true)).getAsJsonObject().get("ModifyToken").getAsString();
        assertEquals("error250", code(c.call("MyProfile/Delete", "modifyToken", modify, "reason", "moving")));
        JsonObject again = quote(TOWN_HALL, AIRPORT, 1, CASH);
        assertEquals("warning003", code(c.call("AppConfirmOffer", "offerId", again.get("OfferId"), "detectDuplicateBookings", true)));
        assertTrue(content(c.call("AppCancelBooking", "bookingId", free)).getAsJsonObject().get("Success").getAsBoolean());
        assertFalse(booking(free).getAsJsonObject("DisplayPrice").has("CancellationCharge"));
        int late = book(TOWN_HALL, AIRPORT, CASH);
        advanceTo(late, "Dispatched");
        c.call("AppCancelBooking", "bookingId", late);
        assertEquals(5.0, booking(late).getAsJsonObject("DisplayPrice").get("CancellationCharge").getAsDouble(), 0);
        int noShow = book(TOWN_HALL, AIRPORT, CASH);
        advanceTo(noShow, "VehicleArrived");
        c.call("AppCancelBooking", "bookingId", noShow);
        assertEquals("NoFare", booking(noShow).get("BookingStatus").getAsString());
        assertEquals("Err040", code(c.call("AppCancelBooking", "bookingId", noShow)));
    }

    @Test
    public void cardBookingsArePaidAtTheEndWithATip() throws Exception {
        long cardId = content(c.call("CreateCreditCardWithThreeDSecure", "creditCardNumber", "4111 1111 1111 1111", "CVCCode", "123",
                "expirationMonth", 12, "expirationYear", 2099, "firstName", "Ann", "lastName", "Lee")).getAsJsonObject().get("CreditCardId").getAsLong();
        JsonObject card = obj("Id", cardId, "Type", 2);
        assertEquals("5", quote(TOWN_HALL, AIRPORT, 1, card).get("PaymentMethod").getAsString());
        int id = book(TOWN_HALL, AIRPORT, card);
        advanceTo(id, "PaymentRequired");
        assertEquals("PENDING", content(c.call("GetTransactionStatus", "bookingId", id)).getAsString());
        JsonObject paid = c.call("SubmitPayAtEndPaymentRequest", "bookingId", id, "paymentMethod", card, "tip", 2.5);
        assertEquals("3", paid.getAsJsonObject("Content").get("PaymentStatus").getAsString());
        assertEquals(List.of("DriverOffered", "Dispatched", "VehicleArrived", "PassengerOnBoard", "PaymentRequired", "Completed"), poll());
        assertEquals("ACCEPTED", content(c.call("GetTransactionStatus", "bookingId", id)).getAsString());
        JsonObject price = booking(id).getAsJsonObject("DisplayPrice");
        assertEquals(price.get("Price").getAsDouble() + 2.5, price.get("CompletedPrice").getAsDouble(), 0.001);
    }
}
