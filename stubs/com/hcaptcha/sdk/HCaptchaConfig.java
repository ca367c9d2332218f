// Stand-in for the hCaptcha Android SDK's HCaptchaConfig (com.hcaptcha:sdk, not served): site key, size
// ("normal", "compact", "invisible") and theme of the challenge.
package com.hcaptcha.sdk;

public final class HCaptchaConfig {
    public final String siteKey;
    public final String size;
    public final HCaptchaTheme theme;

    private HCaptchaConfig(String siteKey, String size, HCaptchaTheme theme) {
        this.siteKey = siteKey;
        this.size = size;
        this.theme = theme;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private String siteKey, size = "normal";
        private HCaptchaTheme theme = HCaptchaTheme.LIGHT;

        public Builder siteKey(String siteKey) { this.siteKey = siteKey; return this; }

        public Builder size(String size) { this.size = size; return this; }

        public Builder theme(HCaptchaTheme theme) { this.theme = theme; return this; }

        public HCaptchaConfig build() { return new HCaptchaConfig(siteKey, size, theme); }
    }
}
