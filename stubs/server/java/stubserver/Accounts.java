// Part of the replacement of the app's backend for runs and tests here: accounts. Register by email or phone, codes
// (made per request and written to the server's log, as an SMS or email gateway would send them), login by email or
// phone and password, OAuth login by the token a sign-in stand-in hands over (Apple: the state its redirect URI got),
// session / modify / flow tokens, profile, picture, account deletion and devices for notifications.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static stubserver.StubServer.*;

final class Accounts {
    static final int PASSWORD = 1, FACEBOOK = 2, GOOGLE = 4, APPLE = 8, PHONE = 16, MAX_TRIES = 5;

    static final class User {
        int id;
        String email, phone, country, first, last, password;
        boolean marketing = true, phoneVerified;
        int terms, methods;
        double rating = 5;
        byte[] picture;
        JsonObject defaultPayment;
        final Map<String, String> oauth = new HashMap<>();
        final Set<String> devices = new HashSet<>();
    }

    /** Who signed in at a provider: provider 1 Facebook, 2 Google, 3 Apple; sub is the provider's id of the person. */
    record Identity(int provider, String sub, String email, String first, String last) {}

    record Code(String code, int[] failures) {}

    record Reset(User user, Identity link) {}

    private final StubServer s;
    final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>(), modifyTokens = new HashMap<>();
    private final Map<String, String> otpTokens = new HashMap<>(); // OTPToken -> "country|phone" it proves
    private final Map<String, Identity> oauthTokens = new HashMap<>();
    private final Map<String, Identity> appleStates = new HashMap<>(); // Sign in with Apple: state -> who signed in
    private final Map<String, Reset> resets = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> sent = new HashMap<>();

    Accounts(StubServer s) {
        this.s = s;
        JsonObject rule = s.rules.getAsJsonObject("password");
        s.on("GetPasswordValidationRegex", false, c -> ok(obj("Pattern", rule.get("pattern"), "Description", rule.get("description"))));
        s.on("ConfirmEmail", false, this::confirmEmail);
        s.on("ConfirmTelephone", false, this::confirmTelephone);
        s.on("SendOTPCode", false, this::sendOtp);
        s.on("ConfirmOTPCode", false, this::confirmOtp);
        s.on("VerifyPhone", false, this::verifyPhone);
        s.on("OTPRegister", false, this::otpRegister);
        s.on("v2/Register", "RegisterV2Result", false, this::register);
        s.on("v2/Login", "LoginV2Result", false, this::login);
        s.on("Login", false, this::login);
        s.on("OAuthLogin", false, this::oauthLogin);
        s.on("UpdateOAuthName", false, this::updateOAuthName);
        s.on("UpdateOAuth", false, this::updateOAuth);
        s.on("SendForgotPasswordCodeEmail", false, this::sendResetCode);
        s.on("ConfirmForgotPasswordCodeEmail", false, this::confirmResetCode);
        s.on("UpdatePassword", false, this::updatePassword);
        s.on("GetMyProfile", false, this::myProfile);
        s.on("SaveProfile", true, this::saveProfile);
        s.on("MyProfile/Delete", "DeleteMyProfileResult", true, this::delete);
        s.on("RegisterDeviceForNotifications", true, c -> { c.user.devices.add(str(c.body, "deviceToken")); return ok(true); });
        s.on("UnRegisterDeviceForNotifications", true, c -> ok(c.user.devices.remove(str(c.body, "deviceToken"))));
        s.on("passengerprofile/image", false, this::picture);
        s.on("apple", false, this::appleRedirect);
    }

    User session(String token) { return token == null ? null : sessions.get(token); }

    JsonObject profile(User u) {
        return obj("UserId", u.id, "UserName", u.email, "FirstName", u.first, "LastName", u.last, "Telephone", u.phone,
                "CountryCode", u.country, "MarketingAllowed", u.marketing, "TermsAndConditionsVersionAccepted", u.terms,
                "CurrentSystemTermsAndConditionsVersion", s.rules.get("termsVersion"), "CanBook", true,
                "CanPayCash", s.rules.get("canPayCash"), "CanPayCreditCard", true, "VerificationMethods", u.methods,
                "rating", u.rating, "DefaultPaymentMethod", u.defaultPayment);
    }

