/*
 * Builds and runs the in-game command tree for group events and race tracks. register builds the
 * same tree twice, once with English words and once with Spanish words, so both sets of
 * subcommands call the same handler methods. Each handler reads its arguments from the command
 * context and passes them to Lobbies, Tracks, TrackGen or BuyIns. It then switches on the outcome
 * enum it gets back, either sending a success message and returning 1, or sending a red failure
 * through fail and returning 0. Every message is a translation key with an English fallback. The
 * class keeps no state apart from the two constant Words records.
 */
package dev.huddle.neoforge;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.huddle.core.Cooldowns;
import dev.huddle.core.Route;
import dev.huddle.core.TrackGenerator;
import dev.huddle.core.TrackRecorder;
import dev.huddle.core.TreasureFinder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The {@code /event} command. Creating or joining an event opens a lobby.
 * Subcommands exist in English and Spanish; both resolve to the same action.
 */
public final class HuddleCommands {

    /** The naming of one language. */
    private record Words(String root, String start, String join, String leave, String vote, String end,
            String list, String track, String record, String point, String save, String cancel,
            String delete, String generate) {}

    /**
     * Words components are positional, so each string here binds to the subcommand in the same
     * slot of the record; swapping two arguments would silently swap two subcommands.
     */
    private static final Words EN = new Words("event", "start", "join", "leave", "vote", "end", "list", "track",
            "record", "point", "save", "cancel", "delete", "generate");
    /**
     * The Spanish root "evento" differs from "event", so the two trees are registered as separate
     * top-level commands.
     */
    private static final Words ES = new Words("evento", "iniciar", "unirse", "salir", "votar", "terminar", "lista",
            "pista", "grabar", "punto", "guardar", "cancelar", "borrar", "generar");

    /**
     * Holds only static members, so instances are never created.
     */
    private HuddleCommands() {}

