package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feed.cache.CheckGetTravelProgramsCache
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.data.GetTravelProgramsRequest
import com.ralvirex.premiumapp3.utils.post
import java.util.Calendar

/**
 * The travel programs of the company account the booking is paid with, valid at the pickup
 * time. Picking one either asks its validation questions or goes on placing the booking; an
 * account without programs goes back to the booking with a warning.
 */
class TravelProgramViewModel : BaseViewModel() {
    val accountTravelProgramsLiveData = MutableLiveData<List<GetTravelProgramContent>>()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)

        val request = GetTravelProgramsRequest(BookingController.pickupDate ?: Calendar.getInstance())
        CheckGetTravelProgramsCache.perform(request) { response ->
            val accountId = BookingController.paymentMethodId
            val programs = if (response.isSuccess) response.payload.content.filter { it.accountId == accountId } else emptyList()
            if (programs.isEmpty()) {
                BookingController.setTravelProgramWarning(true)
                presentationController.popBackStack()
            } else {
                post(accountTravelProgramsLiveData, programs)
            }
        }
    }

    fun onAccountTravelProgramClicked(content: GetTravelProgramContent) {
        if (content.validationQuestions.isNotEmpty()) {
            presentationController.showTravelProgramQuestionsFragment(content)
        } else {
            BookingController.setTravelProgram(content)
            BookingController.confirmPickupAndDestination()
        }
    }
}
