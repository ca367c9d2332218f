/*
 * Wraps an Android MotionEvent behind TouchInput and passes each per-pointer query straight to the
 * event. Its one piece of logic reduces the masked action to the tracker's four states. Primary
 * and secondary pointer downs both start a touch, and ups or a cancel end one.
 */
package touch;

import android.view.MotionEvent;

class MotionEventInput implements TouchInput {
    private final MotionEvent motionEvent;

    public MotionEventInput(MotionEvent event) {
        motionEvent = event;
    }

    @Override
    public float getPressure(int pointerIndex) {
        return motionEvent.getPressure(pointerIndex);
    }

    @Override
    public TouchAction getAction() {
        // getActionMasked strips the pointer index bits, so a second finger's ACTION_POINTER_DOWN
        // arrives as its own constant. The tracker reads which pointer it concerns from
        // getActionIndex.
        switch (motionEvent.getActionMasked()){
            // A cancelled gesture is reported as End, so the tracker closes the touch at the
            // action index instead of leaving it open.
            case MotionEvent.ACTION_CANCEL:
                return TouchAction.End;
            case MotionEvent.ACTION_POINTER_UP:
                return TouchAction.End;
            case MotionEvent.ACTION_UP:
                return TouchAction.End;
            case MotionEvent.ACTION_MOVE:
                return TouchAction.Move;
            case MotionEvent.ACTION_POINTER_DOWN:
                return TouchAction.Start;
            case MotionEvent.ACTION_DOWN:
                return TouchAction.Start;
        }

        // Other masked actions such as hover or outside yield Unknown, which the tracker ignores.
        return TouchAction.Unknown;
    }

    @Override
    public int getActionIndex() {
        // For pointer up or down this is the index of the pointer that changed. For ACTION_MOVE it
        // is zero, which is why the tracker walks every pointer on Move.
        return motionEvent.getActionIndex();
    }

    @Override
    public float getY(int pointerIndex) {
        return motionEvent.getY(pointerIndex);
    }

    @Override
    public int getToolType(int pointerIndex) {
        return motionEvent.getToolType(pointerIndex);
    }

    @Override
    public float getToolMajor(int pointerIndex) {
        return motionEvent.getToolMajor(pointerIndex);
    }

    @Override
    public float getToolMinor(int pointerIndex) {
        return motionEvent.getToolMinor(pointerIndex);
    }

    @Override
    public int getPointerCount() {
        return motionEvent.getPointerCount();
    }

    @Override
    public int getPointerId(int pointerIndex) {
        return motionEvent.getPointerId(pointerIndex);
    }

    @Override
    public float getX(int pointerIndex) {
        return motionEvent.getX(pointerIndex);
    }
}
