package com.jalvibex.library.network;

import com.jalvibex.library.network.data.JalvibexNetworkEvent;

public interface NetworkEventListener {
    void onEvent(JalvibexNetworkEvent event);
}
