/*
 * Adapts an Android drag event into the single-pointer TouchInput form so drag gestures go through
 * the same tracker as touches. Drag start, location and drop become Start, Move and End. The
 * position comes from the event, and the tool type is borrowed from a prior motion input when one
 * is given. Pressure, ids, action index and tool radii are fixed at zero and the pointer count at
 * one, so every pointer index reads the same values.
 */
package touch;

import android.view.DragEvent;

class DragEventData implements TouchInput {
    private final float x;
    private final float y;

    private final TouchAction action;
    private final int toolType;

    public DragEventData(DragEvent event, TouchInput motionEventInput) {
        x = event.getX();
        y = event.getY();

        // Any other drag action, such as entered, exited or ended, maps to Unknown, which the
        // tracker's switch has no case for.
        final int dragAction = event.getAction();
        if (dragAction == DragEvent.ACTION_DRAG_STARTED) {
            action = TouchAction.Start;
        } else if (dragAction == DragEvent.ACTION_DRAG_LOCATION) {
            action = TouchAction.Move;
        } else if (dragAction == DragEvent.ACTION_DROP) {
            action = TouchAction.End;
        } else {
            action = TouchAction.Unknown;
        }

        // Without a motion input the tool type is zero, which is MotionEvent's unknown tool type.
        if (motionEventInput != null) {
            toolType = motionEventInput.getToolType(0);
        } else {
            toolType = 0;
        }
    }

    @Override
    public float getPressure(int pointerIndex) {
        return 0;
    }

    @Override
    public float getX(int pointerIndex) {
        return x;
    }

    @Override
    public int getActionIndex() {
        return 0;
    }

    @Override
    public float getY(int pointerIndex) {
        return y;
    }

    @Override
    public int getToolType(int pointerIndex) {
        return toolType;
    }

    @Override
    public int getPointerCount() {
        return 1;
    }

    @Override
    public TouchAction getAction() {
        return action;
    }

    @Override
    public int getPointerId(int pointerIndex) {
        return 0;
    }

    @Override
    public float getToolMajor(int pointerIndex) {
        return 0;
    }

    @Override
    public float getToolMinor(int pointerIndex) {
        return 0;
    }
}
