// Stand-in for a helper that the shrinker outlined into androidx.navigation under the name b_2; no
// published library has it. g(...) makes the slide transition its three callers ask for.
package androidx.navigation;

import androidx.transition.Slide;
import androidx.transition.Transition;

public final class b_2 {
    private b_2() {}

    /** A slide from the given edge for one target view, over the given time in milliseconds. */
    public static Transition g(int gravity, int targetId, long duration) {
        return new Slide(gravity).addTarget(targetId).setDuration(duration);
    }
}
