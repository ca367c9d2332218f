package com.ralvirex.premiumapp3.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Hands a value to a LiveData from any thread, on the main looper; each value is delivered in
 * turn (postValue would keep only the last of values posted close together, losing updates such
 * as search results that several answers share one LiveData for). The Unit forms signal an event.
 */
fun <T> post(liveData: MutableLiveData<T>, value: T?) {
    Handler(Looper.getMainLooper()).post { liveData.value = value }
}

fun post(liveData: MutableLiveData<Unit>) = post(liveData, Unit)

fun <T> post(liveData: SingleObserverConsumableLiveData<T>, value: T?) = liveData.postValue(value)

fun post(liveData: SingleObserverConsumableLiveData<Unit>) = liveData.postValue(Unit)
