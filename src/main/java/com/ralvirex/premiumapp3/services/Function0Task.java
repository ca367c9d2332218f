/*
 * Wraps one Kotlin no-argument function in a Runnable. When run, it hands that function to one of
 * three static schedulers chosen by the id; the function is never invoked here, only passed on.
 */
package com.ralvirex.premiumapp3.services;

import com.ralvirex.premiumapp3.utils.Timer;

import kotlin.jvm.functions.Function0;

// Shared Runnable; id selects which helper runs the wrapped function.
public final class Function0Task implements Runnable {
    public final int id;
    public final Function0 function;

    /**
     * Argument order is function first, id second, and the function is stored as given, with no
     * null check.
     */
    public Function0Task(Function0 function0, int i) {
        this.id = i;
        this.function = function0;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                ServiceController.queueWhenRunningFromStartCallback(this.function);
                return;
            case 1:
                ServiceController.queueWhenRunningCallback(this.function);
                return;
            // Any id other than 0 or 1 goes to the timer helper.
            default:
                Timer.scheduleCallback(this.function);
                return;
        }
    }
}
