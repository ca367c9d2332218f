/*
 * Holds static default bodies for GraphicsLayerScope members. Conversions between units forward to
 * the unit package's a_2, with the scope as the density source. Property getters return fixed
 * defaults, and setters have empty bodies. Methods j to n and q to t forward one to one to a to e
 * and f to i, so there is a single place for each default.
 */
package androidx.compose.ui.graphics;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.unit.DpRect;

/* Static default implementations for GraphicsLayerScope members. */
public abstract class g_2 {
    /**
     * Forwards with the scope itself as the density, so results depend on the scope's own density
     * values.
     */
    public static Rect A(GraphicsLayerScope graphicsLayerScope, DpRect dpRect) {
        return androidx.compose.ui.unit.a_2.i(graphicsLayerScope, dpRect);
    }

    public static long B(GraphicsLayerScope graphicsLayerScope, long j) {
        return androidx.compose.ui.unit.a_2.j(graphicsLayerScope, j);
    }

    public static long C(GraphicsLayerScope graphicsLayerScope, float f) {
        return androidx.compose.ui.unit.a_2.k(graphicsLayerScope, f);
    }

    public static long D(GraphicsLayerScope graphicsLayerScope, float f) {
        return androidx.compose.ui.unit.a_2.l(graphicsLayerScope, f);
    }

    public static long E(GraphicsLayerScope graphicsLayerScope, int i) {
        return androidx.compose.ui.unit.a_2.m(graphicsLayerScope, i);
    }

    /**
     * Returns the default shadow color, the same value that e returns.
     */
    public static long a(GraphicsLayerScope graphicsLayerScope) {
        return GraphicsLayerScopeKt.getDefaultShadowColor();
    }

    /**
     * Reports the Auto compositing strategy as the default.
     */
    public static int b(GraphicsLayerScope graphicsLayerScope) {
        return CompositingStrategy.Companion.getAuto__NrFUSI();
    }

    /**
     * A null result means no render effect is applied by default.
     */
    public static RenderEffect c(GraphicsLayerScope graphicsLayerScope) {
        return null;
    }

    /**
     * Returns the unspecified size value, not zero, so callers can tell that no size is known.
     */
    public static long d(GraphicsLayerScope graphicsLayerScope) {
        return Size.Companion.getUnspecified_NH_jbRc();
    }

    public static long e(GraphicsLayerScope graphicsLayerScope) {
        return GraphicsLayerScopeKt.getDefaultShadowColor();
    }

    /**
     * The setters f to i discard their argument and store nothing, so a later getter still returns
     * its default. An implementing class must hold any state itself.
     */
    public static void f(GraphicsLayerScope graphicsLayerScope, long j) {
    }

    public static void g(GraphicsLayerScope graphicsLayerScope, int i) {
    }

    public static void h(GraphicsLayerScope graphicsLayerScope, RenderEffect renderEffect) {
    }

    public static void i(GraphicsLayerScope graphicsLayerScope, long j) {
    }

    /**
     * Delegates to a, so changing a's default also changes what j returns.
     */
    public static long j(GraphicsLayerScope graphicsLayerScope) {
        return a(graphicsLayerScope);
    }

    public static int k(GraphicsLayerScope graphicsLayerScope) {
        return b(graphicsLayerScope);
    }

    public static RenderEffect l(GraphicsLayerScope graphicsLayerScope) {
        return c(graphicsLayerScope);
    }

    public static long m(GraphicsLayerScope graphicsLayerScope) {
        return d(graphicsLayerScope);
    }

    public static long n(GraphicsLayerScope graphicsLayerScope) {
        return e(graphicsLayerScope);
    }

    /**
     * Returns an int built by the unit helper from a long value, unlike u, which returns a float.
     */
    public static int o(GraphicsLayerScope graphicsLayerScope, long j) {
        return androidx.compose.ui.unit.a_2.a(graphicsLayerScope, j);
    }

    public static int p(GraphicsLayerScope graphicsLayerScope, float f) {
        return androidx.compose.ui.unit.a_2.b(graphicsLayerScope, f);
    }

    /**
     * Delegates to f, so it does nothing as well.
     */
    public static void q(GraphicsLayerScope graphicsLayerScope, long j) {
        f(graphicsLayerScope, j);
    }

    public static void r(GraphicsLayerScope graphicsLayerScope, int i) {
        g(graphicsLayerScope, i);
    }

    public static void s(GraphicsLayerScope graphicsLayerScope, RenderEffect renderEffect) {
        h(graphicsLayerScope, renderEffect);
    }

    public static void t(GraphicsLayerScope graphicsLayerScope, long j) {
        i(graphicsLayerScope, j);
    }

    public static float u(GraphicsLayerScope graphicsLayerScope, long j) {
        return androidx.compose.ui.unit.a_2.c(graphicsLayerScope, j);
    }

    public static float v(GraphicsLayerScope graphicsLayerScope, float f) {
        return androidx.compose.ui.unit.a_2.d(graphicsLayerScope, f);
    }

    public static float w(GraphicsLayerScope graphicsLayerScope, int i) {
        return androidx.compose.ui.unit.a_2.e(graphicsLayerScope, i);
    }

    public static long x(GraphicsLayerScope graphicsLayerScope, long j) {
        return androidx.compose.ui.unit.a_2.f(graphicsLayerScope, j);
    }

    public static float y(GraphicsLayerScope graphicsLayerScope, long j) {
        return androidx.compose.ui.unit.a_2.g(graphicsLayerScope, j);
    }

    public static float z(GraphicsLayerScope graphicsLayerScope, float f) {
        return androidx.compose.ui.unit.a_2.h(graphicsLayerScope, f);
    }
}
