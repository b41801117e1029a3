package dev.huddle.core;

import java.util.Arrays;

/**
 * A square grid of terrain columns around a centre, in block coordinates: per column a kind, a surface
 * height, headroom, an optional cave height and a busy flag. Indices run row by row from
 * {@link #minX}/{@link #minZ}.
 */
public final class TerrainGrid {

    /** Not sensed. */
    public static final byte UNKNOWN = 0;
    /** Not passable. */
    public static final byte BLOCKED = 1;
    public static final byte WATER = 2;
    /** Solid and standable. */
    public static final byte LAND = 3;

    /** Largest radius accepted; larger ones are clamped. */
    public static final int MAX_RADIUS = 256;

    /** Sentinel for {@link #cave}: no cave recorded for the column. */
    public static final int NO_CAVE = Integer.MIN_VALUE;

    private final int minX;
    private final int minZ;
    private final int size;
    private final byte[] kind;
    private final int[] height;
    /** Air blocks above {@link #height} in the ground column ({@code 0..3}). */
    private final byte[] headroom;
    /** Cave height below the surface, or {@link #NO_CAVE}. */
    private final int[] cave;
    /** Columns that must be left clear. */
    private final boolean[] busy;

    public TerrainGrid(int centerX, int centerZ, int radius) {
        // For radius 2 around (10, 10): minX = minZ = 8, size 5, 25 cells.
        int r = Math.max(1, Math.min(radius, MAX_RADIUS));
        this.minX = centerX - r;
        this.minZ = centerZ - r;
        this.size = 2 * r + 1;
        int cells = size * size;
        this.kind = new byte[cells];
        this.height = new int[cells];
        this.headroom = new byte[cells];
        this.cave = new int[cells];
        this.busy = new boolean[cells];
        // Arrays start at 0, which would read as a cave at height 0, so every column begins as
        // NO_CAVE.
        Arrays.fill(cave, NO_CAVE);
    }

    public int minX() { return minX; }
    public int minZ() { return minZ; }
    public int size() { return size; }
    public int cells() { return size * size; }

    public boolean contains(int x, int z) {
        // Upper bounds are exclusive: the last column is minX + size - 1.
        return x >= minX && z >= minZ && x < minX + size && z < minZ + size;
    }

    /**
     * There is no bounds check, so call contains first. For radius 1 at (0,0): (1,1) gives 2 * 3 +
     * 2 = 8, the last cell.
     */
    public int index(int x, int z) { return (z - minZ) * size + (x - minX); }

    /**
     * This and z invert index for 0..cells()-1.
     */
    public int x(int index) { return minX + index % size; }

    public int z(int index) { return minZ + index / size; }

    public void set(int x, int z, byte k, int h, int free) {
        // Writes outside the grid are silently dropped.
        if (!contains(x, z)) return;
        int i = index(x, z);
        // Kind codes outside UNKNOWN..LAND are stored as BLOCKED.
        kind[i] = k >= UNKNOWN && k <= LAND ? k : BLOCKED;
        height[i] = h;
        // Headroom is kept to 0..3, so larger clearances read as 3.
        headroom[i] = (byte) Math.max(0, Math.min(free, 3));
    }

    public void setCave(int x, int z, int h) {
        if (contains(x, z)) cave[index(x, z)] = h;
    }

    /** Flag a column that must be left clear; ignored outside the grid. */
    public void markBusy(int x, int z) {
        if (contains(x, z)) busy[index(x, z)] = true;
    }

    /**
     * Index accessors throw ArrayIndexOutOfBoundsException outside 0..cells()-1.
     */
    public boolean busy(int index) { return busy[index]; }

    public int cave(int index) { return cave[index]; }

    public byte kind(int index) { return kind[index]; }

    public int height(int index) { return height[index]; }

    public int headroom(int index) { return headroom[index]; }
}
