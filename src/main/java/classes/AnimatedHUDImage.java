/*
 * Frame timer polled through update(): the first call starts an interval on the system clock, and
 * each later call past the deadline either advances the frame and starts a new interval or, when
 * not repeating, ends the timer.
 */
package classes;

public final class AnimatedHUDImage {
    private boolean reportFrame;
    private long deadline;
    private boolean firstUpdate = true;
    private boolean repeating;
    private int frame;
    private long interval;
    private boolean finished;

    public AnimatedHUDImage(boolean repeat, long interval) {
        this(repeat, true, interval);
    }

    public AnimatedHUDImage(boolean repeat, boolean report, long interval) {
        this.repeating = repeat;
        this.interval = interval;
        this.reportFrame = report;
    }

    /**
     * Returns -2 once finished, 0 on the call that finishes, and otherwise -1 while waiting unless
     * repeating with reportFrame set, which returns the current frame.
     */
    public final int update() {
        if (finished) return -2;
        if (firstUpdate) {
            deadline = System.currentTimeMillis() + interval;
            firstUpdate = false;
        } else {
            if (System.currentTimeMillis() > deadline) {
                if (repeating) {
                    deadline = System.currentTimeMillis() + interval;
                    return ++frame;
                } else {
                    finished = true;
                    return 0;
                }
            }
        }
        return (repeating && reportFrame) ? frame : -1;
    }

    public final void reset() {
        frame = 0;
        firstUpdate = true;
        finished = false;
        // Calling update here starts the first interval at once, not at the next poll.
        update();
    }
}
