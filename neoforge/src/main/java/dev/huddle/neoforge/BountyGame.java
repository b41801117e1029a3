/*
 * Runs one bounty round on the server. begin draws a target from the online participants, builds
 * the core BountyHunt with its limits converted to ticks, and assigns teams and opening titles.
 * The event code then forwards hits, the target's deaths and departures, and calls tick once per
 * server tick. tick drives the glow, the hunters' direction hints, the target's status line and
 * the boss bar, and returns true once the hunt's outcome is no longer RUNNING. end then clears any
 * glow still showing and sends the final titles. The glowing set and the last known target
 * position are shared state between tick, onLeave, unglow and end.
 */
package dev.huddle.neoforge;

import dev.huddle.core.BountyHunt;
import dev.huddle.core.Pos;
import dev.huddle.core.TreasureHunt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/** Un bounty en marcha: el marcado es uno, el resto caza. */
final class BountyGame {

    /** Equipos del bounty. */
    static final int TEAM_MARKED = 1;
    /**
     * Team numbers passed to withTeam in begin: the target gets TEAM_MARKED and everyone else gets
     * TEAM_HUNTERS.
     */
    static final int TEAM_HUNTERS = 2;
    /** Distancia bajo la que los cazadores ven el brillo. */
    static final int NEAR_GLOW = 32;
    /** Ventana de un golpe, 10 s. */
    static final long HIT_WINDOW = 200;

    /**
     * Holds the rules, timers and outcome; this class only feeds it events and turns its state
     * into messages.
     */
    private final BountyHunt hunt;
    private final UUID marked;
    private final String markedName;

    /** Cuándo arrancó: para el tiempo que queda y la barra. */
    private final long startTick;

    /** Quién ve el brillo ahora: para poder apagarlo a la salida. */
    private final Set<UUID> glowing = new HashSet<>();

    /** Lo último que supimos del marcado, para buscar al cazador más cercano si se va. */
    private ResourceKey<Level> lastLevel;
    /**
     * Seeded by the constructor and refreshed on every tick while the target is online, so onLeave
     * can still search from the target's last spot after the target is gone from the player list.
     */
    private Pos lastPos;
    /**
     * wasExposed and wasDead keep the previous tick's values, so the chat announcements fire only
     * when a state turns from false to true, not on every tick.
     */
    private boolean wasExposed;
    private boolean wasDead;

    /**
     * Only records the starting state; begin is the way to create a round.
     */
    private BountyGame(BountyHunt hunt, ServerPlayer marked, long now) {
        this.hunt = hunt;
        this.marked = marked.getUUID();
        this.markedName = marked.getGameProfile().getName();
        this.startTick = now;
        this.lastLevel = marked.level().dimension();
        this.lastPos = Tracks.pos(marked);
    }

    /**
     * Arranca: sortea al marcado, reparte equipos y títulos.
     * Null si no se pudo sortear a nadie.
     */
    static BountyGame begin(MinecraftServer server, Lobbies.Running r) {
        // Only online participants can be drawn, but the hunt itself receives the full participant
        // list.
        List<UUID> online = new ArrayList<>();
        for (UUID id : r.participants()) {
            if (server.getPlayerList().getPlayer(id) != null) online.add(id);
        }
        // A null pick means nobody could be drawn, and begin returns before any team or title is
        // sent.
        UUID pick = BountyHunt.pick(online, new Random());
        if (pick == null) return null;

        // The server tick count is the clock for every later call. Config seconds become ticks by
        // multiplying by 20, so 600 s becomes 12000 ticks.
        long now = server.getTickCount();
        ServerPlayer target = server.getPlayerList().getPlayer(pick);
        BountyGame g = new BountyGame(new BountyHunt(pick, r.participants(), now,
                new BountyHunt.Params(
                        HuddleConfig.BOUNTY_MAX_SECONDS.get() * 20L,
                        HuddleConfig.BOUNTY_CAMP_SECONDS.get() * 20L,
                        HIT_WINDOW,
                        HuddleConfig.BOUNTY_DEATH_EXPOSE_SECONDS.get() * 20L)), target, now);

        // Formatted once and reused in every player's subtitle.
        String time = minutes(HuddleConfig.BOUNTY_MAX_SECONDS.get() * 20L);
        for (UUID id : r.participants()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            boolean isMarked = id.equals(pick);
            // Offline participants are skipped here, so they get no team or title, though they
            // remain in the hunt.
            Participants.join(p, r.tag().withTeam(isMarked ? TEAM_MARKED : TEAM_HUNTERS));
            if (isMarked) {
                title(p, Component.translatableWithFallback("huddle.bounty.you_title",
                        "You are the target!"), Component.translatableWithFallback(
                        "huddle.bounty.you_subtitle", "Survive %s", time));
            } else {
                title(p, Component.translatableWithFallback("huddle.bounty.hunt_title",
                        "Hunt %s!", g.markedName), Component.translatableWithFallback(
                        "huddle.bounty.hunt_subtitle", "%s to catch the target", time));
            }
        }
        Lobbies.tellAll(r, server, Component.translatableWithFallback("huddle.bounty.announce",
                "%s is the target. The hunters see where with more precision as time goes by.",
                g.markedName).copy().withStyle(ChatFormatting.GOLD));
        Huddle.LOGGER.info("Bounty: {} is the target", g.markedName);
        return g;
    }

