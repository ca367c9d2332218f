/*
 * Produces a growing sequence of steps - 1 values, each the previous value times factor; after
 * that, next keeps returning the last value until reset restarts it.
 */
package app.log;

public class StepCalculator {

    private long start;
    private int steps;
    private float factor;
    private boolean linear;

    private int step;
    private long current;

    public StepCalculator(long start, int steps, float factor, boolean linear) {
        this.start = start;
        this.steps = steps;
        this.factor = factor;
        this.linear = linear;
        reset();
    }

    private long computeValue() {
        switch (step) {
            case 0:
                return 0;
            case 1:
                return start;
            default:
                return Math.round(current * factor);
        }
    }

    public boolean isFinished() {
        return step >= (steps - 1);
    }

    public long next() {
        if (isFinished()) {
            return current;
        }

        // With start 100, factor 2 and steps 4, the linear mode yields 0, 100, 200, while the
        // other mode yields 100, 200, 400.
        current = linear ? computeValue() : (long)(current * (step == 0 ? 1 : factor));
        ++step;

        return current;
    }

    public void reset() {
        step = 0;
        current = start;
    }
}
