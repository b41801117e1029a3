// Stand-in of Minecraft's vanilla server commands (net.minecraft.server.commands), written from the mod's callers.
package net.minecraft.server.commands;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

/**
 * The vanilla commands the stand-in has: give, enchant, item replace, tp, setblock, fill, kill, op,
 * save-all and stop. Coordinates take numbers and {@code ~} (relative to the
 * source); a target is a player name or an entity UUID ({@code @s} is the source itself).
 */
public final class VanillaCommands {
    /** The largest /fill, as in the game. */
    public static final int FILL_LIMIT = 32768;

    /** One word: everything up to the next space (names, UUIDs, ids, ~coordinates). */
    public static final class Token implements ArgumentType<String> {
        /**
         * Reads one space-free word and leaves all checking to the executors, whereas the game's
         * commands use typed arguments with their own syntax, such as entity selectors, item ids
         * with components and block states.
         */
        @Override
        public String parse(StringReader reader) throws CommandSyntaxException {
            StringBuilder sb = new StringBuilder();
            while (reader.canRead() && reader.peek() != ' ') sb.append(reader.read());
            if (sb.length() == 0) throw new CommandSyntaxException("Expected a value");
            return sb.toString();
        }
    }

    private static final Token TOKEN = new Token();

    public static void register(CommandDispatcher<CommandSourceStack> d, MinecraftServer server) {
        SuggestionProvider<CommandSourceStack> players = (ctx, b) ->
                SharedSuggestionProvider.suggest(ctx.getSource().getServer().getPlayerNames(), b);
        SuggestionProvider<CommandSourceStack> items = (ctx, b) ->
                SharedSuggestionProvider.suggest(BuiltInRegistries.ITEM.keySet().stream().map(ResourceLocation::toString), b);
        SuggestionProvider<CommandSourceStack> blocks = (ctx, b) ->
                SharedSuggestionProvider.suggest(BuiltInRegistries.BLOCK.keySet().stream().map(ResourceLocation::toString), b);

        // Gives to a single player, whereas the game's /give takes a selector and gives to each
        // player it matches; an item id followed by a bracketed component list, which the game
        // accepts, fails here in item() as an unknown item.
        d.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("targets", TOKEN).suggests(players)
                        .then(Commands.argument("item", TOKEN).suggests(items)
                                .executes(ctx -> give(ctx, 1))
                                .then(Commands.argument("count", TOKEN)
                                        .executes(ctx -> give(ctx, count(str(ctx, "count"))))))));

        d.register(Commands.literal("enchant").requires(s -> s.hasPermission(2))
                .then(Commands.argument("targets", TOKEN).suggests(players)
                        .then(Commands.argument("enchantment", TOKEN)
                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(ctx.getSource().getServer().registryAccess()
                                        .lookupOrThrow(Registries.ENCHANTMENT).listElementIds().map(k -> k.location().toString()), b))
                                .executes(ctx -> enchant(ctx, 1))
                                .then(Commands.argument("level", TOKEN)
                                        .executes(ctx -> enchant(ctx, count(str(ctx, "level"))))))));

        // Only armor.* and weapon.* slots with 'with' are registered, whereas the game's /item
        // replace also takes hotbar, inventory and container slots and a 'from' source.
        d.register(Commands.literal("item").requires(s -> s.hasPermission(2))
                .then(Commands.literal("replace").then(Commands.literal("entity")
                        .then(Commands.argument("targets", TOKEN).suggests(players)
                                .then(Commands.argument("slot", TOKEN)
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(List.of("armor.head", "armor.chest",
                                                "armor.legs", "armor.feet", "weapon.mainhand", "weapon.offhand"), b))
                                        .then(Commands.literal("with").then(Commands.argument("item", TOKEN).suggests(items)
                                                .executes(ctx -> replace(ctx, 1))
                                                .then(Commands.argument("count", TOKEN)
                                                        .executes(ctx -> replace(ctx, count(str(ctx, "count"))))))))))));

        d.register(Commands.literal("tp").requires(s -> s.hasPermission(2))
                .then(Commands.argument("a", TOKEN).suggests(players)
                        .executes(ctx -> teleportSelfTo(ctx, str(ctx, "a")))
                        .then(Commands.argument("b", TOKEN).suggests(players)
                                .executes(ctx -> teleportTo(ctx, str(ctx, "a"), str(ctx, "b")))
                                .then(Commands.argument("c", TOKEN)
                                        .executes(ctx -> teleportSelf(ctx, str(ctx, "a"), str(ctx, "b"), str(ctx, "c")))
                                        .then(Commands.argument("d", TOKEN)
                                                .executes(ctx -> teleport(ctx, str(ctx, "a"), str(ctx, "b"),
                                                        str(ctx, "c"), str(ctx, "d"))))))));

        d.register(Commands.literal("setblock").requires(s -> s.hasPermission(2))
                .then(Commands.argument("x", TOKEN).then(Commands.argument("y", TOKEN).then(Commands.argument("z", TOKEN)
                        .then(Commands.argument("block", TOKEN).suggests(blocks).executes(VanillaCommands::setblock))))));

        d.register(Commands.literal("fill").requires(s -> s.hasPermission(2))
                .then(Commands.argument("x1", TOKEN).then(Commands.argument("y1", TOKEN).then(Commands.argument("z1", TOKEN)
                        .then(Commands.argument("x2", TOKEN).then(Commands.argument("y2", TOKEN).then(Commands.argument("z2", TOKEN)
                                .then(Commands.argument("block", TOKEN).suggests(blocks).executes(VanillaCommands::fill)))))))));

        // The game's /kill kills every entity its selector matches, while kill() here handles one
        // target.
        d.register(Commands.literal("kill").requires(s -> s.hasPermission(2))
                .executes(ctx -> kill(ctx, "@s"))
                .then(Commands.argument("targets", TOKEN).suggests(players).executes(ctx -> kill(ctx, str(ctx, "targets")))));

        d.register(Commands.literal("op").requires(s -> s.hasPermission(3))
                .then(Commands.argument("targets", TOKEN).suggests(players).executes(VanillaCommands::op)));
        d.register(Commands.literal("save-all").requires(s -> s.hasPermission(4)).executes(ctx -> {
            ctx.getSource().sendSuccess(() -> Component.literal("Saving the game (this may take a moment!)"), true);
            ctx.getSource().getServer().saveEverything(true);
            ctx.getSource().sendSuccess(() -> Component.literal("Saved the game"), true);
            return 1;
        }));

        d.register(Commands.literal("stop").requires(s -> s.hasPermission(4)).executes(ctx -> {
            ctx.getSource().sendSuccess(() -> Component.literal("Stopping the server"), true);
            ctx.getSource().getServer().halt(false);
            return 1;
        }));
    }

    private static String str(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, String.class);
    }

    private static int count(String s) throws CommandSyntaxException {
        try {
            int n = Integer.parseInt(s);
            if (n < 1) throw new CommandSyntaxException("Integer must not be less than 1, found " + n);
            return n;
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + s + "'");
        }
    }

    // ---- targets and coordinates ----

    /**
     * A player by name, an entity by UUID, the source itself for {@code @s}, or for {@code @e[type=ID]}
     * the entity of that type nearest the source in its level (as with sort=nearest,limit=1).
     */
    public static Entity entity(CommandSourceStack source, String target) throws CommandSyntaxException {
        MinecraftServer server = source.getServer();
        if (target.equals("@s")) {
            if (source.getEntity() == null) throw new CommandSyntaxException("An entity is required to run this command here");
            return source.getEntity();
        }
        // Only this one selector form is read, and the source entity is skipped, whereas the
        // game's @e can pick the source itself when its type matches.
        if (target.startsWith("@e[type=") && target.endsWith("]")) {
            String type = target.substring(8, target.length() - 1);
            if (!type.contains(":")) type = "minecraft:" + type;
            Entity nearest = null;
            for (Entity e : source.getLevel().getAllEntities()) {
                if (e != source.getEntity() && e.getType().toString().equals(type) && (nearest == null
                        || e.distanceToSqr(source.getPosition()) < nearest.distanceToSqr(source.getPosition()))) nearest = e;
            }
            if (nearest == null) throw new CommandSyntaxException("No entity was found");
            return nearest;
        }
        ServerPlayer p = server.getPlayerList().getPlayerByName(target);
        if (p != null) return p;
        try {
            UUID id = UUID.fromString(target);
            for (ServerLevel level : server.getAllLevels()) {
                Entity e = level.getEntity(id);
                if (e != null) return e;
            }
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException("No player was found");
        }
        throw new CommandSyntaxException("No entity was found");
    }

    private static ServerPlayer player(CommandSourceStack source, String target) throws CommandSyntaxException {
        if (entity(source, target) instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("No player was found");
    }

    /** A coordinate: a number, or {@code ~} / {@code ~N} relative to {@code base}. */
    public static double coord(String s, double base) throws CommandSyntaxException {
        try {
            // Local ^ coordinates, which the game accepts, fail here with a parse error.
            if (s.startsWith("~")) return base + (s.length() == 1 ? 0.0 : Double.parseDouble(s.substring(1)));
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a coordinate, found '" + s + "'");
        }
    }

    /** A block coordinate: whole numbers stay as they are, {@code ~} counts from the source's block. */
    public static int blockCoord(String s, double base) throws CommandSyntaxException {
        // The game rejects an absolute block coordinate with a fraction as an invalid integer,
        // while here 2.7 floors to 2.
        return (int) Math.floor(coord(s, s.startsWith("~") ? Math.floor(base) : base));
    }

    private static BlockPos blockPos(CommandSourceStack source, String x, String y, String z) throws CommandSyntaxException {
        Vec3 at = source.getPosition();
        return new BlockPos(blockCoord(x, at.x), blockCoord(y, at.y), blockCoord(z, at.z));
    }

    /** A block by id ("stone", "minecraft:water"); a "[...]" state suffix is read past. */
    public static BlockState block(String id) throws CommandSyntaxException {
        // The game sets the bracketed properties (such as a facing) on the state, while here they
        // are dropped and the block's default state is returned.
        String name = id.contains("[") ? id.substring(0, id.indexOf('[')) : id;
        ResourceLocation rl = ResourceLocation.tryParse(name);
        Block block = rl == null ? null : BuiltInRegistries.BLOCK.getOptional(rl).orElse(null);
        if (block == null) throw new CommandSyntaxException("Unknown block type '" + name + "'");
        return block.defaultBlockState();
    }

    public static Item item(String id) throws CommandSyntaxException {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        Item item = rl == null ? null : BuiltInRegistries.ITEM.getOptional(rl).orElse(null);
        if (item == null || item == Items.AIR) throw new CommandSyntaxException("Unknown item '" + id + "'");
        return item;
    }

    // ---- give ----

    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        ServerPlayer p = player(ctx.getSource(), str(ctx, "targets"));
        Item item = item(str(ctx, "item"));
        int max = Math.max(1, new ItemStack(item).getMaxStackSize());
        if (count > max * 100) throw new CommandSyntaxException("Can't give more than " + max * 100 + " of " + str(ctx, "item"));
        int left = count;
        while (left > 0) {
            int n = Math.min(left, max);
            left -= n;
            ItemStack stack = new ItemStack(item, n);
            p.getInventory().add(stack);
            if (!stack.isEmpty()) {
                ItemEntity drop = new ItemEntity(p.level(), p.getX(), p.getY(), p.getZ(), stack);
                drop.setNoPickUpDelay();
                drop.setTarget(p.getUUID());
                p.level().addFreshEntity(drop);
            }
        }
        p.getInventory().setChanged();
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        ctx.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + id + "] to "
                + p.getGameProfile().getName()), true);
        return count;
    }

    // ---- enchant, item replace ----

    /** Enchants the item in the target's main hand, up to the enchantment's highest level. */
    private static int enchant(CommandContext<CommandSourceStack> ctx, int level) throws CommandSyntaxException {
        ServerPlayer p = player(ctx.getSource(), str(ctx, "targets"));
        ResourceLocation id = ResourceLocation.tryParse(str(ctx, "enchantment"));
        Holder<Enchantment> enchantment = id == null ? null : ctx.getSource().getServer().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).get(ResourceKey.create(Registries.ENCHANTMENT, id)).orElse(null);
        if (enchantment == null) throw new CommandSyntaxException("Unknown enchantment '" + str(ctx, "enchantment") + "'");
        if (level > enchantment.value().getMaxLevel()) throw new CommandSyntaxException(level
                + " is higher than the maximum level of " + enchantment.value().getMaxLevel() + " supported by that enchantment");
        ItemStack held = p.getMainHandItem();
        if (held.isEmpty()) throw new CommandSyntaxException(p.getGameProfile().getName() + " is not holding any item");
        // The game's /enchant first checks that the enchantment can go on the held item and fits
        // with those it already has, and no such check is made here.
        held.enchant(enchantment, level);
        p.getInventory().setChanged();
        ctx.getSource().sendSuccess(() -> Component.literal("Applied enchantment "
                + Enchantment.getFullname(enchantment, level).getString() + " to " + p.getGameProfile().getName() + "'s item"), true);
        return 1;
    }

    /** Puts a new stack in an armor or hand slot ({@code armor.chest}, {@code weapon.offhand}...), replacing what was there. */
    private static int replace(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        ServerPlayer p = player(ctx.getSource(), str(ctx, "targets"));
        String slotName = str(ctx, "slot");
        EquipmentSlot slot;
        try {
            if (!slotName.startsWith("armor.") && !slotName.startsWith("weapon.")) throw new IllegalArgumentException();
            slot = EquipmentSlot.byName(slotName.substring(slotName.indexOf('.') + 1));
            if (slot.getType() != (slotName.startsWith("weapon.") ? EquipmentSlot.Type.HAND : EquipmentSlot.Type.HUMANOID_ARMOR))
                throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException("Unknown slot '" + slotName + "'");
        }
        Item item = item(str(ctx, "item"));
        p.setItemSlot(slot, new ItemStack(item, Math.min(count, new ItemStack(item).getMaxStackSize())));
        p.getInventory().setChanged();
        String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
        ctx.getSource().sendSuccess(() -> Component.literal("Replaced " + slotName + " of "
                + p.getGameProfile().getName() + " with [" + itemId + "]"), true);
        return 1;
    }

    // ---- teleport ----

    /**
     * Posts the cancellable {@link EntityTeleportEvent.TeleportCommand}; when not cancelled, moves
     * the entity to where the event says, in {@code level}.
     */
    private static boolean teleport(CommandSourceStack source, Entity e, ServerLevel level, double x, double y,
            double z, float yRot, float xRot) {
        var event = NeoForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(e, x, y, z));
        if (event.isCanceled()) {
            source.sendFailure(Component.literal("The teleport of " + name(e) + " was cancelled"));
            return false;
        }
        if (e instanceof ServerPlayer p) {
            p.teleportTo(level, event.getTargetX(), event.getTargetY(), event.getTargetZ(), yRot, xRot);
        } else {
            e.teleportTo(level, event.getTargetX(), event.getTargetY(), event.getTargetZ(), Set.of(), yRot, xRot);
        }
        return true;
    }

    private static String name(Entity e) {
        return e instanceof ServerPlayer p ? p.getGameProfile().getName() : e.getUUID().toString();
    }

    private static String pos(double x, double y, double z) {
        return String.format(Locale.ROOT, "%.1f, %.1f, %.1f", x, y, z);
    }

    /** tp TARGET X Y Z */
    private static int teleport(CommandContext<CommandSourceStack> ctx, String target, String x, String y, String z)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        Entity e = entity(src, target);
        Vec3 base = src.getPosition();
        // The game's /tp centres a whole-number absolute x or z on its block (10 becomes 10.5),
        // while these values go through unchanged.
        double tx = coord(x, base.x), ty = coord(y, base.y), tz = coord(z, base.z);
        ServerLevel level = e.level() instanceof ServerLevel l ? l : src.getLevel();
        if (!teleport(src, e, level, tx, ty, tz, e.getYRot(), e.getXRot())) return 0;
        src.sendSuccess(() -> Component.literal("Teleported " + name(e) + " to " + pos(e.getX(), e.getY(), e.getZ())), true);
        return 1;
    }

    /** tp X Y Z, for the source itself */
    private static int teleportSelf(CommandContext<CommandSourceStack> ctx, String x, String y, String z)
            throws CommandSyntaxException {
        return teleport(ctx, "@s", x, y, z);
    }

    /** tp TARGET DESTINATION */
    private static int teleportTo(CommandContext<CommandSourceStack> ctx, String target, String destination)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        Entity e = entity(src, target);
        Entity to = entity(src, destination);
        if (!(to.level() instanceof ServerLevel level)) throw new CommandSyntaxException("No entity was found");
        if (!teleport(src, e, level, to.getX(), to.getY(), to.getZ(), to.getYRot(), to.getXRot())) return 0;
        src.sendSuccess(() -> Component.literal("Teleported " + name(e) + " to " + name(to)), true);
        return 1;
    }

    /** tp DESTINATION, for the source itself */
    private static int teleportSelfTo(CommandContext<CommandSourceStack> ctx, String destination)
            throws CommandSyntaxException {
        return teleportTo(ctx, "@s", destination);
    }

    // ---- blocks ----

    private static int setblock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        BlockPos at = blockPos(src, str(ctx, "x"), str(ctx, "y"), str(ctx, "z"));
        BlockState state = block(str(ctx, "block"));
        ServerLevel level = src.getLevel();
        // The game also fails when the position is not loaded and offers destroy, keep and replace
        // modes, while here only the build height is checked.
        if (level.isOutsideBuildHeight(at)) throw new CommandSyntaxException("Cannot place blocks outside the world");
        if (!level.setBlock(at, state, 2)) throw new CommandSyntaxException("Could not set the block");
        src.sendSuccess(() -> Component.literal("Changed the block at " + at.getX() + ", " + at.getY() + ", " + at.getZ()), true);
        return 1;
    }

    private static int fill(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        BlockPos a = blockPos(src, str(ctx, "x1"), str(ctx, "y1"), str(ctx, "z1"));
        BlockPos b = blockPos(src, str(ctx, "x2"), str(ctx, "y2"), str(ctx, "z2"));
        BlockState state = block(str(ctx, "block"));
        int x0 = Math.min(a.getX(), b.getX()), x1 = Math.max(a.getX(), b.getX());
        int y0 = Math.min(a.getY(), b.getY()), y1 = Math.max(a.getY(), b.getY());
        int z0 = Math.min(a.getZ(), b.getZ()), z1 = Math.max(a.getZ(), b.getZ());
        long volume = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        if (volume > FILL_LIMIT) {
            throw new CommandSyntaxException("Too many blocks in the specified area (maximum " + FILL_LIMIT
                    + ", specified " + volume + ")");
        }
        ServerLevel level = src.getLevel();
        // As with setblock, the game also rejects an area that is not loaded and supports fill
        // modes, while only the build height is checked here.
        if (level.isOutsideBuildHeight(y0) || level.isOutsideBuildHeight(y1)) {
            throw new CommandSyntaxException("Cannot place blocks outside the world");
        }
        int changed = 0;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++)
                    if (level.setBlock(at.set(x, y, z), state, 2)) changed++;
        if (changed == 0) throw new CommandSyntaxException("No blocks were filled");
        int n = changed;
        src.sendSuccess(() -> Component.literal("Successfully filled " + n + " block(s)"), true);
        return n;
    }

    // ---- kill, op ----

    private static int kill(CommandContext<CommandSourceStack> ctx, String target) throws CommandSyntaxException {
        Entity e = entity(ctx.getSource(), target);
        e.kill();
        ctx.getSource().sendSuccess(() -> Component.literal("Killed " + name(e)), true);
        return 1;
    }

    private static int op(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String name = str(ctx, "targets");
        MinecraftServer server = ctx.getSource().getServer();
        ServerPlayer online = server.getPlayerList().getPlayerByName(name);
        // An offline player gets an offline-mode UUID built from the name, whereas the game
        // resolves the name through its profile cache and fails for an unknown player.
        GameProfile profile = online != null ? online.getGameProfile()
                : new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        if (server.getPlayerList().isOp(profile)) {
            throw new CommandSyntaxException("Nothing changed. The player already is an operator");
        }
        server.getPlayerList().op(profile);
        ctx.getSource().sendSuccess(() -> Component.literal("Made " + profile.getName() + " a server operator"), true);
        return 1;
    }
}
