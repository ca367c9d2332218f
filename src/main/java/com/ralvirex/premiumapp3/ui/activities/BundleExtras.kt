package com.ralvirex.premiumapp3.ui.activities

import android.os.Bundle
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent

// Typed readers of screen parameters for API 33 and above, over the keys IntentExtras reads.

fun Bundle.getPickup() = IntentExtras.getPickup(this) as AppAddress?

fun Bundle.getVia1() = IntentExtras.getVia1(this) as AppAddress?

fun Bundle.getVia2() = IntentExtras.getVia2(this) as AppAddress?

fun Bundle.getDestination() = IntentExtras.getDestination(this) as AppAddress?

fun Bundle.getAddress() = IntentExtras.getAddress(this) as AppAddress?

fun Bundle.getStage() = IntentExtras.getStage(this) as BookingContent.StageType?
