/*
 * Returns how long an animator runs: from API 24 its total duration, which counts start delay and
 * repeats, and before that a single cycle's duration.
 */
package app.compat2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;

public class AnimatorUtils {

    @SuppressLint("NewApi")
    public static long getAnimatorDuration(ValueAnimator animator) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? animator.getTotalDuration() : animator.getDuration();
    }
}
