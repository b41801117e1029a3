/*
 * Keeps one live track recording per player and turns it into a saved track. record() checks the
 * request and stores a Recording in a static map keyed by player UUID. Each server tick, tick()
 * drops or ruins recordings whose player left, changed dimension or stopped travelling the track's
 * mode, and otherwise lets the recorder sample the player's position. point() adds a manual
 * checkpoint, and every recorder outcome passes through after(). save() removes the recording,
 * asks the recorder to build a Route, and stores it in HuddleData with empty Records.
 */
package dev.huddle.neoforge;

import dev.huddle.core.ModeGrace;
import dev.huddle.core.Pos;
import dev.huddle.core.Records;
import dev.huddle.core.Route;
import dev.huddle.core.TrackRecorder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * The authoring side of tracks: recordings in progress and access to
 * the saved tracks. Whether a point lands is decided by TrackRecorder,
 * and whether the traveller left the track's mode by ModeGrace.
 *
 * Recordings are live state and are lost when the server stops; saved
 * tracks live in HuddleData.
 */
public final class Tracks {
    /**
     * A saved track: the route, the dimension it was recorded in, and its records, which start
     * empty when the track is saved.
     */
    public record Stored(Route route, ResourceKey<Level> dimension, Records records) {}

    public enum RecordResult { STARTED, BAD_NAME, NAME_TAKEN, ALREADY_RECORDING, IN_EVENT, TOO_MANY }

    public enum SaveResult { SAVED, NOT_RECORDING, BROKEN, NAME_TAKEN, TOO_MANY }

    public enum DeleteResult { DELETED, NO_SUCH_TRACK, NOT_YOURS }

    /**
     * Live state for one player's recording. warnedChunks holds ChunkPos longs so the busy-chunk
     * warning fires once per chunk, and warnedFull makes the full warning fire once.
     */
    private static final class Recording {
        final TrackRecorder recorder;
        final String name;
        final Route.Mode mode;
        final int laps;
        final ResourceKey<Level> dimension;
        final ModeGrace grace;
        final Set<Long> warnedChunks = new HashSet<>();
        boolean warnedFull;

        Recording(ServerPlayer p, String name, Route.Mode mode, int laps) {
            this.name = name;
            this.mode = mode;
            this.laps = laps;
            this.dimension = p.level().dimension();
            // Grace is configured in seconds and converted to server ticks at 20 per second, so 5
            // seconds becomes 100 ticks.
            this.grace = new ModeGrace(HuddleConfig.TRAVEL_GRACE_SECONDS.get() * 20);
            // The recorder starts at the player's current position and uses the mode's checkpoint
            // radius.
            this.recorder = new TrackRecorder(mode, Tracks.pos(p),
                HuddleConfig.TRACK_POINT_EVERY.get(),
                Tracks.radius(mode),
                HuddleConfig.MAX_JUMP_BLOCKS.get());
        }
    }

    /**
     * Keyed by player UUID, so a player has at most one recording; record() refuses a second one.
     */
    private static final Map<UUID, Recording> RECORDING = new HashMap<>();

    private Tracks() {}

    // --- bounds ----------------------------------------------------

    /** The checkpoint radius used for each mode. */
    static double radius(Route.Mode mode) {
        // The radius grows with the mode, from 3 blocks on foot to 8 with elytra.
        return switch (mode) {
            case FOOT -> 3.0;
            case HORSE -> 4.0;
            case BOAT -> 5.0;
            case ELYTRA -> 8.0;
        };
    }

    static Pos pos(Entity e) {
        return new Pos(e.getX(), e.getY(), e.getZ());
    }

    /**
     * Whether the player is currently travelling the way the mode asks.
     * Spectators and players flying with abilities never count.
     */
    static boolean travelling(ServerPlayer p, Route.Mode mode) {
        // Checked before the vehicle, so spectators and ability fliers fail every mode, even while
        // riding a horse or boat.
        if (p.isSpectator() || p.getAbilities().flying) return false;
        Entity v = p.getVehicle();
        return switch (mode) {
            // Foot travel needs no vehicle of any kind and no elytra gliding.
            case FOOT -> v == null && !p.isFallFlying();
            case HORSE -> v instanceof AbstractHorse;
            case BOAT -> v instanceof Boat;
            case ELYTRA -> p.isFallFlying();
        };
    }

    // --- recording -------------------------------------------------

