package com.ralvirex.premiumapp3.utils

import android.os.Handler
import android.os.Looper
import org.greenrobot.eventbus.EventBus

/**
 * The app's event bus: events and feed results are posted here and reach every registered
 * subscriber's @Subscribe handler for their type.
 */
object Bus {
    private val bus: EventBus get() = EventBus.getDefault()

    fun postEvent(event: Any) = bus.post(event)

    /**
     * Posts from the main thread after delayMs milliseconds.
     */
    fun postEventDelayed(event: Any, delayMs: Long) {
        Handler(Looper.getMainLooper()).postDelayed({ postEvent(event) }, delayMs)
    }

    fun registerSubscriber(subscriber: Any) = bus.register(subscriber)

    fun unregisterSubscriber(subscriber: Any) = bus.unregister(subscriber)

    fun isRegisteredSubscriber(subscriber: Any): Boolean = bus.isRegistered(subscriber)
}
