package com.jalvibex.library.serverapi.data.event;

import app.viewtree.ViewTreeNode;

/**
 * The view tree of a window at one moment, with the managed UI layer's tree when there is one.
 */
public class ViewTreeEvent extends Event {
    public ViewTreeNode nativeViewTree;
    public ViewTreeNode managedViewTree;

    public ViewTreeEvent(long timestamp) {
        super(timestamp);
    }
}
