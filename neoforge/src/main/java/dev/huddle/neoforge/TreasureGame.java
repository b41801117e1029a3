package dev.huddle.neoforge;

import dev.huddle.core.Pos;
import dev.huddle.core.TreasureFinder;
import dev.huddle.core.TreasureHunt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.joml.Vector3f;

/**
 * The run state for one {@link TreasureFinder} hunt: clues on a timer, the {@code item_display}
 * "chest" whose first opener wins, and the end gates (winner, time cap, everyone leaving).
 * Owned by a {@link Lobbies.Running}.
 */
final class TreasureGame {
    /** How close (blocks) a player's eye must be to open the chest. */
    static final double REACH = 4.5;
    /** Radius (blocks) of the sky particle ring around the treasure's approximate zone. */
    static final int ZONE_RADIUS = 24;
    /** How tall the pillar of light is at the chest. */
    static final int BEAM_HEIGHT = 30;
    /** Blocks around the chest within which a participant sees it glowing. */
    private static final int GLOW_RANGE = 24;
    /** How high above the surface the sky ring floats. */
    private static final int RING_HEIGHT = 25;

    /**
     * Gold dust matching the chest's 0xFFD700 glow (215/255 ≈ 0.84); the sky ring uses scale 4 and
     * the beam scale 2, so the ring reads from farther away.
     */
    private static final DustParticleOptions SKY_DUST =
            new DustParticleOptions(new Vector3f(1.0f, 0.84f, 0.0f), 4.0f);
    private static final DustParticleOptions BEAM_DUST =
            new DustParticleOptions(new Vector3f(1.0f, 0.84f, 0.0f), 2.0f);

    /** How many previous hunts' spots to avoid, per dimension (newest first). */
    static final int RECENT = 3;
    /** Recent hunt spots per dimension, so the next hunt avoids them. */
    private static final Map<ResourceKey<Level>, Deque<Pos>> recent = new HashMap<>();

    private final TreasureFinder.Preset preset;
    private final ServerLevel level;
    private final SpotSearch search;
    /** Localized biome name for clue 1, fetched once the spot is found. */
    private Component biome;
    /** Y of the sky particle ring; fixed once the spot is found. */
    private double ringY;
    private TreasureHunt hunt;
    private Pos zone;
    /** Fixed pillar-of-light sample points above the chest; built when the hunt begins. */
    private List<Pos> beam = List.of();
    private UUID chest;
    private UUID hitbox;
    private final Set<UUID> glowing = new HashSet<>();
    private long startTick;
    private int cluesGiven;

    private TreasureGame(ServerPlayer creator, TreasureFinder.Preset preset) {
        this.preset = preset;
        this.level = creator.serverLevel();
        int min = HuddleConfig.TREASURE_MIN_DISTANCE.get();
        int max = HuddleConfig.TREASURE_MAX_DISTANCE.get();
        // The recent spots are copied with List.copyOf, so begin() adding to the deque later does
        // not change this search. Cave depth is passed only for CAVES and is 0 otherwise. The last
        // argument is half the part of the min..max band that lies inside the generator radius:
        // min 200, max 1000, radius 600 gives (600 - 200) / 2 = 200.
        this.search = new SpotSearch(
                creator,
                preset,
                min,
                max,
                preset == TreasureFinder.Preset.CAVES ? HuddleConfig.TREASURE_CAVE_DEPTH.get() : 0,
                List.copyOf(recent.getOrDefault(level.dimension(), new ArrayDeque<>())),
                (Math.min(max, HuddleConfig.GENERATOR_RADIUS.get()) - min) / 2.0);
    }

    /** A hunt for {@code preset}'s theme; the spot search starts around {@code creator}. */
    static TreasureGame prepare(ServerPlayer creator, TreasureFinder.Preset preset) {
        return new TreasureGame(creator, preset);
    }

    /** Allow every dimension's recent hunt spots again. */
    static void forget() {
        recent.clear();
    }

    /** The lobby label for a preset. */
    static Component presetName(TreasureFinder.Preset preset) {
        return switch (preset) {
            case CLASSIC -> Component.translatableWithFallback("huddle.treasure.preset.classic", "classic");
            case CAVES -> Component.translatableWithFallback("huddle.treasure.preset.caves", "caves");
            case PEAK -> Component.translatableWithFallback("huddle.airdrop.preset.peak", "peak");
        };
    }

