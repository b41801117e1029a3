/*
 * Runs one airdrop round on the server. Repeated search() calls drive a SpotSearch until it
 * reports ready. begin() then builds the core Airdrop model and spawns a barrel and a canopy as
 * block displays. Each tick() moves the displays to the model's position and feeds the model the
 * positions of participants in the crate's level, plus the players reported hurt since the last
 * tick. It also drives the action bar, the boss bar and the one-time reward. The calls run in the
 * order prepare, search until ready, begin, tick until it returns true, then summary and end;
 * hurt() and onLeave() may arrive between ticks.
 */
package dev.huddle.neoforge;

import dev.huddle.core.Airdrop;
import dev.huddle.core.Pos;
import dev.huddle.core.TreasureFinder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Runtime side of the airdrop: the search, the falling display entities, the bar and the
 * reward. All the timing and every rule lives in {@link Airdrop}; this class feeds it.
 */
final class AirdropGame {
    /**
     * Both constants go straight into Airdrop.Params in begin(); the model, not this class,
     * decides what they mean for the fall and for the opening range.
     */
    static final double DROP_HEIGHT = 60.0;
    static final double REACH = 3.0;

    /**
     * The search holds the creator, preset and distance bounds, and later supplies the level and
     * spot that begin() needs.
     */
    private final SpotSearch search;

    /**
     * Null until begin(). winner() and onLeave() check for that, but tick() does not, so tick()
     * must never run before begin().
     */
    private Airdrop drop;
    private ServerLevel level;
    /**
     * Entity ids of the two displays, null before begin() and after end(). The canopy id is also
     * cleared on landing.
     */
    private UUID crate;
    private UUID canopy;
    /**
     * Players reported hurt between ticks; tick() hands the set to the model and then empties it,
     * so each report counts for one tick only.
     */
    private final Set<UUID> hurt = new HashSet<>();
    /** The crate entity id each player was last shown glowing, so it is only sent again when that changes. */
    private final Map<UUID, Integer> glowing = new HashMap<>();

    /**
     * Both flags keep a one-time action from repeating, because drop.landed() and drop.winner()
     * stay true and non-null on every later tick.
     */
    private boolean landedSaid;
    private boolean rewarded;
    /**
     * bar() works out the landing and end ticks from this tick and the current config values,
     * instead of asking the model for them.
     */
    private long startTick;

    private AirdropGame(ServerPlayer creator, TreasureFinder.Preset preset) {
        // The distance bounds are read from the config once, when the game is created.
        this.search = new SpotSearch(
                creator,
                preset,
                HuddleConfig.AIRDROP_MIN_DISTANCE.get(),
                HuddleConfig.AIRDROP_MAX_DISTANCE.get(),
                0);
    }

    /** Starts looking; {@link #ready} says when to call {@link #begin}. */
    static AirdropGame prepare(ServerPlayer creator, TreasureFinder.Preset preset) {
        return new AirdropGame(creator, preset);
    }

    /**
     * The PEAK preset gets the "peak" name and any other preset gets "single".
     */
    static Component presetName(TreasureFinder.Preset preset) {
        return preset == TreasureFinder.Preset.PEAK
                ? Component.translatableWithFallback("huddle.airdrop.preset.peak", "peak")
                : Component.translatableWithFallback("huddle.airdrop.preset.single", "single");
    }

    TreasureFinder.Preset preset() {
        return search.preset();
    }

    // -- search ---------------------------------------------------------------------------

    void search() {
        // search.tick() advances the search. The spot is logged only on a tick that returns true
        // with a spot set, floored to block coordinates, so 12.7 becomes 12 and -0.3 becomes -1.
        if (search.tick() && search.spot() != null) {
            Pos spot = search.spot();
            Huddle.LOGGER.info(
                    "Airdrop ({}) will land at {} {} {}",
                    search.preset(),
                    (int) Math.floor(spot.x()),
                    (int) Math.floor(spot.y()),
                    (int) Math.floor(spot.z()));
        }
    }

    boolean ready() {
        return search.ready();
    }

    Pos spot() {
        return search.spot();
    }

