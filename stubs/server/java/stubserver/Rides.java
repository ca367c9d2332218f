// Part of the replacement of the app's backend for runs and tests here: journeys and bookings. Quotes per vehicle
// type from the route's distance and time and the tariff in settings.json, promotion codes and reward points, offers
// confirmed into bookings (paid on a 3-D Secure page first when the card's issuer asks for it), and the events that
// move a booking along as the app polls them (driver offered, dispatched, arrived, on board, then completed or payment
// required; cancelled, no fare or no driver), the car along its route, cancellation, rating, pay at end with tip,
// flights, the partner company serving a national app's bookings and the cars shown on the map.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static stubserver.StubServer.*;

final class Rides {
    static final Set<String> FINAL = Set.of("Completed", "Cancelled", "NoFare");

    static final class Car {
        String callSign, name, phone, make, model, colour, reg, licence, badge, rating, at;
        int spec;
        double lat, lng, heading;
        Booking booking;
    }

    static final class Offer {
        long id, pickupTime, seconds, program;
        Accounts.User user;
        List<JsonObject> stops;
        int spec;
        double metres, price, original, loyaltyUsed;
        boolean asap, destination;
        String promo, note;
        JsonObject payment;
    }

    static final class Booking {
        int id;
        Accounts.User user;
        Offer o;
        List<JsonObject> stops;
        String status, ref, pickupMessage, pickupLabel, tx, feedback, challenge;
        boolean flight;
        JsonObject partner;
        Car car;
        long since, created;
        List<double[]> approach, journey;
        double fare, tip, reward, charge;
        int stars;
        boolean canRate;
    }

    record Event(int id, Booking booking, String type, String message, String details, long time) {}

    private final StubServer s;
    private final JsonObject tariff, loyalty, simulation;
    final List<Car> cars = new ArrayList<>();
    final List<Booking> bookings = new ArrayList<>();
    private final Map<Long, Offer> offers = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final Map<Accounts.User, List<JsonObject>> rewards = new HashMap<>();
    private final Map<Accounts.User, Set<String>> usedPromotions = new HashMap<>();
    private long lastEventTime;

    Rides(StubServer s) {
        this.s = s;
        tariff = s.rules.getAsJsonObject("tariff");
        loyalty = s.rules.getAsJsonObject("loyalty");
        simulation = s.rules.getAsJsonObject("simulation");
        for (JsonElement e : s.rules.getAsJsonArray("fleet")) {
            Car c = GSON.fromJson(e, Car.class);
            Places.Place home = s.places.byRef("place-" + c.at);
            c.lat = home.lat;
            c.lng = home.lng;
            cars.add(c);
        }
        s.on("SearchBestOfferPapp5", true, this::search);
        s.on("AppConfirmOffer", true, this::confirm);
        s.on("GetBookingVendor", false, c -> ok(List.of(obj("IsVendorLocal", local(Places.point(sub(c.body, "pickupAddress"))),
                "VendorId", s.rules.get("vendorId").getAsString()))));
        s.on("GetVehicleMarkers", false, this::markers);
        s.on("GetAppBookingListForUser", true, this::list);
        s.on("GetAppBookingById", true, c -> withBooking(c, b -> ok(json(b))));
        s.on("GetAppEventsForUser", true, this::events);
        s.on("GetCarLocation", true, c -> withBooking(c, this::carLocation));
        s.on("GetCarDetails", true, c -> withBooking(c, this::carDetails));
        s.on("GetBookingRoute", true, c -> withBooking(c, b -> ok(b.journey.stream().map(p -> obj("Latitude", p[0], "Longitude", p[1])).toList())));
        s.on("AppCancelBooking", true, c -> withBooking(c, this::cancel));
        s.on("RateJourney", true, c -> withBooking(c, b -> rate(b, c.body)));
        s.on("ReleaseBooking", true, c -> withBooking(c, b -> ok(true)));
        s.on("threedsecure", false, this::threeDSecurePage);
        s.on("GetTransactionStatus", true, c -> withBooking(c, b -> ok(b.tx == null ? "PENDING" : b.tx)));
        s.on("SubmitPayAtEndPaymentRequest", true, c -> withBooking(c, b -> payAtEnd(b, c.body)));
        s.on("GetLoyaltyCardTransactionsFromDate", true, this::rewards);
        s.on("GetAirlines", false, this::airlines);
        s.on("GetFlightsByAirportAndAirline", false, this::flights);
    }

    interface BookingHandler { Reply handle(Booking b) throws Exception; }

    private Reply withBooking(Call c, BookingHandler h) throws Exception {
        int id = (int) num(c.body, "bookingId", 0);
        for (Booking b : bookings) if (b.id == id && b.user == c.user) return h.handle(b);
        return error("Err050", "This booking could not be found");
    }

