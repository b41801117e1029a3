package dev.huddle.neoforge;

import dev.huddle.core.ModeGrace;
import dev.huddle.core.Pos;
import dev.huddle.core.RaceState;
import dev.huddle.core.Route;
import dev.huddle.core.StartGrid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/** One live race: the markers, the laps, who finished. */
final class RaceGame {

    /** Three seconds of countdown before the start. */
    static final int STAGING_TICKS = 60;

    /**
     * The track is kept whole because finish times go into its stored records as well as reading
     * its route.
     */
    private final Tracks.Stored track;
    private final ServerLevel level;
    /** Checkpoint markers in route order, the finish last. */
    private final List<UUID> markers = new ArrayList<>();
    /** Number labels above the markers. */
    private final List<UUID> labels = new ArrayList<>();
    /** Per rider, the grace period before travelling the wrong way disqualifies them. */
    private final Map<UUID, ModeGrace> grace = new HashMap<>();
    /** The marker each rider currently sees glowing. */
    private final Map<UUID, Entity> highlighted = new HashMap<>();
    /** Each rider's place on the grid. */
    private final Map<UUID, Vec3> slots = new HashMap<>();
    private float startYaw;

    /**
     * The server tick count when the race was created; the countdown is measured from it.
     */
    private final long stagingStart;
    private RaceState state;
    /**
     * Stays -1 through staging and is set once, on the tick the race starts.
     */
    private long goTick = -1;
    private long deadline;
    /** The tick the first rider finished, or -1 while nobody has. */
    private long firstFinish = -1;
    /** The countdown number shown last, to catch each change. */
    private long lastShown = -1;

    private RaceGame(Tracks.Stored track, ServerLevel level, long now) {
        this.track = track;
        this.level = level;
        this.stagingStart = now;
    }