    /**
     * The build context is passed down because ItemArgument needs it to resolve item ids in the
     * buy-in argument.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        // One command tree per language.
        dispatcher.register(tree(EN, context));
        dispatcher.register(tree(ES, context));
    }

    /**
     * Builds one language's tree. Under start, the type may be followed by a track or preset word,
     * by a count and item, or by both in that order, and each shape has its own executes entry
     * that fills the missing parts with null or 0. Track suggestions depend on the typed type:
     * treasure, airdrop and lastman get preset words in the tree's language, chosen by comparing w
     * with the ES instance by identity, and any other type gets the stored track names. The count
     * is limited to 1..10000 here, and start narrows it further against the config.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree(Words w, CommandBuildContext context) {
        return Commands.literal(w.root())
                .then(Commands.literal(w.start())
                        .then(Commands.argument("type", StringArgumentType.word())
                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                        EventTypes.ALL.stream().map(EventTypes.Type::id), b))
                                // A count and item may follow the track name or come right after the type.
                                .executes(ctx -> start(ctx, null, 0, null))
                                .then(Commands.argument("track", StringArgumentType.word())
                                        .suggests((ctx, b) -> "treasure".equals(StringArgumentType.getString(ctx, "type"))
                                                ? SharedSuggestionProvider.suggest(
                                                        w == ES ? List.of("clasico", "cuevas")
                                                                : List.of("classic", "caves"), b)
                                                : "airdrop".equals(StringArgumentType.getString(ctx, "type"))
                                                        ? SharedSuggestionProvider.suggest(
                                                                w == ES ? List.of("unico", "cima")
                                                                        : List.of("single", "peak"), b)
                                                        : "lastman".equals(StringArgumentType.getString(ctx, "type"))
                                                                ? SharedSuggestionProvider.suggest(
                                                                        w == ES ? List.of("clasico")
                                                                                : List.of("classic"), b)
                                                                : SharedSuggestionProvider.suggest(
                                                                        Tracks.all(ctx.getSource().getServer())
                                                                                .stream().map(t -> t.route().name()), b))
                                        .executes(ctx -> start(ctx, StringArgumentType.getString(ctx, "track"), 0, null))
                                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 10000))
                                                .then(Commands.argument("item", ItemArgument.item(context))
                                                        .executes(ctx -> start(ctx,
                                                                StringArgumentType.getString(ctx, "track"),
                                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                                ItemArgument.getItem(ctx, "item").getItem())))))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 10000))
                                        .then(Commands.argument("item", ItemArgument.item(context))
                                                .executes(ctx -> start(ctx, null,
                                                        IntegerArgumentType.getInteger(ctx, "count"),
                                                        ItemArgument.getItem(ctx, "item").getItem()))))))
                .then(Commands.literal(w.join())
                        // Suggests the creators of open lobbies.
                        .then(Commands.argument("creator", StringArgumentType.word())
                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(Lobbies.all().stream()
                                        .filter(r -> r.phase() == Lobbies.Phase.LOBBY)
                                        .map(Lobbies.Running::creatorName), b))
                                .executes(ctx -> join(ctx, null))
                                .then(Commands.argument("lobby", StringArgumentType.word())
                                        .executes(ctx -> join(ctx, StringArgumentType.getString(ctx, "lobby"))))))
                .then(Commands.literal(w.leave())
                        .executes(HuddleCommands::leave))
                .then(Commands.literal(w.vote())
                        .then(Commands.argument("mode", StringArgumentType.word())
                                .suggests((ctx, b) -> {
                                    // A source without a player, such as the console, skips the
                                    // lobby lookup and gets no suggestions.
                                    Lobbies.Running r = ctx.getSource().getPlayer() == null ? null
                                            : Lobbies.of(ctx.getSource().getPlayer());
                                    // buildFuture with nothing added completes with an empty
                                    // suggestion list, which covers players who are in no lobby.
                                    return r == null ? b.buildFuture()
                                            : SharedSuggestionProvider.suggest(Lobbies.modes(r.type()), b);
                                })
                                .executes(HuddleCommands::vote)))
                .then(Commands.literal(w.end())
                        .executes(ctx -> end(ctx, null))
                        .then(Commands.argument("creator", StringArgumentType.word())
                                .requires(src -> src.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(ctx -> end(ctx, StringArgumentType.getString(ctx, "creator")))))
                .then(Commands.literal(w.list())
                        .executes(HuddleCommands::list))
                .then(track(w));
    }

    /**
     * Builds the track subtree: record takes a name, a travel mode and optional laps; generate
     * takes a name, a preset, an optional foot or horse word and optional laps; the remaining
     * subcommands take no argument except delete. The foot and horse literals are the same words
     * in both language trees.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> track(Words w) {
        return Commands.literal(w.track())
                .then(Commands.literal(w.record())
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("travel", StringArgumentType.word())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                Arrays.stream(Route.Mode.values())
                                                        .map(m -> m.name().toLowerCase(Locale.ROOT)), b))
                                        .executes(ctx -> record(ctx, 1))
                                        .then(Commands.argument("laps", IntegerArgumentType.integer(1, Route.MAX_LAPS))
                                                .executes(ctx -> record(ctx, IntegerArgumentType.getInteger(ctx, "laps")))))))
                .then(Commands.literal(w.generate())
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("preset", StringArgumentType.word())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                Arrays.stream(TrackGenerator.Preset.values())
                                                        .map(m -> m.name().toLowerCase(Locale.ROOT)), b))
                            .executes(ctx -> generate(ctx, null, 0))
                            .then(laps(null))
                            .then(Commands.literal("foot").executes(ctx -> generate(ctx, Route.Mode.FOOT, 0)).then(laps(Route.Mode.FOOT)))
                            .then(Commands.literal("horse").executes(ctx -> generate(ctx, Route.Mode.HORSE, 0)).then(laps(Route.Mode.HORSE))))))
                .then(Commands.literal(w.point()).executes(HuddleCommands::point))
                .then(Commands.literal(w.save()).executes(HuddleCommands::save))
                .then(Commands.literal(w.cancel()).executes(HuddleCommands::cancel))
                .then(Commands.literal(w.list()).executes(HuddleCommands::listTracks))
                .then(Commands.literal(w.delete())
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                        Tracks.all(ctx.getSource().getServer()).stream().map(t -> t.route().name()), b))
                                .executes(HuddleCommands::delete)));
    }

    /**
     * Starts recording a route for the calling player. When the laps argument is left out, the
     * tree calls this with 1.
     */
    private static int record(CommandContext<CommandSourceStack> ctx, int laps) throws CommandSyntaxException {
        var p = ctx.getSource().getPlayerOrException();
        // The travel word is parsed here rather than by the argument type, so an unknown word
        // reaches the bad_travel message instead of a Brigadier syntax error.
        Route.Mode mode = Route.parseMode(StringArgumentType.getString(ctx, "travel")).orElse(null);
        if (mode == null) return fail(ctx, Component.translatableWithFallback("huddle.track.bad_travel",
                "Use foot, horse, boat or elytra."));
        // This switch expression has no default, so Java requires a case for every outcome
        // constant; adding a constant to the outcome enum fails compilation until it is handled
        // here.
        return switch (Tracks.record(p, StringArgumentType.getString(ctx, "name"), mode, laps)) {
            case STARTED -> {
                // Passing false to sendSuccess keeps the message from being broadcast to other
                // operators.
                ctx.getSource().sendSuccess(() -> Component.translatableWithFallback("huddle.track.recording",
                        "Recording a track %s. Ride it to the end, then use save. Points are added as you go; add more with point.",
                        Tracks.modeName(mode)), false);
                yield 1;
            }
            case BAD_NAME -> fail(ctx, Component.translatableWithFallback("huddle.track.bad_name",
                    "Track names are one word: letters, numbers, _ . + - (up to %s).", Route.MAX_NAME));
            case NAME_TAKEN -> fail(ctx, Component.translatableWithFallback("huddle.track.name_taken",
                    "There is already a track with that name."));
            case ALREADY_RECORDING -> fail(ctx, Component.translatableWithFallback("huddle.track.already",
                    "You are already recording a track."));
            case IN_EVENT -> fail(ctx, Component.translatableWithFallback("huddle.cmd.busy",
                    "You are already in an event. Leave it first."));
            case TOO_MANY -> fail(ctx, tooMany());
        };
    }