    List<Booking> bookingsOf(Accounts.User u) {
        List<Booking> mine = new ArrayList<>();
        for (Booking b : bookings) if (b.user == u) mine.add(0, b);
        return mine;
    }

    boolean hasActiveBooking(Accounts.User u) { return bookingsOf(u).stream().anyMatch(b -> !FINAL.contains(b.status)); }

    private String currency() { return tariff.get("currency").getAsString(); }

    private boolean local(double[] at) {
        JsonObject area = s.rules.getAsJsonObject("serviceArea");
        return at != null && Places.distance(at, new double[]{area.get("lat").getAsDouble(), area.get("lng").getAsDouble()})
                <= area.get("radiusKm").getAsDouble() * 1000;
    }

    // ---- prices and quotes ----

    /** The tariff: base + per km + per minute, at least the minimum, times the vehicle type's factor. */
    double price(int spec, double metres, long seconds) {
        double p = tariff.get("base").getAsDouble() + tariff.get("perKm").getAsDouble() * metres / 1000
                + tariff.get("perMinute").getAsDouble() * seconds / 60.0;
        JsonElement factor = tariff.getAsJsonObject("vehicleFactors").get(String.valueOf(spec));
        return money(Math.max(p, tariff.get("minimum").getAsDouble()) * (factor == null ? 1 : factor.getAsDouble()));
    }

    Car nearestFree(int spec, double[] at) {
        Car best = null;
        for (Car c : cars)
            if (c.booking == null && (spec <= 0 || c.spec == spec) && (best == null
                    || Places.distance(at, new double[]{c.lat, c.lng}) < Places.distance(at, new double[]{best.lat, best.lng}))) best = c;
        return best;
    }

    private static int paymentType(JsonObject payment) { return (int) num(payment, "Type", 0); }

    private String paymentProblem(Accounts.User u, JsonObject payment, long when) {
        int type = paymentType(payment);
        if (type == 1 && !s.rules.get("canPayCash").getAsBoolean()) return "Paying in the taxi is not possible";
        if (type >= 2 && type != 8 && type != 7 && !s.wallet.has(u, payment)) return "This payment method is not in your wallet";
        if (type == 2 && s.wallet.expired(u, (long) num(payment, "Id", 0), when)) return "Your card expires before the journey";
        return null;
    }

