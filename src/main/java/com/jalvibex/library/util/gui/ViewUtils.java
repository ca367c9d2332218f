package com.jalvibex.library.util.gui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

public class ViewUtils {

    /**
     * An activity that can still show things: present, not finishing and not destroyed.
     */
    public static boolean canBeUsed(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The colour of the ripple's content layer when that is a plain colour, else the ripple's own
     * colour; the fallback when neither can be read.
     */
    public static Integer getBackgroundColor(RippleDrawable ripple, int fallback) {
        for (int i = 0; i < ripple.getNumberOfLayers(); i++) {
            Drawable layer = ripple.getDrawable(i);
            if (layer instanceof ColorDrawable && ripple.getId(i) != android.R.id.mask) {
                return ((ColorDrawable) layer).getColor();
            }
        }
        ColorStateList color = ripple.getEffectColor();
        return color != null ? color.getDefaultColor() : fallback;
    }
}
