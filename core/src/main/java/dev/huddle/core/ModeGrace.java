package dev.huddle.core;

/**
 * Grace counter for the combat-mode guard: each tick outside the mode adds
 * debt, each tick inside pays one back.
 */
public final class ModeGrace {
    private final int graceTicks;
    private int debt;

    public ModeGrace(int graceTicks) { this.graceTicks = Math.max(0, graceTicks); }

    /** One tick of observation. True while the debt exceeds the window. */
    public boolean update(boolean inMode) {
        // Each tick inside pays back one, never below zero.
        if (inMode) { debt = Math.max(0, debt - 1); return false; }
        debt++;
        // With grace 3 the fourth straight tick outside returns true; debt keeps growing with no
        // cap.
        return debt > graceTicks;
    }

    /** Grace ticks left before eviction. */
    public int remaining() { return Math.max(0, graceTicks - debt); }
}