    /**
     * Builds the optional laps argument for one generate branch; it is attached three times, with
     * null, FOOT and HORSE, so each branch passes its own mode to generate.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Integer> laps(Route.Mode mode) {
        return Commands.argument("laps", IntegerArgumentType.integer(1, Route.MAX_LAPS))
                .executes(ctx -> generate(ctx, mode, IntegerArgumentType.getInteger(ctx, "laps")));
    }

    /**
     * Asks TrackGen to build a track around the player. mode is null when neither foot nor horse
     * was typed, and laps is 0 when no laps argument was given; the argument itself never allows
     * 0.
     */
    private static int generate(CommandContext<CommandSourceStack> ctx, Route.Mode mode, int laps) throws CommandSyntaxException {
        var p = ctx.getSource().getPlayerOrException();
        TrackGenerator.Preset preset;
        // The preset word is uppercased and matched against the enum constant names, so typed
        // "lake" would select a constant named LAKE; any unmatched word throws
        // IllegalArgumentException, which becomes the bad_preset failure.
        try { preset = TrackGenerator.Preset.valueOf(StringArgumentType.getString(ctx, "preset").toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException e) { return fail(ctx, Component.translatableWithFallback("huddle.gen.bad_preset", "Use lake, river, sprint or circuit.")); }
        // A water preset accepts no explicit foot or horse mode, so only the branch without a mode
        // word can succeed for it.
        if (preset.water() && mode != null) return fail(ctx, Component.translatableWithFallback("huddle.gen.boat_only", "Lakes and rivers are raced by boat."));
        // Example: a loop preset with no laps typed gets 3 laps, a non-loop preset gets 1, and any
        // typed value such as 5 is used as given.
        int lapCount = laps > 0 ? laps : (preset.loop() ? 3 : 1);
        // STARTED only means the search has begun, which is why the success text talks about
        // looking for a place rather than a finished track.
        return switch (TrackGen.start(p, StringArgumentType.getString(ctx, "name"), preset, mode, lapCount)) {
            case STARTED -> {
                ctx.getSource().sendSuccess(() -> Component.translatableWithFallback("huddle.gen.started",
                        "Looking for a place for the track around you..."), false);
                yield 1;
            }
            case BAD_NAME -> fail(ctx, Component.translatableWithFallback("huddle.track.bad_name",
                    "Track names are one word: letters, numbers, _ . + - (up to %s).", Route.MAX_NAME));
            case NAME_TAKEN -> fail(ctx, Component.translatableWithFallback("huddle.track.name_taken",
                    "There is already a track with that name."));
            case BUSY -> fail(ctx, Component.translatableWithFallback("huddle.gen.busy",
                    "Your other track is still being generated."));
            case TOO_MANY -> fail(ctx, tooMany());
        };
    }

    /**
     * Adds a checkpoint at the player's position to their recording in progress.
     */
    private static int point(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        TrackRecorder.Outcome o = Tracks.point(ctx.getSource().getPlayerOrException());
        // Tracks.point returns null when the player has no recording, which is handled before the
        // switch because a switch on a null enum would throw.
        if (o == null) return fail(ctx, notRecording());
        return switch (o) {
            case ADDED -> 1;
            case TOO_CLOSE -> fail(ctx, Component.translatableWithFallback("huddle.track.too_close", "Too close to the last checkpoint."));
            case FULL -> fail(ctx, Component.translatableWithFallback("huddle.track.full",
                    "This track has the most checkpoints allowed (%s). Save it where it should end.", Route.MAX_CHECKPOINTS));
            // Any other outcome returns 0 without sending a message.
            default -> 0;
        };
    }

    /**
     * Finishes the caller's recording and stores it as a track; the switch lists every outcome
     * without a default, so a new outcome must be handled here.
     */
    private static int save(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return switch (Tracks.save(ctx.getSource().getPlayerOrException())) {
            case SAVED -> {
                ctx.getSource().sendSuccess(() -> Component.translatableWithFallback("huddle.track.saved", "Track saved."), false);
                yield 1;
            }
            case NOT_RECORDING -> fail(ctx, notRecording());
            case BROKEN -> fail(ctx, Component.translatableWithFallback("huddle.track.broken", "That track could not be saved. Record it again."));
            case NAME_TAKEN -> fail(ctx, Component.translatableWithFallback("huddle.track.name_taken", "There is already a track with that name."));
            case TOO_MANY -> fail(ctx, tooMany());
        };
    }

    /**
     * A false result from Tracks.cancel means the player had no recording to cancel.
     */
    private static int cancel(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        if (!Tracks.cancel(ctx.getSource().getPlayerOrException().getUUID()))
            return fail(ctx, notRecording());
        ctx.getSource().sendSuccess(() -> Component.translatableWithFallback("huddle.track.cancelled", "Recording cancelled."), false);
        return 1;
    }

    /**
     * Sends one chat line per stored track and returns how many were listed, or 0 when there are
     * none.
     */
    private static int listTracks(CommandContext<CommandSourceStack> ctx) {
        List<Tracks.Stored> all = Tracks.all(ctx.getSource().getServer());
        if (all.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatableWithFallback("huddle.track.none", "No tracks yet."), false);
            return 0;
        }
        for (Tracks.Stored t : all) {
            Route r = t.route();
            // Each lambda captures that iteration's r, so every line reports its own route.
            ctx.getSource().sendSuccess(() -> Component.translatableWithFallback("huddle.track.list_line",
                    "%s: %s, %s checkpoints, %s laps, by %s",
                    r.name(), Tracks.modeName(r.mode()), r.checkpoints().size(), r.laps(), r.authorName()), false);
        }
        return all.size();
    }