    public static RecordResult record(ServerPlayer p, String rawName, Route.Mode mode, int laps) {
        String name = Route.cleanName(rawName);
        // cleanName returns null for names it rejects.
        if (name == null) return RecordResult.BAD_NAME;
        // The order of checks decides which result is reported: a bad name from a player already
        // recording gets BAD_NAME.
        if (RECORDING.containsKey(p.getUUID())) return RecordResult.ALREADY_RECORDING;
        if (Lobbies.of(p) != null) return RecordResult.IN_EVENT;
        HuddleData data = HuddleData.get(p.server);
        // Counting live and generated names stops two players from recording the same name at
        // once.
        if (nameInUse(p.server, name)) return RecordResult.NAME_TAKEN;
        // Only saved tracks count toward the limit, so save() checks the limit again.
        if (owned(data, p.getUUID()) >= HuddleConfig.MAX_TRACKS_PER_PLAYER.get()) return RecordResult.TOO_MANY;
        RECORDING.put(p.getUUID(), new Recording(p, name, mode, laps));
        return RecordResult.STARTED;
    }

    /** A name is taken if it is saved, being recorded, or being generated. */
    static boolean nameInUse(MinecraftServer server, String name) {
        return HuddleData.get(server).tracks().containsKey(name)
            || recordingName(name)
            || TrackGen.pending(name);
    }

    // --- queries ----------------------------------------------------

    static boolean recordingName(String name) {
        // Linear scan over all live recordings.
        return RECORDING.values().stream().anyMatch(r -> r.name.equals(name));
    }

    public static boolean recording(UUID player) {
        return RECORDING.containsKey(player);
    }

    /** How many saved tracks this player authored. */
    static int owned(HuddleData data, UUID owner) {
        // Counts saved tracks whose route author equals owner; a track with a null author never
        // matches.
        return (int) data.tracks().values().stream()
            .filter(s -> owner.equals(s.route().author())).count();
    }

    public static TrackRecorder.Outcome point(ServerPlayer p) {
        Recording r = RECORDING.get(p.getUUID());
        // Returns null rather than an outcome when the player is not recording.
        if (r == null) return null;
        TrackRecorder.Outcome o = r.recorder.point(pos(p));
        // after() may end the recording, for example on a JUMP outcome.
        after(p, r, o);
        return o;
    }

    public static SaveResult save(ServerPlayer p) {
        Recording r = RECORDING.get(p.getUUID());
        if (r == null) return SaveResult.NOT_RECORDING;
        HuddleData data = HuddleData.get(p.server);
        // Rechecked because a track with this name, or another track by this player, may have been
        // saved since recording began.
        if (data.tracks().containsKey(r.name)) return SaveResult.NAME_TAKEN;
        if (owned(data, p.getUUID()) >= HuddleConfig.MAX_TRACKS_PER_PLAYER.get()) return SaveResult.TOO_MANY;
        // Removed before the route is built, so a BROKEN result also ends the recording and the
        // player must start over.
        RECORDING.remove(p.getUUID());
        Optional<Route> route = r.dimension.equals(p.level().dimension())
            ? r.recorder.save(pos(p), r.name, p.getUUID(), p.getGameProfile().getName(), r.laps)
            : Optional.empty();             // recorded in one dimension, saved in another: ruined
        if (route.isEmpty()) return SaveResult.BROKEN;
        // Checks the chunk where the track ends, since the recorder builds the final point from
        // the player's position.
        warnIfBusy(p, r);
        data.tracks().put(r.name, new Stored(route.get(), r.dimension, new Records()));
        // Marks the saved data as changed so the new track is written out.
        data.changed();
        return SaveResult.SAVED;
    }

    public static boolean cancel(UUID player) {
        return RECORDING.remove(player) != null;
    }

    public static DeleteResult delete(MinecraftServer server, String rawName, UUID by, boolean op) {
        HuddleData data = HuddleData.get(server);
        String name = Route.cleanName(rawName);
        // A name that cleanName rejects is reported as a missing track.
        Stored s = name == null ? null : data.tracks().get(name);
        if (s == null) return DeleteResult.NO_SUCH_TRACK;
        // Operators can delete any track; others only tracks they authored.
        if (!op && !by.equals(s.route().author())) return DeleteResult.NOT_YOURS;
        data.tracks().remove(name);
        data.changed();
        return DeleteResult.DELETED;
    }

    public static List<Stored> all(MinecraftServer server) {
        // Returns a copy, so callers see a snapshot unaffected by later saves or deletes.
        return List.copyOf(HuddleData.get(server).tracks().values());
    }

    // --- world events ----------------------------------------------

