package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * position is the index of the clicked meeting point in the shown list.
 */
class EVENT_MAP_MEETING_POINT_CLICKED(val position: Int) {
    init { Bus.postEvent(this) }
}