    /**
     * Deletes a stored track by name on behalf of the source.
     */
    private static int delete(CommandContext<CommandSourceStack> ctx) {
        var src = ctx.getSource();
        // A source with no player, such as the console, passes a fixed zero UUID as the requester.
        UUID by = src.getPlayer() == null ? new UUID(0, 0) : src.getPlayer().getUUID();
        // The gamemaster check is worked out here and passed as the last argument, separate from
        // the requester's UUID.
        return switch (Tracks.delete(src.getServer(), StringArgumentType.getString(ctx, "name"), by, src.hasPermission(Commands.LEVEL_GAMEMASTERS))) {
            case DELETED -> {
                src.sendSuccess(() -> Component.translatableWithFallback("huddle.track.deleted", "Track deleted."), false);
                yield 1;
            }
            case NO_SUCH_TRACK -> fail(ctx, Component.translatableWithFallback("huddle.track.no_such", "There is no track with that name."));
            case NOT_YOURS -> fail(ctx, Component.translatableWithFallback("huddle.track.not_yours", "You can only delete your own tracks."));
        };
    }

    /**
     * Shared by start and join to show the entry's item count and name.
     */
    private static Component cantPay(BuyIns.Price price) {
        return Component.translatableWithFallback("huddle.pot.cant_pay",
                "The entry is %s %s and you do not have them (only plain items count).", price.count(), price.name());
    }

