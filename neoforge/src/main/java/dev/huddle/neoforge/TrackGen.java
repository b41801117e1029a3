package dev.huddle.neoforge;

import dev.huddle.core.Pos;
import dev.huddle.core.Records;
import dev.huddle.core.Route;
import dev.huddle.core.TerrainGrid;
import dev.huddle.core.TrackGenerator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Builds a race track out of the ground you're standing on.
 *
 * <p>All chunk data is read on the server thread, a bounded number of
 * columns per tick so a big radius never stalls a tick. The searching then
 * runs off the server thread on the worker pool, from copied data only.
 */
public final class TrackGen {

    /**
     * The outcome of a start request.
     */
    public enum StartResult {
        STARTED,
        BAD_NAME,
        NAME_TAKEN,
        BUSY,
        TOO_MANY
    }

    /**
     * One request, from the moment it is accepted until its message is sent.
     */
    private static final class Job {
        final UUID player;
        final String playerName;
        final String name;
        final TrackGenerator.Preset preset;
        final Route.Mode mode;
        final int laps;
        final ResourceKey<Level> dimension;
        final Pos creator;
        final TerrainGrid grid;

        int next;
        CompletableFuture<TrackGenerator.Result> result;

        Job(ServerPlayer p, String name, TrackGenerator.Preset preset, Route.Mode mode, int laps) {
            this.player = p.getUUID();
            this.playerName = p.getGameProfile().getName();
            this.name = name;
            this.preset = preset;
            // The mode may be replaced for the preset; everything after this uses job.mode, not
            // the requested mode.
            this.mode = TrackGenerator.modeFor(preset, mode);
            this.laps = laps;
            this.dimension = p.level().dimension();
            this.creator = Tracks.pos(p);
            this.grid = new TerrainGrid(p.getBlockX(), p.getBlockZ(), HuddleConfig.GENERATOR_RADIUS.get());
        }
    }

    /**
     * Queued, not yet fully read.
     */
    private static final Deque<Job> READING = new ArrayDeque<>();
    /**
     * Being searched off the server thread.
     */
    private static final List<Job> SEARCHING = new ArrayList<>();

    private TrackGen() {
    }

    /**
     * Whether a generation of this name is already queued or searching.
     */
    static boolean pending(String name) {
        return all().stream().anyMatch(j -> j.name.equals(name));
    }

    private static List<Job> all() {
        List<Job> out = new ArrayList<>(READING);
        out.addAll(SEARCHING);
        return out;
    }

    /**
     * Starts a generation wherever the player stands. One at a time per
     * player.
     */
    public static StartResult start(ServerPlayer p, String rawName, TrackGenerator.Preset preset,
                                    Route.Mode mode, int laps) {
        String name = Route.cleanName(rawName);
        if (name == null) return StartResult.BAD_NAME;
        // One job per player across both queued and searching jobs.
        if (all().stream().anyMatch(j -> j.player.equals(p.getUUID())))
            return StartResult.BUSY;
        if (Tracks.nameInUse(p.server, name)) return StartResult.NAME_TAKEN;
        if (Tracks.owned(HuddleData.get(p.server), p.getUUID()) >= HuddleConfig.MAX_TRACKS_PER_PLAYER.get())
            return StartResult.TOO_MANY;
        READING.add(new Job(p, name, preset, mode, laps));
        return StartResult.STARTED;
    }

    /**
     * Called once per server tick. Spends its column budget reading, then
     * hands finished grids to the background pool, and delivers whatever has
     * come back.
     */
    public static void tick(MinecraftServer server) {
        int budget = HuddleConfig.GENERATOR_COLUMNS_PER_TICK.get();
        while (budget > 0 && !READING.isEmpty()) {
            Job job = READING.peek();
            ServerLevel level = server.getLevel(job.dimension);
            if (level == null) {
                // The job is dropped without any message to the player.
                READING.poll(); // the dimension is gone; drop it quietly
                continue;
            }
            // The count includes columns skipped because their chunk was not loaded. Those columns
            // use up budget and are never read again for this job.
            int done = read(level, job.grid, job.next, budget);
            job.next += done;
            budget -= done;
            if (job.next >= job.grid.cells()) {
                READING.poll();
                // Once a job has left READING its grid is never written again, so the background
                // search reads a grid that no longer changes.
                job.result = CompletableFuture.supplyAsync(() -> search(job), Util.backgroundExecutor());
                SEARCHING.add(job);
            }
        }
        // Iterate over a copy because finished jobs are removed from SEARCHING inside the loop.
        // READING, SEARCHING and each Job's next and result are only touched from tick, start,
        // onLogout and clear, so they are plain collections and fields.
        for (Job job : List.copyOf(SEARCHING))
            if (job.result.isDone()) {
                SEARCHING.remove(job);
                finish(server, job);
            }
    }

