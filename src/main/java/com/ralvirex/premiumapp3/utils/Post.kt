package com.ralvirex.premiumapp3.utils

import androidx.lifecycle.MutableLiveData

/**
 * Hands a value to a LiveData from any thread (postValue); the Unit forms signal an event.
 */
fun <T> post(liveData: MutableLiveData<T>, value: T?) = liveData.postValue(value)

fun post(liveData: MutableLiveData<Unit>) = liveData.postValue(Unit)

fun <T> post(liveData: SingleObserverConsumableLiveData<T>, value: T?) = liveData.postValue(value)

fun post(liveData: SingleObserverConsumableLiveData<Unit>) = liveData.postValue(Unit)
