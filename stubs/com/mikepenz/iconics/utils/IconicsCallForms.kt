// Stand-in for call forms of com.mikepenz:iconics-core that the app imports from this package and that the
// served iconics-core 5.5.0-b01 gives only as Kotlin properties (colorInt, size): here the setter
// functions, handing on to those properties.
@file:JvmName("IconicsCallForms")

package com.mikepenz.iconics.utils

import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize

fun IconicsDrawable.setColorInt(colorInt: Int) {
    this.colorInt = colorInt
}

fun IconicsDrawable.setSize(size: IconicsSize) {
    this.size = size
}