    /**
     * The searching part. From copied data only, so it is safe off the server
     * thread.
     */
    private static TrackGenerator.Result search(Job job) {
        // A spacing of 0 or less falls back to 32.
        double spacing = HuddleConfig.TRACK_POINT_EVERY.get() > 0 ? HuddleConfig.TRACK_POINT_EVERY.get() : 32;
        int min = HuddleConfig.GENERATED_MIN_LENGTH.get();
        boolean point = !job.preset.loop();
        // Point-to-point presets get max(min, 600 for water or 250 otherwise) here; loops get
        // 100000. E.g. min 400 on a land point preset gives 400.
        TrackGenerator.Params params = new TrackGenerator.Params(spacing, Tracks.radius(job.mode), min,
                point ? Math.max(min, job.preset.water() ? 600 : 250) : 100000,
                job.preset.water() ? 60 : 40);
        return TrackGenerator.generate(job.grid, job.preset, job.mode, job.creator, params,
                job.name, job.player, job.playerName, job.laps);
    }

    // ---- reading the ground ----------------------------------------------

    /**
     * Reads up to {@code budget} columns starting at {@code from} and returns
     * how many it did. Nothing here can modify a block or mark a chunk dirty.
     */
    static int read(ServerLevel level, TerrainGrid g, int from, int budget) {
        return read(level, g, from, budget, 0);
    }

    /**
     * {@code caveDepth} is how far below the surface to look for an
     * underground passage; 0 turns the cave pass off.
     */
    static int read(ServerLevel level, TerrainGrid g, int from, int budget, int caveDepth) {
        int done = 0;
        // Minutes to ticks at 20 per second, e.g. 30 minutes is 36000 ticks. A value of 0 or less
        // turns busy marking off.
        long busy = HuddleConfig.BUSY_CHUNK_MINUTES.get() * 20L * 60;
        LevelChunk chunk = null;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        while (done < budget && from + done < g.cells()) {
            int x = g.x(from + done);
            int z = g.z(from + done);
            done++;
            // Reuse the chunk while consecutive columns fall in it. x >> 4 floors for negatives
            // too, so -1 maps to chunk -1, not 0.
            if (chunk == null || chunk.getPos().x != x >> 4 || chunk.getPos().z != z >> 4) {
                // getChunkNow never loads or generates a chunk. After a null, the next column
                // fetches again because chunk stays null.
                chunk = level.getChunkSource().getChunkNow(x >> 4, z >> 4);
                if (chunk == null) continue; // not loaded; skip the column
            }
            column(level, chunk, g, x, z, at);
            // Busy columns skip the cave pass, so they keep only their surface reading.
            if (busy > 0 && chunk.getInhabitedTime() > busy)
                g.markBusy(x, z);
            else if (caveDepth > 0) cave(level, chunk, g, x, z, caveDepth, at);
        }
        return done;
    }

