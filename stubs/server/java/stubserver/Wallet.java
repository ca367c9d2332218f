// Part of the replacement of the app's backend for runs and tests here: the wallet. Cards of the "Custom" card provider
// (checked, stored, default, deleted; 3-D Secure off), the card and account tokens the other providers' flows hand in,
// company accounts (validate, save, their card, vehicle types and travel programs with their questions) from
// settings.json, and the session keys those flows ask for.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.ZoneId;
import java.util.*;

import static stubserver.StubServer.*;

final class Wallet {
    /** Card types by position; the first six are the app's CreditCardData.CardTypes, whose position is sent as
     *  CreditCardType; the names are the card type codes of CustomCreditCardTypes. */
    static final List<String> CARD_TYPES = List.of("VISA", "MASTERCARD", "VISA_ELECTRON", "AMEX", "MAESTRO", "DISCOVER", "DINERS", "JCB");
    static final int CARD = 2, PAYPAL = 3;

    static final class Method {
        long id;
        int type, cardType, month, year, invoiceMode;
        String description, lastFour, holder;
        JsonObject account, accountCard;
        boolean strongAuth;
    }

    private final StubServer s;
    private final Map<Accounts.User, List<Method>> wallets = new HashMap<>();
    private final Set<String> sessionKeys = new HashSet<>();

    Wallet(StubServer s) {
        this.s = s;
        s.on("GetMyWallet", true, this::wallet);
        s.on("SetAppDefaultPaymentMethod", true, this::setDefault);
        s.on("AppDeletePaymentMethod", true, this::delete);
        s.on("CreateCreditCardWithThreeDSecure", true, this::addCard);
        s.on("SaveTalroNoCreditCardUsingToken", true, c -> ok(save(c.user, CARD, str(c.body, "creditCardNumber"), str(c.body, "judoType"),
                str(c.body, "expirationMonth") + "/" + str(c.body, "expirationYear"), str(c.body, "cardHolderName"))));
        s.on("SaveMyPosCreditCardUsingToken", true, c -> ok(save(c.user, CARD, str(c.body, "cardPanLastDigits"), str(c.body, "cardType"),
                str(c.body, "cardExpDate"), str(c.body, "firstName") + " " + str(c.body, "lastName"))));
        s.on("paypal/SaveCardToken", true, c -> ok(save(c.user, CARD, str(c.body, "cardPanLastDigits"), str(c.body, "cardType"), str(c.body, "cardExpDate"), null)));
        s.on("paypal/SaveAccountToken", true, c -> ok(save(c.user, PAYPAL, null, null, null, str(c.body, "email"))));
        s.on("SagePayCreateCreditCardFromIdentifier", true, c -> {
            String key = String.valueOf(str(c.body, "merchantSessionKey"));
            Providers.Token card = s.providers.identified(key, String.valueOf(str(c.body, "cardIdentifier")));
            return !sessionKeys.remove(key) || card == null ? error("401", "The card session has run out; please try again")
                    : ok(obj("CreditCardId", save(c.user, CARD, card.number, card.cardType, card.expiry, null)));
        });
        s.on("TalroNoCreateSessionKey", true, c -> ok(obj("merchantToken", key(), "consumerReference", "account-" + c.user.id,
                "merchantSessionKey", key(), "paymentReference", "ref-" + s.newId())));
        s.on("SagePayCreateSessionKey", true, c -> ok(obj("MerchantSessionKey", key(), "Expiry", date(s.now() + 400_000))));
        s.on("paypal/GetOAuthToken", true, c -> ok(obj("AccessToken", key(), "Expiry", 3600))); // seconds
        s.on("stripe/CreateSetupIntent", true, c -> ok(s.providers.setupIntent(c.user)));
        s.on("paypal/CheckOrderStatus", true, this::orderStatus);
        s.on("ValidateNonPurseBookingAccount", true, c -> account(c.body) == null
                ? error("error001", "The account number or password is not correct") : ok(account(c.body).get("name")));
        s.on("SaveNonPurseBookingAccount", true, this::saveAccount);
        s.on("UpdatePassengerCreditCardWithToken", true, this::accountCard);
        s.on("GetPassengerCreditCard", true, c -> ok(companyMethod(c.user, (long) num(c.body, "accountId", 0)) == null ? null
                : companyMethod(c.user, (long) num(c.body, "accountId", 0)).accountCard));
        s.on("GetAppVehicleSpecifications", true, this::vehicleTypes);
        s.on("GetTravelPrograms", true, this::programs);
        s.on("ValidateTravelProgramQA", true, this::validateAnswer);
    }

