package com.ralvirex.premiumapp3.utils

import androidx.lifecycle.MutableLiveData

/**
 * The same as post(liveData, value), written on the LiveData.
 */
fun <T> MutableLiveData<T>.post(value: T?) = post(this, value)

fun MutableLiveData<Unit>.post() = post(this, Unit)

fun <T> SingleObserverConsumableLiveData<T>.post(value: T?) = postValue(value)

fun SingleObserverConsumableLiveData<Unit>.post() = postValue(Unit)
