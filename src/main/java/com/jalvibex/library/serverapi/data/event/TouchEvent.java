package com.jalvibex.library.serverapi.data.event;

import android.view.MotionEvent;

/**
 * One point of a touch: where, how hard, with what tool; the id ties a touch's points together.
 */
public class TouchEvent extends Event {
    public String type;
    public String id;
    public int x;
    public int y;
    public float force;
    public int tool;
    public float majorRadius;
    public float minorRadius;

    public enum Type {
        Begin,
        Move,
        End
    }

    public TouchEvent(long timestamp) {
        super(timestamp);
    }

    public void setTool(int toolType) {
        tool = getTool(toolType);
    }

    /**
     * The report's tool code of a MotionEvent tool type: 0 finger or unknown, 1 stylus, 2 mouse,
     * 3 eraser.
     */
    public static int getTool(int toolType) {
        switch (toolType) {
            case MotionEvent.TOOL_TYPE_STYLUS: return 1;
            case MotionEvent.TOOL_TYPE_MOUSE: return 2;
            case MotionEvent.TOOL_TYPE_ERASER: return 3;
            default: return 0;
        }
    }
}
