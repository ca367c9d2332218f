/*
 * Adapts a lambda to ViewPager.OnPageChangeListener, forwarding only scroll state changes and
 * ignoring scrolling and page selection.
 */
package com.ralvirex.premiumapp3.utils

import androidx.viewpager.widget.ViewPager

class OnPageScrollStateChanged(val function: (state: Int) -> Unit) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
        function(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }
}
