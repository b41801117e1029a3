// Stand-in of the dedicated server's console: the verbs a tester types for players, written from the mod's callers.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.commands.VanillaCommands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Reads console lines: the player verbs (login, move, attack...), {@code NAME: /command} for a
 * player, and any other line as a command for the console (with or without "/").
 */
public class ServerConsole {
    private final MinecraftServer server;
    /** Chest and barrel contents, by level and position. */
    private final Map<String, Container> containers = new HashMap<>();

    public ServerConsole(MinecraftServer server) {
        this.server = server;
    }

    private static void out(String line) {
        System.out.println(line);
    }

    /** A console problem, printed as the line's answer. */
    private static final class Problem extends RuntimeException {
        Problem(String message) {
            super(message, null, false, false);
        }
    }

    public void handle(String line) {
        String text = line.strip();
        if (text.isEmpty() || text.startsWith("#")) return;
        int colon = text.indexOf(": ");
        int space = text.indexOf(' ');
        if (colon > 0 && (space < 0 || colon < space)) {
            String name = text.substring(0, colon);
            String command = line.substring(line.indexOf(": ") + 2).stripLeading();
            try {
                ServerPlayer p = online(name);
                server.runCommand(server.createCommandSourceStack(p), command);
            } catch (Problem e) {
                out(e.getMessage());
            }
            return;
        }
        if (text.startsWith("/")) {
            server.runCommand(server.createCommandSourceStack(), text);
            return;
        }
        String[] w = text.split("\\s+");
        try {
            if (!verb(w, line)) server.runCommand(server.createCommandSourceStack(), text);
        } catch (Problem e) {
            out(e.getMessage());
        }
    }

