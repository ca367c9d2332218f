package com.ralvirex.premiumapp3.utils

import android.os.Handler
import android.os.Looper
import java.util.Date
import java.util.TimerTask

/**
 * One background java.util.Timer for the whole app. The scheduled functions run on the main
 * thread unless asked otherwise, so they can touch views and post to the bus directly. A task
 * cancelled after it fired but before the main thread ran it is dropped.
 */
object Timer {
    private val timer = java.util.Timer("app-timer", true)
    private val handler = Handler(Looper.getMainLooper())

    private class Task(private val onMainThread: Boolean, private val function: () -> Unit) : TimerTask() {
        @Volatile
        private var cancelled = false

        override fun run() {
            if (!onMainThread) {
                if (!cancelled) function()
                return
            }
            handler.post { if (!cancelled) scheduleCallback(function) }
        }

        override fun cancel(): Boolean {
            cancelled = true
            return super.cancel()
        }
    }

    /**
     * The body of a fired task on the main thread.
     */
    @JvmStatic
    fun scheduleCallback(function: () -> Unit) = function()

    fun schedule(delay: Long, function: () -> Unit): TimerTask =
        Task(true, function).also { timer.schedule(it, delay.coerceAtLeast(0L)) }

    fun schedule(date: Date, function: () -> Unit): TimerTask =
        Task(true, function).also { timer.schedule(it, date) }

    /**
     * Repeats every [period] ms after [delay] ms until the returned task is cancelled.
     */
    fun schedule(delay: Long, period: Long, onMainThread: Boolean = true, function: () -> Unit): TimerTask =
        Task(onMainThread, function).also { timer.schedule(it, delay.coerceAtLeast(0L), period) }
}