    /** The chosen preset. */
    TreasureFinder.Preset preset() {
        return preset;
    }

    /** One step of the spot search (see {@link SpotSearch}); once a spot is found, its biome and
     *  the sky ring height are fixed. */
    void search() {
        // Biome and ring height are fixed only when the step reports done and a spot exists; a
        // finished search with no spot leaves them unset, and failure() explains why.
        if (!search.tick()) {
            return;
        }
        var spot = search.spot();
        if (spot == null) {
            return;
        }
        BlockPos at = BlockPos.containing(spot.x(), spot.y(), spot.z());
        biome = biomeName(level.getBiome(at));
        // The ring height comes from the surface, not the spot, so a cave hunt's ring still floats
        // above ground.
        ringY = search.surface(spot) + RING_HEIGHT;
        Huddle.LOGGER.info("Treasure ({}) hidden at {} {} {}", preset, at.getX(), at.getY(), at.getZ());
    }

    boolean ready() {
        return search.ready();
    }

    /** The player-facing explanation for an unplaceable hunt, or null if the search has not failed. */
    Component failure() {
        if (search.failure() == null) {
            return null;
        }
        // The upper bound in the message is the search's own max distance, while the lower bound
        // is read from config.
        int max = search.maxDistance();
        return switch (search.failure()) {
            case NO_GROUND -> Component.translatableWithFallback(
                    "huddle.treasure.no_ground", "The treasure hunt was cancelled: its creator was not on open ground.");
            case NO_SPOT -> preset == TreasureFinder.Preset.CAVES
                    ? Component.translatableWithFallback(
                            "huddle.treasure.no_cave",
                            "The treasure hunt was cancelled: there are no caves under reachable ground %s to %s blocks away.",
                            HuddleConfig.TREASURE_MIN_DISTANCE.get(),
                            max)
                    : Component.translatableWithFallback(
                            "huddle.treasure.no_spot",
                            "The treasure hunt was cancelled: there is no reachable open ground %s to %s blocks away.",
                            HuddleConfig.TREASURE_MIN_DISTANCE.get(),
                            max);
        };
    }

    /**
     * Precondition: the search found a spot. ArrayDeque rejects null, so addFirst would throw
     * without one.
     */
    void begin(MinecraftServer server, Lobbies.Running r) {
        Pos spot = search.spot();
        // Newest spot first, trimmed to RECENT entries, so the next hunt in this dimension avoids
        // the last three spots.
        Deque<Pos> last = recent.computeIfAbsent(level.dimension(), k -> new ArrayDeque<>());
        last.addFirst(spot);
        while (last.size() > RECENT) {
            last.removeLast();
        }
        // Clue and time limits are in ticks, 20 per second, and use 20L so large second values
        // multiply as long.
        startTick = server.getTickCount();
        hunt = new TreasureHunt(
                spot,
                r.participants(),
                startTick,
                new TreasureHunt.Params(
                        HuddleConfig.TREASURE_CLUE_SECONDS.get() * 20L,
                        HuddleConfig.TREASURE_MAX_SECONDS.get() * 20L,
                        REACH));
        // The sky ring is drawn around this zone center, not around the spot itself; a fresh
        // Random is used for each hunt.
        zone = TreasureHunt.zoneCenter(spot, ZONE_RADIUS, new Random());
        // Built once here so tick() replays the same points and never recomputes the surface.
        beam = beam();

        // The chest: a gold-glowing item_display plus a 1x1 interaction hitbox for clicks; both
        // are discarded in end().
        CompoundTag item = new CompoundTag();
        item.putString("id", "minecraft:item_display");
        CompoundTag stack = new CompoundTag();
        stack.putString("id", "minecraft:chest");
        stack.putInt("count", 1);
        item.put("item", stack);
        item.putFloat("view_range", 0.375f);
        item.putInt("glow_color_override", 0xFFD700);
        item.put("transformation", Displays.transformation(0f, 1f));
        // The item is raised half a block so it sits centered in the block. The hitbox below
        // starts at spot.y, so it covers that whole block.
        this.chest = Displays.spawn(level, item, spot.x(), spot.y() + 0.5, spot.z());

        CompoundTag box = new CompoundTag();
        box.putString("id", "minecraft:interaction");
        box.putFloat("width", 1f);
        box.putFloat("height", 1f);
        box.putBoolean("response", true);
        this.hitbox = Displays.spawn(level, box, spot.x(), spot.y(), spot.z());
    }

