/*
 * Holds a value in a wrapped MutableLiveData so that one observer, either lifecycle-bound or
 * forever, receives it once. After each delivery the caller's observer runs, and then the wrapper
 * observer moves to a new, empty MutableLiveData. A later subscription therefore doesn't replay
 * the old value, and value reads null afterwards. Registering both kinds of observer throws, while
 * registering the same kind again replaces the previous observer.
 */
package com.ralvirex.premiumapp3.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleObserverConsumableLiveData<T> {
    /**
     * Replaced by a fresh instance after every delivery, so a delivered value is never kept here.
     */
    private var inner: MutableLiveData<T>? = null

    /**
     * At most one of innerObserver and observerForever is set, because observe and observeForever
     * each throw if the other is set.
     */
    private var innerObserver: InnerObserver? = null

    private var observerForever: InnerForeverObserver? = null

    // Once a value has been delivered it is consumed: the observer moves to fresh live data
    private fun reset(observer: InnerObserver) {
        inner?.removeObservers(observer.owner)

        val new = MutableLiveData<T>()
        new.observe(observer.owner, observer)
        inner = new
    }

    /**
     * Only this wrapper is removed from the old live data, since a forever observer has no owner.
     */
    private fun reset(observer: InnerForeverObserver) {
        inner?.removeObserver(observer)

        val new = MutableLiveData<T>()
        new.observeForever(observer)
        inner = new
    }

    val value: T?
        get() = inner?.value

    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        if (observerForever != null) {
            throw RuntimeException("Only use this class is you plan to observe the live data from one place")
        }

        if (inner == null) {
            inner = MutableLiveData()
        }

        // The previous owner's observers are dropped, so only one lifecycle observer is kept.
        if (innerObserver != null) {
            inner?.removeObservers(innerObserver!!.owner)
        }

        innerObserver = InnerObserver(owner, observer)
        inner!!.observe(owner, innerObserver!!)
    }

    fun observeForever(observer: Observer<T>, clear: Boolean = false) {
        if (innerObserver != null) {
            throw RuntimeException("Only use this class is you plan to observe the live data from one place")
        }

        // Passing clear discards any pending value, so the new observer sees only values set
        // later.
        if (inner == null || clear) {
            inner = MutableLiveData()
        }

        if (observerForever != null) {
            inner?.removeObserver(observerForever!!)
        }

        observerForever = InnerForeverObserver(observer)
        inner!!.observeForever(observerForever!!)
    }

    fun postValue(value: T?) {
        if (inner == null) {
            // With no observer yet, the value becomes the initial value, which a later observe
            // delivers.
            inner = MutableLiveData(value)
        } else {
            inner!!.postValue(value)
        }
    }

    fun removeObserver(observer: Observer<T>) {
        // Matches the caller's own Observer, which the wrapper holds in its observer field.
        if (observerForever?.observer == observer) {
            inner?.removeObserver(observerForever!!)
            observerForever = null
        }
    }

    fun removeObservers(owner: LifecycleOwner) {
        if (innerObserver?.owner == owner) {
            inner?.removeObservers(owner)
            innerObserver = null
        }
    }

    fun setValue(value: T?) {
        if (inner == null) {
            inner = MutableLiveData(value)
        } else {
            inner!!.value = value
        }
    }

    inner class InnerForeverObserver(val observer: Observer<T>) : Observer<T> {
        override fun onChanged(t: T) {
            observer.onChanged(t)
            reset(this)
        }
    }

    inner class InnerObserver(val owner: LifecycleOwner, val observer: Observer<T>) : Observer<T> {
        override fun onChanged(t: T) {
            observer.onChanged(t)
            reset(this)
        }
    }
}
