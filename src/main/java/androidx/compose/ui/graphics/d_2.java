/*
 * Builds platform ColorSpace.Rgb instances and their parametric TransferParameters, and reads the
 * value range of channel 0 of any platform ColorSpace.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

/* Static wrappers around android.graphics.ColorSpace constructors and queries. */
public abstract class d_2 {
    public static void l() {
    }

    /**
     * The two e_2 adapters supply the encoding and decoding transfer functions, and the two floats
     * give the minimum and maximum component values.
     */
    public static ColorSpace.Rgb h(String str, float[] fArr, float[] fArr2, e_2 operator, e_2 operator2, float f, float f2) {
        return new ColorSpace.Rgb(str, fArr, fArr2, operator, operator2, f, f2);
    }

    /**
     * The seven doubles go to the platform constructor in the order given, with no checks of their
     * own.
     */
    public static ColorSpace.Rgb.TransferParameters e(double d, double d2, double d3, double d4, double d5, double d6, double d7) {
        return new ColorSpace.Rgb.TransferParameters(d, d2, d3, d4, d5, d6, d7);
    }

    public static void r() {
    }

    /**
     * Reads only component 0, so the maximum of any other channel is never queried here.
     */
    public static float p(ColorSpace colorSpace) {
        return colorSpace.getMaxValue(0);
    }

    public static float b(ColorSpace colorSpace) {
        return colorSpace.getMinValue(0);
    }

    public static ColorSpace.Rgb g(String str, float[] fArr, float[] fArr2, ColorSpace.Rgb.TransferParameters transferParameters) {
        return new ColorSpace.Rgb(str, fArr, fArr2, transferParameters);
    }
}
