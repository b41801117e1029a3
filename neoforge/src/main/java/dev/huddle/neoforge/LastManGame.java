package dev.huddle.neoforge;

import dev.huddle.core.LastMan;
import dev.huddle.core.Pos;
import dev.huddle.core.TreasureFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * A Last One Standing round being played.
 */
final class LastManGame {

    /** How far from its creator the zone's center may be, in blocks. */
    static final int CENTER_DISTANCE = 16;

    /** How far into the start zone players are spread, as a share of its half size. */
    static final double SPREAD_MARGIN = 0.8;

    private final SpotSearch search;
    private LastMan game;
    private Set<UUID> started = Set.of();
    private ServerLevel level;
    /** The zone's next change at the last tick, to tell when a new phase begins. */
    private long lastChange = Long.MIN_VALUE;
    /** The tick each player outside the zone was last warned; present only while they are outside. */
    private final Map<UUID, Long> warned = new HashMap<>();

    private LastManGame(final ServerPlayer creator) {
        this.search = new SpotSearch(creator, TreasureFinder.Preset.CLASSIC, 0, CENTER_DISTANCE, 0).orInBases();
    }

    /** Searches the ground in advance, so starting the round is instant. */
    static LastManGame prepare(final ServerPlayer creator) {
        return new LastManGame(creator);
    }

    /** Adds this tick's share of the terrain. Call every server tick while waiting. */
    void search() {
        // tick() returns true only on the tick the pick is made, so this logs at most once. The
        // spot is null when the search failed.
        if (this.search.tick() && this.search.spot() != null) {
            final Pos s = this.search.spot();
            Huddle.LOGGER.info("Last one standing zone centered at {} {} {}",
                (int) Math.floor(s.x()), (int) Math.floor(s.y()), (int) Math.floor(s.z()));
        }
    }

    /** {@code true} once a spot is found or the round is given up on. */
    boolean ready() {
        return this.search.ready();
    }

    /** Why the round was cancelled, or {@code null} if it was not. */
    Component failure() {
        // Null while the search is still running, and after a spot was found.
        if (this.search.failure() == null) return null;
        return switch (this.search.failure()) {
            case NO_GROUND -> Component.translatableWithFallback("huddle.lastman.no_ground",
                "The last one standing was cancelled: its creator was not on open ground.");
            case NO_SPOT -> Component.translatableWithFallback("huddle.lastman.no_spot",
                "The last one standing was cancelled: there is no open ground nearby for the zone.");
        };
    }

    /** The rule as the config says it. */
    static LastMan.Params params() {
        final List<Double> sizes = new ArrayList<>();
        for (final Integer s : HuddleConfig.LASTMAN_ZONE_SIZES.get()) sizes.add(s.doubleValue());
        // Config seconds become ticks at 20 per second: 30 s gives 600.
        return new LastMan.Params(sizes,
            HuddleConfig.LASTMAN_HOLD_SECONDS.get() * 20L,
            HuddleConfig.LASTMAN_SHRINK_SECONDS.get() * 20L,
            HuddleConfig.LASTMAN_OUTSIDE_SECONDS.get() * 20L,
            HuddleConfig.LASTMAN_FINAL_SECONDS.get() * 20L);
    }

