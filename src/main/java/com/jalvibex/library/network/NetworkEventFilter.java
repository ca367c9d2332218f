package com.jalvibex.library.network;

import com.jalvibex.library.network.data.JalvibexNetworkEvent;

/**
 * Sees every captured network event before it is recorded; passes the event on to the listener,
 * changed or not, or drops it by not calling the listener.
 */
public interface NetworkEventFilter {
    void filter(JalvibexNetworkEvent event, NetworkEventListener listener);
}