    private String key() { String k = s.newToken(); sessionKeys.add(k); return k; }

    /** A session key or PayPal access token this server issued (the providers take only these). */
    boolean issued(String key) { return sessionKeys.contains(key); }

    List<Method> methods(Accounts.User u) { return wallets.computeIfAbsent(u, k -> new ArrayList<>()); }

    private Method find(Accounts.User u, JsonObject payment) {
        for (Method m : methods(u)) if (payment != null && m.id == (long) num(payment, "Id", 0) && m.type == (int) num(payment, "Type", 0)) return m;
        return null;
    }

    boolean has(Accounts.User u, JsonObject payment) { return find(u, payment) != null; }

    /** A card runs until the end of its expiry month. */
    boolean expired(Accounts.User u, long id, long when) {
        for (Method m : methods(u)) if (m.id == id && m.type == CARD) return expiry(m) < when;
        return false;
    }

    private static long expiry(Method m) {
        return YearMonth.of(m.year, Math.max(1, Math.min(12, m.month))).plusMonths(1).atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
    }

    /** Whether the card's issuer asks for 3-D Secure on each payment (the server rule strongAuthCards). */
    boolean strongAuth(Accounts.User u, JsonObject payment) { Method m = find(u, payment); return m != null && m.strongAuth; }

    String lastFour(Accounts.User u, JsonObject payment) { Method m = find(u, payment); return m == null ? null : m.lastFour; }

    String description(Accounts.User u, JsonObject payment) { Method m = find(u, payment); return m == null ? null : m.description; }

    Integer cardType(Accounts.User u, JsonObject payment) { Method m = find(u, payment); return m == null || m.cardType < 0 ? null : m.cardType; }