    Component failure() {
        // Null means the search has not failed, and the caller then gets null and has nothing to
        // announce.
        if (search.failure() == null) {
            return null;
        }
        // A switch expression over an enum must be exhaustive, so a new failure kind will not
        // compile until it gets a message here.
        return switch (search.failure()) {
            case NO_GROUND -> Component.translatableWithFallback(
                    "huddle.airdrop.no_ground",
                    "The airdrop was cancelled: its creator was not on open ground.");
            // The upper bound comes from search.maxDistance() rather than the config, so the
            // message shows the bound the search actually used.
            case NO_SPOT -> Component.translatableWithFallback(
                    "huddle.airdrop.no_spot",
                    "The airdrop was cancelled: there is no reachable open ground %s to %s blocks away.",
                    HuddleConfig.AIRDROP_MIN_DISTANCE.get(), search.maxDistance());
        };
    }

    // -- start ----------------------------------------------------------------------------

    /**
     * Spawns the crate and canopy displays at the start of the fall and tells every
     * participant, once, where the crate will land.
     */
    void begin(MinecraftServer server, Lobbies.Running running) {
        // This relies on the search having found a spot, since the spot becomes the model's
        // landing point.
        level = search.level();
        Pos spot = search.spot();
        startTick = server.getTickCount();
        // The config seconds become ticks at 20 per second, so a 30-second fall is 600 ticks.
        drop = new Airdrop(
                spot,
                running.participants(),
                startTick,
                new Airdrop.Params(
                        HuddleConfig.AIRDROP_FALL_SECONDS.get() * 20L,
                        DROP_HEIGHT,
                        HuddleConfig.AIRDROP_OPEN_SECONDS.get() * 20L,
                        HuddleConfig.AIRDROP_GROUND_SECONDS.get() * 20L,
                        REACH));

        // Both displays start at the model's position for startTick. The transformations centre
        // the barrel on that point and place a 3-block-wide, 0.4-high wool slab 3 blocks above it.
        Pos at = drop.position(startTick);
        crate = Displays.spawn(
                level,
                block("minecraft:barrel", Displays.transformation(-0.5f, 0, -0.5f, 1, 1, 1)),
                at.x(),
                at.y(),
                at.z());
        canopy = Displays.spawn(
                level,
                block("minecraft:white_wool", Displays.transformation(-1.5f, 3, -1.5f, 3, 0.4f, 3)),
                at.x(),
                at.y(),
                at.z());

        Lobbies.tellAll(
                running,
                server,
                Component.translatableWithFallback(
                                "huddle.airdrop.falling",
                                "A supply crate is coming down at %s %s %s. Stay next to it, alone and unhurt, for %s s to open it.",
                                (int) Math.floor(spot.x()),
                                (int) Math.floor(spot.y()),
                                (int) Math.floor(spot.z()),
                                HuddleConfig.AIRDROP_OPEN_SECONDS.get())
                        .copy()
                        .withStyle(ChatFormatting.GOLD));
    }

    /**
     * Builds the NBT for a block_display entity. teleport_duration smooths the per-tick teleports
     * in tick(), and glow_color_override colours the glow that Glow.show turns on.
     */
    private static CompoundTag block(String id, CompoundTag transformation) {
        var tag = new CompoundTag();
        tag.putString("id", "minecraft:block_display");
        var state = new CompoundTag();
        state.putString("Name", id);
        tag.put("block_state", state);
        tag.put("transformation", transformation);
        tag.putInt("teleport_duration", 2);
        tag.putInt("glow_color_override", 0xFFAA00);
        return tag;
    }

    // -- the rules ------------------------------------------------------------------------

    void hurt(UUID player) {
        // The hit is only recorded here; the model sees it on the next tick().
        hurt.add(player);
    }

    UUID winner() {
        return drop == null ? null : drop.winner();
    }

    /** The display entities that make up the crate. The canopy is gone once it has landed. */
    List<UUID> displayIds() {
        // Before begin() or after end() this is empty, so the loops in tick() and end() do
        // nothing.
        if (crate == null) {
            return List.of();
        }
        return canopy == null ? List.of(crate) : List.of(crate, canopy);
    }

    Airdrop state() {
        return drop;
    }

