// Part of the replacement server for runs and tests here: the payment providers' own REST APIs, which can't be had
// here, in their plainest working form, under paths of this server that the app's provider settings point at:
// /opayo (card identifiers for a merchant session key), /paypal (payment tokens of the vault for a card or a PayPal
// account, the page where the customer approves one, its status and confirmation) and /stripe (a setup intent
// confirmed with a card, which the app server then keeps under the card id it handed out, as Stripe's notice would
// tell it). Session keys and PayPal access tokens are the ones the app server issued (Wallet).
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.*;

import static stubserver.StubServer.*;

final class Providers {
    /** A card identifier (Opayo) or payment token (PayPal): the card or account behind it and how far it has got. */
    static final class Token {
        String id, status, number, cardType, expiry, email, returnUrl, cancelUrl;
        boolean account;
    }

    /** A Stripe setup intent: whose, the card id the app server handed out for it, and its state. */
    record Intent(Accounts.User user, long cardId, String secret) {}

    private final StubServer s;
    private final Map<String, Token> cardIdentifiers = new HashMap<>(), payPalTokens = new HashMap<>();
    private final Map<String, Intent> intents = new HashMap<>();

    Providers(StubServer s) {
        this.s = s;
        s.on("opayo", false, this::opayo);
        s.on("paypal", false, this::payPal);
        s.on("stripe", false, this::stripe);
    }

    /** The card's problem as a provider reports it, or null: number (Luhn), expiry (not past) and security code. */
    private String cardProblem(String number, int month, int year, String cvc) {
        if (number == null || !number.matches("\\d{12,19}") || !Wallet.luhn(number)) return "The card number is not valid";
        if (month < 1 || month > 12 || YearMonth.of(year, month).plusMonths(1).atDay(1).atStartOfDay()
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() <= s.now()) return "The card has expired";
        if (cvc == null || !cvc.matches(Wallet.cardType(number) == 3 ? "\\d{4}" : "\\d{3}")) return "The security code is not valid";
        return null;
    }

    private static String digits(String v) { return v == null ? null : v.replaceAll("\\D", ""); }

    private static Reply problem(int http, JsonObject body) { Reply r = plain(body); r.http = http; return r; }

    // ---- Opayo ----

    /** POST /opayo/api/v1/card-identifiers, Bearer merchant session key: {cardDetails{cardholderName, cardNumber,
     *  expiryDate MMYY, securityCode}} → {cardIdentifier, cardType, expiry}. */
    private Reply opayo(Call c) {
        String key = c.authorization == null ? null : c.authorization.replaceFirst("^Bearer\\s+", "");
        if (!c.path.endsWith("/card-identifiers") || !"POST".equals(c.method)) return problem(404, obj("description", "Not found"));
        if (key == null || !s.wallet.issued(key)) return problem(401, obj("code", 1001, "description", "Authentication failed"));
        JsonObject card = sub(c.body, "cardDetails");
        String number = digits(str(card, "cardNumber")), expiry = digits(str(card, "expiryDate"));
        if (expiry == null || expiry.length() != 4) return problem(422, obj("errors", List.of(obj("code", 1002, "property", "cardDetails.expiryDate", "clientMessage", "The expiry date is not valid"))));
        String why = cardProblem(number, Integer.parseInt(expiry.substring(0, 2)), 2000 + Integer.parseInt(expiry.substring(2)), str(card, "securityCode"));
        if (why != null) return problem(422, obj("errors", List.of(obj("code", 1003, "property", "cardDetails", "clientMessage", why))));
        Token t = new Token();
        t.id = UUID.randomUUID().toString().toUpperCase();
        t.number = number;
        t.expiry = expiry;
        t.cardType = cardName(number);
        cardIdentifiers.put(t.id + "/" + key, t);
        return plain(obj("cardIdentifier", t.id, "expiry", t.expiry, "cardType", t.cardType));
    }

    /** The card a merchant session key identified under this identifier, taken once (the app server then stores it). */
    Token identified(String sessionKey, String cardIdentifier) { return cardIdentifiers.remove(cardIdentifier + "/" + sessionKey); }

