/*
 * Adapts a platform ColorSpace to the Compose DoubleFunction interface. Kind 0 evaluates through
 * helper b, and any other kind through helper d.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;

/* Adapts a platform ColorSpace to DoubleFunction; field a selects the conversion. */
public final class f_2 implements DoubleFunction {
    public final int a;
    public final ColorSpace b;

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public final double invoke(double d) {
        int i = this.a;
        ColorSpace colorSpace = this.b;
        switch (i) {
            case 0:
                return ColorSpaceVerificationHelper.b(colorSpace, d);
            default:
                return ColorSpaceVerificationHelper.d(colorSpace, d);
        }
    }

    /**
     * Takes the kind first and the color space second, the reverse of e_2's constructor order.
     */
    public f_2(int i, ColorSpace colorSpace) {
        this.a = i;
        this.b = colorSpace;
    }
}