    /** Type of card (position in CARD_TYPES, -1 unknown) from the number's first digits: VISA 4, MASTERCARD 51-55 and
     *  2221-2720, AMEX 34 and 37, DISCOVER 6011 and 65, MAESTRO 50 and 56-69, DINERS 300-305, 36 and 38, JCB 35. */
    static int cardType(String n) {
        if (n.startsWith("4")) return 0;
        if (n.matches("5[1-5].*") || n.length() >= 4 && Integer.parseInt(n.substring(0, 4)) >= 2221 && Integer.parseInt(n.substring(0, 4)) <= 2720) return 1;
        if (n.matches("3[47].*")) return 3;
        if (n.matches("6011.*|65.*")) return 5;
        if (n.matches("5[06-8].*|6.*")) return 4;
        if (n.matches("3(0[0-5]|[68]).*")) return 6;
        return n.startsWith("35") ? 7 : -1;
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Stores a card (type 2) or PayPal account (type 3); the expiry may be "MM/YY", "MM/YYYY", "YYYY-MM" or "MMYY". */
    long save(Accounts.User u, int type, String lastFour, String cardName, String expiry, String holder) {
        return save(u, s.newId(), type, lastFour, cardName, expiry, holder);
    }

    /** As above, under an id handed out before (Stripe's setup intent). */
    long save(Accounts.User u, long id, int type, String lastFour, String cardName, String expiry, String holder) {
        Method m = new Method();
        m.id = id;
        m.type = type;
        m.lastFour = lastFour == null ? null : lastFour.replaceAll("\\D", "").replaceAll(".*(\\d{4})$", "$1");
        m.strongAuth = lastFour != null && s.rules.has("strongAuthCards")
                && s.rules.getAsJsonArray("strongAuthCards").contains(new com.google.gson.JsonPrimitive(lastFour.replaceAll("\\D", "")));
        m.holder = holder;
        String[] e = expiry == null ? new String[0] : expiry.matches("\\d{4}") ? new String[]{expiry.substring(0, 2), expiry.substring(2)} : expiry.split("\\D+");
        if (e.length == 2 && e[0].matches("\\d+") && e[1].matches("\\d+")) {
            boolean yearFirst = e[0].length() == 4;
            m.month = Integer.parseInt(yearFirst ? e[1] : e[0]);
            m.year = Integer.parseInt(yearFirst ? e[0] : e[1]);
            if (m.year < 100) m.year += 2000;
        } else { m.month = 12; m.year = 2099; }
        m.cardType = cardName == null ? -1 : CARD_TYPES.indexOf(cardName.toUpperCase());
        m.description = type == PAYPAL ? "PayPal " + holder : (m.cardType < 0 ? "CARD" : CARD_TYPES.get(m.cardType)) + " ending " + m.lastFour;
        methods(u).add(m);
        if (u.defaultPayment == null) u.defaultPayment = obj("Id", m.id, "Type", m.type);
        s.log("wallet of account " + u.id + ": added " + m.description);
        return m.id;
    }

    /** The "Custom" provider: the number must pass the Luhn check and be of an accepted type, the card must not have
     *  expired and the security code must fit the type (4 digits for AMEX). No 3-D Secure page is asked for. */
    private Reply addCard(Call c) {
        String number = String.valueOf(str(c.body, "creditCardNumber")).replaceAll("\\s", ""), cvc = String.valueOf(str(c.body, "CVCCode"));
        int month = (int) num(c.body, "expirationMonth", 0), year = (int) num(c.body, "expirationYear", 0), type = cardType(number);
        if (!number.matches("\\d{12,19}") || !luhn(number)) return error("error020", "The card number is not valid");
        List<String> accepted = GSON.fromJson(s.prefs.get("CustomCreditCardTypes"), List.class);
        if (type < 0 || !accepted.contains(CARD_TYPES.get(type))) return error("error021", "This type of card is not accepted");
        Method probe = new Method();
        probe.month = month;
        probe.year = year < 100 ? year + 2000 : year;
        if (month < 1 || month > 12 || expiry(probe) < s.now()) return error("error022", "The card has expired");
        if (!cvc.matches(type == 3 ? "\\d{4}" : "\\d{3}")) return error("error023", "The security code is not valid");
        String holder = (Objects.toString(str(c.body, "firstName"), "") + " " + Objects.toString(str(c.body, "lastName"), "")).trim();
        return ok(obj("CreditCardId", save(c.user, CARD, number, CARD_TYPES.get(type), month + "/" + year, holder)));
    }

    private static JsonObject entry(Method m, JsonObject preferred) {
        boolean isDefault = num(preferred, "Id", 0) == m.id && num(preferred, "Type", 0) == m.type;
        return obj("PaymentMethodId", obj("Id", m.id, "Type", m.type), "Description", m.description, "IsDefault", isDefault,
                "IsPayAtEndSupported", m.type == CARD || m.type == PAYPAL || m.type == 8, "ShowBookingPricesOnComplete", true,
                "InvoiceMode", m.account == null ? null : m.invoiceMode,
                "CreditCardData", m.type != CARD ? null : obj("CreditCardLastFour", m.lastFour, "CreditCardType", m.cardType < 6 && m.cardType >= 0 ? m.cardType : null,
                        "ExpiryDate", date(expiry(m)), "CardHolderName", m.holder));
    }

    /** Pay in the taxi (id 0) and Google Pay (id -1) when the rules allow them, then what the user has stored, in the
     *  order it was added (SortOrder, by which the app lists them); without a chosen default the first one listed is
     *  the default. */
    private Reply wallet(Call c) {
        List<Method> all = new ArrayList<>();
        List<String> supported = GSON.fromJson(s.rules.get("supportedPaymentMethods"), List.class);
        for (int builtIn : new int[]{1, 8})
            if (supported.contains(String.valueOf(builtIn)) && (builtIn != 1 || s.rules.get("canPayCash").getAsBoolean())) {
                Method m = new Method();
                m.id = builtIn == 1 ? 0 : -1;
                m.type = builtIn;
                m.description = builtIn == 1 ? "Pay in the taxi" : "Google Pay";
                all.add(m);
            }
        all.addAll(methods(c.user));
        JsonObject preferred = c.user.defaultPayment != null || all.isEmpty() ? c.user.defaultPayment
                : obj("Id", all.get(0).id, "Type", all.get(0).type);
        boolean noCard = methods(c.user).stream().noneMatch(m -> m.type == CARD || m.type == PAYPAL);
        return ok(obj("EmptyWalletWarning", noCard && !"None".equals(s.prefs.get("CreditCardProvider").getAsString()),
                "PaymentProviderLastModifiedDate", date(s.started), "SupportedPaymentMethods", supported,
                "Wallet", all.stream().map(m -> with(entry(m, preferred), "SortOrder", all.indexOf(m))).toList()));
    }

    private Reply setDefault(Call c) {
        JsonObject p = sub(c.body, "paymentMethod");
        int type = (int) num(p, "Type", 0);
        if (!has(c.user, p) && !(type == 1 && num(p, "Id", 1) == 0) && !(type == 8 && num(p, "Id", 0) == -1))
            return error("error101", "This payment method is not in your wallet");
        c.user.defaultPayment = obj("Id", (long) num(p, "Id", 0), "Type", type);
        return ok(true);
    }

    private Reply delete(Call c) {
        Method m = find(c.user, sub(c.body, "paymentMethod"));
        if (m == null) return error("error101", "This payment method is not in your wallet");
        methods(c.user).remove(m);
        JsonObject d = c.user.defaultPayment;
        if (d != null && num(d, "Id", 0) == m.id) c.user.defaultPayment = null;
        return ok(true);
    }

    /** A PayPal order is approved at PayPal, which cannot be had here: the server finds it not paid. */
    private Reply orderStatus(Call c) {
        for (Rides.Booking b : s.rides.bookingsOf(c.user))
            if (b.ref.equals(str(c.body, "reference"))) { b.tx = "DECLINED"; return ok(false); }
        return error("error101", "No booking has this reference");
    }

    // ---- company accounts ----

    private JsonObject account(JsonObject body) {
        String id = str(body, "cabExchangeIdentifier") != null ? str(body, "cabExchangeIdentifier") : str(body, "cabExchangeIdentifer");
        for (JsonElement e : s.rules.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equalsIgnoreCase(String.valueOf(id)) && a.get("password").getAsString().equals(str(body, "password"))) return a;
        }
        return null;
    }