    boolean isChest(Entity e) {
        // A click can land on either entity, so both count as the chest.
        return e.getUUID().equals(hitbox) || e.getUUID().equals(chest);
    }

    /** Try to claim the chest for {@code p}; a player outside the hunt's dimension is too far. */
    TreasureHunt.Claim claim(ServerPlayer p) {
        // Before begin() there is no hunt. A player in another dimension is treated as too far, so
        // coordinates from different worlds are never compared.
        if (hunt == null || p.level() != level) {
            return TreasureHunt.Claim.TOO_FAR;
        }
        // The eye position is used because REACH is measured from the eye.
        return hunt.claim(p.getUUID(), new Pos(p.getX(), p.getEyeY(), p.getZ()), p.server.getTickCount());
    }

    /** The found spot for the hidden chest, or null mid-search. */
    Pos spot() {
        return search.spot();
    }

    /** Fixed column of {@link #BEAM_HEIGHT} blocks above the chest (above the surface for caves),
     *  sampled every half block. */
    List<Pos> beam() {
        Pos spot = search.spot();
        if (spot == null) {
            return List.of();
        }
        // For caves the column starts at the surface so it is visible from above ground; otherwise
        // it starts one block above the chest.
        double from = preset == TreasureFinder.Preset.CAVES ? search.surface(spot) : spot.y() + 1;
        List<Pos> out = new ArrayList<>();
        // BEAM_HEIGHT * 2 + 1 = 61 points, 0.5 apart, spanning 30 blocks.
        for (int k = 0; k <= BEAM_HEIGHT * 2; k++) {
            out.add(new Pos(spot.x(), from + k * 0.5, spot.z()));
        }
        return out;
    }

    UUID winner() {
        return hunt == null ? null : hunt.winner();
    }

    List<UUID> displayIds() {
        // Empty until begin() has spawned the entities.
        return chest == null ? List.of() : List.of(chest, hitbox);
    }

    /** Drive clues, proximity glow, and particles; true once the hunt is over. */
    boolean tick(MinecraftServer server, Lobbies.Running r, long now) {
        // Assumes begin() has run. Several clues can fall due in one tick; cluesGiven ends at the
        // highest index + 1, so the ring and beam below follow the latest clue (index 2 is clue
        // 3).
        for (int clue : hunt.cluesDue(now)) {
            cluesGiven = clue + 1;
            for (UUID id : r.participants()) {
                // Participants who are offline when a clue falls due skip it; it is not resent
                // later.
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p != null) {
                    clue(p, clue);
                }
            }
        }

