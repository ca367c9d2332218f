// Stand-in for the result of MagnesSDK.collectAndSubmit of PayPal's Magnes SDK, renamed copy that no
// registry holds: the id PayPal requests carry as PayPal-Client-Metadata-Id.
package lib.android.paypal.com.magnessdk;

public class MagnesResult {
    private final String paypalClientMetaDataId;

    MagnesResult(String paypalClientMetaDataId) {
        this.paypalClientMetaDataId = paypalClientMetaDataId;
    }

    public String getPaypalClientMetaDataId() {
        return paypalClientMetaDataId;
    }
}
