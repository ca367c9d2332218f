// Tests of the replacement backend (stubs/server): the address file, favourites and recents, and the wallet's
// "Custom" cards and company accounts that the address and payment jobs rest on.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;
import static stubserver.Client.*;
import static stubserver.StubServer.obj;

public class PlacesWalletTest {
    private final Client c = new Client();

    public PlacesWalletTest() throws Exception { c.signUp("pat@example.com", "07700900432"); }

    @After
    public void stop() { c.close(); }

    @Test
    public void searchAndGeocodeUseTheAddressFile() throws Exception {
        JsonObject airport = content(c.call("AppGetAddressesByQuery", "query", "m90", "latitude", 53.48, "longitude", -2.24)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Manchester Airport", airport.get("FirstLine").getAsString());
        assertEquals(3, airport.getAsJsonObject("enhanced_popular").getAsJsonArray("meeting_points").size());
        JsonArray predictions = c.proxy("Autocomplete", "input=old%20traff&language=en").getAsJsonArray("predictions");
        assertEquals("place-118", predictions.get(0).getAsJsonObject().get("place_id").getAsString());
        JsonObject near = c.proxy("Geocode", "latlng=53.47945,-2.24535&language=en").getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals("place-108", near.get("place_id").getAsString());
        assertEquals(53.3588, c.proxy("AddressDetail", "placeid=place-101").getAsJsonObject("result").getAsJsonObject("geometry")
                .getAsJsonObject("location").get("lat").getAsDouble(), 0);
    }

    @Test
    public void favouritesAndRecents() throws Exception {
        long home = content(c.call("SaveFavourite", "address", "12 Canal Street", "addressText", "12 Canal Street, Manchester", "latitude", "53.476700",
                "longitude", "-2.235500", "categoryType", "Home")).getAsLong();
        long moved = content(c.call("SaveFavourite", "address", "45 Deansgate", "addressText", "45 Deansgate, Manchester", "latitude", "53.481800",
                "longitude", "-2.247800", "categoryType", "Home")).getAsLong();
        long gym = content(c.call("SaveFavourite", "favouriteName", "Gym", "addressText", "Spinningfields", "latitude", "53.48", "longitude", "-2.252", "categoryType", "Custom")).getAsLong();
        c.call("SaveFavourite", "favouriteId", gym, "favouriteName", "Pool", "latitude", "null", "longitude", "null");
        JsonArray all = content(c.call("GetMapMarkers", "type", "POI_FAVOURITES")).getAsJsonArray();
        assertEquals(2, all.size());
        assertEquals(moved, all.get(0).getAsJsonObject().get("FavouriteId").getAsLong());
        assertEquals("Pool", all.get(1).getAsJsonObject().get("Title").getAsString());
        assertEquals("error101", code(c.call("DeleteFavourite", "favouriteId", home)));
        assertEquals("SUCCESS", status(c.call("DeleteFavourite", "favouriteId", gym)));
        JsonObject offer = content(c.post("SearchBestOfferPapp5", obj("pickupAddress", RidesTest.TOWN_HALL, "destinationAddress", RidesTest.AIRPORT,
                "paymentType", RidesTest.CASH))).getAsJsonArray().get(0).getAsJsonObject();
        c.call("AppConfirmOffer", "offerId", offer.get("OfferId"));
        JsonArray recents = content(c.call("GetAppRecents", "count", "5")).getAsJsonArray();
        assertEquals("Manchester Airport", recents.get(0).getAsJsonObject().get("FirstLine").getAsString());
        JsonArray here = content(c.call("GetAppRecentsForLocation", "latitude", 53.4795, "longitude", -2.2452)).getAsJsonArray();
        assertEquals("Manchester Town Hall", here.get(0).getAsJsonObject().get("FirstLine").getAsString());
    }

    @Test
    public void cardsAreCheckedThenKeptInTheWallet() throws Exception {
        Object[] visa = {"creditCardNumber", "4111111111111111", "CVCCode", "123", "expirationMonth", 12, "expirationYear", 2099};
        assertEquals("error020", code(c.call("CreateCreditCardWithThreeDSecure", "creditCardNumber", "4111111111111112", "CVCCode", "123", "expirationMonth", 12, "expirationYear", 2099)));
        assertEquals("error022", code(c.call("CreateCreditCardWithThreeDSecure", "creditCardNumber", "4111111111111111", "CVCCode", "123", "expirationMonth", 1, "expirationYear", 2020)));
        assertEquals("error023", code(c.call("CreateCreditCardWithThreeDSecure", "creditCardNumber", "378282246310005", "CVCCode", "123", "expirationMonth", 1, "expirationYear", 2099)));
        long id = content(c.call("CreateCreditCardWithThreeDSecure", visa)).getAsJsonObject().get("CreditCardId").getAsLong();
        JsonArray wallet = content(c.call("GetMyWallet")).getAsJsonObject().getAsJsonArray("Wallet");
        JsonObject card = wallet.get(wallet.size() - 1).getAsJsonObject();
        assertEquals(id, card.getAsJsonObject("PaymentMethodId").get("Id").getAsLong());
        assertTrue(card.get("IsDefault").getAsBoolean());
        assertEquals("1111", card.getAsJsonObject("CreditCardData").get("CreditCardLastFour").getAsString());
        assertTrue(content(c.call("SetAppDefaultPaymentMethod", "paymentMethod", obj("Id", 0, "Type", 1))).getAsBoolean());
        wallet = content(c.call("GetMyWallet")).getAsJsonObject().getAsJsonArray("Wallet");
        assertTrue(wallet.get(0).getAsJsonObject().get("IsDefault").getAsBoolean());
        assertEquals("SUCCESS", status(c.call("AppDeletePaymentMethod", "paymentMethod", obj("Id", id, "Type", 2))));
        assertTrue(content(c.call("GetMyWallet")).getAsJsonObject().get("EmptyWalletWarning").getAsBoolean());
    }

    @Test
    public void companyAccountsAndTheirTravelPrograms() throws Exception {
        assertEquals("error001", code(c.call("ValidateNonPurseBookingAccount", "cabExchangeIdentifier", "ACME100", "password", "nope")));
        assertEquals("Acme Engineering Ltd", content(c.call("ValidateNonPurseBookingAccount", "cabExchangeIdentifier", "ACME100", "password", "acme2024")).getAsString());
        long account = content(c.call("SaveNonPurseBookingAccount", "cabExchangeIdentifer", "ACME100", "password", "acme2024", "accountName", "Acme")).getAsLong();
        JsonArray programs = content(c.call("GetTravelPrograms", "atDate", c.now)).getAsJsonArray();
        assertEquals(2, programs.size());
        assertEquals(account, programs.get(0).getAsJsonObject().get("AccountId").getAsLong());
        assertEquals("SUCCESS", status(c.call("ValidateTravelProgramQA", "travelProgramId", 501, "questionId", 9003, "answer", "AB1234")));
        assertEquals("Err070", code(c.call("ValidateTravelProgramQA", "travelProgramId", 501, "questionId", 9002, "answer", "Marketing")));
        assertEquals(2, content(c.call("GetAppVehicleSpecifications", "capAccountId", account)).getAsJsonArray().size());
    }
}