    private static String cardName(String number) {
        int type = Wallet.cardType(number);
        return type < 0 ? "Card" : Wallet.CARD_TYPES.get(type);
    }

    // ---- PayPal ----

    private String payPalUrl(String path) { return s.url() + "/paypal/" + path; }

    private JsonObject payPalJson(Token t) {
        List<JsonObject> links = new ArrayList<>();
        String self = payPalUrl("v2/vault/payment-tokens/" + t.id);
        links.add(obj("href", self, "rel", "self", "method", "GET"));
        if (t.status.equals("CUSTOMER_ACTION_REQUIRED")) {
            links.add(obj("href", payPalUrl("checkoutnow?token=" + t.id), "rel", "approve", "method", "GET"));
            links.add(obj("href", self, "rel", "status", "method", "GET"));
            if (!t.account) links.add(obj("href", self + "/confirm", "rel", "confirm", "method", "POST"));
        }
        JsonObject source = t.account
                ? obj("paypal", obj("payer", t.email == null ? new JsonObject() : obj("email_address", t.email)))
                : obj("card", obj("brand", t.cardType, "last_digits", t.number.substring(t.number.length() - 4), "expiry", t.expiry));
        return obj("id", t.id, "status", t.status, "source", source, "links", links);
    }

    /** The vault (payment tokens), its approve page, for the holder of an access token the app server issued. */
    private Reply payPal(Call c) {
        String path = c.path.substring(c.path.indexOf("/paypal/") + 8);
        if (path.startsWith("checkoutnow")) return approvePage(c);
        if (c.authorization == null || !s.wallet.issued(c.authorization.replaceFirst("^Bearer\\s+", "")))
            return problem(401, obj("error", "invalid_token", "error_description", "Token signature verification failed"));
        if (path.equals("v2/vault/payment-tokens") && "POST".equals(c.method)) return vault(c);
        String[] p = path.split("/");
        Token t = p.length >= 4 && path.startsWith("v2/vault/payment-tokens/") ? payPalTokens.get(p[3]) : null;
        if (t == null) return problem(404, obj("name", "RESOURCE_NOT_FOUND", "message", "The specified resource does not exist."));
        if (p.length == 4) return plain(payPalJson(t));
        if (p.length == 5 && p[4].equals("confirm") && !t.account) {
            if (!t.status.equals("APPROVED")) return problem(422, obj("name", "UNPROCESSABLE_ENTITY", "message", "The card has not been approved by the customer."));
            t.status = "CREATED";
            return plain(payPalJson(t));
        }
        return problem(404, obj("name", "RESOURCE_NOT_FOUND", "message", "The specified resource does not exist."));
    }

    /** A card is checked and vaulted (CREATED) at once, unless its issuer asks for the customer's approval (strong
     *  customer authentication, the server rule strongAuthCards); a PayPal account always waits for its holder. */
    private Reply vault(Call c) {
        JsonObject source = sub(c.body, "source"), card = sub(source, "card"), context = sub(c.body, "application_context");
        Token t = new Token();
        t.id = Long.toString(s.newId(), 36).toUpperCase() + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        t.returnUrl = str(context, "return_url");
        t.cancelUrl = str(context, "cancel_url");
        if (card != null) {
            t.number = digits(str(card, "number"));
            t.expiry = str(card, "expiry");
            String[] ym = t.expiry == null ? new String[0] : t.expiry.split("-");
            String why = ym.length != 2 ? "The expiry date is not valid"
                    : cardProblem(t.number, Integer.parseInt(ym[1]), Integer.parseInt(ym[0]), str(card, "security_code"));
            if (why != null) return problem(422, obj("name", "UNPROCESSABLE_ENTITY", "message", why));
            t.cardType = cardName(t.number);
            t.status = s.rules.has("strongAuthCards") && s.rules.getAsJsonArray("strongAuthCards").contains(new com.google.gson.JsonPrimitive(t.number))
                    ? "CUSTOMER_ACTION_REQUIRED" : "CREATED";
        } else if (sub(source, "paypal") != null) {
            t.account = true;
            t.status = "CUSTOMER_ACTION_REQUIRED";
        } else return problem(400, obj("name", "INVALID_REQUEST", "message", "A source is needed"));
        payPalTokens.put(t.id, t);
        Reply r = plain(payPalJson(t));
        r.http = 201;
        return r;
    }

