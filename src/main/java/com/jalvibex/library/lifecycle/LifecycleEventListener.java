package com.jalvibex.library.lifecycle;

public interface LifecycleEventListener {
    void onEvent(LifecycleEventTypes event);
}
