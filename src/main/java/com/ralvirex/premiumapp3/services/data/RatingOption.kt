package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * What the rating screen shows for one star count: a title, a line below it and the feedback
 * chips the passenger can pick.
 */
class RatingOption : Serializable {
    @SerializedName("Title")
    var title: String = ""

    @SerializedName("Subtitle")
    var subtitle: String = ""

    @SerializedName("Chips")
    var chips: Array<String>? = null
}
