package com.ralvirex.premiumapp3.utils

import android.os.Handler
import android.os.Looper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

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

    /**
     * Screens are registered by their base class whether or not they handle anything; one without
     * a @Subscribe handler is not passed on, as EventBus refuses it.
     */
    fun registerSubscriber(subscriber: Any) {
        if (subscriber.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) bus.register(subscriber)
    }

    fun unregisterSubscriber(subscriber: Any) = bus.unregister(subscriber)

    fun isRegisteredSubscriber(subscriber: Any): Boolean = bus.isRegistered(subscriber)
}