    boolean tick(MinecraftServer server, Lobbies.Running running, long now) {
        Pos at = drop.position(now);

        // The displays follow the fall.
        for (UUID id : displayIds()) {
            Entity entity = level.getEntity(id);
            // The display is teleported only when its position differs, so a crate resting on the
            // ground is not teleported every tick.
            if (entity != null && (entity.getY() != at.y() || entity.getX() != at.x() || entity.getZ() != at.z())) {
                entity.teleportTo(at.x(), at.y(), at.z());
            }
        }

        boolean landed = drop.landed(now);
        // On the first landed tick the canopy is removed and its id cleared, which also drops it
        // from displayIds().
        if (landed && !landedSaid) {
            landedSaid = true;
            // The canopy is gone from the sky, like the parachute it is.
            Displays.discard(level, canopy);
            canopy = null;
            // A null player in playSound means every nearby player hears the landing sound.
            level.playSound(null, at.x(), at.y(), at.z(), SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.6f, 0.8f);
            Lobbies.tellAll(
                    running,
                    server,
                    Component.translatableWithFallback("huddle.airdrop.landed", "The supply crate landed!")
                            .copy()
                            .withStyle(ChatFormatting.GOLD));
        }

        // Online participants in the crate's level feed the timer, see the smoke and see
        // the crate glow.
        var where = new HashMap<UUID, Pos>();
        // The crate may be absent from the level, for instance while its chunk is unloaded. The
        // glow is then skipped and retried on a later tick, because the glowing map is left
        // unchanged.
        var box = level.getEntity(crate);
        for (UUID id : running.participants()) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player == null) {
                continue;
            }
            // Offline players and players in other levels are left out of the map, so the model
            // receives no position for them.
            if (player.level() == level) {
                where.put(id, Tracks.pos(player));
                // Campfire smoke marks the crate, more often while it is falling.
                if (now % (landed ? 10 : 4) == 0) {
                    level.sendParticles(player, ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, true, at.x(), at.y() + 1.2, at.z(), 1, 0.1, 0.1, 0.1, 0.01);
                }
            }
            // The stored entity id is compared with the crate's current one, so the glow is sent
            // the first time and again whenever the crate entity comes back with a new id. A
            // missing map entry compares as not equal.
            if (box != null && player.level() == level && !Integer.valueOf(box.getId()).equals(glowing.get(id))) {
                glowing.put(id, box.getId());
                Glow.show(player, box);
            }
        }

        // The hurt set must be passed before it is cleared, otherwise the hits from the last tick
        // would be lost.
        drop.tick(where, hurt, now);
        hurt.clear();

        UUID holder = drop.holder();
        // The opener sees an action-bar percentage every 5 ticks, so a progress of 0.426 shows as
        // 43%.
        if (holder != null && now % 5 == 0) {
            ServerPlayer opener = server.getPlayerList().getPlayer(holder);
            if (opener != null) {
                opener.displayClientMessage(
                        Component.translatableWithFallback(
                                        "huddle.airdrop.opening", "Opening the crate: %s%%", (int) Math.round(drop.progress() * 100.0))
                                .copy()
                                .withStyle(ChatFormatting.GREEN),
                        true);
            }
        }

        if (now % 10 == 0) {
            bar(server, running, now, landed);
        }

        // The flag is set before the reward is given, so an offline winner is never rewarded on a
        // later tick either.
        if (drop.winner() != null && !rewarded) {
            rewarded = true;
            reward(server);
        }
        // The caller ends the round once the model reports it is over.
        return drop.over(now);
    }

    /**
     * Time until landing, then who is opening the crate, otherwise the time left to open it.
     */
    private void bar(MinecraftServer server, Lobbies.Running running, long now, boolean landed) {
        // These are the same tick values that begin() gave the model: the landing tick, then the
        // end of the time on the ground.
        long landTick = startTick + HuddleConfig.AIRDROP_FALL_SECONDS.get() * 20L;
        long end = landTick + HuddleConfig.AIRDROP_GROUND_SECONDS.get() * 20L;
        UUID holder = drop.holder();
        ServerPlayer opener = holder == null ? null : server.getPlayerList().getPlayer(holder);

        Component name;
        if (!landed) {
            name = Component.translatableWithFallback(
                    "huddle.airdrop.bar_falling", "%s: lands in %s", Lobbies.name(running.type()), minutes(landTick - now));
            // This is the fraction of the fall still left. Starting at tick 1000 with a 600-tick
            // fall, tick 1300 gives 300/600 = 0.5. The max(1, …) guards against a fall of zero
            // seconds.
            running.bar().setProgress(Math.max(0f, Math.min(1f, (float) (landTick - now) / Math.max(1, landTick - startTick))));
        } else if (opener != null) {
            name = Component.translatableWithFallback(
                    "huddle.airdrop.bar_opening",
                    "%s: %s is opening it (%s%%)",
                    Lobbies.name(running.type()),
                    opener.getGameProfile().getName(),
                    (int) Math.round(drop.progress() * 100.0));
            // While someone is opening the crate, the bar shows the model's opening progress
            // directly.
            running.bar().setProgress((float) drop.progress());
        } else {
            name = Component.translatableWithFallback(
                    "huddle.airdrop.bar_landed", "%s: %s left to open it", Lobbies.name(running.type()), minutes(Math.max(0, end - now)));
            // This is the fraction of the ground time left, clamped to 0..1 once the end tick has
            // passed.
            running.bar().setProgress(Math.max(0f, Math.min(1f, (float) (end - now) / Math.max(1, end - landTick))));
        }
        running.bar().setName(name);
    }

    private void reward(MinecraftServer server) {
        ServerPlayer opener = server.getPlayerList().getPlayer(drop.winner());
        // A winner who is offline gets no loot, and the rewarded flag prevents a retry.
        if (opener == null) {
            return;
        }
        // The loot is given at the landing spot, not under the player.
        Pos landing = drop.landing();
        // The log clamps the stack count at zero in case Loot.give returns a negative value.
        int stacks = Loot.give(opener, HuddleConfig.AIRDROP_LOOT.get(), new Vec3(landing.x(), landing.y(), landing.z()));
        Huddle.LOGGER.info("Airdrop opened by {}: {} stacks", opener.getGameProfile().getName(), Math.max(0, stacks));
    }

    // -- leaving --------------------------------------------------------------------------

    void onLeave(MinecraftServer server, UUID id) {
        // Before begin() there is no model to tell, but any glow is still cleared.
        if (drop != null) {
            drop.leave(id);
        }
        unglow(server, id);
    }

    private void unglow(MinecraftServer server, UUID id) {
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        // The glowing entry is removed whenever it exists, even if the player is offline or the
        // crate is gone and the glow cannot be hidden.
        Entity box = level == null || crate == null ? null : level.getEntity(crate);
        if (glowing.remove(id) != null && player != null && box != null) {
            Glow.hide(player, box);
        }
    }

    Component summary(MinecraftServer server) {
        UUID winner = winner();
        if (winner == null) {
            return Component.translatableWithFallback("huddle.airdrop.nobody", "The airdrop is over. Nobody opened the crate.");
        }
        ServerPlayer opener = server.getPlayerList().getPlayer(winner);
        return Component.translatableWithFallback(
                        "huddle.airdrop.opened", "%s opened the supply crate!", opener == null ? "?" : opener.getGameProfile().getName())
                .copy()
                .withStyle(ChatFormatting.GOLD);
    }

    void end(MinecraftServer server, Set<UUID> members) {
        // The keys are copied first because unglow() removes entries from glowing during the loop.
        for (UUID id : Set.copyOf(glowing.keySet())) {
            unglow(server, id);
        }
        glowing.clear();
        // The level is null if begin() never ran, and then there are no displays to discard.
        if (level != null) {
            for (UUID id : displayIds()) {
                Displays.discard(level, id);
            }
        }
        crate = null;
        canopy = null;
    }

    private static String minutes(long ticks) {
        // Ticks are rounded up to whole seconds and formatted as minutes and seconds: 21 ticks
        // gives 40/20 = 2 s, shown as "0:02", and 1210 ticks gives 61 s, shown as "1:01". A
        // negative input is shown as "0:00".
        long seconds = (Math.max(0L, ticks) + 19L) / 20L;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