    /** GET: the page where the customer signs in (an account: with the email of their PayPal account) and approves
     *  or cancels; POST (the page's form: token, action, email): approved, an account is vaulted (vault_on_approval),
     *  a card waits for the merchant's confirmation; then on to the merchant's return (or cancel) URL. */
    private Reply approvePage(Call c) {
        Map<String, String> form = new HashMap<>(c.query);
        if ("POST".equals(c.method)) for (String kv : new String(c.raw, StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) form.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        Token t = payPalTokens.get(form.get("token"));
        if (t == null || !t.status.equals("CUSTOMER_ACTION_REQUIRED")) return bytes("text/html; charset=utf-8", null);
        if ("GET".equals(c.method)) {
            String html = "<html><body><h1>" + (t.account ? "Link your PayPal account" : "Confirm your card ending " + t.number.substring(t.number.length() - 4))
                    + "</h1><form method=\"post\" action=\"" + payPalUrl("checkoutnow") + "\"><input type=\"hidden\" name=\"token\" value=\"" + t.id + "\">"
                    + (t.account ? "<input name=\"email\" type=\"email\">" : "")
                    + "<button name=\"action\" value=\"approve\">Agree and continue</button><button name=\"action\" value=\"cancel\">Cancel</button></form></body></html>";
            return bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        boolean approve = "approve".equals(form.get("action")) && (!t.account || form.getOrDefault("email", "").contains("@"));
        if (approve) {
            t.email = form.get("email");
            t.status = t.account ? "CREATED" : "APPROVED";
        }
        String back = approve ? t.returnUrl : t.cancelUrl;
        Reply r = bytes("text/html; charset=utf-8", new byte[0]);
        r.http = 302;
        r.location = back + (back.contains("?") ? "&" : "?") + "token=" + t.id;
        return r;
    }

    // ---- Stripe ----

    /** For stripe/CreateSetupIntent of the app server: a setup intent for the user and the card id it will have. */
    JsonObject setupIntent(Accounts.User u) {
        String id = "seti_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        Intent i = new Intent(u, s.newId(), id + "_secret_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        intents.put(id, i);
        return obj("ClientSecret", i.secret(), "CreditCardId", i.cardId());
    }

    /** POST /stripe/v1/setup_intents/{id}/confirm {client_secret, payment_method_data{card{number, exp_month,
     *  exp_year, cvc}}}: the card is checked and, the intent succeeded, kept in the user's wallet under its card id. */
    private Reply stripe(Call c) {
        String[] p = c.path.substring(c.path.indexOf("/stripe/") + 8).split("/");
        Intent i = p.length == 4 && p[1].equals("setup_intents") && p[3].equals("confirm") ? intents.get(p[2]) : null;
        if (i == null || !i.secret().equals(str(c.body, "client_secret")))
            return problem(404, obj("error", obj("type", "invalid_request_error", "code", "resource_missing", "message", "No such setupintent")));
        JsonObject card = sub(sub(c.body, "payment_method_data"), "card");
        String number = digits(str(card, "number"));
        int month = (int) num(card, "exp_month", 0), year = (int) num(card, "exp_year", 0);
        String why = cardProblem(number, month, year < 100 ? year + 2000 : year, str(card, "cvc"));
        if (why != null) return problem(402, obj("error", obj("type", "card_error", "code", "card_declined", "message", why)));
        intents.remove(p[2]);
        s.wallet.save(i.user(), i.cardId(), Wallet.CARD, number, cardName(number), month + "/" + year, null);
        return plain(obj("id", p[2], "object", "setup_intent", "status", "succeeded"));
    }
}
