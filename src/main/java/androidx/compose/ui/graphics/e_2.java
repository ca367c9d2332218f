/*
 * Adapts a Kotlin Function1 to DoubleUnaryOperator so it can be passed as a transfer function to
 * the ColorSpace.Rgb constructor in d_2.h.
 */
package androidx.compose.ui.graphics;

import java.util.function.DoubleUnaryOperator;

import kotlin.jvm.functions.Function1;

/* Adapts a Kotlin function to DoubleUnaryOperator; field a selects the conversion. */
public final class e_2 implements DoubleUnaryOperator {
    public final int a;
    public final Function1 b;

    @Override // java.util.function.DoubleUnaryOperator
    public final double applyAsDouble(double d) {
        // Kind 0 routes through helper c, and any other value, such as 1, through helper a.
        switch (this.a) {
            case 0:
                return ColorSpaceVerificationHelper.c(this.b, d);
            default:
                return ColorSpaceVerificationHelper.a(this.b, d);
        }
    }

    public e_2(Function1 function1, int i) {
        this.a = i;
        this.b = function1;
    }
}