    /** A new session for the user: what every kind of login answers. */
    JsonObject signIn(User u) {
        String token = s.newToken();
        sessions.put(token, u);
        return obj("Token", token, "MyProfile", profile(u), "Email", u.email);
    }

    private String modifyToken(User u) { String t = s.newToken(); modifyTokens.put(t, u); return t; }

    private boolean modifyTokenOk(Call c) { String t = str(c.body, "modifyToken"); return t != null && modifyTokens.get(t) == c.user; }

    User byEmail(String email) {
        for (User u : users) if (email != null && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    User byPhone(String country, String phone) {
        String key = phoneKey(country, phone);
        for (User u : users) if (u.phone != null && key.equals(phoneKey(u.country, u.phone))) return u;
        return null;
    }

    /** Numbers match on country and national digits, leading zeros dropped: "07700 900123" and the app's
     *  "+447700900123" (the dial code of the country's AreaIds/AreaCodes entry in front) are both "7700900123". */
    String phoneKey(String country, String phone) {
        return country + "|" + national(country, phone);
    }

    private String national(String country, String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        if (phone != null && phone.trim().startsWith("+"))
            for (Map.Entry<String, JsonElement> e : s.prefs.getAsJsonObject("AreaIds").entrySet()) {
                JsonElement dial = s.prefs.getAsJsonObject("AreaCodes").get(e.getKey());
                String code = dial == null ? "" : dial.getAsString().replaceAll("\\D", "");
                if (e.getValue().getAsString().equals(country) && !code.isEmpty() && digits.startsWith(code)) digits = digits.substring(code.length());
            }
        return digits.replaceFirst("^0+", "");
    }

    /** A national number with its country's dial code in front, as the app writes numbers ("+447700900123"). */
    private String international(String country, String national) {
        for (Map.Entry<String, JsonElement> e : s.prefs.getAsJsonObject("AreaIds").entrySet())
            if (e.getValue().getAsString().equals(country) && s.prefs.getAsJsonObject("AreaCodes").has(e.getKey()))
                return s.prefs.getAsJsonObject("AreaCodes").get(e.getKey()).getAsString() + national;
        return national;
    }

    private User create(String email, String phone, String country, String first, String last, String password) {
        User u = new User();
        u.id = (int) s.newId();
        u.email = email; u.phone = phone; u.country = country; u.first = first; u.last = last; u.password = password;
        u.terms = s.rules.get("termsVersion").getAsInt();
        if (password != null) u.methods |= PASSWORD;
        users.add(u);
        s.log("account " + u.id + " created for " + (email != null ? email : phone));
        return u;
    }

    private String passwordProblem(String password) {
        JsonObject rule = s.rules.getAsJsonObject("password");
        return password != null && password.matches(rule.get("pattern").getAsString()) ? null : rule.get("description").getAsString();
    }

    private boolean captchaMissing(Call c) {
        return s.prefs.get("CaptchaMethod").getAsInt() != 0 && str(c.body, "CaptchaToken") == null;
    }

    // ---- codes ----

    private Reply sendCode(String key, String to, String what) {
        String code = String.format("%06d", s.random.nextInt(1_000_000));
        codes.put(key, new Code(code, new int[1]));
        sent.put(recipient(to), code);
        // An SMS says just "Your PIN is <code>", the wording the app reads a code from when the user lets it read the SMS.
        s.log(what + " to " + to + ": " + (what.equals("SMS") ? "Your PIN is " + code
                : "your " + s.prefs.get("AppTitle").getAsString() + " code is " + code));
        return ok(code.length());
    }

    /** Null when the code is right (and used up); else the answer: a wrong code, or too many tries (error104). */
    private Reply checkCode(String key, String code) {
        Code k = codes.get(key);
        if (k == null) return error("401", "Please ask for a new code");
        if (k.failures()[0] >= MAX_TRIES) return error("error104", "Too many attempts, please ask for a new code");
        if (!k.code().equals(code)) {
            k.failures()[0]++;
            return error(k.failures()[0] >= MAX_TRIES ? "error104" : "error002", "The code is not correct");
        }
        codes.remove(key);
        return null;
    }

    /** Whom a code went to: an email address in lower case, or a phone number's digits without leading zeros. */
    static String recipient(String to) { return to.contains("@") ? to.toLowerCase() : to.replaceAll("\\D", "").replaceFirst("^0+", ""); }

    private Reply sendOtp(Call c) {
        String phone = str(c.body, "PhoneNumber"), country = str(c.body, "CountryID"), oauth = str(c.body, "OAuthToken");
        if (phone == null || country == null) return error("error101", "Please enter a phone number");
        if (oauth != null && !oauthTokens.containsKey(oauth)) return error("401", "Please sign in again");
        if (oauth == null && c.user == null && captchaMissing(c)) return error("error110", "Please complete the captcha");
        Reply sent = sendCode("phone:" + phoneKey(country, phone), phone, "SMS");
        this.sent.put(national(country, phone), this.sent.get(recipient(phone))); // found by the number as its owner writes it too
        return sent;
    }

    private Reply confirmOtp(Call c) {
        String phone = str(c.body, "PhoneNumber"), country = str(c.body, "CountryID"), key = phoneKey(country, phone);
        Reply wrong = checkCode("phone:" + key, str(c.body, "Code"));
        if (wrong != null) return wrong;
        User owner = byPhone(country, phone);
        if (bool(c.body, "ForModify") && (c.user == null || owner != null)) {
            if (c.user == null || owner != c.user) return error("error001", "This number does not belong to your account");
            return ok(obj("ModifyToken", modifyToken(owner), "MyProfile", profile(owner), "UserExists", true));
        }
        // ForModify with a number no one has: the user's new number, proven; its OTPToken goes with SaveProfile.
        String oauth = str(c.body, "OAuthToken");
        if (oauth != null) {
            Identity id = oauthTokens.get(oauth);
            if (id == null) return error("401", "Please sign in again");
            if (owner != null) return error("error003", "This number is already in use", obj("UserExists", true));
            User u = create(id.email(), phone, country, id.first(), id.last(), null);
            link(u, id);
            u.phoneVerified = true;
            u.methods |= PHONE;
            oauthTokens.remove(oauth);
            return ok(with(signIn(u), "UserExists", false));
        }
        String otp = s.newToken();
        otpTokens.put(otp, key);
        if (owner == null) return warn("warning106", "There is no account for this number", obj("OTPToken", otp, "UserExists", false));
        if (!owner.phoneVerified)
            return warn("warning105", "Please confirm this account with its password", obj("OTPToken", otp, "Email", owner.email, "UserExists", true));
        otpTokens.remove(otp);
        return ok(with(signIn(owner), "UserExists", true));
    }

    /** The phone's owner proves the account with its password; the number counts as verified from then on. */
    private Reply verifyPhone(Call c) {
        String key = otpTokens.get(str(c.body, "OTPToken"));
        User u = null;
        for (User x : users) if (key != null && x.phone != null && key.equals(phoneKey(x.country, x.phone))) u = x;
        if (u == null) return error("401", "Please ask for a new code");
        if (!Objects.equals(u.password, str(c.body, "Password"))) return error("error001", "The password is not correct");
        otpTokens.remove(str(c.body, "OTPToken"));
        u.phoneVerified = true;
        u.methods |= PHONE;
        return ok(signIn(u));
    }

    private Reply otpRegister(Call c) {
        String key = otpTokens.get(str(c.body, "OTPToken")), email = str(c.body, "Email"), password = str(c.body, "Password");
        if (key == null) return error("401", "Please ask for a new code");
        if (byEmail(email) != null) return error("error005", "This email address is already in use");
        String problem = passwordProblem(password);
        if (problem != null) return error("error006", problem);
        String[] phone = key.split("\\|", 2);
        if (byPhone(phone[0], phone[1]) != null) return error("error003", "This number is already in use");
        otpTokens.remove(str(c.body, "OTPToken"));
        User u = create(email, international(phone[0], phone[1]), phone[0], str(c.body, "FirstName"), str(c.body, "LastName"), password);
        u.phoneVerified = true;
        u.methods |= PHONE;
        return ok(signIn(u));
    }

    private Reply register(Call c) {
        JsonObject b = c.body;
        if (captchaMissing(c)) return error("error110", "Please complete the captcha");
        String email = str(b, "Email"), password = str(b, "Password"), phone = str(b, "PhoneNumber"), country = str(b, "CountryID");
        if (email == null || !email.contains("@")) return error("error004", "Please enter a valid email address");
        if (byEmail(email) != null) return error("error005", "This email address is already in use");
        if (phone != null && byPhone(country, phone) != null) return error("error003", "This number is already in use");
        String problem = passwordProblem(password);
        if (problem != null) return error("error006", problem);
        // The number kept as the app writes numbers ("+447700900123"), whichever way it was typed.
        String number = phone == null ? null : international(country, national(country, phone));
        return ok(signIn(create(email, number, country, str(b, "FirstName"), str(b, "LastName"), password)));
    }

    private Reply confirmEmail(Call c) {
        String otp = str(c.body, "OTPToken");
        if (otp != null && !otpTokens.containsKey(otp)) return error("401", "Please ask for a new code");
        if (otp == null && captchaMissing(c)) return error("error110", "Please complete the captcha");
        return ok(byEmail(str(c.body, "Email")) == null);
    }

    /** Is the number free? With an OAuth token (phone sign-in off) a free number completes the new account. */
    private Reply confirmTelephone(Call c) {
        String phone = str(c.body, "PhoneNumber"), country = str(c.body, "CountryID"), oauth = str(c.body, "OAuthToken");
        User owner = byPhone(country, phone);
        if (oauth == null) {
            if (captchaMissing(c)) return error("error110", "Please complete the captcha");
            return ok(obj("UserExists", owner != null));
        }
        Identity id = oauthTokens.get(oauth);
        if (id == null) return error("401", "Please sign in again");
        if (owner != null) return warn("error003", "This number is already in use", obj("UserExists", true));
        User u = create(id.email(), phone, country, id.first(), id.last(), null);
        link(u, id);
        oauthTokens.remove(oauth);
        return ok(with(signIn(u), "UserExists", false));
    }

    /** Email or phone plus password; ForModify proves the signed-in user and answers a modify token instead. */
    private Reply login(Call c) {
        String email = str(c.body, "userName"), phone = str(c.body, "PhoneNumber");
        User u = email != null ? byEmail(email) : phone != null ? byPhone(str(c.body, "CountryID"), phone) : null;
        if (u == null || u.password == null || !u.password.equals(str(c.body, "password")))
            return error("error001", "The details you entered are not correct");
        if (bool(c.body, "ForModify")) {
            if (u != c.user) return error("error001", "The details you entered are not correct");
            return ok(obj("ModifyToken", modifyToken(u), "MyProfile", profile(u)));
        }
        return ok(signIn(u));
    }

    // ---- OAuth ----

    /** The provider's token as a sign-in stand-in hands it over: a JWT-like "head.payload.sig" whose payload is
     *  base64url JSON {sub, email, given_name, family_name}, or any other text, which then is the person's id alone. */
    static Identity identity(int provider, String token) {
        String[] parts = token.split("\\.");
        if (parts.length >= 2) try {
            JsonObject p = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            String sub = str(p, "sub") != null ? str(p, "sub") : str(p, "email");
            if (sub != null) return new Identity(provider, sub, str(p, "email"), str(p, "given_name"), str(p, "family_name"));
        } catch (RuntimeException ignored) { }
        return new Identity(provider, token, null, null, null);
    }

    private void link(User u, Identity id) {
        u.oauth.put(String.valueOf(id.provider()), id.sub());
        u.methods |= id.provider() == 1 ? FACEBOOK : id.provider() == 2 ? GOOGLE : APPLE;
    }

    /** The redirect URI of Sign in with Apple (its form_post: state, id_token): the app then sends the state as its token. */
    private Reply appleRedirect(Call c) {
        Map<String, String> form = new HashMap<>();
        for (String kv : new String(c.raw, StandardCharsets.UTF_8).split("&"))
            if (kv.indexOf('=') > 0) form.put(decode(kv.substring(0, kv.indexOf('='))), decode(kv.substring(kv.indexOf('=') + 1)));
        if (form.get("state") == null || form.get("id_token") == null) return plain(obj("error", "state and id_token expected"));
        appleStates.put(form.get("state"), identity(3, form.get("id_token")));
        return plain(obj("signedIn", true));
    }

    private Reply oauthLogin(Call c) {
        String token = str(c.body, "IdToken");
        if (token == null) return error("error001", "The sign-in did not complete");
        int provider = (int) num(c.body, "AuthProvider", 0);
        Identity id = provider == 3 ? appleStates.remove(token) : identity(provider, token);
        if (id == null) return error("error001", "The sign-in did not complete");
        User linked = null;
        for (User u : users) if (id.sub().equals(u.oauth.get(String.valueOf(id.provider())))) linked = u;
        if (bool(c.body, "ForModify")) {
            if (linked == null || linked != c.user) return error("error001", "This sign-in does not belong to your account");
            return ok(obj("ModifyToken", modifyToken(linked), "MyProfile", profile(linked)));
        }
        if (linked != null) return ok(signIn(linked));
        String pending = s.newToken();
        oauthTokens.put(pending, id);
        JsonObject content = obj("OAuthToken", pending, "Email", id.email(), "NameRequired", id.first() == null || id.last() == null);
        if (byEmail(id.email()) != null)
            return warn("warning102", "An account with this email exists; please confirm it with its password", content);
        return warn("warning103", "There is no account for this sign-in yet", content);
    }

    private Reply updateOAuthName(Call c) {
        Identity id = oauthTokens.remove(String.valueOf(str(c.body, "OAuthToken")));
        if (id == null) return error("401", "Please sign in again");
        String fresh = s.newToken();
        oauthTokens.put(fresh, new Identity(id.provider(), id.sub(), id.email(), str(c.body, "FirstName"), str(c.body, "LastName")));
        return ok(fresh);
    }

    /** Links the sign-in to the existing account with the same email, once its password is given. */
    private Reply updateOAuth(Call c) {
        String token = String.valueOf(str(c.body, "OAuthToken"));
        Identity id = oauthTokens.get(token);
        if (id == null) return error("401", "Please sign in again");
        User u = byEmail(id.email());
        if (u == null || u.password == null || !u.password.equals(str(c.body, "Password")))
            return error("error001", "The password is not correct");
        oauthTokens.remove(token);
        link(u, id);
        return ok(signIn(u));
    }

    // ---- forgotten password ----

    private String resetEmail(Call c) {
        Identity id = oauthTokens.get(String.valueOf(str(c.body, "OAuthToken")));
        return str(c.body, "Email") != null ? str(c.body, "Email") : id != null ? id.email() : c.user != null ? c.user.email : null;
    }

    private Reply sendResetCode(Call c) {
        String email = resetEmail(c);
        if (str(c.body, "OAuthToken") == null && str(c.body, "OTPToken") == null && c.user == null && captchaMissing(c))
            return error("error110", "Please complete the captcha");
        if (byEmail(email) == null) return error("error101", "There is no account with this email address");
        return sendCode("email:" + email.toLowerCase(), email, "Email");
    }

    private Reply confirmResetCode(Call c) {
        String email = resetEmail(c);
        if (email == null) return error("401", "Please ask for a new code");
        Reply wrong = checkCode("email:" + email.toLowerCase(), str(c.body, "Code"));
        if (wrong != null) return wrong;
        String token = s.newToken();
        resets.put(token, new Reset(byEmail(email), oauthTokens.remove(String.valueOf(str(c.body, "OAuthToken")))));
        return ok(token);
    }

    private Reply updatePassword(Call c) {
        Reset r = resets.get(String.valueOf(str(c.body, "ForgotPasswordToken")));
        if (r == null || !users.contains(r.user())) return error("401", "Please ask for a new code");
        String problem = passwordProblem(str(c.body, "Password"));
        if (problem != null) return error("error006", problem);
        resets.remove(str(c.body, "ForgotPasswordToken"));
        r.user().password = str(c.body, "Password");
        r.user().methods |= PASSWORD;
        if (r.link() != null) link(r.user(), r.link());
        return ok(signIn(r.user()));
    }

    // ---- profile ----

    /** Auto-login by the stored token; with appVersion only, the version check (an update URL when too old). */
    private Reply myProfile(Call c) {
        String version = str(c.body, "appVersion");
        if (version != null) {
            JsonObject content = c.user == null ? null : profile(c.user);
            if (compareVersions(version, s.rules.get("minimumAppVersion").getAsString()) >= 0) return ok(content);
            Reply r = warn("warning100", "Please update the app", content);
            r.url = s.rules.get("storeUrl").getAsString();
            return r;
        }
        return c.user == null ? error("401", "Please sign in again") : ok(profile(c.user));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].replaceAll("\\D", "0")) : 0, q = i < y.length ? Long.parseLong(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    /** Names, marketing and terms change freely; email, phone (with the OTP token of the new number) and password
     *  need a modify token. The password form (ChangePassword) sends clearPassword. */
    private Reply saveProfile(Call c) {
        User u = c.user;
        JsonObject b = c.body;
        boolean verified = modifyTokenOk(c);
        if (get(b, "clearPassword") != null) {
            if (!verified) return error("401", "Please confirm it is you first", false);
            String problem = passwordProblem(str(b, "clearPassword"));
            if (problem != null) return error("error006", problem, false);
            u.password = str(b, "clearPassword");
            u.methods |= PASSWORD;
            return ok(true);
        }
        String email = str(b, "userName"), phone = str(b, "telephone"), country = str(b, "countrycode");
        if (email != null && !email.equalsIgnoreCase(String.valueOf(u.email))) {
            if (!verified) return error("401", "Please confirm it is you first", false);
            if (byEmail(email) != null) return warn("warning001", "This email address is already in use", false);
            u.email = email;
        }
        if (phone != null && !phoneKey(country, phone).equals(phoneKey(u.country, u.phone))) {
            String otp = String.valueOf(str(b, "OTPToken"));
            if (!verified || !phoneKey(country, phone).equals(otpTokens.get(otp))) return error("401", "Please confirm the new number first", false);
            otpTokens.remove(otp);
            u.phone = phone;
            u.country = country;
            u.phoneVerified = true;
        }
        if (str(b, "firstName") != null) u.first = str(b, "firstName");
        if (str(b, "lastName") != null) u.last = str(b, "lastName");
        if (get(b, "marketingAllowed") != null) u.marketing = bool(b, "marketingAllowed");
        if (get(b, "termsAndConditionsVersionAcceptedUpdate") != null) u.terms = (int) num(b, "termsAndConditionsVersionAcceptedUpdate", u.terms);
        return ok(true);
    }

    private Reply delete(Call c) {
        if (!modifyTokenOk(c)) return error("error101", "Please confirm it is you again before deleting the account");
        if (s.rides.hasActiveBooking(c.user)) return error("error250", "Please wait until your booking is finished");
        users.remove(c.user);
        sessions.values().removeIf(u -> u == c.user);
        modifyTokens.values().removeIf(u -> u == c.user);
        s.log("account " + c.user.id + " deleted: " + str(c.body, "reason"));
        return ok(true);
    }

    /** The gateway's picture endpoint: POST stores the JPEG body, GET returns it; the session token is in the query. */
    private Reply picture(Call c) {
        if (c.user == null) return plain(obj("Content", false, "Info", obj("Status", "ERROR", "Messages", new ArrayList<>())));
        if (c.method.equals("GET")) return bytes("image/jpeg", c.user.picture);
        boolean image = c.raw.length > 3 && ((c.raw[0] & 0xff) == 0xff && (c.raw[1] & 0xff) == 0xd8 || c.raw[1] == 'P' && c.raw[2] == 'N');
        if (image) c.user.picture = c.raw;
        return plain(obj("Content", image, "Info", obj("Status", image ? "OK" : "ERROR", "Messages", new ArrayList<>())));
    }
}
