// Stand-in for com.mikepenz.iconics.view.IconicsImageView of com.mikepenz:iconics-views 5, which no
// registry here serves (only 4.x, built against the 4.x core). An ImageView showing an IconicsDrawable of
// the served iconics-core 5.5.0-b01; the layout attributes iiv_icon ("aci-home"), iiv_color and iiv_size
// are read by name.
package com.mikepenz.iconics.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

class IconicsImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** The shown icon; the view always holds one, empty until an icon is set. */
    var icon: Icon?
        get() = drawable as? Icon
        set(value) = setImageDrawable(value)

    init {
        var iconKey: String? = null
        var colorAttr = 0
        var sizeAttr = 0
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                when (attrs.getAttributeName(i)) {
                    "iiv_icon" -> iconKey = attrs.getAttributeValue(i)
                    "iiv_color" -> colorAttr = attrs.getAttributeNameResource(i)
                    "iiv_size" -> sizeAttr = attrs.getAttributeNameResource(i)
                }
            }
        }
        val drawable = if (iconKey.isNullOrEmpty()) Icon(context) else Icon(context, iconKey)
        if (colorAttr != 0) {
            val a = context.obtainStyledAttributes(attrs, intArrayOf(colorAttr))
            a.getColorStateList(0)?.let { drawable.colorList = it }
            a.recycle()
        }
        if (sizeAttr != 0) {
            val a = context.obtainStyledAttributes(attrs, intArrayOf(sizeAttr))
            val px = a.getDimensionPixelSize(0, -1)
            if (px >= 0) {
                drawable.sizeXPx = px
                drawable.sizeYPx = px
            }
            a.recycle()
        }
        setImageDrawable(drawable)
    }

    /**
     * The drawable type of [icon]. It adds the call form `setIcon(x)` that the app uses (and no
     * iconics-core 5 gives Kotlin, where `icon` is a property).
     */
    class Icon : IconicsDrawable {
        constructor(context: Context) : super(context)
        constructor(context: Context, iconKey: String) : super(context, iconKey)

        @JvmName("changeIcon")
        fun setIcon(icon: IIcon?) {
            this.icon = icon
        }
    }
}
