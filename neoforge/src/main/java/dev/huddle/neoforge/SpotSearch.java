package dev.huddle.neoforge;

import dev.huddle.core.Pos;
import dev.huddle.core.TerrainGrid;
import dev.huddle.core.TreasureFinder;

import java.util.List;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Reads the ground around a creator, a share per tick, then lets the TreasureFinder pick a spot.
 *
 * <p>A {@code caveDepth} above zero makes each read costlier, so fewer columns are read per tick.
 */
final class SpotSearch {
    private final TreasureFinder.Preset preset;
    private final ServerLevel level;
    private final Pos from;
    private final TerrainGrid grid;
    private final int minDistance;
    private final int maxDistance;
    private final int caveDepth;
    /** Spots the pick keeps away from. */
    private final List<Pos> avoid;
    private final double avoidRadius;
    /** Whether the spot may end up inside a base. */
    private boolean inBases;
    private int next;
    private TreasureFinder.Result found;

    SpotSearch(final ServerPlayer creator, final TreasureFinder.Preset preset, final int minDistance, final int maxDistance, final int caveDepth) {
        this(creator, preset, minDistance, maxDistance, caveDepth, List.of(), 0);
    }

    SpotSearch(final ServerPlayer creator, final TreasureFinder.Preset preset, final int minDistance, final int maxDistance,
               final int caveDepth, final List<Pos> avoid, final double avoidRadius) {
        this.preset = preset;
        this.level = creator.serverLevel();
        // The creator's position when the search is built; later moves do not change it.
        this.from = Tracks.pos(creator);
        final int radius = HuddleConfig.GENERATOR_RADIUS.get();
        // The grid is centered on the creator.
        this.grid = new TerrainGrid(creator.getBlockX(), creator.getBlockZ(), radius);
        this.minDistance = minDistance;
        // A spot can lie no farther than the grid reaches: asking for 16 with radius 64 keeps 16.
        this.maxDistance = Math.min(maxDistance, radius);
        this.caveDepth = caveDepth;
        this.avoid = List.copyOf(avoid);
        this.avoidRadius = avoidRadius;
    }

    /** Lets the spot be found inside bases too. */
    SpotSearch orInBases() {
        // Must be called before the last tick, where the pick reads inBases.
        this.inBases = true;
        return this;
    }

    /** Reads this tick's share of the terrain, then picks the spot. Returns whether it is done. */
    boolean tick() {
        // After the pick this returns false, so true comes exactly once.
        if (this.found != null) return false;
        int budget = HuddleConfig.GENERATOR_COLUMNS_PER_TICK.get();
        // Reads with caves cost more, so fewer columns are read per tick.
        if (this.caveDepth > 0) budget = Math.max(1, budget / 8);
        // read returns how many columns it read, and next advances by that count.
        this.next += TrackGen.read(this.level, this.grid, this.next, budget, this.caveDepth);
        // The pick runs only after every cell of the grid is read.
        if (this.next < this.grid.cells()) return false;

        this.found = TreasureFinder.find(this.grid, this.preset, this.from,
            new TreasureFinder.Params(this.minDistance, this.maxDistance, this.inBases),
            new Random(), this.avoid, this.avoidRadius);
        return true;
    }

    /** Whether a spot was found, or the round was given up on. */
    boolean ready() {
        return this.found != null;
    }

    /** The spot, or {@code null} if the search failed. */
    Pos spot() {
        return this.found == null ? null : this.found.spot().orElse(null);
    }

    TreasureFinder.Failure failure() {
        return this.found == null || this.found.spot().isPresent() ? null : this.found.failure();
    }

    /** The grid's height at the column of a spot. */
    int surface(final Pos at) {
        // floor keeps negative coordinates in the right column: -0.5 maps to -1, not 0.
        return this.grid.height(this.grid.index((int) Math.floor(at.x()), (int) Math.floor(at.z())));
    }

    ServerLevel level() {
        return this.level;
    }

    TerrainGrid grid() {
        return this.grid;
    }

    Pos from() {
        return this.from;
    }

    TreasureFinder.Preset preset() {
        return this.preset;
    }

    /** The greatest distance from the creator a spot may be, capped at the generator radius. */
    int maxDistance() {
        return this.maxDistance;
    }

}
