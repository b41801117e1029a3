/*
 * Tracks server events from an open lobby through a running game to the finish. Two static maps
 * hold the shared state: EVENTS keeps every live event by lobby id in creation order, and
 * BY_PLAYER maps each member to their event. start adds to both maps and join adds to BY_PLAYER;
 * leave, begin and finish remove entries. The server tick advances each lobby's clock, and
 * afterLobbyChange then calls begin to turn members into participants or finish to cancel. After
 * that, the tick drives the per-type game objects until one reports it is done. Logout, login,
 * hurt, death, chest-click and teleport hooks look the player up in BY_PLAYER and forward to that
 * event's game.
 */
package dev.huddle.neoforge;

import dev.huddle.core.BountyHunt;
import dev.huddle.core.Cooldowns;
import dev.huddle.core.EventTag;
import dev.huddle.core.JoinCheck;
import dev.huddle.core.Lobby;
import dev.huddle.core.RaceState;
import dev.huddle.core.TreasureFinder;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Live events, from lobby to finish. Players are tied to an event by UUID;
 * on logout they are dropped from the lobby, or marked offline in a running
 * event until the grace period runs out.
 */
public final class Lobbies {

    /**
     * LOBBY while players gather and vote; begin is the only place that sets RUNNING, and nothing
     * here sets it back.
     */
    public enum Phase { LOBBY, RUNNING }

    /**
     * One event, from lobby to finish: the lobby, the participants, and the
     * game for its type, if any.
     */
    public static final class Running {
        /**
         * Its id keys EVENTS and the pot and forfeit calls, its tick-based clock drives open time
         * and countdown, and its state is read by afterLobbyChange after every change.
         */
        final Lobby lobby;
        final EventTypes.Type type;
        final String creatorName;
        /**
         * The first eight characters of the lobby id's string form, e.g. "123e4567" from
         * "123e4567-e89b-…". It is put in the join command so that byCreator can tell apart a
         * newer event by the same creator.
         */
        final String code;
        /**
         * Captured from the creator at creation time; later moves by the creator do not shift the
         * event. inRange measures announce, join and max-distance checks against this dimension
         * and the origin.
         */
        final ResourceKey<Level> dimension;
        final Vec3 origin;
        /**
         * Shared boss bar. Members are added on start, join and re-login, and removed on leave and
         * logout; finish clears it entirely.
         */
        final ServerBossEvent bar;
        /**
         * Filled only by begin, so it stays empty during the lobby phase. Insertion order keeps
         * the lobby's member order.
         */
        final Set<UUID> participants = new LinkedHashSet<>();
        /**
         * Server tick at which a running participant went offline. It is cleared on login or
         * leave; watchParticipants drops the participant once the grace period has passed since
         * this tick.
         */
        final Map<UUID, Long> offlineSince = new HashMap<>();
        final Tracks.Stored track;
        final BuyIns.Price price;
        /**
         * Read by nearly every hook to choose between lobby handling (lobby.players()) and running
         * handling (participants).
         */
        Phase phase = Phase.LOBBY;
        /** The participant tag, set once the event runs. */
        EventTag tag;
        /**
         * Game objects for the event's type, null when unused. Treasure, airdrop and last man are
         * prepared in start so their place can be searched for during the lobby; race and bounty
         * are created only in begin.
         */
        RaceGame race;
        TreasureGame treasure;
        BountyGame bounty;
        AirdropGame airdrop;
        LastManGame lastman;
        /**
         * The state seen on the previous afterLobbyChange, so the vote line is posted on the
         * OPEN-to-COUNTDOWN edge and not on every tick.
         */
        Lobby.State lastState = Lobby.State.OPEN;
        /**
         * The last whole second drawn by updateBar; -1 never matches a computed second, so the
         * next call redraws.
         */
        long lastSecond = -1L;

        Running(Lobby lobby, EventTypes.Type type, ServerPlayer creator, Tracks.Stored track,
                BuyIns.Price price) {
            this.lobby = lobby;
            this.track = track;
            this.price = price;
            this.type = type;
            this.creatorName = creator.getGameProfile().getName();
            this.code = lobby.id().toString().substring(0, 8);
            this.dimension = creator.level().dimension();
            this.origin = creator.position();
            // Starts yellow with the type's name; begin later switches it to green with the
            // running text.
            this.bar = new ServerBossEvent(name(type), BossEvent.BossBarColor.YELLOW,
                    BossEvent.BossBarOverlay.PROGRESS);
        }

        public Phase phase() { return phase; }
        public Lobby lobby() { return lobby; }
        public EventTypes.Type type() { return type; }
        public String creatorName() { return creatorName; }
        /**
         * Returns an immutable copy, so callers cannot change the roster.
         */
        public Set<UUID> participants() { return Set.copyOf(participants); }
        public ServerBossEvent bar() { return bar; }
        public EventTag tag() { return tag; }
        /** The attached track, or null. */
        public Tracks.Stored track() { return track; }
        /** The entry fee, or null for a free event. */
        public BuyIns.Price price() { return price; }
        RaceGame race() { return race; }
        TreasureGame treasure() { return treasure; }
        BountyGame bounty() { return bounty; }
        AirdropGame airdrop() { return airdrop; }
        LastManGame lastman() { return lastman; }

        /** The participants once running, otherwise the lobby members. */
        List<UUID> members() {
            // The running branch copies participants; the lobby branch returns whatever the lobby
            // hands out. tell, finish and updateBar all go through this to reach the right group
            // for the phase.
            return phase == Phase.LOBBY ? lobby.players() : List.copyOf(participants);
        }
    }