    private Method companyMethod(Accounts.User u, long id) {
        for (Method m : methods(u)) if (m.account != null && m.id == id) return m;
        return null;
    }

    /** Adds the account to the wallet: a travel (CAP, type 6) account when it has travel programs, else type 4. */
    private Reply saveAccount(Call c) {
        JsonObject a = account(c.body);
        if (a == null) return error("error001", "The account number or password is not correct", 0);
        for (Method m : methods(c.user)) if (m.account == a) return ok(m.id);
        Method m = new Method();
        m.id = s.newId();
        m.account = a;
        m.type = a.getAsJsonArray("programs").size() > 0 ? 6 : 4;
        m.invoiceMode = a.get("invoiceMode").getAsInt();
        m.description = a.get("name").getAsString();
        methods(c.user).add(m);
        return ok(m.id);
    }

    private Reply accountCard(Call c) {
        Method m = companyMethod(c.user, (long) num(c.body, "accountId", 0));
        JsonObject card = sub(c.body, "cardDetails");
        if (m == null || card == null) return error("error101", "This account is not in your wallet", false);
        m.accountCard = obj("CreditCardLastFour", str(card, "CreditCardNumber"), "CreditCardType", str(card, "CreditCardType"),
                "ExpiryMonth", get(card, "ExpirationMonth"), "ExpiryYear", get(card, "ExpirationYear"), "CardHolderName", str(card, "CardHolderName"));
        return ok(true);
    }