    /**
     * Reads one column and records what you could stand on there.
     */
    static void column(ServerLevel level, LevelChunk chunk, TerrainGrid g,
                       int x, int z, BlockPos.MutableBlockPos at) {
        // A column with nothing under the heightmap is stored as BLOCKED with height and room 0.
        int top = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING, x & 15, z & 15);
        if (top < level.getMinBuildHeight()) {
            g.set(x, z, TerrainGrid.BLOCKED, 0, 0);
            return;
        }
        FluidState fluid = chunk.getFluidState(at.set(x, top, z));
        if (fluid.is(FluidTags.WATER)) {
            // the water surface; a boat rides on this level
            g.set(x, z, fluid.isSource() ? TerrainGrid.WATER : TerrainGrid.BLOCKED, top + 1, 3);
            return;
        }
        // The ground ignoring leaves, so a tree does not wall off a clearing.
        int ground = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
        BlockState floor = chunk.getBlockState(at.set(x, ground, z));
        // A waterlogged or harmful floor is stored the same as an empty column.
        if (floor.getFluidState().isEmpty() && !hurts(floor)) {
            int free = 0;
            // Count open blocks above the floor, capped at 3. E.g. ground 64, grass at 65 without
            // collision, stone at 66 gives free 1.
            while (free < 3) {
                BlockState s = chunk.getBlockState(at.set(x, ground + 1 + free, z));
                if (!s.getCollisionShape(level, at).isEmpty()
                        || !s.getFluidState().isEmpty() || hurts(s)) break;
                free++;
            }
            g.set(x, z, TerrainGrid.LAND, ground + 1, free);
        } else {
            g.set(x, z, TerrainGrid.BLOCKED, 0, 0);
        }
    }

    /**
     * Looks below the ground for a passage: two open blocks over a sturdy
     * floor. The first one found from the top wins, and a column with none
     * is left as it was.
     */
    static void cave(ServerLevel level, LevelChunk chunk, TerrainGrid g, int x, int z,
                     int depth, BlockPos.MutableBlockPos at) {
        int i = g.index(x, z);
        // Only LAND columns are searched, so column must have run for this cell first.
        if (g.kind(i) != TerrainGrid.LAND) return;
        int surface = g.height(i);
        // Clamped to the world floor, e.g. surface 70 and depth 40 gives bottom 30.
        int bottom = Math.max(level.getMinBuildHeight(), surface - depth);
        boolean above = false, here = false; // whether the two layers over this one are open
        // The surface height is one above the ground block, so starting at surface - 2 skips that
        // ground block. above and here start false, so the first two layers can never match. A
        // match needs y open at y + 1 and y + 2 and a sturdy, dry, harmless top at y, and stores y
        // + 1.
        for (int y = surface - 2; y >= bottom; y--) {
            BlockState s = chunk.getBlockState(at.set(x, y, z));
            boolean open = open(level, s, at);
            if (!open && above && here && !hurts(s) && s.getFluidState().isEmpty()
                    && s.isFaceSturdy(level, at, Direction.UP)) {
                g.setCave(x, z, y + 1);
                return; // the first cave from the top; leave the rest of the column alone
            }
            above = here;
            here = open;
        }
    }

    /**
     * A block a player stands inside of: nothing in it to collide with, no
     * fluid, nothing that hurts.
     */
    private static boolean open(ServerLevel level, BlockState s, BlockPos at) {
        return s.getCollisionShape(level, at).isEmpty()
                && s.getFluidState().isEmpty()
                && !hurts(s);
    }

    /**
     * Somewhere you could stand but would not want to put a race.
     */
    private static boolean hurts(BlockState s) {
        return s.is(Blocks.MAGMA_BLOCK) || s.is(Blocks.CACTUS)
                || s.is(Blocks.CAMPFIRE) || s.is(Blocks.SOUL_CAMPFIRE)
                || s.is(Blocks.SWEET_BERRY_BUSH) || s.is(Blocks.POWDER_SNOW)
                || s.is(Blocks.WITHER_ROSE) || s.is(Blocks.POINTED_DRIPSTONE)
                || s.is(Blocks.FIRE) || s.is(Blocks.SOUL_FIRE) || s.is(Blocks.LAVA);
    }

    // ---- delivering the result --------------------------------------------

    /**
     * Turns a finished search into a saved track, or explains why there is
     * none.
     */
    private static void finish(MinecraftServer server, Job job) {
        // Null when the player has logged off; tell then sends nothing, but the track is still
        // saved.
        ServerPlayer p = server.getPlayerList().getPlayer(job.player);
        TrackGenerator.Result r;
        try {
            // If search threw, join wraps it in a RuntimeException, so the failure is reported
            // instead of escaping the tick.
            r = job.result.join();
        } catch (RuntimeException e) {
            Huddle.LOGGER.error("Track generation failed", e);
            tell(p, Component.translatableWithFallback("huddle.gen.error",
                    "Something went wrong while generating the track.")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        if (r.route().isEmpty()) {
            Huddle.LOGGER.info("Track {} not generated for {}: {} (longest {} blocks)",
                    job.name, job.playerName, r.failure(), r.best());
            tell(p, failure(job, r).copy().withStyle(ChatFormatting.RED));
            return;
        }

        // Re-check the things that could have changed while we searched,
        // then save.
        HuddleData data = HuddleData.get(server);
        // Name and quota are checked again because they could have changed while the search ran
        // off thread.
        if (data.tracks().containsKey(job.name) || Tracks.recordingName(job.name)) {
            tell(p, Component.translatableWithFallback("huddle.track.name_taken",
                    "There is already a track with that name.").withStyle(ChatFormatting.RED));
            return;
        }
        if (Tracks.owned(data, job.player) >= HuddleConfig.MAX_TRACKS_PER_PLAYER.get()) {
            tell(p, Component.translatableWithFallback("huddle.track.too_many",
                    "You have saved as many tracks as allowed (%s). Delete one first.",
                    HuddleConfig.MAX_TRACKS_PER_PLAYER.get()).withStyle(ChatFormatting.RED));
            return;
        }

        Route route = r.route().get();
        data.tracks().put(job.name, new Tracks.Stored(route, job.dimension, new Records()));
        data.changed();
        Huddle.LOGGER.info("Track {} generated for {}: {} {}, {} checkpoints, {} blocks, start {}",
                job.name, job.playerName, job.preset, route.mode(),
                route.checkpoints().size(), r.length(), route.start());
        tell(p, Component.translatableWithFallback("huddle.gen.done",
                "Track %s generated: %s, %s checkpoints, %s blocks. Start it with /event start race %s.",
                route.name(), Tracks.modeName(route.mode()), route.checkpoints().size(),
                r.length(), route.name()).withStyle(ChatFormatting.GREEN));
    }

    private static Component failure(Job job, TrackGenerator.Result r) {
        int radius = HuddleConfig.GENERATOR_RADIUS.get();
        return switch (r.failure()) {
            case NO_GROUND -> job.mode == Route.Mode.HORSE
                    ? Component.translatableWithFallback("huddle.gen.no_ground_horse",
                    "Stand on open ground with room for a horse to generate this track.")
                    : Component.translatableWithFallback("huddle.gen.no_ground",
                    "Stand on open ground to generate this track.");
            case NO_WATER -> Component.translatableWithFallback("huddle.gen.no_water",
                    "There is no water wide enough for boats (3 blocks) within %s blocks.", radius);
            case NO_ROOM -> job.preset.water()
                    ? Component.translatableWithFallback("huddle.gen.no_room_water",
                    "The water around here has no room for laps.")
                    : Component.translatableWithFallback("huddle.gen.no_room",
                    "There is not enough open ground around you for a circuit.");
            // Coordinates are floored, so -3.5 shows as -4 rather than -3.
            case TOO_SHORT -> r.near() == null
                    ? Component.translatableWithFallback("huddle.gen.too_short",
                    "The longest track found here is %s blocks; it needs at least %s.",
                    r.best(), HuddleConfig.GENERATED_MIN_LENGTH.get())
                    : Component.translatableWithFallback("huddle.gen.too_short_at",
                    "The longest track found here is %s blocks, in the water at %s %s %s; it needs at least %s.",
                    r.best(), (int) Math.floor(r.near().x()), (int) Math.floor(r.near().y()),
                    (int) Math.floor(r.near().z()), HuddleConfig.GENERATED_MIN_LENGTH.get());
        };
    }

    private static void tell(ServerPlayer p, Component c) {
        if (p != null) p.sendSystemMessage(c);
    }

    /**
     * A player leaving cancels their queued generation. A search already
     * running still finishes and saves its track.
     */
    public static void onLogout(ServerPlayer p) {
        READING.removeIf(j -> j.player.equals(p.getUUID()));
    }

    /**
     * Drops everything.
     */
    public static void clear() {
        READING.clear();
        // Searches still running are forgotten here and their results never delivered.
        SEARCHING.clear();
    }
}