    private JsonObject promotion(Accounts.User u, String code) {
        for (JsonElement e : s.rules.getAsJsonArray("promotions")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("code").getAsString().equalsIgnoreCase(String.valueOf(code))) continue;
            boolean used = usedPromotions.getOrDefault(u, Set.of()).contains(p.get("code").getAsString());
            return used || parseDate(p.get("expires"), Long.MAX_VALUE) < s.now() ? null : p;
        }
        return null;
    }

    double rewardBalance(Accounts.User u) {
        List<JsonObject> list = rewards.getOrDefault(u, List.of());
        return list.isEmpty() ? 0 : list.get(list.size() - 1).get("Balance").getAsDouble();
    }

    private void reward(Booking b, double amount, String what) {
        List<JsonObject> list = rewards.computeIfAbsent(b.user, k -> new ArrayList<>());
        list.add(obj("Amount", amount, "Balance", money(rewardBalance(b.user) + amount), "ServerTime", date(s.now()), "BookingId", b.id, "Description", what));
    }

    private Reply search(Call c) {
        JsonObject b = c.body;
        Offer o = new Offer();
        o.user = c.user;
        o.stops = new ArrayList<>();
        for (String k : new String[]{"pickupAddress", "via1Address", "via2Address", "destinationAddress"})
            if (Places.point(sub(b, k)) != null) o.stops.add(sub(b, k));
        if (Places.point(sub(b, "pickupAddress")) == null) return error("Err001", "Please choose where to be picked up");
        JsonElement specs = get(b, "vehicleSpecifications");
        o.spec = specs != null && specs.isJsonArray() && specs.getAsJsonArray().size() > 0
                ? (int) num(specs.getAsJsonArray().get(0).getAsJsonObject(), "vehicleSpecification", 0) : 0;
        o.asap = get(b, "isAsap") == null || bool(b, "isAsap");
        o.pickupTime = o.asap ? s.now() : parseDate(get(b, "pickUpDate"), s.now());
        o.payment = sub(b, "paymentType");
        o.note = str(b, "driverNote");
        o.program = (long) num(b, "travelProgramId", 0);
        o.destination = Places.point(sub(b, "destinationAddress")) != null;
        for (int i = 1; i < o.stops.size(); i++)
            o.metres += Places.length(Places.path(Places.point(o.stops.get(i - 1)), Places.point(o.stops.get(i))));
        o.seconds = s.places.seconds(o.metres);
        o.original = price(o.spec, o.metres, o.seconds);
        double discount = 0;
        String failure = null, code = null;
        int mode = (int) num(b, "loyaltyCardMode", 1);
        if (mode == 2) {
            JsonObject p = promotion(c.user, str(b, "loyaltyCardNumber"));
            if (p == null) { failure = "This promotion code is not valid"; code = "501"; }
            else {
                o.promo = p.get("code").getAsString();
                discount = p.has("percent") ? o.original * p.get("percent").getAsDouble() / 100 : p.get("amount").getAsDouble();
            }
        } else if (mode == 0) {
            if (!loyalty.get("enabled").getAsBoolean() || rewardBalance(c.user) < loyalty.get("threshold").getAsDouble()) {
                failure = "You do not have enough rewards to use yet";
                code = "502";
            } else discount = o.loyaltyUsed = money(Math.min(rewardBalance(c.user), o.original));
        }
        if (failure == null && (failure = paymentProblem(c.user, o.payment, o.pickupTime)) != null) code = "503";
        if (failure == null && o.program != 0 && (failure = s.wallet.programProblem(c.user, o.program, get(b, "validationQuestions"))) != null) code = "504";
        Car car = nearestFree(o.spec, Places.point(o.stops.get(0)));
        boolean carFree = !o.asap || car != null;
        if (failure == null && !carFree) { failure = "No cars of this type are free at the moment"; code = "7"; }
        Long eta = car == null ? null : s.places.seconds(Places.length(Places.path(new double[]{car.lat, car.lng}, Places.point(o.stops.get(0)))));
        o.price = money(Math.max(0, o.original - discount));
        o.id = s.newId();
        offers.put(o.id, o);
        boolean card = List.of(2, 3, 7, 8).contains(paymentType(o.payment));
        // IsAvailable: a car can do the journey; a promotion code the server refuses does not change that.
        return ok(List.of(obj("OfferId", o.id, "CabExchangeVendorId", s.rules.get("vendorId").getAsString(), "Currency", currency(),
                "DisplayEta", eta, "AverageEta", eta, "IsAvailable", carFree && (failure == null || "501".equals(code)), "FailureCode", code, "FailureReason", failure,
                "DisplayPrice", obj("Price", o.price, "OriginalPrice", o.original, "PreAuthPrice", card ? money(o.price * tariff.get("preAuthFactor").getAsDouble()) : null),
                "PricingMethod", o.destination ? "fixed" : "estimated", "HasLoyalty", o.loyaltyUsed > 0, "HasPromotionalCode", o.promo != null,
                "PaymentMethod", card ? "5" : "2")));
    }

    // ---- bookings ----

    private boolean duplicate(Offer o) {
        for (Booking b : bookingsOf(o.user)) {
            if (FINAL.contains(b.status) || Math.abs(b.o.pickupTime - o.pickupTime) > 30 * 60_000L || b.o.destination != o.destination) continue;
            if (Places.distance(Places.point(b.stops.get(0)), Places.point(o.stops.get(0))) < 100 && (!o.destination
                    || Places.distance(Places.point(b.stops.get(b.stops.size() - 1)), Places.point(o.stops.get(o.stops.size() - 1))) < 100)) return true;
        }
        return false;
    }

    private Reply confirm(Call c) {
        Offer o = offers.get((long) num(c.body, "offerId", 0));
        if (o == null || o.user != c.user) return error("Err010", "This price has run out; please ask for a new one");
        if (bool(c.body, "detectDuplicateBookings") && duplicate(o)) return warn("warning003", "You already have a booking for this journey", null);
        String problem = paymentType(o.payment) == 0 ? "Please choose how to pay" : paymentProblem(c.user, o.payment, o.pickupTime);
        if (problem != null) return error("Err020", problem);
        if (o.asap && nearestFree(o.spec, Places.point(o.stops.get(0))) == null) return error("Err007", "No cars of this type are free at the moment");
        Booking b = new Booking();
        b.id = (int) s.newId();
        b.user = c.user;
        b.o = o;
        b.stops = new ArrayList<>(o.stops);
        b.ref = Long.toString(Math.floorMod(s.random.nextLong(), 2_176_782_336L) + 60_466_176L, 36).toUpperCase();
        b.created = b.since = s.now();
        b.status = o.asap ? "Confirmed" : "BookedNotActive";
        long meetingPoint = (long) num(c.body, "meetingPointId", 0);
        for (Places.Place p : s.places.places)
            if (p.meeting_points != null) for (JsonElement m : p.meeting_points) {
                JsonObject mp = m.getAsJsonObject();
                if (mp.get("meeting_point_id").getAsLong() != meetingPoint) continue;
                JsonObject at = mp.getAsJsonObject("location");
                b.stops.set(0, with(b.stops.get(0).deepCopy(), "Latitude", at.get("Latitude").getAsString(), "Longitude", at.get("Longitude").getAsString()));
                b.pickupLabel = mp.get("name").getAsString();
                b.pickupMessage = mp.get("instructions").getAsString();
            }
        JsonObject flight = sub(c.body, "flightDetails");
        b.flight = flight != null;
        if (flight != null) b.pickupMessage = "Flight " + str(flight, "FlightNumber") + " landing " + str(flight, "ArrivalTime");
        // A national app's booking is served by the first partner company the settings name, if any.
        JsonArray partners = s.rules.getAsJsonArray("partners");
        if (s.prefs.get("NationalApp").getAsBoolean() && partners != null && !partners.isEmpty()) b.partner = partners.get(0).getAsJsonObject();
        b.journey = new ArrayList<>(List.of(Places.point(b.stops.get(0))));
        for (int i = 1; i < b.stops.size(); i++) {
            List<double[]> leg = Places.path(Places.point(b.stops.get(i - 1)), Places.point(b.stops.get(i)));
            b.journey.addAll(leg.subList(1, leg.size()));
        }
        offers.remove(o.id);
        bookings.add(b);
        if (o.promo != null) usedPromotions.computeIfAbsent(c.user, k -> new HashSet<>()).add(o.promo);
        s.log("booking " + b.id + " (" + b.ref + ") placed by account " + c.user.id + " for " + o.price + " " + currency());
        return paymentType(o.payment) == Wallet.CARD && s.wallet.strongAuth(c.user, o.payment) ? threeDSecure(b) : ok(json(b));
    }

    /** The card's issuer asks for 3-D Secure: the booking waits unpaid (and does not move on) while the app shows the
     *  issuer's page; the answer's status is not SUCCESS, as the booking is not placed until it is paid. */
    private Reply threeDSecure(Booking b) {
        b.tx = "PENDING";
        b.challenge = s.newToken();
        Reply r = ok(with(json(b), "ThreeDSecureResult", obj("ThreeDSecurePostPge", s.url() + "/threedsecure/post",
                "AcsUrl", s.url() + "/threedsecure/acs", "PaReq", b.challenge)));
        r.status = "OK";
        return r;
    }

    /** The 3-D Secure pages: "post" (the app posts PaReq and AcsUrl) is a form that goes on by itself to the issuer's
     *  page "acs", where the card holder confirms or cancels the payment (the form posts PaReq and action). Confirmed,
     *  the fare is taken (ACCEPTED) and the page goes on to the booking (ViewBooking); cancelled, the payment is
     *  DECLINED, the booking dropped and the page goes on to termurl. */
    private Reply threeDSecurePage(Call c) {
        Map<String, String> form = new HashMap<>(c.query);
        for (String kv : new String(c.raw, StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) form.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        Booking b = null;
        for (Booking x : bookings) if (x.challenge != null && x.challenge.equals(form.get("PaReq")) && "PENDING".equals(x.tx)) b = x;
        if (b == null) return bytes("text/html; charset=utf-8", null);
        String acs = s.url() + "/threedsecure/acs", pareq = "<input type=\"hidden\" name=\"PaReq\" value=\"" + b.challenge + "\">", html;
        if (c.path.endsWith("/post")) html = "<form method=\"post\" action=\"" + form.getOrDefault("AcsUrl", acs) + "\">" + pareq
                + "</form><script>document.forms[0].submit()</script>";
        else if (form.get("action") == null) html = "<h1>Pay " + String.format(Locale.UK, "%.2f %s", b.o.price, currency()) + " to "
                + s.prefs.get("AppTitle").getAsString() + "</h1><p>Card ending " + s.wallet.lastFour(b.user, b.o.payment) + "</p><form method=\"post\" action=\""
                + acs + "\">" + pareq + "<button name=\"action\" value=\"approve\">Confirm</button><button name=\"action\" value=\"cancel\">Cancel</button></form>";
        else {
            boolean paid = form.get("action").equals("approve");
            b.tx = paid ? "ACCEPTED" : "DECLINED";
            if (!paid) b.status = "Cancelled";
            s.log("booking " + b.id + ": " + (paid ? b.o.price + " " + currency() + " taken from card " : "3-D Secure cancelled for card ") + s.wallet.lastFour(b.user, b.o.payment));
            Reply r = bytes("text/html; charset=utf-8", new byte[0]);
            r.http = 302;
            r.location = s.url() + (paid ? "/ViewBooking?bookingId=" : "/termurl?bookingId=") + b.id;
            return r;
        }
        return bytes("text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject address(JsonObject stop) {
        double[] at = Places.point(stop);
        return obj("AddressId", 0, "FirstLine", str(stop, "FirstLine"), "SecondLine", str(stop, "SecondLine"),
                "OriginalFirstLine", str(stop, "OriginalFirstLine"), "FavouriteId", get(stop, "FavouriteId"), "Latitude", at[0], "Longitude", at[1],
                "Source", str(stop, "Source"));
    }

    private JsonObject spec(int id) {
        for (JsonElement e : s.prefs.getAsJsonArray("VehicleSpecificationPreference"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private boolean payAtEnd(Booking b) { return List.of(2, 3, 7, 8).contains(paymentType(b.o.payment)); }

    /** Which stop the car is heading for: the pickup until the passenger is on board, then the next via or the end. */
    private String stage(Booking b) {
        if (!b.status.equals("PassengerOnBoard")) return FINAL.contains(b.status) || b.status.equals("PaymentRequired") ? "DROP_OFF" : "PICKUP";
        double done = Places.length(b.journey) * fraction(b), leg = 0;
        for (int i = 1; i < b.stops.size() - 1; i++) {
            leg += Places.length(Places.path(Places.point(b.stops.get(i - 1)), Places.point(b.stops.get(i))));
            if (done < leg) return "VIA_" + i;
        }
        return "DROP_OFF";
    }

    /** What the app is told of a booking. Its payment method carries the offer's payment expectation ("5" = pay at end). */
    JsonObject json(Booking b) {
        Offer o = b.o;
        int last = b.stops.size() - 1, type = paymentType(o.payment);
        return obj("BookingId", b.id, "BookingStatus", b.status, "BookingType", o.asap ? 1 : 0, "IsAsap", o.asap, "IsBookedInGhost", true,
                "AuthorizationReference", b.ref, "AuthorizationReferenceShort", b.ref,
                "UtcPickupDate", date(o.pickupTime), "LocalPickupDate", date(o.pickupTime), "UtcBookingDate", date(b.created), "UtcLastUpdateDate", date(b.since),
                "FromAddress", address(b.stops.get(0)), "Via1Address", last > 1 ? address(b.stops.get(1)) : null,
                "Via2Address", last > 2 ? address(b.stops.get(2)) : null, "ToAddress", o.destination ? address(b.stops.get(last)) : null,
                "BookingStageType", stage(b), "PickupMessage", b.pickupMessage, "PickupMessageLabel", b.pickupLabel, "IsFlight", b.flight,
                "DriverNote", o.note, "VehicleSpecification", spec(o.spec), "VehicleDetails", b.car == null ? null : vehicle(b),
                "VendorName", b.partner != null ? b.partner.get("name") : s.prefs.get("AppTitle"), "IsIgo", b.partner != null,
                "VendorPhone", b.partner != null ? b.partner.get("phone") : s.prefs.get("Telephone"), "VendorRating", b.stars,
                "Currency", currency(), "PricingMethod", o.destination ? "fixed" : "estimated",
                "PaymentMethod", o.payment == null ? null : with(o.payment.deepCopy(), "PaymentMethod", payAtEnd(b) ? "5" : "2"),
                "PaymentAccount", type >= 4 && type <= 6 ? s.wallet.description(b.user, o.payment) : null,
                "CardType", type == 2 ? s.wallet.cardType(b.user, o.payment) : null, "CardLastFour", s.wallet.lastFour(b.user, o.payment),
                "DisplayPrice", obj("Price", o.price, "OriginalPrice", o.original, "CompletedPrice", b.status.equals("Completed") ? money(b.fare + b.tip) : null,
                        "CancellationCharge", b.charge > 0 ? (Object) b.charge : b.status.equals("Dispatched") ? tariff.get("cancellationCharge").getAsDouble() : null),
                "ConfirmedOriginalPrice", money(o.price + b.tip), "Fare", FINAL.contains(b.status) ? b.fare : null, "Gratuity", b.tip > 0 ? obj("Value", b.tip) : null,
                "HasLoyalty", o.loyaltyUsed > 0, "LoyaltyPrice", o.loyaltyUsed, "LoyaltyReward", b.reward, "LoyaltySchemeType", scheme(),
                "CanChargeCancellationFee", true, "TravelProgramId", o.program == 0 ? null : o.program);
    }

    /** The reward scheme's type as the app reads it: 1 cash, 0 points. */
    private int scheme() { return loyalty.get("cashScheme").getAsBoolean() ? 1 : 0; }

    private JsonObject vehicle(Booking b) {
        Car car = b.car;
        double[] at = carAt(b);
        String[] name = car.name.split(" ", 2);
        return obj("AuthorizationReference", b.ref, "BookingId", b.id, "BookingReference", b.ref, "CabExchangeVendorId", s.rules.get("vendorId"),
                "CarDetailsId", cars.indexOf(car) + 1, "DriverBadgeId", car.badge, "DriverCallSign", car.callSign, "DriverForename", name[0],
                "DriverSurname", name.length > 1 ? name[1] : null, "DriverTelephoneNumber", car.phone, "DriverRating", car.rating,
                "EtaSeconds", s.places.seconds(remaining(b)), "LocationDateTime", date(s.now()), "LocationLatitude", at[0], "LocationLongitude", at[1],
                "Distance", Math.round(remaining(b)), "Heading", at[2], "TaxiLicenceNumber", car.licence, "VehicleCallSign", car.callSign,
                "VehicleColour", car.colour, "VehicleMake", car.make, "VehicleModel", car.model, "VehicleRegistrationNumber", car.reg);
    }

    /** The car and driver, with a portrait of the driver drawn here. */
    private Reply carDetails(Booking b) {
        if (b.car == null) return error("Err030", "No car has been given this booking yet");
        byte[] photo = picture(96, String.format("#%06X", b.car.callSign.hashCode() & 0x7f7f7f), 2);
        return ok(with(vehicle(b), "ImageEncoded", Base64.getEncoder().encodeToString(photo), "ImageFormat", "png", "ImageWidth", 96, "ImageHeight", 96));
    }

    private Reply list(Call c) {
        List<Booking> mine = bookingsOf(c.user);
        int size = (int) Math.max(1, num(c.body, "pageSize", 25)), from = (int) (Math.max(1, num(c.body, "page", 1)) - 1) * size;
        return ok(arr(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())).stream().map(this::json).toList()));
    }

    // ---- the booking's life ----

    private long stateMillis() { return simulation.get("stateSeconds").getAsLong() * 1000; }

    private double fraction(Booking b) { return Math.min(1, (s.now() - b.since) / (double) stateMillis()); }

    /** Where the car is: driving to the pickup once dispatched, along the journey once on board, else where it stopped. */
    private double[] carAt(Booking b) {
        return switch (b.status) {
            case "Dispatched" -> Places.along(b.approach, fraction(b));
            case "PassengerOnBoard" -> Places.along(b.journey, fraction(b));
            default -> new double[]{b.car.lat, b.car.lng, b.car.heading};
        };
    }

    private double remaining(Booking b) {
        return switch (b.status) {
            case "DriverOffered" -> Places.length(b.approach);
            case "Dispatched" -> Places.length(b.approach) * (1 - fraction(b));
            case "VehicleArrived" -> Places.length(b.journey);
            case "PassengerOnBoard" -> Places.length(b.journey) * (1 - fraction(b));
            default -> 0;
        };
    }

    private void park(Car car, List<double[]> path) {
        double[] end = Places.along(path, 1);
        car.lat = end[0];
        car.lng = end[1];
        car.heading = end[2];
    }

    private void move(Booking b, String status, String message, JsonObject details) {
        b.status = status;
        b.since = s.now();
        if (message == null) return;
        lastEventTime = Math.max(s.now(), lastEventTime + 1);
        events.add(new Event((int) s.newId(), b, status, message, details == null ? null : details.toString(), lastEventTime));
        for (String device : b.user.devices)
            s.pushed.computeIfAbsent(device, d -> Collections.synchronizedList(new ArrayList<>())).add(Map.of("booking_id", String.valueOf(b.id),
                    "event_type", status, "title", s.prefs.get("AppTitle").getAsString(), "body", message));
    }

    private JsonObject eventCar(Booking b) {
        return obj("VehicleColour", b.car.colour, "VehicleMake", b.car.make, "VehicleModel", b.car.model, "VehicleRegistrationNumber", b.car.reg,
                "LocationLatitude", b.car.lat, "LocationLongitude", b.car.lng);
    }

    /** One step of a live booking, each time the app polls its events (no sooner than stateSeconds after the last). */
    void step(Booking b) {
        if (s.now() - b.since < stateMillis()) return;
        double[] pickup = Places.point(b.stops.get(0));
        switch (b.status) {
            case "BookedNotActive" -> {
                if (b.o.pickupTime - s.now() <= simulation.get("prebookActivateMinutes").getAsLong() * 60_000) move(b, "BookedActive", null, null);
            }
            case "Confirmed", "BookedActive" -> {
                Car car = nearestFree(b.o.spec, pickup);
                if (car == null) {
                    move(b, "Cancelled", "Sorry, no driver is free for your booking", obj("CancellationCharge", 0, "CancellationReason", "NoDriverAvailable",
                            "Currency", currency(), "IsNoDriverAvailable", true));
                    return;
                }
                b.car = car;
                car.booking = b;
                b.approach = Places.path(new double[]{car.lat, car.lng}, pickup);
                move(b, "DriverOffered", car.name + " has been offered your booking", eventCar(b));
            }
            case "DriverOffered" -> move(b, "Dispatched", car(b) + " is on the way", eventCar(b));
            case "Dispatched" -> { park(b.car, b.approach); move(b, "VehicleArrived", car(b) + " is outside", eventCar(b)); }
            case "VehicleArrived" -> move(b, "PassengerOnBoard", "Enjoy your journey", null);
            case "PassengerOnBoard" -> {
                park(b.car, b.journey);
                if (payAtEnd(b)) move(b, "PaymentRequired", "Please pay for your journey", null);
                else complete(b);
            }
            default -> { }
        }
    }

    private static String car(Booking b) { return "Your " + b.car.colour.toLowerCase() + " " + b.car.make + " " + b.car.model + " (" + b.car.reg + ")"; }

    /** The fare is taken; rewards used are spent and new ones earned; the car is free again; the journey can be rated. */
    private void complete(Booking b) {
        b.fare = b.o.price;
        if (b.o.loyaltyUsed > 0) reward(b, -b.o.loyaltyUsed, "Used on journey " + b.ref);
        if (loyalty.get("enabled").getAsBoolean() && b.fare > 0) {
            b.reward = money(b.fare * loyalty.get("rewardPerUnit").getAsDouble());
            reward(b, b.reward, "Earned on journey " + b.ref);
        }
        b.car.booking = null;
        b.canRate = true;
        move(b, "Completed", "Thank you for travelling with " + s.prefs.get("AppTitle").getAsString(),
                obj("LoyaltyReward", b.reward, "LoyaltyPrice", b.o.loyaltyUsed, "SchemeType", scheme()));
    }

    private Reply events(Call c) {
        long since = (long) num(c.body, "lastUpdate", 0), last = since;
        for (Booking b : bookingsOf(c.user)) if (!FINAL.contains(b.status) && !"PENDING".equals(b.tx)) step(b);
        List<JsonObject> out = new ArrayList<>();
        for (Event e : events)
            if (e.booking().user == c.user && e.time() > since) {
                out.add(obj("EventId", e.id(), "BookingId", e.booking().id, "EventType", e.type(), "EventMessage", e.message(),
                        "EventStatusLabel", e.type().replaceAll("([a-z])([A-Z])", "$1 $2"), "EventTime", iso(e.time()), "EventDetails", e.details(),
                        "AuthorizationReference", e.booking().ref));
                last = Math.max(last, e.time());
            }
        return ok(obj("LastEvent", last, "UserEvents", out));
    }

    private Reply carLocation(Booking b) {
        if (b.car == null || FINAL.contains(b.status)) return error("Err030", "No car is on its way for this booking");
        double[] at = carAt(b);
        boolean moving = b.status.equals("Dispatched") || b.status.equals("PassengerOnBoard");
        return ok(obj("Distance", Math.round(remaining(b)), "EtaSeconds", s.places.seconds(remaining(b)), "Heading", at[2],
                "LocationDateTime", date(s.now()), "LocationLatitude", at[0], "LocationLongitude", at[1], "VehicleCallSign", b.car.callSign,
                "Speed", moving ? tariff.get("speedKmh").getAsDouble() : 0));
    }

    /** Free until a car is on its way; then the cancellation charge; once the car is outside it is a no fare. */
    private Reply cancel(Booking b) {
        if (FINAL.contains(b.status) || List.of("PassengerOnBoard", "PaymentRequired").contains(b.status))
            return error("Err040", "This booking can no longer be cancelled", obj("Success", false));
        if (b.car != null) b.car.booking = null;
        if (b.status.equals("VehicleArrived")) {
            b.charge = tariff.get("noFareCharge").getAsDouble();
            move(b, "NoFare", "Your booking was closed as a no fare", obj("CancellationCharge", b.charge, "Currency", currency()));
        } else {
            b.charge = b.status.equals("Dispatched") ? tariff.get("cancellationCharge").getAsDouble() : 0;
            move(b, "Cancelled", "Your booking has been cancelled", obj("CancellationCharge", b.charge, "CancellationReason", "CancelledByAgent",
                    "Currency", currency(), "IsNoDriverAvailable", false));
        }
        return ok(obj("Success", true));
    }

    private Reply rate(Booking b, JsonObject body) {
        int stars = List.of("ZeroStar", "OneStar", "TwoStar", "ThreeStar", "FourStar", "FiveStar").indexOf(str(body, "rating"));
        if (!b.canRate || stars < 0) return error("Err041", "This journey cannot be rated", false);
        b.stars = stars;
        b.feedback = str(body, "feedback");
        b.canRate = false;
        return ok(true);
    }

    /** Takes fare and tip from the card (a stored "Custom" card that has not expired), then completes the booking. */
    private Reply payAtEnd(Booking b, JsonObject body) {
        if (!b.status.equals("PaymentRequired")) return error("Err060", "This booking has nothing to pay", obj("Success", false, "PaymentStatus", "1"));
        JsonObject method = sub(body, "paymentMethod") != null ? sub(body, "paymentMethod") : b.o.payment;
        double tip = money(num(body, "tip", num(body, "tipAmount", num(body, "gratuity", 0))));
        if (paymentType(method) != 2 || !s.wallet.has(b.user, method) || s.wallet.expired(b.user, (long) num(method, "Id", 0), s.now())) {
            b.tx = "DECLINED";
            return error("Err061", "The payment was declined", obj("Success", false, "PaymentStatus", "1"));
        }
        b.tip = tip;
        b.o.payment = method;
        b.tx = "ACCEPTED";
        s.log("booking " + b.id + ": " + money(b.o.price + tip) + " " + currency() + " taken from card " + s.wallet.lastFour(b.user, method));
        complete(b);
        return ok(obj("Success", true, "PaymentStatus", "3"));
    }

    private Reply rewards(Call c) {
        List<JsonObject> list = new ArrayList<>(rewards.getOrDefault(c.user, List.of()));
        Collections.reverse(list);
        int size = (int) Math.max(1, num(c.body, "pageSize", 50)), from = (int) Math.max(0, num(c.body, "page", 0)) * size; // the app counts pages from 0
        return ok(obj("LoyaltyRewardScheme", obj("IsCashScheme", loyalty.get("cashScheme"), "Balance", rewardBalance(c.user), "RewardBalance", rewardBalance(c.user),
                        "RewardPerUnit", loyalty.get("rewardPerUnit"), "RewardThreshold", loyalty.get("threshold")),
                "TotalCount", list.size(), "Transactions", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
    }

    // ---- the map and flights ----

    private Reply markers(Call c) {
        double[] at = Places.point(c.body);
        double radius = num(c.body, "radius", 5000);
        if (radius < 100) radius *= 1000; // given in km
        int spec = (int) num(c.body, "vehicleSpecification", 0), number = (int) num(c.body, "number", 0);
        List<Car> free = new ArrayList<>();
        for (Car car : cars)
            if (at != null && car.booking == null && (spec <= 0 || car.spec == spec) && Places.distance(at, new double[]{car.lat, car.lng}) <= radius) free.add(car);
        free.sort(Comparator.comparingDouble(car -> Places.distance(at, new double[]{car.lat, car.lng})));
        return ok(obj("VehicleMarkers", free.subList(0, number > 0 ? Math.min(number, free.size()) : free.size()).stream().map(car ->
                obj("Latitude", car.lat, "Longitude", car.lng, "Heading", car.heading, "VehicleCallSign", car.callSign,
                        "VehicleVendorId", s.rules.get("vendorId"), "VehicleSpecification", car.spec)).toList()));
    }

    private JsonObject airport(String code) {
        return obj("Code", code, "Name", s.rules.getAsJsonObject("flights").getAsJsonObject("airports").get(code));
    }

    private JsonObject airline(JsonElement a) {
        return obj("IATACode", a.getAsJsonArray().get(0), "ICAOCode", a.getAsJsonArray().get(1), "Name", a.getAsJsonArray().get(2), "PreferredCode", a.getAsJsonArray().get(0));
    }

    /** The airlines with arrivals at the airport, from the schedule in settings.json. */
    private Reply airlines(Call c) {
        String airport = String.valueOf(str(c.body, "searchText"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement a : s.rules.getAsJsonObject("flights").getAsJsonArray("airlines"))
            for (JsonElement f : s.rules.getAsJsonObject("flights").getAsJsonArray("arrivals"))
                if (f.getAsJsonArray().get(2).getAsString().equalsIgnoreCase(airport) && f.getAsJsonArray().get(0).getAsString()
                        .startsWith(a.getAsJsonArray().get(0).getAsString()) && !out.contains(airline(a))) out.add(airline(a));
        return ok(out);
    }

    private Reply flights(Call c) {
        String airport = String.valueOf(str(c.body, "airportCode")), airline = String.valueOf(str(c.body, "airlineCode"));
        String day = str(c.body, "dateTime") != null ? str(c.body, "dateTime").substring(0, 10) : date(s.now()).substring(0, 10);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement a : s.rules.getAsJsonObject("flights").getAsJsonArray("airlines"))
            for (JsonElement e : s.rules.getAsJsonObject("flights").getAsJsonArray("arrivals")) {
                List<String> f = GSON.fromJson(e, List.class);
                String code = a.getAsJsonArray().get(0).getAsString();
                if (f.get(2).equalsIgnoreCase(airport) && f.get(0).startsWith(airline) && f.get(0).startsWith(code))
                    out.add(obj("Airline", airline(a), "FlightNumber", f.get(0).substring(code.length()), "DepartureAirport", airport(f.get(1)),
                            "ArrivalAirport", airport(f.get(2)), "DepartureTime", day + " " + f.get(3) + ":00.000", "ArrivalTime", day + " " + f.get(4) + ":00.000"));
            }
        return ok(out);
    }
}