    private Reply vehicleTypes(Call c) {
        Method m = companyMethod(c.user, (long) num(c.body, "capAccountId", 0));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.prefs.getAsJsonArray("VehicleSpecificationPreference")) {
            JsonObject spec = e.getAsJsonObject();
            if (m == null || m.account.getAsJsonArray("vehicleSpecs").contains(spec.get("id")))
                out.add(obj("SpecificationId", spec.get("id"), "Name", spec.get("name"), "Active", true));
        }
        return ok(out);
    }

    private List<Object[]> programsOf(Accounts.User u) {
        List<Object[]> out = new ArrayList<>(); // {wallet method, program}
        for (Method m : methods(u))
            if (m.account != null) for (JsonElement p : m.account.getAsJsonArray("programs")) out.add(new Object[]{m, p.getAsJsonObject()});
        return out;
    }

    private JsonObject question(JsonObject program, long id) {
        for (JsonElement q : program.getAsJsonArray("questions")) if (q.getAsJsonObject().get("Id").getAsLong() == id) return q.getAsJsonObject();
        return null;
    }

    /** The programs of the user's company accounts running on the date, with what is left of their budgets. */
    private Reply programs(Call c) {
        long at = parseDate(get(c.body, "atDate"), s.now());
        List<JsonObject> out = new ArrayList<>();
        for (Object[] mp : programsOf(c.user)) {
            Method m = (Method) mp[0];
            JsonObject p = (JsonObject) mp[1], budget = p.getAsJsonObject("budget");
            if (at < parseDate(p.get("start"), 0) || at > parseDate(p.get("end"), Long.MAX_VALUE)) continue;
            long id = p.get("id").getAsLong();
            List<Rides.Booking> used = s.rides.bookingsOf(c.user).stream().filter(b -> b.o.program == id && b.status.equals("Completed")).toList();
            double left = money(budget.get("amount").getAsDouble() - used.stream().mapToDouble(b -> b.fare).sum());
            JsonArray questions = new JsonArray();
            for (JsonElement q : p.getAsJsonArray("questions")) { JsonObject shown = q.getAsJsonObject().deepCopy(); shown.remove("Expected"); shown.remove("ValidationField"); questions.add(shown); } // both are checked here only
            out.add(obj("Id", id, "TravelProgramId", id, "AccountId", m.id, "AccountName", m.description, "CabExchangeIdentifier", m.account.get("id"),
                    "Name", p.get("name"), "Description", p.get("description"), "RequireApproval", false, "RequireApprovalIfLimitSurpassed", false,
                    "StartDate", p.get("start"), "EndDate", p.get("end"), "ValidationQuestions", questions,
                    "RemainingBudgets", List.of(obj("Rides", budget.get("rides").getAsInt() - used.size(), "Amount", left,
                            "AmountFormatted", String.format(Locale.UK, "%.2f", left), "AllowanceType", 1))));
        }
        return ok(out);
    }

    /** Answer modes: 1 free text (not empty), 2 and 4 exact (the expected answer, 4 not shown), 3 one of Answers, 5 a regex. */
    static String answerProblem(JsonObject q, String answer) {
        String mode = q.get("AnswerMode").getAsString(), expected = str(q, "Expected");
        boolean good = answer != null && switch (mode) {
            case "2", "4" -> answer.equalsIgnoreCase(expected);
            case "3" -> q.getAsJsonArray("Answers").contains(new com.google.gson.JsonPrimitive(answer));
            case "5" -> answer.matches(q.get("ValidationField").getAsString());
            default -> true;
        };
        return good ? null : "Please check your answer to: " + q.get("Question").getAsString();
    }

    private Reply validateAnswer(Call c) {
        for (Object[] mp : programsOf(c.user)) {
            JsonObject p = (JsonObject) mp[1];
            if (p.get("id").getAsLong() != (long) num(c.body, "travelProgramId", 0)) continue;
            JsonObject q = question(p, (long) num(c.body, "questionId", 0));
            if (q == null) break;
            String problem = answerProblem(q, str(c.body, "answer"));
            return problem == null ? ok(true) : error("Err070", problem);
        }
        return error("Err071", "This travel program question is not known");
    }

    /** For a quote on a travel program: the program must be the user's and every question answered right. */
    String programProblem(Accounts.User u, long programId, JsonElement answers) {
        for (Object[] mp : programsOf(u)) {
            JsonObject p = (JsonObject) mp[1];
            if (p.get("id").getAsLong() != programId) continue;
            for (JsonElement q : p.getAsJsonArray("questions")) {
                String answer = null;
                if (answers != null && answers.isJsonArray()) for (JsonElement a : answers.getAsJsonArray())
                    if (num(a.getAsJsonObject(), "Id", -1) == q.getAsJsonObject().get("Id").getAsLong()) answer = str(a.getAsJsonObject(), "Answer");
                String problem = answerProblem(q.getAsJsonObject(), answer);
                if (problem != null) return problem;
            }
            return null;
        }
        return "This travel program is not one of yours";
    }
}
