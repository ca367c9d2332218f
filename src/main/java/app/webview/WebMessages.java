/*
 * Static helpers for a WebView bridge. One builds the initialization WebMessage, which carries the
 * given ports and a fixed marker string. One does nothing. The other two set the size and the
 * centered gravity of the layer at index 1 of a LayerDrawable.
 */
package app.webview;

import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

@SuppressWarnings("unused")
public abstract class WebMessages {

    public static WebMessage createInitMessage(WebMessagePort[] ports)
    {
        return new WebMessage("@@BGSMSG@@-COMMINIT", ports);
    }

    public static void noOp () {
        // no-op
    }

    public static void setLayerSize(LayerDrawable drawable, int width, int height) {
        drawable.setLayerSize(1, width, height);
    }

    public static void setLayerGravityCenter(LayerDrawable drawable) {
        drawable.setLayerGravity(1, Gravity.CENTER);
    }
}