    /** Runs a verb; false when the word is not one (then the line is a console command). */
    private boolean verb(String[] w, String line) {
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "login" -> login(w);
            case "logout" -> {
                need(w, 2, "logout NAME");
                server.getPlayerList().remove(online(w[1]));
            }
            case "tick" -> {
                int n = w.length > 1 ? integer(w[1]) : 1;
                for (int i = 0; i < n && server.isRunning(); i++) server.tickServer();
            }
            case "move" -> {
                need(w, 5, "move NAME X Y Z");
                ServerPlayer p = online(w[1]);
                move(p, coord(w[2], p.getX()), coord(w[3], p.getY()), coord(w[4], p.getZ()));
            }
            case "walk" -> walk(w);
            case "attack" -> {
                need(w, 3, "attack NAME TARGET");
                ServerPlayer p = online(w[1]);
                Entity target = target(w[2], p);
                p.attack(target);
                out(p.getGameProfile().getName() + " attacked " + name(target) + health(target));
            }
            case "shoot" -> {
                need(w, 3, "shoot NAME TARGET");
                ServerPlayer p = online(w[1]);
                Entity target = target(w[2], p);
                p.shootArrowAt(target);
                out(p.getGameProfile().getName() + " shot " + name(target) + health(target));
            }
            case "use" -> {
                need(w, 3, "use NAME TARGET");
                ServerPlayer p = online(w[1]);
                Entity target = target(w[2], p);
                InteractionResult r = p.interactOn(target);
                out(p.getGameProfile().getName() + " used " + name(target) + ": " + r.name().toLowerCase(Locale.ROOT)
                        + (p.getVehicle() == target ? " (riding)" : ""));
            }
            case "hurt" -> hurt(w);
            case "respawn" -> {
                need(w, 2, "respawn NAME");
                ServerPlayer p = online(w[1]);
                if (!p.isDeadOrDying()) throw new Problem(w[1] + " is not dead");
                server.getPlayerList().respawn(p, false);
                out(p.getGameProfile().getName() + " respawned at " + where(p));
            }
            case "pearl" -> pearl(w);
            case "toss" -> toss(w);
            case "grid" -> grid(w);
            case "craft" -> {
                need(w, 2, "craft NAME");
                ServerPlayer p = online(w[1]);
                ItemStack made = p.inventoryMenu.takeResult();
                String what = made.isEmpty() ? "nothing to craft" : describe(made);
                if (!made.isEmpty()) p.getInventory().placeItemBackInInventory(made);
                out(p.getGameProfile().getName() + " craft: " + what);
            }
            case "open" -> {
                if (w.length == 2) {
                    // The inventory key: while riding a horse it opens the horse's inventory.
                    ServerPlayer p = online(w[1]);
                    out(p.getGameProfile().getName() + " open: " + openMount(p));
                    return true;
                }
                need(w, 5, "open NAME [X Y Z]");
                ServerPlayer p = online(w[1]);
                BlockPos at = blockPos(p, w[2], w[3], w[4]);
                out(p.getGameProfile().getName() + " open " + at.getX() + " " + at.getY() + " " + at.getZ() + ": "
                        + open(p, at));
            }
            case "useblock" -> useblock(w);
            case "place" -> place(w);
            case "break" -> breakBlock(w);
            case "sneak" -> {
                need(w, 3, "sneak NAME on|off");
                online(w[1]).setShiftKeyDown(onOff(w[2]));
            }
            case "fly" -> {
                need(w, 3, "fly NAME on|off");
                ServerPlayer p = online(w[1]);
                boolean on = onOff(w[2]);
                p.getAbilities().flying = on;
                if (on) p.getAbilities().mayfly = true;
                p.onUpdateAbilities();
            }
            case "elytra" -> {
                need(w, 3, "elytra NAME on|off");
                ServerPlayer p = online(w[1]);
                if (onOff(w[2])) p.startFallFlying();
                else p.stopFallFlying();
            }
            case "inv" -> {
                need(w, 2, "inv NAME");
                inventory(online(w[1]));
            }
            case "entities" -> entities(w.length > 1 ? online(w[1]) : null);
            case "complete" -> complete(w, line);
            case "stop" -> server.halt(false);
            default -> {
                return false;
            }
        }
        return true;
    }

    // ---- arguments ----

    private static void need(String[] w, int n, String usage) {
        if (w.length < n) throw new Problem("Usage: " + usage);
    }

    private ServerPlayer online(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new Problem(name + " is not online");
        return p;
    }

    /** A player name, an entity UUID, or {@code @e[type=ID]}: the one of that type nearest the player. */
    private Entity target(String s, ServerPlayer from) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(s);
        if (p != null) return p;
        if (s.startsWith("@e[")) {
            try {
                return VanillaCommands.entity(server.createCommandSourceStack(from), s);
            } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                throw new Problem(e.getMessage());
            }
        }
        try {
            UUID id = UUID.fromString(s);
            for (ServerLevel level : server.getAllLevels()) {
                Entity e = level.getEntity(id);
                if (e != null) return e;
            }
        } catch (IllegalArgumentException e) {
            throw new Problem("No player or entity " + s);
        }
        throw new Problem("No entity " + s);
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Problem("Not a whole number: " + s);
        }
    }

    private static double coord(String s, double base) {
        try {
            return VanillaCommands.coord(s, base);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            throw new Problem(e.getMessage());
        }
    }

    private static BlockPos blockPos(Entity p, String x, String y, String z) {
        return BlockPos.containing(coord(x, p.getBlockX()), coord(y, p.getBlockY()), coord(z, p.getBlockZ()));
    }

    private static boolean onOff(String s) {
        if (s.equalsIgnoreCase("on")) return true;
        if (s.equalsIgnoreCase("off")) return false;
        throw new Problem("Use on or off, not " + s);
    }

    private static String name(Entity e) {
        return e instanceof ServerPlayer p ? p.getGameProfile().getName() : e.getType() + " " + e.getUUID();
    }

    private static String health(Entity e) {
        return e instanceof LivingEntity l ? " (health " + num(l.getHealth()) + (l.isDeadOrDying() ? ", dead)" : ")") : "";
    }

    private static String num(double v) {
        String s = String.format(Locale.ROOT, "%.2f", v);
        return s.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    private static String where(Entity e) {
        return num(e.getX()) + " " + num(e.getY()) + " " + num(e.getZ()) + " in " + e.level().dimension().location();
    }

    // ---- players ----

    private void login(String[] w) {
        need(w, 2, "login NAME [lang]");
        String name = w[1];
        if (!name.matches("[A-Za-z0-9_]{1,16}")) throw new Problem("Not a player name: " + name);
        if (server.getPlayerList().getPlayerByName(name) != null) throw new Problem(name + " is already online");
        ServerPlayer p = server.getPlayerList().login(name, w.length > 2 ? w[2].toLowerCase(Locale.ROOT) : null);
        out(name + " logged in at " + where(p) + (p.isDeadOrDying() ? " (dead)" : ""));
    }

    /**
     * One client move: the player (or the mount it rides) is put at the spot, facing the way it
     * moved. No teleport event.
     */
    private static void move(ServerPlayer p, double x, double y, double z) {
        Entity mover = p.getVehicle() != null ? p.getRootVehicle() : p;
        double dx = x - mover.getX(), dz = z - mover.getZ();
        float yaw = dx * dx + dz * dz > 1.0E-6 ? (float) Math.toDegrees(Math.atan2(-dx, dz)) : mover.getYRot();
        mover.moveTo(x, y, z, yaw, mover.getXRot());
        if (mover != p) {
            p.setYRot(yaw);
            positionPassengers(mover);
        }
    }

    /** Riders sit on their mount at once (their own tick does it again). */
    private static void positionPassengers(Entity vehicle) {
        for (Entity rider : vehicle.getPassengers()) {
            rider.setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight() * 0.75, vehicle.getZ());
            positionPassengers(rider);
        }
    }

    private void walk(String[] w) {
        need(w, 6, "walk NAME X Y Z TICKS");
        ServerPlayer p = online(w[1]);
        Entity mover = p.getVehicle() != null ? p.getRootVehicle() : p;
        double sx = mover.getX(), sy = mover.getY(), sz = mover.getZ();
        double tx = coord(w[2], sx), ty = coord(w[3], sy), tz = coord(w[4], sz);
        int ticks = Math.max(1, integer(w[5]));
        for (int i = 1; i <= ticks && server.isRunning(); i++) {
            if (server.getPlayerList().getPlayer(p.getUUID()) != p) break;
            double f = (double) i / ticks;
            move(p, sx + (tx - sx) * f, sy + (ty - sy) * f, sz + (tz - sz) * f);
            Entity stepper = p.getVehicle() != null ? p.getRootVehicle() : p;
            Vec3 stepped = stepper.position();
            server.tickServer();
            // Moved by the server (a teleport, a seat on a mount): the client walks on from there no more.
            Entity now = p.getVehicle() != null ? p.getRootVehicle() : p;
            if (now != stepper || now.position().distanceToSqr(stepped) > 1.0E-6) {
                if (i < ticks) out(p.getGameProfile().getName() + " was moved by the server at " + where(now) + ", the walk stops");
                break;
            }
        }
    }

    private void hurt(String[] w) {
        need(w, 3, "hurt NAME AMOUNT [CAUSE]");
        ServerPlayer p = online(w[1]);
        float amount;
        try {
            amount = Float.parseFloat(w[2]);
        } catch (NumberFormatException e) {
            throw new Problem("Not a number: " + w[2]);
        }
        String cause = w.length > 3 ? w[3] : "generic";
        DamageSources ds = p.damageSources();
        ServerPlayer attacker = server.getPlayerList().getPlayerByName(cause);
        DamageSource source = attacker != null ? ds.playerAttack(attacker) : switch (cause.toLowerCase(Locale.ROOT)) {
            case "generic" -> ds.generic();
            case "fall" -> ds.fall();
            case "lava" -> ds.lava();
            case "fire", "in_fire" -> ds.inFire();
            case "burn", "on_fire" -> ds.onFire();
            case "drown" -> ds.drown();
            case "magic" -> ds.magic();
            case "starve" -> ds.starve();
            case "void", "out_of_world" -> ds.fellOutOfWorld();
            default -> throw new Problem("Unknown cause " + cause
                    + " (generic, fall, lava, fire, burn, drown, magic, starve, void or a player name)");
        };
        boolean hurt = p.hurt(source, amount);
        out(p.getGameProfile().getName() + (hurt ? " was hurt" : " took no damage") + health(p));
    }

    private void pearl(String[] w) {
        need(w, 5, "pearl NAME X Y Z");
        ServerPlayer p = online(w[1]);
        double x = coord(w[2], p.getX()), y = coord(w[3], p.getY()), z = coord(w[4], p.getZ());
        var event = NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderPearl(p, x, y, z));
        if (event.isCanceled()) {
            out(p.getGameProfile().getName() + " pearl: cancelled");
            return;
        }
        p.teleportTo(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        if (event.getAttackDamage() > 0) p.hurt(p.damageSources().fall(), event.getAttackDamage());
        out(p.getGameProfile().getName() + " pearl: at " + where(p) + health(p));
    }

    /** The inventory slot a word names, which must hold something. */
    private static int filledSlot(Inventory inv, String name, String word) {
        int slot = integer(word);
        if (slot < 0 || slot >= inv.getContainerSize()) throw new Problem("No slot " + slot);
        if (inv.getItem(slot).isEmpty()) throw new Problem(name + " has nothing in slot " + slot);
        return slot;
    }

    /** Tosses the whole stack in a slot (0-8 hotbar, 9-35 main, 36-39 armor, 40 offhand). */
    private void toss(String[] w) {
        need(w, 3, "toss NAME SLOT");
        ServerPlayer p = online(w[1]);
        Inventory inv = p.getInventory();
        int slot = filledSlot(inv, w[1], w[2]);
        String what = describe(inv.getItem(slot));
        int selected = inv.selected;
        boolean dropped;
        if (Inventory.isHotbarSlot(slot)) {
            inv.selected = slot;
            dropped = p.drop(true);
            inv.selected = selected;
        } else {
            ItemStack stack = inv.removeItemNoUpdate(slot);
            dropped = p.drop(stack, false, true) != null;
        }
        inv.setChanged();
        out(p.getGameProfile().getName() + " toss " + slot + " (" + what + "): " + (dropped ? "tossed" : "refused"));
    }

    /** Moves the whole stack in an inventory slot into the first empty slot of the 2x2 crafting grid. */
    private void grid(String[] w) {
        need(w, 3, "grid NAME SLOT");
        ServerPlayer p = online(w[1]);
        Inventory inv = p.getInventory();
        int slot = filledSlot(inv, w[1], w[2]);
        Container grid = p.inventoryMenu.getCraftSlots();
        int free = 0;
        while (free < grid.getContainerSize() && !grid.getItem(free).isEmpty()) free++;
        if (free == grid.getContainerSize()) throw new Problem(w[1] + "'s crafting grid is full");
        String what = describe(inv.getItem(slot));
        grid.setItem(free, inv.removeItemNoUpdate(slot));
        inv.setChanged();
        out(p.getGameProfile().getName() + " grid " + free + ": " + what);
    }

    private static boolean isContainer(BlockState state) {
        return state.is(Blocks.CHEST) || state.is(Blocks.BARREL) || state.is(Blocks.TRAPPED_CHEST);
    }

    /** Opens the chest or barrel menu at a block (PlayerContainerEvent.Open); what happened. */
    private String open(ServerPlayer p, BlockPos at) {
        BlockState state = p.level().getBlockState(at);
        if (!isContainer(state)) return "nothing to open (" + BuiltInRegistries.BLOCK.getKey(state.getBlock()) + ")";
        // In this stub, chest and barrel contents live in a fresh 27-slot SimpleContainer kept per
        // dimension and position in this map, not in the block's own block entity as in Minecraft.
        // So a double chest opens with 27 slots instead of 54, and breaking or replacing the block
        // leaves its entry here.
        Container box = containers.computeIfAbsent(p.level().dimension().location() + " " + at.toShortString(),
                k -> new SimpleContainer(27));
        ChestMenu menu = new ChestMenu(box);
        p.openContainerMenu(menu);
        String block = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        return p.containerMenu == menu ? "opened " + block : "closed " + block + " at once";
    }

    /** The inventory key pressed while riding: the mount's own menu, or the player's inventory. */
    private static String openMount(ServerPlayer p) {
        if (!(p.getVehicle() instanceof AbstractHorse horse)) return "own inventory";
        horse.openCustomInventoryScreen(p);
        return p.containerMenu instanceof HorseInventoryMenu ? "opened the horse's inventory" : "the horse's inventory closed at once";
    }

    private void useblock(String[] w) {
        need(w, 5, "useblock NAME X Y Z");
        ServerPlayer p = online(w[1]);
        BlockPos at = blockPos(p, w[2], w[3], w[4]);
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND));
        String head = p.getGameProfile().getName() + " useblock " + at.getX() + " " + at.getY() + " " + at.getZ() + ": ";
        if (event.isCanceled() || event.getUseBlock().isFalse()) {
            out(head + "refused");
            return;
        }
        out(head + "used" + (isContainer(p.level().getBlockState(at)) ? ", " + open(p, at) : ""));
    }

    private void place(String[] w) {
        need(w, 6, "place NAME X Y Z BLOCK");
        ServerPlayer p = online(w[1]);
        BlockPos at = blockPos(p, w[2], w[3], w[4]);
        BlockState state;
        try {
            state = VanillaCommands.block(w[5]);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            throw new Problem(e.getMessage());
        }
        String head = p.getGameProfile().getName() + " place " + at.getX() + " " + at.getY() + " " + at.getZ() + " "
                + BuiltInRegistries.BLOCK.getKey(state.getBlock()) + ": ";
        BlockState there = p.level().getBlockState(at);
        if (p.level().isOutsideBuildHeight(at) || !(there.isAir() || !there.getFluidState().isEmpty())) {
            out(head + "occupied by " + BuiltInRegistries.BLOCK.getKey(there.getBlock()));
            return;
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(p)).isCanceled()) {
            out(head + "refused");
            return;
        }
        p.level().setBlock(at, state, 3);
        out(head + "placed");
    }

    private void breakBlock(String[] w) {
        need(w, 5, "break NAME X Y Z");
        ServerPlayer p = online(w[1]);
        BlockPos at = blockPos(p, w[2], w[3], w[4]);
        BlockState state = p.level().getBlockState(at);
        String head = p.getGameProfile().getName() + " break " + at.getX() + " " + at.getY() + " " + at.getZ() + ": ";
        if (state.isAir() || !state.getFluidState().isEmpty()) {
            out(head + "nothing to break");
            return;
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(p)).isCanceled()) {
            out(head + "refused");
            return;
        }
        // Setting the block straight to air drops no items and skips the block's own break
        // handling, unlike a survival player breaking a block in Minecraft, where the block's loot
        // is dropped.
        p.level().setBlock(at, Blocks.AIR.defaultBlockState(), 3);
        out(head + "broke " + BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    // ---- looking ----

    private static String describe(ItemStack s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s.getCount()).append(' ').append(BuiltInRegistries.ITEM.getKey(s.getItem()));
        var custom = s.get(DataComponents.CUSTOM_DATA);
        if (custom != null) sb.append(" custom_data=").append(custom.copyTag());
        var ench = s.getTagEnchantments();
        if (ench != null && !ench.isEmpty()) {
            List<String> parts = new ArrayList<>();
            for (var e : ench.entrySet()) {
                parts.add(e.getKey().unwrapKey().map(k -> k.location().toString()).orElse("?") + " " + e.getIntValue());
            }
            sb.append(" enchantments=").append(parts);
        }
        return sb.toString();
    }

    private void inventory(ServerPlayer p) {
        Inventory inv = p.getInventory();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) lines.add("  slot " + i + ": " + describe(s));
        }
        out(p.getGameProfile().getName() + " inventory (selected " + inv.selected + ", armor " + p.getArmorValue() + "): "
                + (lines.isEmpty() ? "empty" : lines.size() + " slot(s)"));
        lines.forEach(ServerConsole::out);
    }

    /** Every entity (or those within 64 blocks of a player): type, UUID, position, tags, vehicle. */
    private void entities(ServerPlayer near) {
        int n = 0;
        for (ServerLevel level : server.getAllLevels()) {
            if (near != null && level != near.level()) continue;
            for (Entity e : level.getAllEntities()) {
                if (near != null && e.distanceToSqr(near) > 64.0 * 64.0) continue;
                n++;
                out(e.getType() + " " + e.getUUID() + (e instanceof ServerPlayer p ? " " + p.getGameProfile().getName() : "")
                        + " at " + where(e) + " tags " + e.getTags()
                        + " vehicle " + (e.getVehicle() == null ? "-" : e.getVehicle().getUUID().toString())
                        + health(e) + (e instanceof Display ? " " + e.getName().getString() : "") + " yaw " + num(e.getYRot()));
            }
        }
        out(n + " entities");
    }

    /** Prints the suggestions for a partly typed command, as the player's client would list them. */
    private void complete(String[] w, String line) {
        need(w, 2, "complete NAME PARTIAL");
        ServerPlayer p = online(w[1]);
        int at = line.indexOf(w[1], line.indexOf(w[0]) + w[0].length()) + w[1].length();
        String partial = at < line.length() ? line.substring(at + 1) : "";
        if (partial.startsWith("/")) partial = partial.substring(1);
        CommandSourceStack source = server.createCommandSourceStack(p);
        ParseResults<CommandSourceStack> parse = server.getDispatcher().parse(partial, source);
        List<String> texts = new ArrayList<>();
        try {
            for (Suggestion s : server.getDispatcher().getCompletionSuggestions(parse).get().getList()) texts.add(s.getText());
        } catch (Exception e) {
            throw new Problem("Could not complete: " + e);
        }
        out("[" + p.getGameProfile().getName() + "] suggestions: " + (texts.isEmpty() ? "(none)" : String.join(" ", texts)));
    }
}