    static RaceGame begin(MinecraftServer server, Lobbies.Running r) {
        ServerLevel level = server.getLevel(r.track().dimension());
        // If the track's dimension is not loaded here, no race is made and the caller gets null.
        if (level == null) return null;
        RaceGame g = new RaceGame(r.track(), level, server.getTickCount());
        g.spawnMarkers();
        // Must run before toStart below, which reads the spots lineUp fills in.
        g.lineUp(r.participants());
        for (UUID id : r.participants()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                // The join point is recorded before toStart moves the player.
                Homecoming.remember(server, id, Participants.joinedAt(p));
                g.toStart(p);
            }
        }
        return g;
    }

    boolean racing() { return goTick >= 0; }

    boolean inFinishWindow() { return firstFinish >= 0; }

    /** All display entities this race spawned: markers, then labels. */
    List<UUID> displayIds() {
        List<UUID> all = new ArrayList<>(markers);
        all.addAll(labels);
        return all;
    }

    /** The race's progress, or null while staging. */
    RaceState state() { return state; }

    /** The track's route. */
    Route route() { return track.route(); }

    /** Assigns each player a clear spot on the start grid, facing the first checkpoint. */
    private void lineUp(Collection<UUID> players) {
        var s = route().start();
        // Needs at least one checkpoint, or get(0) throws.
        var first = route().checkpoints().get(0).center();
        startYaw = StartGrid.yaw(s, first);
        Vec3 origin = new Vec3(s.x(), s.y(), s.z());
        EntityDimensions size = size(route().mode());
        // At least 1.5 blocks apart, or the width plus 0.6 for bigger mounts, so neighbours don't
        // overlap.
        double spacing = Math.max(1.5, size.width() + 0.6);
        boolean water = water(origin);
        // More spots than players, since not every spot is free to stand on.
        var spots = StartGrid.spots(s, first, spacing, players.size() * 4 + 8).iterator();
        for (UUID id : players) {
            // Falls back to the start itself when no spot fits.
            Vec3 at = null;
            while (at == null && spots.hasNext()) at = fit(spots.next(), origin, water, size);
            // A rider left without a spot shares the start point itself with anyone else left
            // over.
            slots.put(id, at == null ? origin : at);
        }
    }

    /** The size of what lines up: a horse, a boat or a player. */
    private static EntityDimensions size(Route.Mode mode) {
        return switch (mode) {
            case HORSE -> EntityType.HORSE.getDimensions();
            case BOAT -> EntityType.BOAT.getDimensions();
            default -> EntityType.PLAYER.getDimensions();
        };
    }

    private boolean water(Vec3 at) {
        return level.getFluidState(BlockPos.containing(at).below()).is(FluidTags.WATER);
    }

    /**
     * A free spot at the given one or a block above or below it: loaded, not colliding, on the
     * same surface as the start (water or ground), clear of lava and fire, and with the start in
     * view. Null if none of the heights works.
     */
    private Vec3 fit(Pos spot, Vec3 origin, boolean water, EntityDimensions size) {
        // The exact height is tried first, then one block up, then one down.
        for (double dy : new double[]{0, 1, -1}) {
            Vec3 at = new Vec3(spot.x(), spot.y() + dy, spot.z());
            BlockPos feet = BlockPos.containing(at);
            AABB box = size.makeBoundingBox(at);
            if (!level.isLoaded(feet) || !level.noCollision(box)) continue;
            if (water(at) != water) continue; // Same surface as the start.
            if (level.getFluidState(feet).is(FluidTags.LAVA)) continue;
            if (level.getBlockState(feet).is(BlockTags.FIRE)) continue;
            // A box lowered by 0.6 that still collides nowhere means the spot floats, so it is
            // skipped on land.
            if (!water && level.noCollision(box.move(0, -0.6, 0))) continue; // Needs ground just below.
            // The start must be in view from here.
            Vec3 up = new Vec3(0, 0.5, 0);
            // The ray runs half a block up at both ends and ignores fluids, so only solid blocks
            // hide the start.
            var hit = level.clip(new ClipContext(at.add(up), origin.add(up), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
            if (hit.getType() != HitResult.Type.MISS) continue;
            return at;
        }
        return null;
    }

    private Vec3 slot(UUID player) {
        Vec3 at = slots.get(player);
        if (at == null) {
            var s = route().start();
            at = new Vec3(s.x(), s.y(), s.z());
        }
        return at;
    }

    private void toStart(ServerPlayer p) {
        Vec3 at = slot(p.getUUID());
        if (LentMounts.lends(route().mode())) LentMounts.seat(p, level, route().mode(), at, startYaw);
        else Homecoming.move(p, level, at, startYaw, 0, false);
    }

    /** Advances the race by one tick; true once it is over. */
    boolean tick(MinecraftServer server, Lobbies.Running r, long now) {
        // Until the start, every tick is a staging tick.
        if (goTick < 0) {
            stage(server, r, now);
            return false;
        }
        for (UUID id : r.participants()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // Finished, disqualified and offline riders are skipped.
            if (p == null || state.status(id) != RaceState.Status.RUNNING) continue;
            if (p.level() != level) {
                disqualify(server, p, Component.translatableWithFallback("huddle.race.dq.dimension", "You left the track's dimension."));
                continue;
            }
            // The grace length is read from config when a rider first needs one, in ticks: 10
            // seconds is 200. A true result from update disqualifies.
            if (grace.computeIfAbsent(id, k -> new ModeGrace(HuddleConfig.TRAVEL_GRACE_SECONDS.get() * 20))
                    .update(Tracks.travelling(p, route().mode()))) {
                disqualify(server, p, Component.translatableWithFallback("huddle.race.dq.travel", "Disqualified: this race is %s.", Tracks.modeName(route().mode())));
                continue;
            }
            for (RaceState.Event e : state.move(id, Tracks.pos(p), now)) {
                switch (e.kind()) {
                    case JUMP -> disqualify(server, p, Component.translatableWithFallback("huddle.race.dq.teleport", "Disqualified: you teleported."));
                    case CHECKPOINT -> p.playNotifySound(SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.PLAYERS,
                            1.0f, checkpointPitch(state.nextCheckpoint(id), route().checkpoints().size()));
                    // The shown lap is one above the event value; when it equals the route's lap
                    // count, it is the final lap.
                    case LAP -> lap(p, e.value() + 1);
                    default -> { }
                }
            }
            highlight(p);
        }
        // Finishes are handled after every rider has moved, so all crossings from this tick count.
        for (RaceState.Result res : state.newFinishes()) finished(server, r, res, now);
        // Rings every 4 ticks, the status line every 10.
        if (now % 4 == 0 || now % 10 == 0) {
            for (UUID id : r.participants()) {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p == null || state.status(id) != RaceState.Status.RUNNING) continue;
                if (now % 4 == 0) ring(p, state.nextCheckpoint(id));
                if (now % 10 == 0) status(p, now);
            }
        }
        if (now % 20 == 0) {
            r.bar().setName(Component.translatableWithFallback("huddle.race.bar", "%s on %s: %s left", Lobbies.name(r.type()), route().name(), clock(Math.max(0L, end() - now))));
            // The fraction of time left, clamped to 0..1; the Math.max(1, …) keeps a zero-length
            // race from dividing by zero. The bar drops at once when the first finish shortens
            // end().
            r.bar().setProgress(Math.max(0f, Math.min(1f, (float) (end() - now) / Math.max(1L, end() - goTick))));
        }
        return state.over() || now >= end();
    }

    private long end() {
        long window = HuddleConfig.RACE_FINISH_WINDOW_SECONDS.get() * 20L;
        // With a 30-second window (600 ticks) and the first finish at tick 5000, the race ends at
        // tick 5600 unless the deadline comes sooner.
        return firstFinish < 0 ? deadline : Math.min(deadline, firstFinish + window);
    }

    /** Staging: the countdown, keeping everyone on their spot, then the start. */
    private void stage(MinecraftServer server, Lobbies.Running r, long now) {
        long elapsed = now - stagingStart;
        // Remaining seconds, rounded up. Elapsed 0 shows 3, elapsed 20 shows 2, elapsed 59 shows 1
        // and elapsed 60 shows 0, which is never displayed.
        long shown = (STAGING_TICKS - elapsed + 19) / 20;
        boolean newNumber = shown != lastShown && shown > 0;
        if (lastShown < 0) {
            // Only on the first staging tick.
            r.bar().setName(Component.translatableWithFallback("huddle.race.bar_ready", "%s on %s: get ready", Lobbies.name(r.type()), route().name()));
        }
        lastShown = shown;
        for (UUID id : r.participants()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            Vec3 s = slot(id);
            double dx = p.getX() - s.x, dz = p.getZ() - s.z;
            // Back to their spot if they wandered off it or left the dimension.
            if (p.level() != level || dx * dx + dz * dz > 1.5 * 1.5) toStart(p);
            if (newNumber) title(p, Component.literal(Long.toString(shown)), Component.empty());
        }
        // Riders are held on their spots on the last staging tick too, before the start below.
        if (elapsed < STAGING_TICKS) return;
        goTick = now;
        deadline = now + HuddleConfig.RACE_MAX_MINUTES.get() * 60L * 20L;
        Map<UUID, Pos> starts = new LinkedHashMap<>();
        for (UUID id : r.participants()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // A rider who is offline at the start is placed at the route's start.
            starts.put(id, p == null ? route().start() : Tracks.pos(p));
            if (p != null) {
                title(p, Component.translatableWithFallback("huddle.event.go", "Go!"), Component.empty());
                // The race state does not exist yet, so this lights the first marker.
                highlight(p);
            }
        }
        // From here on, state() is non-null and racing() is true.
        state = new RaceState(route(), starts, now,
                HuddleConfig.MAX_JUMP_BLOCKS.get());
    }

    /** Chime pitches, rising as the race goes. */
    private static final float[] NOTES = {0.707f, 0.794f, 0.891f, 1.059f, 1.189f};

    /** The chime pitch for a checkpoint, higher the further round the rider is. */
    static float checkpointPitch(int next, int count) {
        // A single checkpoint gets the top note; this also keeps count - 1 from being zero.
        if (count <= 1) return NOTES[NOTES.length - 1];
        int passed = next <= 0 ? count : next; // At or past the finish counts as all the way round
        // With 5 checkpoints and next at 2, passed is 2 and i is round(1 * 4 / 4) = 1, giving
        // 0.794.
        int i = Math.round((float)(passed - 1) * (NOTES.length - 1) / (count - 1));
        return NOTES[Math.max(0, Math.min(NOTES.length - 1, i))];
    }

    private void lap(ServerPlayer p, int lap) {
        if (lap == route().laps()) {
            title(p, Component.translatableWithFallback("huddle.race.final_lap", "Final lap!").copy().withStyle(ChatFormatting.GOLD),
                    Component.translatableWithFallback("huddle.race.lap", "Lap %s/%s", lap, route().laps()));
            p.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.9f, 1.2f);
        } else {
            title(p, Component.translatableWithFallback("huddle.race.lap", "Lap %s/%s", lap, route().laps()), Component.empty());
            p.playNotifySound(SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 1.0f, 1.2f);
        }
    }

    private void finished(MinecraftServer server, Lobbies.Running r, RaceState.Result res, long now) {
        // Only the first finish starts the finish window.
        if (firstFinish < 0) firstFinish = now;
        ServerPlayer p = server.getPlayerList().getPlayer(res.player());
        String name = p == null ? "?" : p.getGameProfile().getName();
        Component arrived = Component.translatableWithFallback("huddle.race.finished", "%s finished %s in %s.", name, place(res.place()), clock(res.ticks()));
        Lobbies.tellAll(r, server, arrived);
        // Everyone else sees who finished as a subtitle.
        Component subtitle = Component.translatableWithFallback("huddle.race.arrived", "%s finished %s", name, place(res.place()))
                .copy().withStyle(ChatFormatting.YELLOW);
        for (UUID id : r.participants()) {
            ServerPlayer other = server.getPlayerList().getPlayer(id);
            // The others get a subtitle under an empty title, held for 60 ticks.
            if (other != null && !id.equals(res.player())) title(other, Component.empty(), subtitle, 60);
        }
        if (p != null) {
            unhighlight(p);
            title(p, place(res.place()), Component.literal(clock(res.ticks())));
            p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
            if (!state.over()) {
                // Offer a way home while the others are still racing.
                p.sendSystemMessage(Component.translatableWithFallback("huddle.race.wait_or_home", "Wait here for the others or %s", Component.translatableWithFallback("huddle.race.home_button", "[Go home]").copy().withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN).withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/event leave")).withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("/event leave"))))));
            }
        }
        // A rank of 1 means the time tops the track's records, and every player on the server is
        // told.
        int rank = track.records().submit(res.player(), name, res.ticks());
        // Mark the stored records as changed so the new time is saved.
        HuddleData.get(server).changed();
        if (rank == 1) {
            Component msg = Component.translatableWithFallback("huddle.race.record", "New record on %s: %s in %s!", route().name(), name, clock(res.ticks()))
                    .withStyle(ChatFormatting.GOLD);
            for (ServerPlayer online : server.getPlayerList().getPlayers()) online.sendSystemMessage(msg);
        }
        long window = HuddleConfig.RACE_FINISH_WINDOW_SECONDS.get() * 20L;
        // Only first place announces the window, and only if the race is not already over and the
        // window ends before the deadline.
        if (res.place() == 1 && !state.over() && firstFinish + window < deadline) {
            Lobbies.tellAll(r, server, Component.translatableWithFallback("huddle.race.window", "The race ends in %s.", clock(window)));
            ServerPlayer creator = server.getPlayerList().getPlayer(r.lobby().creator());
            // The creator gets the end button only if they are racing.
            if (creator != null && r.participants().contains(creator.getUUID())) {
                creator.sendSystemMessage(Component.translatableWithFallback("huddle.race.end_now", "You created this race: %s", Component.translatableWithFallback("huddle.race.end_button", "[End it now]").copy().withStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW).withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/event end")).withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("/event end"))))));
            }
        }
    }

    private void disqualify(MinecraftServer server, ServerPlayer p, Component why) {
        state.disqualify(p.getUUID());
        p.sendSystemMessage(why.copy().withStyle(ChatFormatting.RED));
        Lobbies.leave(server, p.getUUID());
    }

    /** Teleporting mid-race disqualifies a running rider; true if it did. */
    boolean onTeleport(MinecraftServer server, ServerPlayer p) {
        // During staging there is no state, so teleports are not punished; toStart moves riders by
        // teleport itself.
        if (state == null || state.status(p.getUUID()) != RaceState.Status.RUNNING) return false;
        disqualify(server, p, Component.translatableWithFallback("huddle.race.dq.teleport", "Disqualified: you teleported."));
        return true;
    }

    /**
     * Puts a respawning rider back: on the grid before the start, else where the race state says.
     * False if this race does not place them.
     */
    boolean respawn(ServerPlayer p) {
        if (p.level() != level) return false; // Not in the track's dimension.
        // Before the start, a respawn puts the rider back on their grid spot.
        if (goTick < 0) { toStart(p); return true; } // Died on the line before the start
        Pos at = state.respawn(p.getUUID());
        if (at == null) return false;
        // Face the next checkpoint.
        var next = route().checkpoints().get(state.nextCheckpoint(p.getUUID())).center();
        float yaw = StartGrid.yaw(at, next);
        Vec3 origin = new Vec3(at.x(), at.y(), at.z());
        // Here the surface comes from the mode (boats need water) rather than from measuring the
        // spot.
        Vec3 spot = fit(at, origin, route().mode() == Route.Mode.BOAT, size(route().mode()));
        // If no height fits, the rider is placed at the point the race state gives.
        if (spot == null) spot = origin;
        if (LentMounts.lends(route().mode())) LentMounts.seat(p, level, route().mode(), spot, yaw);
        else Homecoming.move(p, level, spot, yaw, 0, false);
        return true;
    }

    void onLeave(MinecraftServer server, UUID id) {
        if (state != null) state.leave(id);
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        if (p != null) unhighlight(p);
        LentMounts.release(server, id);
        Homecoming.bring(server, id);
    }

    /** What to say when the race ends: who made it round, or that nobody did. */
    Component summary() {
        // A race that never left staging has no results.
        List<RaceState.Result> results = state == null ? List.of() : state.results();
        if (results.isEmpty()) return Component.translatableWithFallback("huddle.race.nobody", "The race is over. Nobody reached the finish.");
        var out = Component.translatableWithFallback("huddle.race.over", "The race is over:");
        for (RaceState.Result r : results) {
            out.append("\n").append(Component.translatableWithFallback("huddle.race.line", "%s. %s, %s", r.place(), nameOf(r.player()), clock(r.ticks())));
        }
        return out;
    }

    private String nameOf(UUID id) {
        ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
        if (p != null) return p.getGameProfile().getName();
        // Offline: look the name up in the track's records.
        return track.records().top().stream().filter(e -> e.player().equals(id)).map(e -> e.name()).findFirst().orElse("?");
    }

    void end(MinecraftServer server, Set<UUID> members) {
        announceWinner(server, members);
        for (UUID id : members) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) unhighlight(p);
            LentMounts.release(server, id);
            Homecoming.bring(server, id);
        }
        for (UUID id : markers) Displays.discard(level, id);
        for (UUID id : labels) Displays.discard(level, id);
        // Cleared so a second end() does not discard the same entities again.
        markers.clear();
        labels.clear();
    }

    /** Shows the winner as a title to the members and to everyone who finished. */
    private void announceWinner(MinecraftServer server, Set<UUID> members) {
        List<RaceState.Result> results = state == null ? List.of() : state.results();
        if (results.isEmpty()) return; // Nobody finished.
        RaceState.Result win = results.get(0);
        // Members and finishers together, each once, so finishers who left the lobby still see the
        // winner.
        Set<UUID> room = new LinkedHashSet<>(members);
        results.forEach(r -> room.add(r.player()));
        Component time = Component.literal(clock(win.ticks()));
        for (UUID id : room) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            title(p, id.equals(win.player())
                    ? Component.translatableWithFallback("huddle.race.you_won", "You won!").copy().withStyle(ChatFormatting.GOLD)
                    : Component.translatableWithFallback("huddle.race.winner", "%s won!", nameOf(win.player())).copy().withStyle(ChatFormatting.GOLD),
                    time, 70);
        }
    }

    /** Makes the rider's next checkpoint marker glow for them, moving the glow along as they go. */
    private void highlight(ServerPlayer p) {
        int next = state == null ? 0 : state.nextCheckpoint(p.getUUID());
        // A negative index means no checkpoint is left, so the glow is removed.
        Entity target = next < 0 ? null : level.getEntity(markers.get(next));
        Entity before = highlighted.get(p.getUUID());
        // Compared by identity; when unchanged, nothing is sent again.
        if (before == target) return;
        if (before != null) Glow.hide(p, before);
        if (target != null) {
            Glow.show(p, target);
            // Remembered so the glow can be hidden from this player later.
            highlighted.put(p.getUUID(), target);
        } else highlighted.remove(p.getUUID());
    }

    /** Removes the rider's marker glow. */
    private void unhighlight(ServerPlayer p) {
        Entity before = highlighted.remove(p.getUUID());
        if (before != null) Glow.hide(p, before);
    }

    /** A particle ring on the next checkpoint, shown to its rider only. */
    private void ring(ServerPlayer p, int index) {
        if (index < 0) return;
        Route.Checkpoint cp = route().checkpoints().get(index);
        // Sixteen particles, one every 22.5 degrees round the checkpoint's radius.
        int n = 16;
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            level.sendParticles(p, ParticleTypes.END_ROD, true,
                    cp.center().x() + Math.cos(a) * cp.radius(), cp.center().y() + 0.5,
                    cp.center().z() + Math.sin(a) * cp.radius(), 1, 0, 0, 0, 0);
        }
    }

    /** The action-bar line: checkpoint, lap, place and time. */
    private void status(ServerPlayer p, long now) {
        UUID id = p.getUUID();
        int total = route().checkpoints().size();
        // A rider missing from the standings shows place 0.
        int place = state.standings().indexOf(id) + 1;
        Component line = route().laps() > 1
                ? Component.translatableWithFallback("huddle.race.status_laps", "Checkpoint %s/%s, lap %s/%s, %s, %s", state.nextCheckpoint(id) + 1, total, state.lapsDone(id) + 1, route().laps(), place(place), clock(now - goTick))
                : Component.translatableWithFallback("huddle.race.status", "Checkpoint %s/%s, %s, %s", state.nextCheckpoint(id) + 1, total, place(place), clock(now - goTick));
        p.displayClientMessage(line, true);
    }

    /** A block display per checkpoint, gold or emerald for the finish, with its number above it. */
    private void spawnMarkers() {
        List<Route.Checkpoint> cps = route().checkpoints();
        for (int i = 0; i < cps.size(); i++) {
            Pos c = cps.get(i).center();
            // The last checkpoint is the finish and gets the emerald block.
            boolean finish = i == cps.size() - 1;
            var block = new CompoundTag();
            block.putString("id", "minecraft:block_display");
            var blockState = new CompoundTag();
            blockState.putString("Name", finish ? "minecraft:emerald_block" : "minecraft:gold_block");
            block.put("block_state", blockState);
            block.put("transformation", transformation(-0.25f, 0.5f));
            block.putInt("glow_color_override", 0x55ff55);
            // The marker sits a block above the checkpoint centre, its label 1.8 blocks above.
            markers.add(spawn(block, c.x(), c.y() + 1.0, c.z()));
            var label = new CompoundTag();
            label.putString("id", "minecraft:text_display");
            // The text is a JSON string holding the checkpoint number.
            label.putString("text", "\"" + (i + 1) + "\"");
            label.putString("billboard", "center");
            label.putString("alignment", "center");
            label.put("transformation", transformation(0f, 1.5f));
            labels.add(spawn(label, c.x(), c.y() + 1.8, c.z()));
        }
    }

    private UUID spawn(CompoundTag nbt, double x, double y, double z) {
        return Displays.spawn(level, nbt, x, y, z);
    }

    private static CompoundTag transformation(float offset, float scale) {
        return Displays.transformation(offset, scale);
    }

    static Component place(int place) { return Component.translatableWithFallback("huddle.race.place", "#%s", place); }

    /** Ticks as minutes:seconds.hundredths. */
    static String clock(double ticks) {
        long centis = Math.round(Math.max(0, ticks) * 5); // 20 ticks a second, 100 hundredths
        // 1234 ticks is 6170 hundredths, shown as 1:01.70.
        return String.format(Locale.ROOT, "%d:%02d.%02d", centis / 6000, centis / 100 % 60, centis % 100);
    }

    private static void title(ServerPlayer p, Component title, Component sub) {
        title(p, title, sub, 20);
    }

    private static void title(ServerPlayer p, Component title, Component sub, int stay) {
        // No fade-in, the given stay, then a 5-tick fade-out.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(0, stay, 5));
        // The subtitle is sent before the title; the title packet is what makes the client show
        // both.
        p.connection.send(new ClientboundSetSubtitleTextPacket(sub));
        p.connection.send(new ClientboundSetTitleTextPacket(title));
    }

}
