// Tests of the replacement backend (stubs/server): the account rules the sign-up, sign-in and profile jobs rest on.
package stubserver;

import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.*;
import static stubserver.Client.*;

public class AccountsTest {
    private final Client c = new Client();

    public AccountsTest() throws Exception { }

    @After
    public void stop() { c.close(); }

    @Test
    public void loginByEmailOrPhoneAndTheErrorForAWrongPassword() throws Exception {
        c.signUp("ann@example.com", "07700 900555");
        c.token = null;
        assertEquals("error001", code(c.call("v2/Login", "userName", "ann@example.com", "password", "wrong1234")));
        assertEquals("error001", code(c.call("v2/Login", "userName", "bob@example.com", "password", "secret123")));
        JsonObject byPhone = c.call("v2/Login", "PhoneNumber", "7700900555", "CountryID", "1", "password", "secret123");
        assertEquals("SUCCESS", status(byPhone));
        c.token = byPhone.getAsJsonObject("Content").get("Token").getAsString();
        assertEquals("ann@example.com", content(c.call("GetMyProfile", "retrieveSystemTermsAndConditions", true)).getAsJsonObject().get("UserName").getAsString());
        assertTrue(content(c.call("v2/Login", "userName", "ann@example.com", "password", "secret123", "ForModify", true)).getAsJsonObject().has("ModifyToken"));
        assertEquals("error110", code(c.call("v2/Register", "Email", "x@example.com", "Password", "secret123")));
        assertEquals("error005", code(c.call("v2/Register", "Email", "ANN@example.com", "Password", "secret123", "CaptchaToken", "c")));
    }

    @Test
    public void phoneCodesRegisterThenSignIn() throws Exception {
        assertEquals(6, content(c.call("SendOTPCode", "PhoneNumber", "07700900777", "CountryID", "1", "CaptchaToken", "c")).getAsInt());
        assertEquals("error002", code(c.call("ConfirmOTPCode", "PhoneNumber", "07700900777", "CountryID", "1", "Code", "x")));
        JsonObject none = c.call("ConfirmOTPCode", "PhoneNumber", "07700900777", "CountryID", "1", "Code", c.server.lastCode("07700900777"));
        assertEquals("warning106", code(none));
        String otp = none.getAsJsonObject("Content").get("OTPToken").getAsString();
        assertTrue(content(c.call("ConfirmEmail", "Email", "cat@example.com", "OTPToken", otp)).getAsBoolean());
        JsonObject made = c.call("OTPRegister", "FirstName", "Cat", "LastName", "Ng", "Email", "cat@example.com", "Password", "secret123", "OTPToken", otp);
        assertEquals("SUCCESS", status(made));
        assertEquals("401", code(c.call("OTPRegister", "Email", "dan@example.com", "Password", "secret123", "OTPToken", otp)));
        c.call("SendOTPCode", "PhoneNumber", "7700900777", "CountryID", "1", "CaptchaToken", "c");
        JsonObject in = c.call("ConfirmOTPCode", "PhoneNumber", "7700900777", "CountryID", "1", "Code", c.server.lastCode("7700900777"));
        assertEquals("SUCCESS", status(in));
        assertTrue(in.getAsJsonObject("Content").get("UserExists").getAsBoolean());
        c.call("SendOTPCode", "PhoneNumber", "7700900777", "CountryID", "1", "CaptchaToken", "c");
        for (int i = 0; i < 4; i++) c.call("ConfirmOTPCode", "PhoneNumber", "7700900777", "CountryID", "1", "Code", "000000x");
        assertEquals("error104", code(c.call("ConfirmOTPCode", "PhoneNumber", "7700900777", "CountryID", "1", "Code", "000000x")));
    }

    @Test
    public void oauthWithoutAccountThenNameAndPhoneMakeOne() throws Exception {
        String idToken = "h." + Base64.getUrlEncoder().encodeToString("{\"sub\":\"g-42\",\"email\":\"eve@example.com\"}".getBytes(StandardCharsets.UTF_8)) + ".s";
        JsonObject first = c.call("OAuthLogin", "AuthProvider", 2, "IdToken", idToken, "ForModify", false);
        assertEquals("warning103", code(first));
        assertTrue(first.getAsJsonObject("Content").get("NameRequired").getAsBoolean());
        String named = content(c.call("UpdateOAuthName", "FirstName", "Eve", "LastName", "Ode",
                "OAuthToken", first.getAsJsonObject("Content").get("OAuthToken").getAsString())).getAsString();
        JsonObject made = c.call("ConfirmTelephone", "PhoneNumber", "07700900888", "CountryID", "1", "OAuthToken", named);
        assertEquals("Eve", made.getAsJsonObject("Content").getAsJsonObject("MyProfile").get("FirstName").getAsString());
        assertEquals("SUCCESS", status(c.call("OAuthLogin", "AuthProvider", 2, "IdToken", idToken)));
        c.signUp("fay@example.com", "07700900999");
        String other = "h." + Base64.getUrlEncoder().encodeToString("{\"sub\":\"f-1\",\"email\":\"fay@example.com\"}".getBytes(StandardCharsets.UTF_8)) + ".s";
        JsonObject exists = c.call("OAuthLogin", "AuthProvider", 1, "IdToken", other);
        assertEquals("warning102", code(exists));
        assertEquals("SUCCESS", status(c.call("UpdateOAuth", "Password", "secret123", "OAuthToken", exists.getAsJsonObject("Content").get("OAuthToken").getAsString())));
    }

    @Test
    public void forgottenPasswordAndProtectedProfileChanges() throws Exception {
        c.signUp("gil@example.com", "07700900111");
        String session = c.token;
        c.token = null;
        c.call("SendForgotPasswordCodeEmail", "Email", "gil@example.com", "CaptchaToken", "c");
        String fmp = content(c.call("ConfirmForgotPasswordCodeEmail", "Email", "gil@example.com", "Code", c.server.lastCode("gil@example.com"))).getAsString();
        assertEquals("SUCCESS", status(c.call("UpdatePassword", "Password", "newpass99", "ForgotPasswordToken", fmp)));
        assertEquals("SUCCESS", status(c.call("v2/Login", "userName", "gil@example.com", "password", "newpass99")));
        c.token = session;
        assertEquals("401", code(c.call("SaveProfile", "userName", "new@example.com")));
        c.signUp("taken@example.com", "07700900222");
        String modify = content(c.call("v2/Login", "userName", "taken@example.com", "password", "secret123", "ForModify", true)).getAsJsonObject().get("ModifyToken").getAsString();
        assertEquals("warning001", code(c.call("SaveProfile", "userName", "gil@example.com", "modifyToken", modify)));
        assertTrue(content(c.call("SaveProfile", "firstName", "Tia", "marketingAllowed", false)).getAsBoolean());
        assertEquals("Tia", content(c.call("GetMyProfile")).getAsJsonObject().get("FirstName").getAsString());
        assertEquals("warning100", code(c.call("GetMyProfile", "appVersion", "33.9.1")));
    }
}
