// Stand-in for the hCaptcha Android SDK's HCaptchaTokenResponse (com.hcaptcha:sdk, not served).
package com.hcaptcha.sdk;

public final class HCaptchaTokenResponse {
    private final String tokenResult;

    HCaptchaTokenResponse(String tokenResult) { this.tokenResult = tokenResult; }

    public String getTokenResult() { return tokenResult; }
}
