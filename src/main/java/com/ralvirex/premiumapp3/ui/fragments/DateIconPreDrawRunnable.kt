/*
 * Sets the icon's pivot to its top centre so that rotations swing from the top edge. It reads
 * width, so the result depends on the icon having been laid out.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.view.View
import com.mikepenz.iconics.view.IconicsImageView

private class DateIconPreDrawRunnable(private val preDrawView: View, private val icon: IconicsImageView) : Runnable {
  override fun run() {
    icon.pivotX = icon.width.toFloat() / 2
    icon.pivotY = 0f
  }
}