    /**
     * Outcomes of start; each names the first check that failed, in the order start runs them.
     */
    public enum StartResult { STARTED, DISABLED, BUSY, RECORDING, WRONG_DIMENSION, CANT_PAY,
        ON_COOLDOWN, TOO_MUCH_ARMOR, ENCHANT_TOO_HIGH, NOT_EMPTY }
    /**
     * Outcomes of join, in the same way. ALREADY_IN from the lobby is reported as CLOSED.
     */
    public enum JoinResult { JOINED, NO_SUCH_EVENT, BUSY, RECORDING, CANT_PAY, TOO_FAR,
        ON_COOLDOWN, TOO_MUCH_ARMOR, ENCHANT_TOO_HIGH, FULL, CLOSED, NOT_EMPTY }

    /**
     * Linked map, so iteration follows creation order; byCreator and onTreasureClick act on the
     * first match in that order.
     */
    private static final Map<UUID, Running> EVENTS = new LinkedHashMap<>();
    /**
     * At most one event per player; a key here is what makes start and join answer BUSY.
     */
    private static final Map<UUID, Running> BY_PLAYER = new HashMap<>();

    private Lobbies() {}

    /**
     * Null when the player is in no lobby or event.
     */
    public static Running of(ServerPlayer player) { return BY_PLAYER.get(player.getUUID()); }

    /** Whether this player is a participant of a running last-man-standing event. */
    public static boolean inLastMan(UUID player) {
        Running r = BY_PLAYER.get(player);
        return r != null && r.lastman != null && r.phase == Phase.RUNNING
                && r.participants.contains(player);
    }

    /**
     * Snapshot copy, safe to hold while events are finished.
     */
    public static Collection<Running> all() { return List.copyOf(EVENTS.values()); }

    /** The event started by the given player; with a code, only if it matches the lobby code. */
    public static Running byCreator(String name, String code) {
        // Only the first event whose creator name matches, ignoring case ("Alex" matches "alex"),
        // is considered. If a code is given and differs, the result is null rather than a search
        // of later events.
        for (Running r : EVENTS.values()) {
            if (r.creatorName.equalsIgnoreCase(name)) {
                return code != null && !r.code.equals(code) ? null : r;
            }
        }
        return null;
    }

    public static StartResult start(ServerPlayer creator, EventTypes.Type type,
                                    Tracks.Stored track, BuyIns.Price price) {
        // Passes no preset, so treasure and airdrop fall back to CLASSIC.
        return start(creator, type, track, null, price);
    }

    /** Starts an event with the creator as its first member. Treasure and
     * airdrop carry the chosen preset; other types ignore it. The entry is
     * collected when the event starts. */
    public static StartResult start(ServerPlayer creator, EventTypes.Type type,
                                    Tracks.Stored track, TreasureFinder.Preset preset,
                                    BuyIns.Price price) {
        HuddleConfig.TypeValues cfg = HuddleConfig.TYPES.get(type.id());
        if (!cfg.enabled.get()) return StartResult.DISABLED;
        // The second test catches a creator who has left their own lobby while it still exists:
        // they are no longer in BY_PLAYER but may not open a second one.
        if (BY_PLAYER.containsKey(creator.getUUID())
                || EVENTS.values().stream().anyMatch(r -> r.lobby.creator().equals(creator.getUUID()))) {
            return StartResult.BUSY;
        }
        if (Tracks.recording(creator.getUUID())) return StartResult.RECORDING;
        if (track != null && !track.dimension().equals(creator.level().dimension())) {
            return StartResult.WRONG_DIMENSION;
        }
        // Only checks that the creator could pay; nothing is taken until begin collects from every
        // participant.
        if (price != null && !BuyIns.canPay(creator, price)) return StartResult.CANT_PAY;
        // Last man events need an inventory ready for the kit.
        if (type.id().equals("lastman") && !Kits.ready(creator, price)) return StartResult.NOT_EMPTY;
        // Cooldown and gear are checked last. Only the three failing verdicts are mapped; any
        // other verdict falls through to creation.
        switch (check(creator, type)) {
            case ON_COOLDOWN -> { return StartResult.ON_COOLDOWN; }
            case TOO_MUCH_ARMOR -> { return StartResult.TOO_MUCH_ARMOR; }
            case ENCHANT_TOO_HIGH -> { return StartResult.ENCHANT_TOO_HIGH; }
            default -> {}
        }

        // The server tick count is the lobby's clock; cooldowns use wall-clock time instead.
        long now = creator.server.getTickCount();
        Running r = new Running(new Lobby(type.id(), creator.getUUID(), cfg.rules(), now),
                type, creator, track, price);
        // Preset games are prepared before the event is registered, so the first lobby tick can
        // already search for their place.
        if (type.id().equals("treasure")) {
            r.treasure = TreasureGame.prepare(creator, preset == null ? TreasureFinder.Preset.CLASSIC : preset);
        }
        if (type.id().equals("airdrop")) {
            r.airdrop = AirdropGame.prepare(creator, preset == null ? TreasureFinder.Preset.CLASSIC : preset);
        }
        if (type.id().equals("lastman")) {
            r.lastman = LastManGame.prepare(creator);
        }
        // Registered in both maps before announce and updateBar, which read the lobby's state and
        // members.
        EVENTS.put(r.lobby.id(), r);
        BY_PLAYER.put(creator.getUUID(), r);
        r.bar.addPlayer(creator);
        announce(creator, r);
        updateBar(creator.server, r, now);
        return StartResult.STARTED;
    }

