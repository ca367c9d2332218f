/*
 * View model for the booking-rating screen. On start it loads the booking and posts a Rating. Each
 * star choice is turned into a Rating made of chips, title and subtitle from
 * SettingsController.ratingOptions, and the confirm step passes the chosen text to
 * TrackingController.sendJourneyRating. The reply comes back as EVENT_BOOKING_RATING_RESPONSE,
 * which turns confirming back on and shows either a thank-you dialog or a failure toast. The
 * rating getters index ratingOptions by starRating - 1, so they need onRatingClicked to have set a
 * value of 1 or more first.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_RATING_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.TrackingController
import com.ralvirex.premiumapp3.services.data.RatingOption
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class RateBookingViewModel : BaseViewModel() {
  private val bookingID
    get() = parameters.getInt(BOOKING_ID)

  private var bookingContent: BookingContent? = null

  val thankYouDialogConfirmLiveData = MutableLiveData<Unit>()
  val canConfirmLiveData = MutableLiveData<Boolean>()
  val ratingSetLiveData = MutableLiveData<Rating>()
  val showMessageLiveData = MutableLiveData<Boolean>()

  private var starRating = 0
  /**
   * A star count maps to option index starRating - 1, so 3 stars reads ratingOptions[2]. With
   * starRating at 0 the index is -1 and the lookup throws.
   */
  private val ratingChips: Array<String>?
    get() = SettingsController.ratingOptions[starRating - 1].chips

  private val ratingDescription: String
    get() = SettingsController.ratingOptions[starRating - 1].subtitle

  private val ratingName: String
    get() = SettingsController.ratingOptions[starRating - 1].title

  @Subscribe
  fun handle(event: EVENT_BOOKING_RATING_RESPONSE) {
    // Confirming is turned back on for both success and failure, undoing the false posted in
    // onConfirmedClicked.
    post(canConfirmLiveData, true)

    if (event.isSuccess) {
      // The new rating is stored on the cached booking, and this is skipped if getBooking returned
      // null.
      bookingContent?.vendorRating = starRating

      EVENT_UI_SHOW_MESSAGE_DIALOG(
        title = R.string.thank_you_feedback,
        message = R.string.thank_you_feedback_message,
        style = CustomMessageDialogFragment.DialogStyle.ONE_ICON,
        theme = CustomMessageDialogFragment.DialogTheme.DARK,
        confirmListener = { post(thankYouDialogConfirmLiveData) }
      )
    } else {
      EVENT_UI_SHOW_TOAST(R.string.rating_failed, R.string.rating_failed_message, R.color.red, 5000)
    }
  }

  /**
   * The back stack is popped only while the screen is visible, and the keyboard is hidden first.
   */
  fun onBackKeyPressed(isVisible: Boolean) {
    if (isVisible) {
      post(this.hideKeyboardLiveData)
      presentationController.popBackStack()
    }
  }

  companion object {
    const val BOOKING_ID = "BOOKING_ID"
  }

  override fun onStart(owner: LifecycleOwner) {
    super.onStart(owner)
    bookingContent = BookingListController.getBooking(bookingID)
    // Posts a fixed Rating while starRating is still 0, since the getters would throw then.
    post(
      this.ratingSetLiveData,
      if (starRating > 0) Rating(starRating, ratingChips, ratingName, ratingDescription)
      else Rating(starRating, null, "", "")
    )
    EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    EVENT_SHOW_MAP(false)
  }

  fun onChipClicked(
    selected: Boolean,
    index: Int
  ) {
    if (this.ratingChips != null) {
      // The additional-comments chip sits one past the last listed chip, so with 4 chips its index
      // is 4.
      if (index == this.ratingChips!!.size) {
        // Additional comments chip
        post(this.showMessageLiveData, selected)
        if (!selected) post(this.hideKeyboardLiveData)
      }
    }
  }

  fun onConfirmedClicked(comments: String, chipsSelected: Map<Int, Boolean>) {
    post(canConfirmLiveData, false)

    // Only selected keys that map to a listed chip are kept. The comments chip's key is out of
    // range, so getOrNull drops it.
    val chipsApply = chipsSelected.filter { it.value }.map {
      this.ratingChips?.getOrNull(it.key)
    }.filterNotNull().toMutableList()

    // If chips exist but the comments chip is not selected, typed comments are ignored and only
    // chip texts are sent. With null or empty chips, non-empty comments are always appended.
    if (!this.ratingChips.isNullOrEmpty() && chipsSelected[this.ratingChips!!.size] != true) {
      TrackingController.sendJourneyRating(bookingID, starRating, chipsApply.joinToString())
      return
    }

    if (comments.isNotEmpty()) {
      chipsApply.add(comments)
    }

    TrackingController.sendJourneyRating(bookingID, starRating, chipsApply.joinToString())
  }

  fun onRatingClicked(rating: Int) {
    // Choosing the same star count again posts nothing, so observers get a new Rating only when
    // the value changes.
    if (this.starRating != rating) {
      this.starRating = rating
      post(this.ratingSetLiveData, Rating(this.starRating, this.ratingChips, this.ratingName, this.ratingDescription))
    }
  }

  /**
   * Holds the snapshot posted to ratingSetLiveData. Name and description are empty strings when no
   * star has been chosen yet.
   */
  data class Rating(
    val rating: Int,
    val ratingChips: Array<String>?,
    val ratingName: String?,
    val ratingDescription: String?
  )
}
