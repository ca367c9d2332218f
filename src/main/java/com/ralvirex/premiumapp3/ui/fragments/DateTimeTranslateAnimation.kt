/*
 * Animation update callback that applies each value as the date-time icon's horizontal offset. It
 * is skipped while _binding is null.
 */
package com.ralvirex.premiumapp3.ui.fragments

private class DateTimeTranslateAnimation(val fragment: BookingFragment) : Function1<Float, Unit> {
  override fun invoke(value: Float) {
    fragment._binding?.datetimeIcon?.translationX = value
  }
}