    /** Joins the given event's lobby. */
    public static JoinResult join(ServerPlayer player, Running r) {
        // Check order decides the reported reason. For example, a player who cannot pay gets
        // CANT_PAY even when the event is already running.
        if (r == null || !EVENTS.containsKey(r.lobby.id())) return JoinResult.NO_SUCH_EVENT;
        if (BY_PLAYER.containsKey(player.getUUID())) return JoinResult.BUSY;
        if (Tracks.recording(player.getUUID())) return JoinResult.RECORDING;
        if (r.price != null && !BuyIns.canPay(player, r.price)) return JoinResult.CANT_PAY;
        if (r.phase != Phase.LOBBY) return JoinResult.CLOSED;
        // Last man events need an inventory ready for the kit.
        if (r.lastman != null && !Kits.ready(player, r.price)) return JoinResult.NOT_EMPTY;
        // Uses the announce radius, so whoever could see the announcement may join; a radius of 0
        // means no limit.
        if (!inRange(player, r, HuddleConfig.ANNOUNCE_RADIUS.get())) {
            return JoinResult.TOO_FAR;
        }
        switch (check(player, r.type)) {
            case ON_COOLDOWN -> { return JoinResult.ON_COOLDOWN; }
            case TOO_MUCH_ARMOR -> { return JoinResult.TOO_MUCH_ARMOR; }
            case ENCHANT_TOO_HIGH -> { return JoinResult.ENCHANT_TOO_HIGH; }
            default -> {}
        }
        long now = player.server.getTickCount();
        // The lobby alone decides capacity and whether it is still open; BY_PLAYER and the bar
        // change only after it accepts.
        switch (r.lobby.join(player.getUUID(), now)) {
            case FULL -> { return JoinResult.FULL; }
            case CLOSED, ALREADY_IN -> { return JoinResult.CLOSED; }
            default -> {}
        }
        BY_PLAYER.put(player.getUUID(), r);
        r.bar.addPlayer(player);
        // The count is read after the join. For example, the third member of an eight-player type
        // sees "(3/8)".
        tell(r, player.server, Component.translatableWithFallback("huddle.lobby.joined",
                "%s joined (%s/%s).", player.getDisplayName(), r.lobby.players().size(),
                HuddleConfig.TYPES.get(r.type.id()).maxPlayers.get()));
        // Redrawn at once, so the bar shows the new count within the same second.
        r.lastSecond = -1L;
        updateBar(player.server, r, now);
        return JoinResult.JOINED;
    }

    public static Lobby.VoteResult vote(ServerPlayer player, String mode) {
        // Running events refuse votes; the lobby decides whether the mode is valid and whether
        // voting is open.
        Running r = BY_PLAYER.get(player.getUUID());
        if (r == null) return Lobby.VoteResult.NOT_IN_LOBBY;
        if (r.phase != Phase.LOBBY) return Lobby.VoteResult.NOT_VOTING;
        return r.lobby.vote(player.getUUID(), mode, player.server.getTickCount());
    }

    /** Leaves the player's event, lobby or running. Returns whether they were in one. */
    public static boolean leave(MinecraftServer server, UUID player) {
        // Removing first both fetches the event and makes a second leave for the same player
        // return false.
        Running r = BY_PLAYER.remove(player);
        if (r == null) {
            // Even without an event, any participant tag left for this UUID is cleared.
            Participants.leave(player);
            return false;
        }
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        // Offline players were already taken off the bar at logout.
        if (online != null) r.bar.removePlayer(online);
        r.offlineSince.remove(player);
        if (r.phase == Phase.LOBBY) {
            // Lobby leave goes through afterLobbyChange so that a cancellation it causes, such as
            // everyone leaving, is finished at once.
            r.lobby.leave(player, server.getTickCount());
            afterLobbyChange(server, r);
        } else {
            r.participants.remove(player);
            Participants.leave(player);
            // A race finisher who leaves keeps their entry in the pot.
            boolean finished = r.race != null && r.race.state() != null
                    && r.race.state().status(player) == RaceState.Status.FINISHED;
            // Any other paying participant who leaves mid-event goes through BuyIns.forfeit for
            // this lobby's pot.
            if (r.price != null && !finished) {
                BuyIns.forfeit(server, r.lobby.id(), player);
            }
            // Every game present hears about the departure; bounty also gets the current tick.
            if (r.race != null) r.race.onLeave(server, player);
            if (r.treasure != null) r.treasure.onLeave(server, player);
            if (r.bounty != null) r.bounty.onLeave(server, player, server.getTickCount());
            if (r.airdrop != null) r.airdrop.onLeave(server, player);
            if (r.lastman != null) r.lastman.onLeave(server, player, r);
            // Once the last participant is gone, the event ends with a chat line that nobody is
            // left to read.
            if (r.participants.isEmpty()) {
                finish(server, r, Component.translatableWithFallback("huddle.event.everyone_left",
                        "Everyone left the event."));
            }
        }
        return true;
    }

    /** Whether the creator may end the event: in the lobby, or in a race's
     * finish window. */
    public static boolean creatorMayEnd(Running r) {
        // && binds tighter than ||, so this reads: any lobby, or a running event whose race is in
        // its finish window.
        return r.phase == Phase.LOBBY || r.race != null && r.race.inFinishWindow();
    }

    /** Cancels a lobby or ends a running event, with the race summary if
     * there are results. */
    public static void end(MinecraftServer server, Running r) {
        // In the lobby, the creator's cancel is recorded and afterLobbyChange acts on the lobby's
        // new state; for a CANCELLED state with reason BY_CREATOR, that is the creator-cancel
        // message.
        if (r.phase == Phase.LOBBY) {
            r.lobby.cancelByCreator();
            afterLobbyChange(server, r);
        } else if (r.race != null && r.race.state() != null && !r.race.state().results().isEmpty()) {
            finish(server, r, r.race.summary());
        } else {
            finish(server, r, Component.translatableWithFallback("huddle.event.ended",
                    "The event was ended."));
        }
    }

    /** Logout: drop from a lobby right away, or start the grace period. */
    public static void onLogout(ServerPlayer player) {
        Running r = BY_PLAYER.get(player.getUUID());
        if (r == null) return;
        // Lobby members are removed immediately; running participants keep their BY_PLAYER entry
        // so they can come back within the grace period.
        if (r.phase == Phase.LOBBY) leave(player.server, player.getUUID());
        else {
            r.bar.removePlayer(player);
            // The int tick count is widened to fit the Long map.
            r.offlineSince.put(player.getUUID(), (long) player.server.getTickCount());
        }
    }

    public static void onLogin(ServerPlayer player) {
        Running r = BY_PLAYER.get(player.getUUID());
        // The bar is only restored if an offline mark existed; removing that mark also stops the
        // grace countdown.
        if (r != null && r.offlineSince.remove(player.getUUID()) != null) {
            r.bar.addPlayer(player);
        }
    }

