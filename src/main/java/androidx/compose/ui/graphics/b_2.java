/*
 * Gathers, as static calls, the construction and setters of the platform's ContentInfo.Builder
 * plus RenderNode.setRenderEffect. Each setter changes the builder or node it is given and returns
 * nothing, so callers create a builder with n or m, apply setters, then build it themselves.
 */
package androidx.compose.ui.graphics;

import android.content.ClipData;
import android.graphics.RenderNode;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/* Static wrappers around ContentInfo.Builder and RenderNode platform calls. */
public abstract class b_2 {
    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void r() {
    }

    /**
     * Starts a builder whose values are copied from an existing ContentInfo, so callers can change
     * single fields.
     */
    public static ContentInfo.Builder n(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }

    /**
     * Starts a builder from a clip and a source code given as an int.
     */
    public static ContentInfo.Builder m(ClipData clipData, int i) {
        return new ContentInfo.Builder(clipData, i);
    }

    public static void w(RenderNode renderNode, android.graphics.RenderEffect renderEffect) {
        renderNode.setRenderEffect(renderEffect);
    }

    public static void x(ContentInfo.Builder builder, int i) {
        builder.setSource(i);
    }

    public static void y(ContentInfo.Builder builder, ClipData clipData) {
        builder.setClip(clipData);
    }

    public static void D(ContentInfo.Builder builder, int i) {
        builder.setFlags(i);
    }

    public static void z(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void A(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }
}