    private static Component recordingNow() {
        return Component.translatableWithFallback("huddle.cmd.recording", "You are recording a track. Save or cancel it first.");
    }

    private static Component notRecording() {
        return Component.translatableWithFallback("huddle.track.not_recording", "You are not recording a track.");
    }

    /**
     * The limit is read from the config each time the message is built, so it always shows the
     * current setting.
     */
    private static Component tooMany() {
        return Component.translatableWithFallback("huddle.track.too_many",
                "You have saved as many tracks as allowed (%s). Delete one first.", HuddleConfig.MAX_TRACKS_PER_PLAYER.get());
    }

    /**
     * Validation runs in order: the type must be known; a race needs a stored track; a treasure,
     * airdrop or lastman game checks its preset word; an entry item is checked against the config;
     * and only then does Lobbies.start apply its own checks. For the non-race types the second
     * word is a preset, not a track, and for types outside these four it is never read.
     */
    private static int start(CommandContext<CommandSourceStack> ctx, String trackName, int count, Item item)
            throws CommandSyntaxException {
        var p = ctx.getSource().getPlayerOrException();
        EventTypes.Type type = EventTypes.byId(StringArgumentType.getString(ctx, "type"));
        if (type == null)
            return fail(ctx, Component.translatableWithFallback("huddle.cmd.unknown_type", "Unknown event type."));
        Tracks.Stored track = null;
        if (type.id().equals("race")) {
            // A race cannot start without a track, so the bare type and the count-plus-item form
            // both end here for races.
            if (trackName == null) return fail(ctx, Component.translatableWithFallback("huddle.race.need_track", "Choose a track: /event start race <track>. Record one with /event track record."));
            // Stored tracks are looked up under the cleaned name; if cleanName returns null, the
            // lookup is skipped and the no_such failure follows.
            String name = Route.cleanName(trackName);
            track = name == null ? null : HuddleData.get(p.server).tracks().get(name);
            if (track == null) return fail(ctx, Component.translatableWithFallback("huddle.track.no_such", "There is no track with that name."));
        }
        // One variable serves both the treasure and airdrop branches; at most one of them runs
        // because the type id has a single value.
        TreasureFinder.Preset preset = null;
        if (type.id().equals("treasure") && trackName != null) {
            // The word is lowercased with Locale.ROOT so matching does not depend on the server's
            // locale; for example, "Cuevas" becomes "cuevas" and selects CAVES.
            preset = switch (trackName.toLowerCase(Locale.ROOT)) {
                case "classic", "clasico" -> TreasureFinder.Preset.CLASSIC;
                case "caves", "cuevas" -> TreasureFinder.Preset.CAVES;
                default -> null;
            };
            if (preset == null) return fail(ctx, Component.translatableWithFallback("huddle.treasure.bad_preset", "Use classic or caves."));
        }
        if (type.id().equals("airdrop") && trackName != null) {
            preset = switch (trackName.toLowerCase(Locale.ROOT)) {
                // A single drop uses the classic preset.
                case "single", "unico" -> TreasureFinder.Preset.CLASSIC;
                case "peak", "cima" -> TreasureFinder.Preset.PEAK;
                default -> null;
            };
            if (preset == null) return fail(ctx, Component.translatableWithFallback("huddle.airdrop.bad_preset", "Use single or peak."));
        }
        // lastman only checks the word: classic and clasico are accepted, but preset stays null
        // for this type.
        if (type.id().equals("lastman") && trackName != null
                && !List.of("classic", "clasico").contains(trackName.toLowerCase(Locale.ROOT)))
            return fail(ctx, Component.translatableWithFallback("huddle.lastman.bad_preset", "Use classic."));
        BuyIns.Price price = null;
        // item is null whenever no count and item were typed, and then no price is made.
        if (item != null) {
            // Example: with MAX_BUY_IN set to 64, a typed count of 100 passes the 1..10000
            // argument range but fails here.
            if (count > HuddleConfig.MAX_BUY_IN.get())
                return fail(ctx, Component.translatableWithFallback("huddle.pot.too_big",
                        "The largest entry allowed here is %s items.", HuddleConfig.MAX_BUY_IN.get()));
            if (item == Items.AIR)
                return fail(ctx, Component.translatableWithFallback("huddle.pot.bad_item", "That item cannot be an entry."));
            price = new BuyIns.Price(item, count);
        }
        // This switch also covers every outcome without a default. cantPay and notEmpty get the
        // price built above, and the cooldown message is worked out for this player and type.
        return switch (Lobbies.start(p, type, track, preset, price)) {
            case STARTED -> 1;
            case DISABLED -> fail(ctx, Component.translatableWithFallback("huddle.cmd.disabled", "That event is turned off on this server."));
            case BUSY -> fail(ctx, Component.translatableWithFallback("huddle.cmd.busy", "You are already in an event. Leave it first."));
            case RECORDING -> fail(ctx, recordingNow());
            case CANT_PAY -> fail(ctx, cantPay(price));
            case WRONG_DIMENSION -> fail(ctx, Component.translatableWithFallback("huddle.race.wrong_dimension", "That track is in another dimension."));
            case ON_COOLDOWN -> fail(ctx, cooldown(p, type));
            case TOO_MUCH_ARMOR -> fail(ctx, Component.translatableWithFallback("huddle.cmd.armor", "Your armor is over this event's limit."));
            case ENCHANT_TOO_HIGH -> fail(ctx, Component.translatableWithFallback("huddle.cmd.enchant", "You carry enchantments over this event's limit."));
            case NOT_EMPTY -> fail(ctx, notEmpty(price));
        };
    }