        // Null when the chest entity is not loaded or is gone; glow is then neither shown nor
        // hidden.
        Entity box = level.getEntity(chest);
        for (UUID id : r.participants()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) {
                continue;
            }
            // Squared distance is compared with 24 * 24 = 576 to avoid a square root.
            boolean near = box != null && p.level() == level && p.distanceToSqr(box) <= GLOW_RANGE * GLOW_RANGE;
            // add() and remove() return true only on a state change, so show and hide are sent
            // once per crossing, not every tick.
            if (near && glowing.add(id)) {
                Glow.show(p, box);
            } else if (!near && glowing.remove(id) && box != null) {
                Glow.hide(p, box);
            }
            // Clue 3 starts a ring in the sky (the treasure is around its center), clue 4 swaps it
            // for a pillar of light at the chest — only players in the hunt's dimension see it.
            if (cluesGiven >= 3 && now % 5 == 0 && p.level() == level) {
                if (cluesGiven >= 4) {
                    beam(p);
                } else {
                    ring(p);
                }
            }
        }

        // The boss bar is refreshed once per second.
        if (now % 20 == 0) {
            long end = startTick + HuddleConfig.TREASURE_MAX_SECONDS.get() * 20L;
            r.bar()
                    .setName(Component.translatableWithFallback(
                            "huddle.treasure.bar", "%s: %s left", Lobbies.name(r.type()), minutes(Math.max(0, end - now))));
            // Progress is clamped to 0..1. Math.max(1, ...) avoids dividing by zero when the time
            // cap is 0.
            r.bar().setProgress(Math.max(0f, Math.min(1f, (float) (end - now) / Math.max(1, end - startTick))));
        }
        return hunt.over(now);
    }

    private void clue(ServerPlayer p, int clue) {
        var spot = hunt.spot();
        var at = Tracks.pos(p);
        // Directional clues only make sense in the hunt's dimension.
        boolean here = p.level() == level;
        Component text =
                switch (clue) {
                    case 0 -> here
                            ? Component.translatableWithFallback(
                                    "huddle.treasure.clue1",
                                    "Clue 1/4: the treasure is %s of you (right now, %s), in this biome: %s.",
                                    heading(TreasureHunt.heading(at, spot)),
                                    side(p, at, spot),
                                    biome)
                            : Component.translatableWithFallback(
                                    "huddle.treasure.clue1_away", "Clue 1/4: the treasure is in this biome: %s.", biome);
                    case 1 -> here
                            ? Component.translatableWithFallback(
                                    "huddle.treasure.clue2",
                                    "Clue 2/4: it is about %s blocks from you, to the %s (right now, %s).",
                                    TreasureHunt.roundedDistance(at, spot),
                                    heading(TreasureHunt.heading(at, spot)),
                                    side(p, at, spot))
                            : Component.translatableWithFallback(
                                    "huddle.treasure.clue2_away", "Clue 2/4: come back to the hunt's world.");
                    case 2 -> Component.translatableWithFallback(
                            "huddle.treasure.clue3",
                            "Clue 3/4: look for the ring of particles in the sky. The treasure is under it, %s blocks around its center.",
                            ZONE_RADIUS);
                    default -> preset == TreasureFinder.Preset.CAVES
                            ? Component.translatableWithFallback(
                                    "huddle.treasure.clue4_cave",
                                    "Clue 4/4: it is underground, right under the column of particles, about %s blocks deep.",
                                    Math.max(1, search.surface(spot) - (int) Math.floor(spot.y())))
                            : Component.translatableWithFallback(
                                    "huddle.treasure.clue4", "Clue 4/4: the chest is at the foot of the column of particles.");
                };
        p.sendSystemMessage(text.copy().withStyle(ChatFormatting.GOLD));
        p.playNotifySound(SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.PLAYERS, 1f, 1.2f);
        // Clue 1 is the hunt starting for this player: title + subtitle.
        if (clue == 0) {
            // Timing in ticks: no fade-in, 40 to stay, 10 to fade out. It is sent before the texts
            // so it applies to them, and the subtitle goes before the title, which is what makes
            // both show.
            p.connection.send(new ClientboundSetTitlesAnimationPacket(0, 40, 10));
            p.connection.send(new ClientboundSetSubtitleTextPacket(Component.translatableWithFallback(
                    "huddle.treasure.subtitle", "First to open the chest wins")));
            p.connection.send(new ClientboundSetTitleTextPacket(
                    Component.translatableWithFallback("huddle.event.go", "Go!")));
        }
    }

    private void ring(ServerPlayer p) {
        // At radius 24, 64 points are about 2.36 blocks apart (2π·24/64).
        final int points = 64;
        for (int i = 0; i < points; i++) {
            double a = 2 * Math.PI * i / points;
            double x = zone.x() + Math.cos(a) * ZONE_RADIUS;
            double z = zone.z() + Math.sin(a) * ZONE_RADIUS;
            // true forces delivery at long range so the ring is visible from far off; the
            // particles go to p only.
            level.sendParticles(p, ParticleTypes.END_ROD, true, x, ringY, z, 1, 0, 0, 0, 0);
            level.sendParticles(p, SKY_DUST, true, x, ringY, z, 1, 0, 0, 0, 0);
        }
    }

    private void beam(ServerPlayer p) {
        for (var pt : beam) {
            level.sendParticles(p, BEAM_DUST, true, pt.x(), pt.y(), pt.z(), 1, 0, 0, 0, 0);
        }
    }

    /** Where {@code spot} is relative to the direction {@code p} faces, recomputed from the
     *  player's current position and rotation. */
    private static Component side(ServerPlayer p, Pos at, Pos spot) {
        return switch (TreasureHunt.side(at, p.getYRot(), spot)) {
            case AHEAD -> Component.translatableWithFallback("huddle.side.ahead", "straight ahead");
            case AHEAD_RIGHT -> Component.translatableWithFallback("huddle.side.ahead_right", "ahead to your right");
            case RIGHT -> Component.translatableWithFallback("huddle.side.right", "to your right");
            case BEHIND_RIGHT -> Component.translatableWithFallback("huddle.side.behind_right", "behind you to the right");
            case BEHIND -> Component.translatableWithFallback("huddle.side.behind", "behind you");
            case BEHIND_LEFT -> Component.translatableWithFallback("huddle.side.behind_left", "behind you to the left");
            case LEFT -> Component.translatableWithFallback("huddle.side.left", "to your left");
            case AHEAD_LEFT -> Component.translatableWithFallback("huddle.side.ahead_left", "ahead to your left");
        };
    }

    void onLeave(MinecraftServer server, UUID id) {
        if (hunt != null) {
            hunt.leave(id);
        }
        unglow(server, id);
    }

    private void unglow(MinecraftServer server, UUID id) {
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        Entity box = chest == null ? null : level.getEntity(chest);
        // Hide is sent only if this player was glowing and both the player and the chest entity
        // are still present.
        if (glowing.remove(id) && p != null && box != null) {
            Glow.hide(p, box);
        }
    }

    Component summary(MinecraftServer server) {
        UUID w = winner();
        if (w == null) {
            var s = hunt == null ? null : hunt.spot();
            // There is no spot only when the hunt never began.
            return s == null
                    ? Component.translatableWithFallback("huddle.treasure.nobody", "The treasure hunt is over. Nobody found the chest.")
                    : Component.translatableWithFallback(
                            "huddle.treasure.nobody_at",
                            "The treasure hunt is over. Nobody found the chest; it was at %s %s %s.",
                            (int) Math.floor(s.x()),
                            (int) Math.floor(s.y()),
                            (int) Math.floor(s.z()));
        }
        // A winner who has since gone offline is shown as "?".
        ServerPlayer p = server.getPlayerList().getPlayer(w);
        return Component.translatableWithFallback(
                        "huddle.treasure.found", "%s found the treasure!", p == null ? "?" : p.getGameProfile().getName())
                .copy()
                .withStyle(ChatFormatting.GOLD);
    }

    void end(MinecraftServer server, Set<UUID> members) {
        for (UUID id : members) {
            unglow(server, id);
        }
        // Cleared after the loop so ids not in members are dropped as well, even though they get
        // no hide packet.
        glowing.clear();
        // chest is null only if begin() never ran; hitbox is set in the same call.
        if (chest != null) {
            Displays.discard(level, chest);
            Displays.discard(level, hitbox);
        }
    }

    private static String minutes(long ticks) {
        // Rounds up to whole seconds: 21 ticks is 2 s, shown as "0:02"; 1200 ticks is shown as
        // "1:00".
        long s = (ticks + 19) / 20;
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    /** Localized compass-octant name. */
    static Component heading(TreasureHunt.Heading h) {
        return switch (h) {
            case NORTH -> Component.translatableWithFallback("huddle.heading.north", "north");
            case NORTHEAST -> Component.translatableWithFallback("huddle.heading.northeast", "northeast");
            case EAST -> Component.translatableWithFallback("huddle.heading.east", "east");
            case SOUTHEAST -> Component.translatableWithFallback("huddle.heading.southeast", "southeast");
            case SOUTH -> Component.translatableWithFallback("huddle.heading.south", "south");
            case SOUTHWEST -> Component.translatableWithFallback("huddle.heading.southwest", "southwest");
            case WEST -> Component.translatableWithFallback("huddle.heading.west", "west");
            case NORTHWEST -> Component.translatableWithFallback("huddle.heading.northwest", "northwest");
        };
    }

    /** Localized biome name via its own translation key (falling back to a tidied path). */
    private static Component biomeName(Holder<Biome> b) {
        // A holder with no registry key gets "?".
        ResourceLocation id = b.unwrapKey().map(k -> k.location()).orElse(null);
        if (id == null) {
            return Component.literal("?");
        }
        // The fallback is the path with underscores turned into spaces, e.g. "dark_forest" becomes
        // "dark forest".
        String pretty = id.getPath().replace('_', ' ');
        return Component.translatableWithFallback("biome." + id.getNamespace() + "." + id.getPath(), pretty);
    }
}
