/*
 * Comparator whose kind, fixed at construction, picks one ordering. Each kind casts both arguments
 * to one type and either delegates to a comparison method or uses the natural order. It can be
 * passed to any sort or sorted collection, as long as the elements match the type the kind
 * expects, or the cast fails.
 */
package androidx.compose.ui.node;

import androidx.compose.ui.text.android.LayoutIntrinsicsKt;

import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.services.BookingListController;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportData;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.stripe.android.core.networking.AnalyticsRequestV2;

import java.io.File;
import java.util.Comparator;

import kotlin.Pair;

import okhttp3copy.CipherSuite;

/* Comparator that dispatches to one of several comparisons, chosen by the kind in field a. */
public final class d_2 implements Comparator {
    /**
     * Selects the branch in compare. Values 0 to 10 have their own case, and any other value uses
     * the default String ordering.
     */
    public final int a;

    public d_2(int i) {
        this.a = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = this.a;
        switch (i) {
            case 0:
                // Passes both arguments in the order given, so reversing the comparator's
                // arguments reverses the sign of the result.
                return LayoutNode.a((LayoutNode) obj, (LayoutNode) obj2);
            case 1:
                return LayoutIntrinsicsKt.a((Pair) obj, (Pair) obj2);
            case 2:
                return BookingListController.compareBookings((BookingContent) obj, (BookingContent) obj2);
            case 3:
                return ANRHandler.b((InstrumentData) obj, (InstrumentData) obj2);
            case 4:
                return ((CrashHandler.Companion) null).b((InstrumentData) obj, (InstrumentData) obj2);
            case 5:
                return ErrorReportHandler.a((ErrorReportData) obj, (ErrorReportData) obj2);
            case 6:
                // Double.compareTo puts -0.0 before 0.0 and NaN after every other value, which
                // gives a total order even where the primitive less-than operator does not.
                return ((Double) obj).compareTo((Double) obj2);
            case 7:
                // Kinds 7 and 8 both compare File objects but call different helpers, so they may
                // order the same files differently.
                return CrashlyticsReportPersistence.c((File) obj, (File) obj2);
            case 8:
                return CrashlyticsReportPersistence.a((File) obj, (File) obj2);
            case 9:
                return AnalyticsRequestV2.a(obj, obj2);
            case 10:
                return CipherSuite.a((String) obj, (String) obj2);
            default:
                // String.compareTo compares UTF-16 code units and is case sensitive. "B" sorts
                // before "a" because 66 is less than 97.
                return ((String) obj).compareTo((String) obj2);
        }
    }
}