    /**
     * code is the optional lobby word and is null when only a creator name was typed.
     */
    private static int join(CommandContext<CommandSourceStack> ctx, String code) throws CommandSyntaxException {
        var p = ctx.getSource().getPlayerOrException();
        // When no lobby matches, r goes to Lobbies.join as it is, and the returned outcome decides
        // the message.
        Lobbies.Running r = Lobbies.byCreator(StringArgumentType.getString(ctx, "creator"), code);
        return switch (Lobbies.join(p, r)) {
            case JOINED -> 1;
            case NO_SUCH_EVENT -> fail(ctx, Component.translatableWithFallback("huddle.cmd.no_event", "That event no longer exists."));
            case BUSY -> fail(ctx, Component.translatableWithFallback("huddle.cmd.busy", "You are already in an event. Leave it first."));
            case RECORDING -> fail(ctx, recordingNow());
            case CANT_PAY -> fail(ctx, cantPay(r.price()));
            case TOO_FAR -> fail(ctx, Component.translatableWithFallback("huddle.cmd.too_far", "You are too far from that event."));
            case ON_COOLDOWN -> fail(ctx, cooldown(p, r.type()));
            case TOO_MUCH_ARMOR -> fail(ctx, Component.translatableWithFallback("huddle.cmd.armor", "Your armor is over this event's limit."));
            case ENCHANT_TOO_HIGH -> fail(ctx, Component.translatableWithFallback("huddle.cmd.enchant", "You carry enchantments over this event's limit."));
            case FULL -> fail(ctx, Component.translatableWithFallback("huddle.cmd.full", "That event is full."));
            case CLOSED -> fail(ctx, Component.translatableWithFallback("huddle.cmd.closed", "That event already started."));
            case NOT_EMPTY -> fail(ctx, notEmpty(r.price()));
        };
    }

    /**
     * With an entry price, the player must carry only that entry, so the text names the item and
     * count; without one, the player must be fully empty.
     */
    private static Component notEmpty(BuyIns.Price price) {
        return price == null
                ? Component.translatableWithFallback("huddle.cmd.not_empty", "Everyone gets the same kit here: empty your inventory, armor and offhand first.")
                : Component.translatableWithFallback("huddle.cmd.not_empty_entry",
                        "Everyone gets the same kit here: carry only the entry (%s %s) and nothing else.",
                        price.count(), price.name());
    }

    private static int leave(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var p = ctx.getSource().getPlayerOrException();
        // A false result means the player was in no event.
        if (!Lobbies.leave(p.server, p.getUUID()))
            return fail(ctx, Component.translatableWithFallback("huddle.cmd.not_in_event", "You are not in an event."));
        ctx.getSource().sendSuccess(() -> Component.translatableWithFallback("huddle.cmd.left", "You left the event."), false);
        return 1;
    }

