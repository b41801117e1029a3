// Stand-in of Minecraft's net.minecraft.world.level.border.WorldBorder, written from the mod's callers.
package net.minecraft.world.level.border;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

/**
 * A square border: a center and a full width ("size") that may move from one size to another over
 * some milliseconds; warning settings go to the listeners. Time is the game's clock ({@link #clock}), which
 * the stand-in server sets to 50 ms per tick.
 */
public class WorldBorder {
    public static final double MAX_SIZE = 5.9999968E7;

    /** Milliseconds now; the server replaces it with its tick clock. */
    public static LongSupplier clock = System::currentTimeMillis;

    private final List<BorderChangeListener> listeners = new ArrayList<>();
    private double centerX;
    private double centerZ;
    private double from = MAX_SIZE;
    private double to = MAX_SIZE;
    private long lerpStart;
    private long lerpEnd;

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
        for (BorderChangeListener l : List.copyOf(listeners)) l.onBorderCenterSet(this, x, z);
    }

    /** The width now: between the lerp's start and target while it runs. */
    public double getSize() {
        long now = clock.getAsLong();
        if (now >= lerpEnd || lerpEnd <= lerpStart) return to;
        double t = (double) (now - lerpStart) / (double) (lerpEnd - lerpStart);
        return t <= 0 ? from : from + (to - from) * t;
    }

    public double getLerpTarget() {
        return to;
    }

    public long getLerpRemainingTime() {
        return Math.max(0L, lerpEnd - clock.getAsLong());
    }

    public void setSize(double size) {
        this.from = size;
        this.to = size;
        this.lerpStart = this.lerpEnd = clock.getAsLong();
        for (BorderChangeListener l : List.copyOf(listeners)) l.onBorderSizeSet(this, size);
    }

    public void lerpSizeBetween(double fromSize, double toSize, long millis) {
        this.from = fromSize;
        this.to = toSize;
        this.lerpStart = clock.getAsLong();
        this.lerpEnd = lerpStart + Math.max(0L, millis);
        for (BorderChangeListener l : List.copyOf(listeners)) l.onBorderSizeLerping(this, fromSize, toSize, millis);
    }

    public void setWarningTime(int seconds) {
        for (BorderChangeListener l : List.copyOf(listeners)) l.onBorderSetWarningTime(this, seconds);
    }

    public void setWarningBlocks(int blocks) {
        for (BorderChangeListener l : List.copyOf(listeners)) l.onBorderSetWarningBlocks(this, blocks);
    }

    public void addListener(BorderChangeListener listener) {
        listeners.add(listener);
    }

    /** Nothing to advance: the size is computed from the clock. */
    public void tick() {
    }
}
