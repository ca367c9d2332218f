package com.ralvirex.premiumapp3.services

import androidx.annotation.StringRes
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope

/**
 * Base of the controllers that live in a Koin scope (one flow of screens). It hears the bus while
 * the scope is open, and when the scope closes it cancels the requests it still has running.
 */
abstract class BaseController : OnScopeCallback, KoinComponent {
    override var isCallbackRegistered = false

    val presentationController: PresentationController by inject()

    /**
     * Requests started by this controller; cancelled when its scope closes.
     */
    val networkCalls = mutableListOf<Tasks.Deferred>()

    abstract val flowName: () -> AnalyticsController.FLOW?

    init {
        // EventBus refuses a subscriber without @Subscribe methods, so only controllers that
        // handle events are registered.
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            Bus.registerSubscriber(this)
        }
    }

    /**
     * Shows or hides the waiting overlay while a request runs.
     */
    fun loading(isLoading: Boolean) {
        EVENT_PROGRESS_VIEW(
            if (isLoading) EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
            else EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS
        )
    }

    fun error(@StringRes title: Int, @StringRes message: Int) {
        EVENT_UI_SHOW_TOAST(title, message)
    }

    fun error(title: String, message: String) {
        EVENT_UI_SHOW_TOAST(title, message)
    }

    override fun onScopeClose(scope: Scope) {
        networkCalls.forEach { it.cancel() }
        networkCalls.clear()
        if (Bus.isRegisteredSubscriber(this)) Bus.unregisterSubscriber(this)
        isCallbackRegistered = false
    }
}
