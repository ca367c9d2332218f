/*
 * Extends SmartTabLayout so that dragging across the tabs moves the attached ViewPager through
 * fake drags, and so tab titles can be swapped for skeleton placeholders while data loads.
 * setViewPager stores the pager that both the touch listener and the title refresh read. Calling
 * setLoading(false) refills titles from the adapter, dims every tab but the current one, then
 * shows the titles and hides the skeletons.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.ralvirex.premiumapp3.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

class VehicleTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    SmartTabLayout(context, attrs, defStyle) {

    private var vehicleViewPager: ViewPager? = null

    // The strip is SmartTabLayout's only child; its field has a package-private type that this JVM
    // does not let another package touch.
    private val vehicleTabStrip: LinearLayout by lazy {
        // Resolved once on first use and then cached.
        getChildAt(0) as LinearLayout
    }

    init {
        setOnTouchListener(object : OnTouchListener {
            // Last x seen, so each move drags by the change since the previous event.
            private var startPos: Float = 0f

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return try {
                    // The first move only starts the drag and records x; later moves push the
                    // pager by the difference and reset startPos to the new x, e.g. startPos 100
                    // and x 130 drag by 30 and leave startPos at 130.
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        if (!vehicleViewPager!!.isFakeDragging) {
                            vehicleViewPager!!.beginFakeDrag()
                            startPos = event.x
                        } else {
                            vehicleViewPager!!.fakeDragBy(event.x - startPos)
                            startPos += event.x - startPos
                        }
                        true
                    } else {
                        // Any other action, such as up or cancel, ends an active drag.
                        if (vehicleViewPager!!.isFakeDragging) {
                            vehicleViewPager!!.endFakeDrag()
                            true
                        } else {
                            false
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, including one from the !! before a pager is set, leaves the
                    // event unhandled.
                    false
                }
            }
        })
    }

    override fun setViewPager(viewPager: ViewPager?) {
        super.setViewPager(viewPager)

        vehicleViewPager = viewPager
    }

    private fun updateTabTitles() {
        for ((i, v) in vehicleTabStrip.children.withIndex()) {
            val vehicleTabTitle = v.findViewById<TextView>(R.id.vehicleTabTitle)
            if (vehicleTabTitle != null) {
                vehicleTabTitle.text = vehicleViewPager?.adapter?.getPageTitle(i)
                // Posted, so alpha uses currentItem as it is when the runnable runs: 1 for the
                // current tab, 0.3 for the rest.
                vehicleTabTitle.post {
                    vehicleTabTitle.alpha = if (vehicleViewPager != null &&
                        i == vehicleViewPager?.currentItem
                    )
                        1F
                    else
                        0.3F
                }
            }
        }
    }

    fun setLoading(isLoading: Boolean) {
        if (!isLoading) {
            updateTabTitles()
        }

        vehicleTabStrip.children.forEach {
            val vehicleTabTitle = it.findViewById<TextView>(R.id.vehicleTabTitle)
            if (vehicleTabTitle != null) {
                vehicleTabTitle.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
            }
            val vehicleTabLoading = it.findViewById<SkeletonLoadingView?>(R.id.vehicleTabLoading)
            if (vehicleTabLoading != null) {
                vehicleTabLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        }
    }
}