    /** Starts the round for the participants who are online. */
    void begin(final MinecraftServer server, final Lobbies.Running r) {
        this.level = this.search.level();
        // Precondition: the search found a spot; the center comes straight from it.
        final Pos center = this.search.spot();
        final long now = server.getTickCount();
        this.game = new LastMan(center, r.participants(), now, params());
        // A copy, so later eliminations do not change who counts as having started.
        this.started = Set.copyOf(r.participants());

        // Spread the players across the start zone, each facing its center, then hand out the kit.
        final List<ItemStack> kit = Kits.build(HuddleConfig.LASTMAN_KIT.get());
        // A fixed copy, so ids.get(i) lines up with spots.get(i).
        final List<UUID> ids = List.copyOf(r.participants());
        // Players are spread within 80% of the start half size. A half size of 100 keeps them
        // within 80 blocks of the center.
        final List<Pos> spots = TreasureFinder.spread(this.search.grid(), this.search.from(), center,
            this.game.halfSize(now) * SPREAD_MARGIN, ids.size(), new Random());
        for (int i = 0; i < ids.size(); i++) {
            final ServerPlayer p = server.getPlayerList().getPlayer(ids.get(i));
            // spread may return fewer spots than players. Those without a spot stay where they
            // are, but the loop below still gives them the kit.
            if (p == null || i >= spots.size()) continue;
            final Pos s = spots.get(i);
            // Minecraft yaw 0 faces +Z and 90 faces -X, so atan2(-dx, dz) turns the player toward
            // the center. A player 10 blocks south of it (dz = -10, dx = 0) gets 180 and faces
            // north.
            final float yaw = (float) Math.toDegrees(Math.atan2(-(center.x() - s.x()), center.z() - s.z()));
            p.stopRiding();
            p.teleportTo(this.level, s.x(), s.y(), s.z(), yaw, 0);
        }
        for (final UUID id : ids) {
            final ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                Kits.give(p, kit, r.lobby().id());
                Lobbies.title(p, Component.translatableWithFallback("huddle.event.go", "Go!"),
                    Component.translatableWithFallback("huddle.lastman.go", "Last one standing wins"));
            }
        }
        Lobbies.tellAll(r, server, Component.translatableWithFallback("huddle.lastman.started",
            "The zone is centered at %s %s. It shrinks every %s s; whoever stays outside for %s s is out.",
            (int) Math.floor(center.x()), (int) Math.floor(center.z()),
            HuddleConfig.LASTMAN_HOLD_SECONDS.get(), HuddleConfig.LASTMAN_OUTSIDE_SECONDS.get())
            .copy().withStyle(ChatFormatting.GOLD));
    }

    LastMan state() {
        return this.game;
    }

    UUID winner() {
        return this.game == null ? null : this.game.winner();
    }

    /** Paints the red wall for one player: the present zone, and the one about to come. */
    private void showZone(final ServerPlayer p, final long now) {
        final long next = this.game.nextChange(now);
        final double from = this.game.halfSize(now);
        final double to = this.game.halfSize(next);
        // The wall animates only while shrinking: ticks to the next change times 50 ms, so 200
        // ticks gives 10000 ms. During a hold it is 0, and to shows the zone about to come.
        final long millis = this.game.shrinking(now) ? (next - now) * 50L : 0L;
        final Pos c = this.game.center();
        Zones.show(p, c.x(), c.z(), from, to, millis);
    }

    /** Advances the zone by one server tick and eliminates whoever stayed outside. */
    boolean tick(final MinecraftServer server, final Lobbies.Running r, final long now) {
        // The wall needs repainting whenever the zone's phase changes: when it starts to shrink, and
        // when it stops moving for the next hold.
        final long change = this.game.nextChange(now);
        // lastChange starts at Long.MIN_VALUE, so the first tick always counts as a new phase and
        // paints the wall for everyone.
        final boolean newPhase = change != this.lastChange;
        this.lastChange = change;
        final Map<UUID, Pos> where = new HashMap<>();
        for (final UUID id : this.game.alive()) {
            final ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            where.put(id, p.level() == this.level ? Tracks.pos(p) : null);
            // Repaint on a phase change, or when the player has no wall yet, for example after a
            // relog.
            if (p.level() == this.level && (newPhase || !Zones.has(id))) this.showZone(p, now);
        }
        final List<UUID> out = this.game.tick(where, now);
        // Warn the players who are outside: a title when they step out, then a countdown on the action bar.
        for (final UUID id : this.game.alive()) {
            final ServerPlayer p = server.getPlayerList().getPlayer(id);
            // This is read before the null check, and offline players skip the removal, so they
            // keep their warned entry.
            final long left = this.game.outsideLeft(id, now);
            if (p == null) continue;
            if (left < 0) {
                this.warned.remove(id);
                continue;
            }
            // put returns the previous tick only while the player stays outside, so the title and
            // sound play once each time they step out.
            if (this.warned.put(id, now) == null) {
                p.connection.send(new ClientboundSetTitlesAnimationPacket(0, 30, 10));
                p.connection.send(new ClientboundSetTitleTextPacket(
                    Component.translatableWithFallback("huddle.lastman.outside_title", "Back to the zone!")
                        .copy().withStyle(ChatFormatting.RED)));
                p.connection.send(new ClientboundSetSubtitleTextPacket(Component.empty()));
                p.playNotifySound(SoundEvents.NOTE_BLOCK_BASS.value(),
                    SoundSource.PLAYERS, 1f, 0.6f);
            }
            // Every 5 ticks. (left + 19) / 20 rounds up to whole seconds: 21 ticks shows 2, 20 and
            // 1 show 1, and 0 shows 0.
            if (now % 5 == 0) p.displayClientMessage(Component.translatableWithFallback("huddle.lastman.outside",
                "Outside the zone: %s s to get back", (left + 19) / 20).copy().withStyle(ChatFormatting.RED), true);
        }
        if (now % 10 == 0) this.bar(r, now);
        for (final UUID id : out) {
            final ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                p.sendSystemMessage(Component.translatableWithFallback("huddle.lastman.you_out",
                    "You stayed outside the zone and are out.").withStyle(ChatFormatting.RED));
            }
            // Out of the round is also out of the arena.
            Lobbies.leave(server, id);
        }
        return this.game.over(now);
    }

    private void bar(final Lobbies.Running r, final long now) {
        final long next = this.game.nextChange(now);
        final int alive = this.game.alive().size();
        // During the truce, the time until fighting starts comes first.
        final long truce = r.tag().pvpFrom() - now;
        final Component name;
        if (truce > 0) {
            name = Component.translatableWithFallback("huddle.lastman.bar_truce",
                "%s: %s left, fighting starts in %s", Lobbies.name(r.type()), alive, minutes(truce));
        } else if (next >= this.game.endTick() && !this.game.shrinking(now)) {
            name = Component.translatableWithFallback("huddle.lastman.bar_final",
                "%s: %s left, final zone, %s to go", Lobbies.name(r.type()), alive, minutes(this.game.endTick() - now));
        } else if (this.game.shrinking(now)) {
            name = Component.translatableWithFallback("huddle.lastman.bar_shrinking",
                "%s: %s left, the zone is shrinking", Lobbies.name(r.type()), alive);
        } else {
            name = Component.translatableWithFallback("huddle.lastman.bar_hold",
                "%s: %s left, the zone shrinks in %s", Lobbies.name(r.type()), alive, minutes(next - now));
        }
        r.bar().setName(name);
        // Share of lobby players still alive, clamped to 0..1; Math.max(1, ...) avoids dividing by
        // zero. 3 alive of 8 gives 0.375.
        r.bar().setProgress(Math.max(0f, Math.min(1f, alive / (float) Math.max(1, r.lobby().players().size()))));
    }

    /** A participant left: out of the round, without kit or zone. */
    void onLeave(final MinecraftServer server, final UUID id, final Lobbies.Running r) {
        // Read before eliminate, which removes the player from alive.
        final boolean wasAlive = this.game != null && this.game.alive().contains(id);
        if (this.game != null) this.game.eliminate(id);
        this.warned.remove(id);
        final ServerPlayer p = server.getPlayerList().getPlayer(id);
        if (p != null) {
            Kits.strip(p);
            Zones.hide(p);
        } else {
            Zones.forget(id);
        }
        // started is empty until begin, so game is always set when this branch runs.
        if (this.started.contains(id) && p != null) {
            Lobbies.endTitle(p,
                Component.translatableWithFallback("huddle.lastman.you_are_out", "You're out")
                    .copy().withStyle(ChatFormatting.RED),
                this.game.alive().size() > 1
                    ? Component.translatableWithFallback("huddle.lastman.left", "%s left", this.game.alive().size())
                    : Component.empty());
        }
        // Announce only a player who was still in the round, and only while more than one remain.
        if (wasAlive && this.game.alive().size() > 1) {
            Lobbies.tellAll(r, server, Component.translatableWithFallback("huddle.lastman.eliminated",
                "%s is out. %s left.", p == null ? "?" : p.getGameProfile().getName(), this.game.alive().size()));
        }
    }

    Set<UUID> started() {
        return this.started;
    }

    Component summary(final MinecraftServer server) {
        final UUID w = this.winner();
        if (w == null) {
            return Component.translatableWithFallback("huddle.lastman.nobody",
                "The last one standing is over. Nobody won.");
        }
        final ServerPlayer p = server.getPlayerList().getPlayer(w);
        return Component.translatableWithFallback("huddle.lastman.won", "%s is the last one standing!",
            p == null ? "?" : p.getGameProfile().getName()).copy().withStyle(ChatFormatting.GOLD);
    }

    /** Takes the kit and the zone from every member, and gives the winner their loot. */
    void end(final MinecraftServer server, final Set<UUID> members) {
        for (final UUID id : members) {
            final ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                Kits.strip(p);
                Zones.hide(p);
            } else {
                Zones.forget(id);
            }
        }
        // The winner's loot is rolled at the zone's center.
        final UUID w = this.winner();
        // A winner exists only once game is set, so the center below is available.
        final ServerPlayer p = w == null ? null : server.getPlayerList().getPlayer(w);
        if (p != null) {
            final Pos c = this.game.center();
            Loot.give(p, HuddleConfig.LASTMAN_LOOT.get(), new Vec3(c.x(), c.y(), c.z()));
        }
    }

    /** {@code ticks} as minutes and seconds: {@code 4:30}. */
    private static String minutes(long ticks) {
        // Rounded up to whole seconds, negatives as 0: 5401 ticks is 271 s, shown as "4:31".
        final long s = (Math.max(0, ticks) + 19) / 20;
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }
}