    UUID marked() { return marked; }

    UUID winner() { return hunt.winner(); }

    BountyHunt hunt() { return hunt; }

    /** Un cazador golpeó al marcado. */
    void onHit(ServerPlayer attacker, long now) {
        // Only forwards the hit; whether it catches the target is decided by BountyHunt.
        hunt.hit(attacker.getUUID(), now);
    }

    /** El marcado cayó; se indica si se conserva el inventario. */
    void onMarkedDeath(UUID killer, long now) {
        // The keep-inventory setting is passed along so the hunt can account for it.
        hunt.markedDied(killer, now, HuddleConfig.KEEP_INVENTORY_ON_DEATH.get());
    }

    /** Se fue alguien; si era el marcado, se busca al cazador más cercano a donde quedó. */
    void onLeave(MinecraftServer server, UUID id, long now) {
        UUID nearest = null;
        // A nearest hunter is searched only when the target leaves; for anyone else, nearest stays
        // null.
        if (id.equals(marked)) {
            // If the target is already missing from the list, the position saved by the last tick
            // is used instead.
            ServerPlayer target = server.getPlayerList().getPlayer(marked);
            if (target != null) {
                lastLevel = target.level().dimension();
                lastPos = Tracks.pos(target);
            }
            // El cazador más cercano en el lugar donde quedó.
            double best = Double.MAX_VALUE;
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // Only hunters in the dimension where the target was last seen count. Comparing
                // squared distances avoids square roots. If no hunter qualifies, nearest stays
                // null.
                if (!hunt.hunter(p.getUUID()) || p.level().dimension() != lastLevel) continue;
                double d = Tracks.pos(p).distSq(lastPos);
                if (d < best) { best = d; nearest = p.getUUID(); }
            }
        }
        hunt.leave(id, nearest, now);
        unglow(server, id);
    }

    /** Cada tick: brillo, posición y el tiempo. True si se acabó. */
    boolean tick(MinecraftServer server, Lobbies.Running r, long now) {
        // A null target leaves lastLevel and lastPos as they were and makes sameWorld false below,
        // so no hunter sees the glow.
        ServerPlayer target = server.getPlayerList().getPlayer(marked);
        if (target != null) {
            lastLevel = target.level().dimension();
            lastPos = Tracks.pos(target);
            // Se registra su chunk para saber si se queda en un sitio.
            hunt.markedAt(target.chunkPosition().x, target.chunkPosition().z, now);
        }
        boolean exposed = hunt.exposed(now);
        boolean died = hunt.diedRecently(now);

        if (died && !wasDead) {
            // Arrancó la cuenta por muerte.
            Lobbies.tellAll(r, server, Component.translatableWithFallback(
                    "huddle.bounty.died_exposed",
                    "%s died without being caught: the hunters can see the target for %s seconds.",
                    markedName, HuddleConfig.BOUNTY_DEATH_EXPOSE_SECONDS.get())
                    .copy().withStyle(ChatFormatting.RED));
        }
        wasDead = died;

        // Fires only on the change to exposed, and never while a death exposure is running, so
        // that tick carries only the death message.
        if (exposed && !wasExposed && !died) {
            Lobbies.tellAll(r, server, Component.translatableWithFallback("huddle.bounty.exposed",
                    "%s stayed in one place too long: the hunters can see the target now.",
                    markedName).copy().withStyle(ChatFormatting.RED));
        }
        wasExposed = exposed;

        // El redondeo depende del tiempo jugado.
        int step = hunt.rounding(now);

        for (UUID id : r.participants()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // Skips offline participants and the target itself, so only hunters get glow and
            // hints.
            if (p == null || id.equals(marked)) continue;

            // Los cazadores ven el brillo si el marcado está expuesto o cerca.
            boolean sameWorld = target != null && p.level() == target.level();
            // Squared distances are compared against 32 × 32 = 1024, so a hunter 30 blocks away
            // (900) sees the glow and one 33 blocks away (1089) does not.
            boolean show = sameWorld && (exposed || p.distanceToSqr(target) <= NEAR_GLOW * NEAR_GLOW);
            // Set.add and Set.remove return true only on a real change, so show and hide packets
            // are sent once per switch. If the target is offline, the entry is dropped without
            // sending a packet.
            if (show && glowing.add(id)) Glow.show(p, target);
            else if (!show && glowing.remove(id) && target != null) Glow.hide(p, target);

            // Every 10 ticks (half a second), the hint replaces the hunter's action-bar text.
            if (now % 10 == 0) p.displayClientMessage(where(p, target, sameWorld, step), true);
        }

        if (target != null && now % 10 == 0) {
            // Clamped at zero. For example, with a start at 1000 and a 600 s limit, the end is
            // 13000; at tick 12990 there are 10 ticks left, shown as 0:01.
            long left = Math.max(0, startTick + HuddleConfig.BOUNTY_MAX_SECONDS.get() * 20L - now);
            target.displayClientMessage(exposed
                    ? Component.translatableWithFallback("huddle.bounty.you_exposed",
                    "Move! The hunters can see you. %s left", minutes(left))
                    .copy().withStyle(ChatFormatting.RED)
                    : Component.translatableWithFallback("huddle.bounty.you_status",
                    "Survive: %s left", minutes(left)), true);
        }

        if (now % 20 == 0) {
            long end = startTick + HuddleConfig.BOUNTY_MAX_SECONDS.get() * 20L;
            r.bar().setName(Component.translatableWithFallback("huddle.bounty.bar",
                    "%s on %s: %s left", Lobbies.name(r.type()), markedName,
                    minutes(Math.max(0, end - now))));
            // Progress is remaining over total, clamped to 0..1. Math.max(1, …) avoids dividing by
            // zero when the limit is zero.
            r.bar().setProgress(Math.max(0f, Math.min(1f,
                    (float) (end - now) / Math.max(1, end - startTick))));
        }
        // The round is over as soon as the hunt reports any outcome other than RUNNING.
        return hunt.outcome(now) != BountyHunt.Outcome.RUNNING;
    }

    /**
     * Measures distance on the horizontal plane only, ignoring height, then rounds it to the
     * current step.
     */
    private static Component where(ServerPlayer hunter, ServerPlayer target, boolean sameWorld, int step) {
        if (target == null) return Component.translatableWithFallback("huddle.bounty.offline",
                "The target is offline.");
        if (!sameWorld) return Component.translatableWithFallback("huddle.bounty.other_world",
                "The target is in another world.");
        Pos from = Tracks.pos(hunter), to = Tracks.pos(target);
        double dist = Math.hypot(to.x() - from.x(), to.z() - from.z());
        int d = BountyHunt.round(dist, step);
        var h = TreasureGame.heading(TreasureHunt.heading(from, to));
        // Checked before the other wordings, and it shows the step itself as the upper bound
        // instead of the rounded distance.
        if (BountyHunt.near(dist, step)) return Component.translatableWithFallback(
                "huddle.bounty.where_near", "Target: less than %s blocks to the %s", step, h);
        // A step of 1 or less means no rounding, so the exact wording is used.
        return step <= 1
                ? Component.translatableWithFallback("huddle.bounty.where_exact",
                "Target: %s blocks to the %s", d, h)
                : Component.translatableWithFallback("huddle.bounty.where",
                "Target: about %s blocks to the %s", d, h);
    }

    /** Resumen final: quién ganó. */
    Component summary(MinecraftServer server) {
        // The outcome is read at the current tick, so this should be called once the round has
        // finished.
        return switch (hunt.outcome(server.getTickCount())) {
            case SURVIVED -> Component.translatableWithFallback("huddle.bounty.survived",
                    "%s survived the bounty!", markedName).copy().withStyle(ChatFormatting.GOLD);
            case CAUGHT -> Component.translatableWithFallback("huddle.bounty.caught",
                    "%s caught %s!", nameOf(server, hunt.winner()), markedName)
                    .copy().withStyle(ChatFormatting.GOLD);
            default -> Component.translatableWithFallback("huddle.bounty.no_winner",
                    "The bounty is over with no winner.");
        };
    }

    /**
     * Gives "?" when there is no winner or the winner is offline.
     */
    private static String nameOf(MinecraftServer server, UUID id) {
        ServerPlayer p = id == null ? null : server.getPlayerList().getPlayer(id);
        return p == null ? "?" : p.getGameProfile().getName();
    }

    /** Apaga para ese jugador el brillo del marcado, si lo veía. */
    private void unglow(MinecraftServer server, UUID id) {
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        ServerPlayer target = server.getPlayerList().getPlayer(marked);
        // The entry is removed even when a player is offline; the hide packet is sent only when
        // both players are online.
        if (glowing.remove(id) && p != null && target != null) Glow.hide(p, target);
    }

    void end(MinecraftServer server, Set<UUID> members) {
        // Iterates over a copy because unglow removes entries from glowing during the loop.
        for (UUID id : List.copyOf(glowing)) unglow(server, id);
        glowing.clear();
        // Se anuncia también al marcado, aunque ya no esté entre los miembros.
        BountyHunt.Outcome outcome = hunt.outcome(server.getTickCount());
        // Keeps the members' order and adds the target once, even if the target is already a
        // member.
        Set<UUID> told = new LinkedHashSet<>(members);
        told.add(marked);
        String winnerName = nameOf(server, hunt.winner());
        for (UUID id : told) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            // Only the player named by hunt.winner() hears the completion sound.
            if (id.equals(hunt.winner())) {
                p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                        SoundSource.PLAYERS, 1f, 1f);
            }
            Component well = Component.translatableWithFallback("huddle.event.well_done", "Well done");
            // Outcomes other than CAUGHT or SURVIVED send no end title, only the sound check
            // above.
            if (outcome == BountyHunt.Outcome.CAUGHT) {
                if (id.equals(hunt.winner())) Lobbies.endTitle(p, Component.translatableWithFallback(
                        "huddle.bounty.you_caught", "Target caught!").copy()
                        .withStyle(ChatFormatting.GOLD), well);
                else if (id.equals(marked)) Lobbies.endTitle(p, Component.translatableWithFallback(
                        "huddle.bounty.you_were_caught", "You were caught")
                        .copy().withStyle(ChatFormatting.RED),
                        Component.translatableWithFallback("huddle.bounty.caught_you",
                                "%s caught you", winnerName));
                else Lobbies.endTitle(p, Component.literal(winnerName)
                        .withStyle(ChatFormatting.GOLD),
                        Component.translatableWithFallback("huddle.bounty.caught_sub",
                                "caught %s", markedName));
            } else if (outcome == BountyHunt.Outcome.SURVIVED) {
                if (id.equals(marked)) Lobbies.endTitle(p, Component.translatableWithFallback(
                        "huddle.bounty.you_survived", "You survived!").copy()
                        .withStyle(ChatFormatting.GOLD), well);
                else Lobbies.endTitle(p, Component.literal(markedName)
                                .withStyle(ChatFormatting.GOLD),
                        Component.translatableWithFallback("huddle.bounty.survived_sub", "survived"));
            }
        }
    }

    private static String minutes(long ticks) {
        // Rounds up to whole seconds: 21 ticks become (21+19)/20 = 2 s, shown as "0:02"; 12000
        // ticks become "10:00"; 0 becomes "0:00".
        long s = (ticks + 19) / 20;
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    private static void title(ServerPlayer p, Component title, Component subtitle) {
        // Timings are in ticks: no fade-in, 50 to stay and 10 to fade out. The subtitle is sent
        // before the title so it is already set when the title appears.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(0, 50, 10));
        p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        p.connection.send(new ClientboundSetTitleTextPacket(title));
    }
}
