// Stand-in for androidx.viewbinding.ViewBinding of androidx.databinding:viewbinding, which no registry
// here serves: the type every generated *Binding class implements.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