    /** Called once per server tick: feed every recorder its player. */
    public static void tick(MinecraftServer server) {
        // Iterates a copy because removing and ruining entries inside the loop would otherwise
        // modify the map being walked.
        for (var e : List.copyOf(RECORDING.entrySet())) {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            Recording r = e.getValue();
            // The player is no longer online, so the recording is dropped without a message.
            if (p == null) {
                RECORDING.remove(e.getKey());
                continue;
            }
            // Checked before the grace step and sampling, so no position from another dimension
            // reaches the recorder.
            if (!r.dimension.equals(p.level().dimension())) {
                ruin(p, Component.translatableWithFallback("huddle.track.ruined.dimension",
                    "Recording stopped: you changed dimension."));
                continue;
            }
            // The grace tracker is fed whether the player travels the right way this tick; a true
            // result ends the recording with the mode's name in the message.
            if (r.grace.update(travelling(p, r.mode))) {
                ruin(p, Component.translatableWithFallback("huddle.track.ruined.travel",
                    "Recording stopped: this track is %s.", modeName(r.mode)));
                continue;
            }
            // The recorder decides from its own spacing rules whether this sample becomes a
            // checkpoint.
            after(p, r, r.recorder.sample(pos(p)));
        }
    }

    /** A teleport stops a recording in progress. */
    public static void onTeleport(ServerPlayer p) {
        // Only players who are recording get the message.
        if (RECORDING.containsKey(p.getUUID())) {
            ruin(p, Component.translatableWithFallback("huddle.track.ruined.teleport",
                "Recording stopped: you teleported."));
        }
    }

    public static void onLogout(ServerPlayer p) {
        // Drops the recording silently; tick() would also drop it once the player is gone.
        RECORDING.remove(p.getUUID());
    }

    public static void clear() {
        // Drops every live recording without messaging anyone.
        RECORDING.clear();
    }

    private static void after(ServerPlayer p, Recording r, TrackRecorder.Outcome o) {
        // ADDED shows the checkpoint count on the action bar and checks for a busy chunk, JUMP
        // ends the recording, FULL warns once, and any other outcome is ignored.
        switch (o) {
            case ADDED -> {
                p.displayClientMessage(Component.translatableWithFallback("huddle.track.point",
                    "Checkpoint %s saved.", r.recorder.size()), true);
                warnIfBusy(p, r);
            }
            // A jump larger than the configured limit gets the same message as a real teleport.
            case JUMP -> ruin(p, Component.translatableWithFallback("huddle.track.ruined.teleport",
                "Recording stopped: you teleported."));
            case FULL -> {
                if (!r.warnedFull) {
                    r.warnedFull = true;
                    p.sendSystemMessage(Component.translatableWithFallback("huddle.track.full",
                        "This track has the most checkpoints allowed (%s). Save it where it should end.",
                        Route.MAX_CHECKPOINTS).withStyle(ChatFormatting.YELLOW));
                }
            }
            default -> {}
        }
    }

    private static void ruin(ServerPlayer p, Component why) {
        // The recording is removed before the message is sent, so the player is already free to
        // start a new one.
        RECORDING.remove(p.getUUID());
        // Styles a mutable copy of the message rather than the component that was passed in.
        p.sendSystemMessage(why.copy().withStyle(ChatFormatting.RED));
    }

    /**
     * Warns, once per chunk, when the player stands in a chunk where
     * players have spent a lot of time. The point is not refused.
     */
    private static void warnIfBusy(ServerPlayer p, Recording r) {
        int minutes = HuddleConfig.BUSY_CHUNK_MINUTES.get();
        // A setting of zero or less turns the busy-chunk warning off.
        if (minutes <= 0) return;
        BlockPos at = p.blockPosition();
        ChunkPos chunk = new ChunkPos(at);
        // Checked before the chunk is read, so a chunk that already triggered a warning is
        // skipped.
        if (r.warnedChunks.contains(chunk.toLong())) return;
        long dwell = p.level().getChunkAt(at).getInhabitedTime();
        // Inhabited time counts ticks, 20 per second and 1200 per minute, so a setting of 10
        // minutes warns above 12000 ticks.
        if (dwell > minutes * 1200L) {   // inhabited-time ticks per real minute
            r.warnedChunks.add(chunk.toLong());
            p.sendSystemMessage(Component.translatableWithFallback("huddle.track.busy",
                "Heads up: this point is in a place where players spend a lot of time, maybe someone's base.")
                .withStyle(ChatFormatting.YELLOW));
        }
    }

    // --- vocabulary --------------------------------------------------

    static Component modeName(Route.Mode mode) {
        // Used to fill the mode into the message shown when a player leaves the track's mode.
        return switch (mode) {
            case FOOT -> Component.translatableWithFallback("huddle.travel.foot", "on foot");
            case HORSE -> Component.translatableWithFallback("huddle.travel.horse", "on horseback");
            case BOAT -> Component.translatableWithFallback("huddle.travel.boat", "by boat");
            case ELYTRA -> Component.translatableWithFallback("huddle.travel.elytra", "with elytra");
        };
    }
}