    /** Once per server tick. */
    public static void tick(MinecraftServer server) {
        // Iterating over a copy, because finish removes from EVENTS during the loop.
        long now = server.getTickCount();
        // Events can end during the loop, so each is re-checked before acting on it.
        for (Running r : List.copyOf(EVENTS.values())) {
            if (!EVENTS.containsKey(r.lobby.id())) continue;
            if (r.phase == Phase.LOBBY) {
                // Offline lobby members are dropped every tick. This can cancel the lobby, hence
                // the re-check below.
                for (UUID id : r.lobby.players()) {
                    if (server.getPlayerList().getPlayer(id) == null) leave(server, id);
                }
                if (!EVENTS.containsKey(r.lobby.id())) continue;
                // Each preset game searches for its place every lobby tick. A reported failure
                // ends the event in red, and the loop skips the lobby clock for it.
                if (r.airdrop != null) {
                    r.airdrop.search();
                    Component failed = r.airdrop.failure();
                    if (failed != null) {
                        finish(server, r, failed.copy().withStyle(ChatFormatting.RED));
                        continue;
                    }
                }
                if (r.lastman != null) {
                    r.lastman.search();
                    Component failed = r.lastman.failure();
                    if (failed != null) {
                        finish(server, r, failed.copy().withStyle(ChatFormatting.RED));
                        continue;
                    }
                }
                if (r.treasure != null) {
                    r.treasure.search();
                    Component failed = r.treasure.failure();
                    if (failed != null) {
                        finish(server, r, failed.copy().withStyle(ChatFormatting.RED));
                        continue;
                    }
                }
                // The lobby clock advances first, then afterLobbyChange may begin or finish the
                // event. That is why both phase and membership are checked again before the bar is
                // redrawn.
                r.lobby.tick(now);
                afterLobbyChange(server, r);
                if (r.phase == Phase.LOBBY && EVENTS.containsKey(r.lobby.id())) {
                    updateBar(server, r, now);
                }
            } else {
                // Grace and distance checks run first and can end the event, so each game tick
                // below is guarded by EVENTS.containsKey.
                watchParticipants(server, r, now);
                // A game's tick returns true when it is done; its summary then becomes the final
                // chat message.
                if (r.race != null && EVENTS.containsKey(r.lobby.id()) && r.race.tick(server, r, now)) {
                    finish(server, r, r.race.summary());
                }
                if (r.treasure != null && EVENTS.containsKey(r.lobby.id()) && r.treasure.tick(server, r, now)) {
                    finish(server, r, r.treasure.summary(server));
                }
                if (r.bounty != null && EVENTS.containsKey(r.lobby.id()) && r.bounty.tick(server, r, now)) {
                    finish(server, r, r.bounty.summary(server));
                }
                if (r.airdrop != null && EVENTS.containsKey(r.lobby.id()) && r.airdrop.tick(server, r, now)) {
                    finish(server, r, r.airdrop.summary(server));
                }
                if (r.lastman != null && EVENTS.containsKey(r.lobby.id()) && r.lastman.tick(server, r, now)) {
                    finish(server, r, r.lastman.summary(server));
                }
            }
        }
    }

    /** Ends all events without a message. */
    public static void clear(MinecraftServer server) {
        // A null message makes finish skip chat, but games, titles and payout still run for each
        // event.
        for (Running r : List.copyOf(EVENTS.values())) {
            finish(server, r, null);
        }
    }

    /** Called after every lobby transition: countdown/vote announcements and
     * the start of a running event. */
    private static void afterLobbyChange(MinecraftServer server, Running r) {
        Lobby.State s = r.lobby.state();
        Lobby.State before = r.lastState;
        r.lastState = s;
        // Fires only on the OPEN-to-COUNTDOWN transition recorded in lastState.
        if (s == Lobby.State.COUNTDOWN && before == Lobby.State.OPEN) countdownStarted(server, r);
        if (s == Lobby.State.STARTED) {
            begin(server, r);
        } else if (s == Lobby.State.CANCELLED) {
            Component why = switch (r.lobby.cancelReason()) {
                case NOT_ENOUGH_PLAYERS -> Component.translatableWithFallback("huddle.lobby.cancelled.players",
                        "The %s was cancelled: not enough players.", name(r.type));
                case BY_CREATOR -> Component.translatableWithFallback("huddle.lobby.cancelled.creator",
                        "The %s was cancelled by its creator.", name(r.type));
                case EVERYONE_LEFT -> null; // silent: everyone's gone
            };
            // EVERYONE_LEFT gives null, and finish then sends no message.
            finish(server, r, why);
        }
    }

