/*
 * Common view of one touch sample across motion and drag events, indexed by pointer position
 * within the event, with actions reduced to Start, Move, End or Unknown.
 */
package touch;

interface TouchInput {
    float getPressure(int pointerIndex);

    int getPointerCount();

    float getX(int pointerIndex);

    TouchAction getAction();

    int getActionIndex();

    int getPointerId(int pointerIndex);

    float getY(int pointerIndex);

    int getToolType(int pointerIndex);

    float getToolMajor(int pointerIndex);

    float getToolMinor(int pointerIndex);

    enum TouchAction {
        Unknown,
        Start,
        Move,
        End
    }
}