    /**
     * The mode word is passed on unchecked; Lobbies.vote decides whether it is known for the lobby
     * and whether voting is still open.
     */
    private static int vote(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var p = ctx.getSource().getPlayerOrException();
        String mode = StringArgumentType.getString(ctx, "mode");
        return switch (Lobbies.vote(p, mode)) {
            case COUNTED -> {
                ctx.getSource().sendSuccess(() -> Component.translatableWithFallback(
                        "huddle.cmd.voted", "You voted: %s.", EventTypes.modeName(mode)), false);
                yield 1;
            }
            case NOT_IN_LOBBY -> fail(ctx, Component.translatableWithFallback("huddle.cmd.not_in_event", "You are not in an event."));
            case UNKNOWN_MODE -> fail(ctx, Component.translatableWithFallback("huddle.cmd.unknown_mode", "That mode is not available here."));
            case NOT_VOTING -> fail(ctx, Component.translatableWithFallback("huddle.cmd.not_voting", "Voting is closed."));
        };
    }

    /**
     * creator is null for the plain end subcommand. The named form sits under a node that requires
     * gamemaster permission, so only such sources reach the else branch.
     */
    private static int end(CommandContext<CommandSourceStack> ctx, String creator) throws CommandSyntaxException {
        Lobbies.Running r;
        if (creator == null) {
            // Without a name, only the creator may end their own event, and only while that is still allowed.
            var p = ctx.getSource().getPlayerOrException();
            r = Lobbies.of(p);
            // The player's current event counts as theirs only when its lobby's creator UUID
            // equals the player's UUID.
            if (r == null || !r.lobby().creator().equals(p.getUUID()))
                return fail(ctx, Component.translatableWithFallback("huddle.cmd.not_creator", "Only the creator can end their event."));
            if (!Lobbies.creatorMayEnd(r))
                return fail(ctx, Component.translatableWithFallback("huddle.cmd.already_started", "The event already started: only an operator can end it now."));
        } else {
            // The lookup passes no lobby code, and the event it returns is ended with no ownership
            // check.
            r = Lobbies.byCreator(creator, null);
            if (r == null)
                return fail(ctx, Component.translatableWithFallback("huddle.cmd.no_event", "That event no longer exists."));
        }
        Lobbies.end(ctx.getSource().getServer(), r);
        return 1;
    }

    /**
     * Returns the number of events listed, or 0 when none are running.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        if (Lobbies.all().isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatableWithFallback("huddle.cmd.none", "No events right now."), false);
            return 0;
        }
        for (Lobbies.Running r : Lobbies.all()) {
            var state = r.phase() == Lobbies.Phase.LOBBY
                    ? Component.translatableWithFallback("huddle.cmd.state.lobby", "open")
                    : Component.translatableWithFallback("huddle.cmd.state.running", "in progress");
            // An open lobby counts its lobby players, while a started event counts its
            // participants.
            int count = r.phase() == Lobbies.Phase.LOBBY ? r.lobby().players().size() : r.participants().size();
            ctx.getSource().sendSuccess(() -> Component.translatableWithFallback("huddle.cmd.list_line",
                    "%s by %s, %s, %s players", Lobbies.name(r.type()), r.creatorName(), state, count), false);
        }
        return Lobbies.all().size();
    }

    /**
     * Reads the remaining cooldown for this player and event type from the server's saved data,
     * using the current wall-clock time.
     */
    private static Component cooldown(ServerPlayer p, EventTypes.Type type) {
        long ms = HuddleData.get(p.server).cooldowns().remaining(
                Cooldowns.playerType(p.getUUID(), type.id()), System.currentTimeMillis());
        // Whole minutes are rounded up and never shown below 1. Example: 90000 ms gives (90000 +
        // 59999) / 60000 = 2, and 0 ms gives 0, which is raised to 1.
        long minutes = Math.max(1, (ms + 59_999) / 60_000);
        return Component.translatableWithFallback("huddle.cmd.cooldown", "%s cooldown: %s min left.",
                Lobbies.name(type), minutes);
    }

    /**
     * Every handler failure returns through here with result 0, while successes return 1 or a
     * count.
     */
    private static int fail(CommandContext<CommandSourceStack> ctx, Component msg) {
        // copy() makes the red style apply to a new component rather than changing the one passed
        // in.
        ctx.getSource().sendFailure(msg.copy().withStyle(ChatFormatting.RED));
        return 0;
    }
}