    /** Posts a clickable vote line for PvP types with at least two combat modes. */
    private static void countdownStarted(MinecraftServer server, Running r) {
        List<String> modes = HuddleConfig.TYPES.get(r.type.id()).rules().combatModes();
        // Non-PvP types, and types with fewer than two configured modes, get no vote line.
        if (!r.type.pvp() || modes.size() < 2) return;
        MutableComponent line = Component.translatableWithFallback("huddle.lobby.vote", "Vote the combat mode:");
        for (String mode : modes) {
            // Each mode becomes an aqua "[name]" that runs "/event vote <mode>" when clicked and
            // shows that command on hover.
            line.append(" ").append(Component.literal("[")
                    .append(EventTypes.modeName(mode)).append("]")
                    .withStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)
                            .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/event vote " + mode))
                            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("/event vote " + mode)))));
        }
        tell(r, server, line);
    }

    private static void begin(MinecraftServer server, Running r) {
        // Wall-clock milliseconds, because the cooldowns started below are measured against
        // System.currentTimeMillis in check.
        long nowMs = System.currentTimeMillis();
        // Lobby members become participants if online, alive, within the gear
        // limits, able to pay and, for last man, ready for the kit; the rest
        // are left out.
        for (UUID id : r.lobby.players()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // An offline member gets OK here only so the later tests stay simple; the p == null
            // test below still leaves them out.
            JoinCheck.Verdict v = p == null ? JoinCheck.Verdict.OK
                    : JoinCheck.check(HuddleConfig.TYPES.get(r.type.id()).limits(),
                    0L, p.getArmorValue(), highestEnchant(p));
            // The tests are chained so that each player gets exactly one reason. The message
            // priority is dead, then inventory not empty, then entry missing, then gear.
            boolean cantPay = p != null && v == JoinCheck.Verdict.OK
                    && r.price != null && !BuyIns.canPay(p, r.price);
            boolean notEmpty = p != null && v == JoinCheck.Verdict.OK && !cantPay
                    && r.lastman != null && !Kits.ready(p, r.price);
            boolean dead = p != null && p.isDeadOrDying();
            if (p == null || dead || v != JoinCheck.Verdict.OK || cantPay || notEmpty) {
                // Left-out members lose their BY_PLAYER entry right away, so they are free to join
                // another event. Offline members are dropped silently.
                BY_PLAYER.remove(id);
                if (p != null) {
                    r.bar.removePlayer(p);
                    p.sendSystemMessage((dead
                            ? Component.translatableWithFallback("huddle.event.removed_dead",
                            "You were left out of the event: you were dead when it started.")
                            : notEmpty
                            ? Component.translatableWithFallback("huddle.event.removed_not_empty",
                            "You were left out of the event: your inventory was not empty.")
                            : cantPay
                            ? Component.translatableWithFallback("huddle.event.removed_entry",
                            "You were left out of the event: you no longer have the entry (%s %s).", r.price.count(), r.price.name())
                            : Component.translatableWithFallback("huddle.event.removed_gear",
                            "You were left out of the event: your gear is over the limit.")).copy().withStyle(ChatFormatting.RED));
                }
            } else {
                r.participants.add(id);
            }
        }
        int min = HuddleConfig.TYPES.get(r.type.id()).rules().minPlayers();
        // The game's place must be ready before the event can run.
        boolean noSpot = (r.treasure != null && !r.treasure.ready())
                || (r.airdrop != null && !r.airdrop.ready())
                || (r.lastman != null && !r.lastman.ready());
        // Too few participants, or a preset game whose place was not found, cancels the event.
        // Participants are unlinked first because finish still sees the lobby list while the phase
        // is LOBBY.
        if (r.participants.size() < min || noSpot) {
            r.participants.forEach(BY_PLAYER::remove);
            r.participants.clear();
            finish(server, r, noSpot
                    ? Component.translatableWithFallback("huddle.event.not_ready",
                    "The %s was cancelled: its place was not ready in time.", name(r.type))
                    : Component.translatableWithFallback("huddle.lobby.cancelled.players",
                    "The %s was cancelled: not enough players.", name(r.type)));
            return;
        }

        // Set before the tag, payment and game starts, so a finish from here on takes the running
        // path, with titles and payout.
        r.phase = Phase.RUNNING;
        // Last man holds PvP off until the truce ends.
        long pvpFrom = r.lastman != null
                ? server.getTickCount() + HuddleConfig.LASTMAN_TRUCE_SECONDS.get() * 20L : 0L;
        r.tag = new EventTag(r.lobby.id(), r.type.pvp(), 0, r.lobby.combatMode(), pvpFrom);
        // The entry is collected from every participant.
        if (r.price != null) {
            // Payers are looked up by id in participant order; the whole list is handed to BuyIns
            // in one call.
            List<ServerPlayer> payers = new ArrayList<>();
            r.participants.forEach(id -> payers.add(server.getPlayerList().getPlayer(id)));
            BuyIns.collect(server, r.lobby.id(), r.price, payers);
        }
        HuddleData data = HuddleData.get(server);
        // Minutes become milliseconds, e.g. 10 minutes gives 600,000 ms. Each participant's
        // cooldown for this type starts now.
        long cooldown = HuddleConfig.TYPES.get(r.type.id()).cooldownMinutes.get() * 60_000L;
        for (UUID id : r.participants) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            Participants.join(p, r.tag);
            data.cooldowns().start(Cooldowns.playerType(id, r.type.id()), nowMs, cooldown);
            // Types without a game of their own get a plain go title.
            if (r.track == null && r.treasure == null && !r.type.id().equals("bounty")
                    && r.airdrop == null && r.lastman == null) {
                title(p, Component.translatableWithFallback("huddle.event.go", "Go!"), r.type.vote()
                        ? Component.translatableWithFallback("huddle.event.mode", "Combat: %s", EventTypes.modeName(r.lobby.combatMode()))
                        : Component.empty());
            }
        }
        // Called once after all cooldowns have been written.
        data.changed();
        // Without the track's world loaded, the race cannot run.
        if (r.track != null) {
            // A null race means the track's world is unavailable, and the event ends at once.
            r.race = RaceGame.begin(server, r);
            if (r.race == null) {
                finish(server, r, Component.translatableWithFallback("huddle.race.no_world", "The track's world is not loaded."));
                return;
            }
        }
        if (r.treasure != null) r.treasure.begin(server, r);
        if (r.airdrop != null) r.airdrop.begin(server, r);
        if (r.lastman != null) r.lastman.begin(server, r);
        // Bounty is created only now, from the participants; a null result ends the event as if
        // everyone left.
        if (r.type.id().equals("bounty")) {
            r.bounty = BountyGame.begin(server, r);
            if (r.bounty == null) {
                finish(server, r, Component.translatableWithFallback("huddle.event.everyone_left", "Everyone left the event."));
                return;
            }
        }
        if (r.type.vote()) tell(r, server, Component.translatableWithFallback("huddle.event.mode", "Combat: %s",
                EventTypes.modeName(r.lobby.combatMode())).copy().withStyle(ChatFormatting.GOLD));
        // The bar switches to its running look: full, green and showing "in progress".
        r.bar.setName(Component.translatableWithFallback("huddle.bar.running", "%s in progress", name(r.type)));
        r.bar.setProgress(1.0F);
        r.bar.setColor(BossEvent.BossBarColor.GREEN);

        Huddle.LOGGER.info("Event {} ({}) started with {} players, combat {}",
                r.lobby.id(), r.type.id(), r.participants.size(), r.lobby.combatMode());
    }

    /** Drops participants who stayed offline past the grace period and,
     * outside races, those who went beyond the maximum distance. */
    private static void watchParticipants(MinecraftServer server, Running r, long now) {
        // A maximum distance of 0 turns the distance check off. Grace is configured in seconds and
        // converted to ticks, e.g. 60 seconds gives 1200.
        int maxDistance = HuddleConfig.MAX_DISTANCE.get();
        long grace = HuddleConfig.DISCONNECT_GRACE_SECONDS.get() * 20L;
        for (UUID id : List.copyOf(r.participants)) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            Long since = r.offlineSince.get(id);
            // A participant found offline without a mark gets one now. After that they are dropped
            // once the gap reaches grace, e.g. offline at tick 1000 with grace 1200 means dropped
            // at tick 2200.
            if (p == null) {
                if (since == null) r.offlineSince.put(id, now);
                else if (now - since >= grace) leave(server, id);
            } else {
                // Races are exempt from the distance limit.
                if (maxDistance > 0 && r.race == null && !inRange(p, r, maxDistance)) {
                    p.sendSystemMessage(Component.translatableWithFallback("huddle.event.too_far",
                            "You went too far and left the event.").withStyle(ChatFormatting.RED));
                    leave(server, id);
                }
            }
            // leave can end the event when it removes the last participant; the loop stops there.
            if (!EVENTS.containsKey(r.lobby.id())) return;
        }
    }

    private static void finish(MinecraftServer server, Running r, Component message) {
        // Removing from EVENTS first makes finish run once per event and lets callers test
        // EVENTS.containsKey to see whether it ended.
        if (EVENTS.remove(r.lobby.id()) == null) return;
        if (message != null) tell(r, server, message);
        if (r.race != null) r.race.end(server, Set.copyOf(r.participants));
        if (r.treasure != null) r.treasure.end(server, Set.copyOf(r.participants));
        if (r.bounty != null) r.bounty.end(server, Set.copyOf(r.participants));
        if (r.airdrop != null) r.airdrop.end(server, Set.copyOf(r.participants));
        // Last man's end runs only if the event reached RUNNING; the other games end whenever they
        // exist.
        if (r.lastman != null && r.phase == Phase.RUNNING) r.lastman.end(server, Set.copyOf(r.participants));
        // Treasure, airdrop and last man end with titles for the winner and the others.
        if (r.phase == Phase.RUNNING) endTitles(server, r);
        // Pay out before the roster is cleared — the pot and its participants
        // are still whole here.
        if (r.price != null) payOut(server, r);
        // members() gives lobby players in the lobby phase and participants once running. The
        // two-argument remove only unlinks players still mapped to this event.
        for (UUID id : r.members()) {
            BY_PLAYER.remove(id, r);
            Participants.leave(id);
        }
        r.participants.clear();
        r.bar.removeAllPlayers();
    }

    /** Refreshes the boss bar once per second; the last three countdown
     * seconds are also shown as titles. */
    private static void updateBar(MinecraftServer server, Running r, long now) {
        // Ticks left are rounded up to whole seconds: 41 ticks give (41+19)/20 = 3, 40 give 2, and
        // 0 gives 0.
        long left = r.lobby.ticksLeft(now);
        long second = (left + 19L) / 20L;
        // Redraws only when the displayed second changes, about once every 20 ticks, unless
        // lastSecond was reset to -1.
        if (second == r.lastSecond) return;
        r.lastSecond = second;

        HuddleConfig.TypeValues cfg = HuddleConfig.TYPES.get(r.type.id());
        boolean countdown = r.lobby.state() == Lobby.State.COUNTDOWN;
        long total = countdown ? cfg.rules().countdownTicks() : cfg.rules().openTicks();
        // Progress is the fraction of the current phase left, clamped to 0..1, e.g. 100 of 400
        // ticks gives 0.25. A phase total of 0 shows an empty bar.
        r.bar.setProgress(total <= 0L ? 0f : Math.max(0f, Math.min(1f, (float) left / total)));
        r.bar.setName(countdown
                ? Component.translatableWithFallback("huddle.bar.countdown", "%s starts in %s s", name(r.type), second)
                : Component.translatableWithFallback("huddle.bar.lobby", "%s: %s s to join (%s/%s)", name(r.type), second, r.lobby.players().size(), cfg.maxPlayers.get()));
        // During the countdown, each lobby member sees 3, 2 and 1 as titles; title skips members
        // who are offline.
        if (countdown && second >= 1 && second <= 3) {
            for (UUID id : r.lobby.players()) {
                title(server.getPlayerList().getPlayer(id), Component.literal(Long.toString(second)), Component.empty());
            }
        }
    }

    /** The announcement in chat, with the join button, to all online players around,
     * or to all with a radius of 0. */
    private static void announce(ServerPlayer creator, Running r) {
        int radius = HuddleConfig.ANNOUNCE_RADIUS.get();
        // Creator name and lobby code are the arguments byCreator matches on.
        String cmd = "/event join " + r.creatorName + " " + r.code;
        Component join = Component.translatableWithFallback("huddle.lobby.join_button", "[Join]").withStyle(Style.EMPTY
                .withColor(ChatFormatting.GREEN).withBold(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(cmd))));
        // Treasure and airdrop announcements include the chosen preset's name; all other types use
        // the plain type name.
        Component what = r.treasure != null
                ? Component.translatableWithFallback("huddle.treasure.named", "%s (%s)", name(r.type), TreasureGame.presetName(r.treasure.preset()))
                : r.airdrop != null
                ? Component.translatableWithFallback("huddle.treasure.named", "%s (%s)", name(r.type), AirdropGame.presetName(r.airdrop.preset()))
                : name(r.type);
        // Four variants: with or without a track, each free or with an entry fee.
        Component msg = r.track == null
                ? (r.price == null
                        ? Component.translatableWithFallback("huddle.lobby.announce", "%s started a %s. %s", creator.getDisplayName(), what, join)
                        : Component.translatableWithFallback("huddle.lobby.announce_entry", "%s started a %s. Entry: %s %s, the winner takes it all. %s",
                                creator.getDisplayName(), what, r.price.count(), r.price.name(), join))
                : (r.price == null
                        ? Component.translatableWithFallback("huddle.lobby.announce_track",
                        "%s started a %s on the track %s (%s). %s", creator.getDisplayName(), name(r.type),
                        r.track.route().name(), Tracks.modeName(r.track.route().mode()), join)
                        : Component.translatableWithFallback("huddle.lobby.announce_track_entry",
                                "%s started a %s on the track %s (%s). Entry: %s %s, the winner takes it all. %s", creator.getDisplayName(), name(r.type),
                                r.track.route().name(), Tracks.modeName(r.track.route().mode()),
                                r.price.count(), r.price.name(), join));
        for (ServerPlayer p : creator.server.getPlayerList().getPlayers()) {
            // A radius of 0 reaches every online player, in any dimension.
            if (radius != 0 && !inRange(p, r, radius)) continue;
            p.sendSystemMessage(msg);
        }
    }

    private static boolean inRange(ServerPlayer p, Running r, int radius) {
        // A radius of 0 means anywhere, even in another dimension.
        if (radius == 0) return true;
        return p.level().dimension() == r.dimension
                && p.position().distanceToSqr(r.origin) <= (double) radius * radius;
    }

    /** Checks the player's cooldown and gear limits for this type. */
    private static JoinCheck.Verdict check(ServerPlayer p, EventTypes.Type type) {
        HuddleConfig.TypeValues cfg = HuddleConfig.TYPES.get(type.id());
        // Remaining cooldown in milliseconds for this player and type, measured against wall-clock
        // time.
        long left = HuddleData.get(p.server).cooldowns()
                .remaining(Cooldowns.playerType(p.getUUID(), type.id()), System.currentTimeMillis());
        return JoinCheck.check(cfg.limits(), left, p.getArmorValue(), highestEnchant(p));
    }

    /** The highest enchantment level on any stack in the inventory. */
    static int highestEnchant(ServerPlayer p) {
        Inventory inv = p.getInventory();
        // Stays 0 for an inventory without enchantments; empty stacks add nothing.
        int best = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            for (Object2IntMap.Entry<Holder<Enchantment>> e : stack.getTagEnchantments().entrySet()) {
                best = Math.max(best, e.getIntValue());
            }
        }
        return best;
    }

    /** Settles the pot: the winner takes it all; without a winner everyone
     * gets their entry back. */
    private static void payOut(MinecraftServer server, Running r) {
        // The race result list is empty unless a race exists and has state.
        List<RaceState.Result> results =
                r.race != null && r.race.state() != null ? r.race.state().results() : List.of();
        // The winner is taken from the first game present, in the order treasure, bounty, airdrop,
        // last man; for a race it is the first result. It may be null.
        UUID winner = r.treasure != null ? r.treasure.winner()
                : r.bounty != null ? r.bounty.winner()
                : r.airdrop != null ? r.airdrop.winner()
                : r.lastman != null ? r.lastman.winner()
                : results.isEmpty() ? null : results.get(0).player();
        // The pot size is the number of entries stored for this lobby. With none, settle runs with
        // no winner and nothing is announced.
        int pot = HuddleData.get(server).pots().containsKey(r.lobby.id())
                ? HuddleData.get(server).pots().get(r.lobby.id()).size() : 0;
        if (pot == 0) { BuyIns.settle(server, r.lobby.id(), null); return; }
        // settle's result chooses the message. The shown total is entries times the price, e.g. 4
        // entries of 5 gives 20.
        Component msg = BuyIns.settle(server, r.lobby.id(), winner)
                ? Component.translatableWithFallback("huddle.pot.won", "%s takes the pot: %s %s.", nameOf(server, winner), pot * r.price.count(), r.price.name())
                : Component.translatableWithFallback("huddle.pot.refunded", "Nobody won the pot: everyone gets their entry back.");
        tell(r, server, msg);
    }

    private static String nameOf(MinecraftServer server, UUID id) {
        // Offline winners are shown as "?".
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        return p == null ? "?" : p.getGameProfile().getName();
    }

    /** Chat message to everybody in the event. */
    static void tellAll(Running r, MinecraftServer server, Component msg) {
        // Package-visible entry point to the private tell.
        tell(r, server, msg);
    }

    /** A participant was hurt: tells the airdrop game, and the bounty game
     * when the marked player is hit by another player. */
    public static void onPlayerHurt(ServerPlayer victim, ServerPlayer attacker) {
        Running r = BY_PLAYER.get(victim.getUUID());
        // The airdrop game hears of every hurt participant, but only while the event runs.
        if (r != null && r.airdrop != null && r.phase == Phase.RUNNING) {
            r.airdrop.hurt(victim.getUUID());
        }
        // Bounty only counts hits on the marked player that come from a player attacker; this
        // branch has no phase check.
        if (r != null && r.bounty != null && attacker != null
                && victim.getUUID().equals(r.bounty.marked())) {
            r.bounty.onHit(attacker, victim.server.getTickCount());
        }
    }

    /** Where a player who just died in a running event goes, decided by the
     * mode carrying them. */
    public enum AfterDeath { OUT, PLACED, JOIN_POINT }

    public static AfterDeath afterDeath(ServerPlayer p) {
        Running r = BY_PLAYER.get(p.getUUID());
        // Outside a running event, and for last man, a dead player is simply out.
        if (r == null || r.phase != Phase.RUNNING || r.lastman != null) return AfterDeath.OUT;
        // The marked player is out once the hunt has resolved.
        if (r.bounty != null && p.getUUID().equals(r.bounty.marked())
                && r.bounty.hunt().outcome(p.server.getTickCount())
                        != BountyHunt.Outcome.RUNNING) {
            return AfterDeath.OUT;
        }
        // In a race, the race decides whether the player is placed back; other running types
        // return players to the join point.
        if (r.race != null) return r.race.respawn(p) ? AfterDeath.PLACED : AfterDeath.OUT;
        return AfterDeath.JOIN_POINT;
    }

    /** A participant died: passes the marked player's death to the bounty game. */
    public static void onDeath(ServerPlayer player, ServerPlayer killer) {
        Running r = BY_PLAYER.get(player.getUUID());
        // Only the marked player's death matters to bounty; the killer's UUID is null when there
        // was no killing player.
        if (r != null && r.bounty != null && player.getUUID().equals(r.bounty.marked())) {
            r.bounty.onMarkedDeath(killer == null ? null : killer.getUUID(),
                    player.server.getTickCount());
        }
    }

    public static boolean onTreasureClick(ServerPlayer p, Entity e) {
        // All events are scanned because the chest, not the clicker's event, decides ownership;
        // non-participants are told the chest is not theirs.
        for (Running r : List.copyOf(EVENTS.values())) {
            if (r.treasure == null || r.phase != Phase.RUNNING || !r.treasure.isChest(e)) continue;
            switch (r.treasure.claim(p)) {
                case WON -> {
                    // On a win, the sound plays before finish ends the event with the treasure
                    // summary.
                    p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                            SoundSource.PLAYERS, 1f, 1f);
                    finish(p.server, r, r.treasure.summary(p.server));
                }
                case TOO_FAR -> p.displayClientMessage(Component.translatableWithFallback(
                        "huddle.treasure.closer", "Get closer to the chest."), true);
                case NOT_PARTICIPANT -> p.displayClientMessage(Component.translatableWithFallback(
                        "huddle.treasure.not_yours", "This chest belongs to a treasure hunt you are not in."), true);
                default -> {}
            }
            // The first event owning the chest handles the click.
            return true;
        }
        return false;
    }

    /** Lets a running race handle a participant's teleport; returns whether it did. */
    public static boolean onTeleport(ServerPlayer p) {
        Running r = BY_PLAYER.get(p.getUUID());
        // False when the player is not in a race, so the teleport is left alone.
        return r != null && r.race != null && r.race.onTeleport(p.server, p);
    }

    private static void tell(Running r, MinecraftServer server, Component msg) {
        // Offline members are skipped; in the lobby phase this reaches the lobby list.
        for (UUID id : r.members()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) p.sendSystemMessage(msg);
        }
    }

    /** End titles for the winner of a treasure, airdrop or last man event,
     * shown to the participants and, for last man, to everyone who started. */
    private static void endTitles(MinecraftServer server, Running r) {
        // Only treasure, airdrop and last man have a winner title; other types get none, as does a
        // missing winner.
        UUID w = r.treasure != null ? r.treasure.winner()
                : r.airdrop != null ? r.airdrop.winner()
                : r.lastman != null ? r.lastman.winner() : null;
        if (w == null) return;
        ServerPlayer wp = server.getPlayerList().getPlayer(w);
        String name = wp == null ? "?" : wp.getGameProfile().getName();
        Component well = Component.translatableWithFallback("huddle.event.well_done", "Well done");
        Component mine;
        Component mineSub;
        Component othersSub;
        if (r.treasure != null) {
            mine = Component.translatableWithFallback("huddle.treasure.you_won", "Found it!");
            mineSub = well;
            othersSub = Component.translatableWithFallback("huddle.treasure.found_sub", "found the treasure");
        } else if (r.airdrop != null) {
            mine = Component.translatableWithFallback("huddle.airdrop.you_opened", "Crate opened!");
            mineSub = well;
            othersSub = Component.translatableWithFallback("huddle.airdrop.opened_sub", "opened the crate");
        } else {
            mine = Component.translatableWithFallback("huddle.lastman.you_won", "You won!");
            mineSub = Component.translatableWithFallback("huddle.lastman.you_won_sub", "You are the last one standing");
            othersSub = Component.translatableWithFallback("huddle.lastman.won_sub", "is the last one standing");
        }
        Set<UUID> who = new LinkedHashSet<>(r.participants);
        // Last man also includes everyone who started, so eliminated players see the result; the
        // set removes duplicates.
        if (r.lastman != null) who.addAll(r.lastman.started());
        for (UUID id : who) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // The winner sees their own gold title; everyone else sees the winner's name with a
            // subtitle.
            if (p != null) endTitle(p, (id.equals(w) ? mine : Component.literal(name)).copy().withStyle(ChatFormatting.GOLD),
                    id.equals(w) ? mineSub : othersSub);
        }
    }

    static void endTitle(ServerPlayer p, Component title, Component subtitle) {
        // Timing is sent before the text: 5 ticks fade-in, 70 ticks stay and 10 ticks fade-out, 85
        // ticks in all. This method expects a non-null player.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(5, 70, 10));
        p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        p.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    static void title(ServerPlayer p, Component title, Component subtitle) {
        if (p == null) return;
        // A short title of 25 ticks in all; null players, i.e. offline lookups, are ignored.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(0, 20, 5));
        p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        p.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    static Component name(EventTypes.Type type) {
        // The translation key is "huddle.type." plus the type id, with the type's own name as
        // fallback.
        return Component.translatableWithFallback("huddle.type." + type.id(), type.name());
    }

    /** The combat modes configured for this type. */
    public static List<String> modes(EventTypes.Type type) {
        // Returns a mutable copy, so callers cannot change the configured list.
        return new ArrayList<>(HuddleConfig.TYPES.get(type.id()).rules().combatModes());
    }
}
