/*
 * Hooks the mod into a NeoForge server. The constructor registers the server config, then attaches
 * lambda listeners to the game event bus. Each listener forwards to static helpers such as
 * Lobbies, Tracks, TrackGen, Kits and LentMounts, and those helpers hold the mod's state. Logins,
 * logouts, ticks, teleports, damage, interactions and entity spawns go to those helpers. Server
 * stop clears their state and server start refunds leftover buy-ins. Two private methods add the
 * Last Man Standing and lent-mount guards, and they register during construction like the rest.
 */
package dev.huddle.neoforge;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@Mod(Huddle.MODID)
public final class Huddle {
    public static final String MODID = "huddle";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Huddle(IEventBus modBus, ModContainer container) {
        // SERVER-type config is read per world, so its values only exist once a server has
        // started.
        container.registerConfig(ModConfig.Type.SERVER, HuddleConfig.SPEC);

        EventDeaths.register();

        // Glow and Zones are cleared for any player entity; the other helpers are only called for
        // server-side players.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class, event -> {
            Glow.forget(event.getEntity().getUUID());
            Zones.forget(event.getEntity().getUUID());
            if (event.getEntity() instanceof ServerPlayer sp) {
                Lobbies.onLogout(sp);
                Tracks.onLogout(sp);
                TrackGen.onLogout(sp);
            }
        });

        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer sp) {
                Lobbies.onLogin(sp);
                // Lobbies.onLogin runs first, so the Last Man check sees its result. Kits are only
                // stripped from players outside a Last Man game, and the log line appears only
                // when strip reports a count above zero.
                if (!Lobbies.inLastMan(sp.getUUID()) && Kits.strip(sp) > 0)
                    LOGGER.info("Huddle took back a leftover event kit from {}",
                            sp.getGameProfile().getName());
                Homecoming.onLogin(sp);
                BuyIns.deliver(sp);
            }
        });

        // Post fires after the server has done its own tick work, once per tick, calling the three
        // helpers in this fixed order.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class,
                event -> {
                    Lobbies.tick(event.getServer());
                    Tracks.tick(event.getServer());
                    TrackGen.tick(event.getServer());
                });

        NeoForge.EVENT_BUS.addListener(EntityTeleportEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer sp) {
                // Tracks hears of every teleport, even one that Lobbies then cancels.
                Tracks.onTeleport(sp);
                if (Lobbies.onTeleport(sp)) event.setCanceled(true);
            }
        });

        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerRespawnEvent.class, event -> {
            Homecoming.forget(event.getEntity().getServer(), event.getEntity().getUUID());
            // Buy-ins are delivered on respawn as well as on login.
            if (event.getEntity() instanceof ServerPlayer sp) BuyIns.deliver(sp);
        });

        // Combat — drop damage that CombatModes forbids and report other
        // player hits to the lobbies.
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, event -> {
            // The incoming event fires before damage is applied, so cancelling it stops the hit
            // completely.
            if (event.getEntity() instanceof ServerPlayer victim
                    && CombatModes.blocks(victim, event.getSource())) event.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener(LivingDamageEvent.Post.class, event -> {
            if (event.getEntity() instanceof ServerPlayer victim) {
                // The attacker is null unless the damage source is another player; self-inflicted
                // hits count as having no attacker. Post only sees hits that actually landed.
                var attacker = event.getSource().getEntity() instanceof ServerPlayer ap
                        && ap != victim ? ap : null;
                Lobbies.onPlayerHurt(victim, attacker);
            }
        });

        // Treasure hunt — a main-hand click the game claims is consumed.
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.EntityInteract.class, event -> {
            // EntityInteract fires once for each hand, so limiting this to the main hand keeps one
            // click from being claimed twice.
            if (event.getEntity() instanceof ServerPlayer sp
                    && event.getHand() == InteractionHand.MAIN_HAND
                    && Lobbies.onTreasureClick(sp, event.getTarget())) {
                // The SUCCESS result is what the interaction reports once the event is cancelled,
                // so the click counts as handled.
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
        });
        // Attacking a treasure counts as a click as well.
        NeoForge.EVENT_BUS.addListener(AttackEntityEvent.class, event -> {
            // Cancelling the attack means the treasure entity takes no damage.
            if (event.getEntity() instanceof ServerPlayer sp
                    && Lobbies.onTreasureClick(sp, event.getTarget()))
                event.setCanceled(true);
        });

        // Leftover displays, leftover lent mounts and dropped kits never join the level.
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
            // A cancelled join keeps the entity out of the level. The arrow check below is outside
            // the else chain, so it runs for every joining entity.
            if (Displays.isLeftover(event.getEntity()) || LentMounts.isLeftover(event.getEntity()))
                event.setCanceled(true);
            else if (event.getEntity() instanceof ItemEntity kitOnGround && Kits.isKit(kitOnGround.getItem()))
                event.setCanceled(true);
            // arrows shot by Last Man players can't be picked up
            if (event.getEntity() instanceof AbstractArrow arrow
                    && arrow.getOwner() instanceof ServerPlayer shooter
                    && Lobbies.inLastMan(shooter.getUUID()))
                arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        });

        // For EntityInteract, the lent-mount listeners run at HIGHEST priority, so they fire
        // before the treasure and Last Man listeners even though they are registered later.
        lastManGuards();
        lentMountGuards();

        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class,
                event -> {
                    // Clears the helpers' state when the server stops; Lobbies also gets the
                    // server instance.
                    Lobbies.clear(event.getServer());
                    LentMounts.clear();
                    TreasureGame.forget();
                    Tracks.clear();
                    TrackGen.clear();
                });

        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event ->
                HuddleCommands.register(event.getDispatcher(), event.getBuildContext()));

        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, event -> {
            // Leftover buy-ins are refunded only after the server has fully started.
            BuyIns.refundLeftovers(event.getServer());
            LOGGER.info("Huddle ready on the server");
        });
    }

    // ── Last Man Standing self-lock ── kits can't be tossed; players in the
    // game can't pick up items, use blocks or entities, place, break or open
    // containers.
    private static void lastManGuards() {
        // This applies to every player, not only players in a Last Man game. The stack has already
        // left the inventory when this event fires, so a copy is added back to keep the kit from
        // being lost.
        NeoForge.EVENT_BUS.addListener(ItemTossEvent.class, event -> {
            if (Kits.isKit(event.getEntity().getItem())) {
                event.setCanceled(true);
                event.getPlayer().getInventory().add(event.getEntity().getItem().copy());
            }
        });
        NeoForge.EVENT_BUS.addListener(ItemEntityPickupEvent.Pre.class, event -> {
            // TriState.FALSE denies the pickup outright instead of leaving the choice to later
            // listeners.
            if (Lobbies.inLastMan(event.getPlayer().getUUID()))
                event.setCanPickup(TriState.FALSE);
        });
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, event -> {
            // Only the block's own use action is denied; the held item's use is not touched here.
            if (Lobbies.inLastMan(event.getEntity().getUUID()))
                event.setUseBlock(TriState.FALSE);
        });
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.EntityInteract.class, event -> {
            if (Lobbies.inLastMan(event.getEntity().getUUID())) event.setCanceled(true);
        });
        // EntityInteractSpecific carries the exact hit position on the entity and fires apart from
        // EntityInteract, so both must be cancelled.
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.EntityInteractSpecific.class, event -> {
            if (Lobbies.inLastMan(event.getEntity().getUUID())) event.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener(BlockEvent.EntityPlaceEvent.class, event -> {
            // Only server-side players are checked; other entities that place blocks are not
            // affected.
            if (event.getEntity() instanceof ServerPlayer sp && Lobbies.inLastMan(sp.getUUID()))
                event.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, event -> {
            if (Lobbies.inLastMan(event.getPlayer().getUUID()))
                event.setCanceled(true);
        });
        // Close anything that opened as something other than the player's
        // own inventory menu.
        NeoForge.EVENT_BUS.addListener(PlayerContainerEvent.Open.class, event -> {
            // The player's own inventory menu is matched by reference; any other menu is closed
            // right after it opens.
            if (event.getEntity() instanceof ServerPlayer sp
                    && Lobbies.inLastMan(sp.getUUID())
                    && event.getContainer() != sp.inventoryMenu)
                sp.closeContainer();
        });
    }

    // ── Lent mounts ── only permitted players may use them, their inventory
    // stays shut while ridden and they drop nothing.
    private static void lentMountGuards() {
        // mayUse is only consulted for lent entities; interacting with anything else passes
        // through.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerInteractEvent.EntityInteract.class, event -> {
            if (event.getEntity() instanceof ServerPlayer sp && LentMounts.isLent(event.getTarget())
                    && !LentMounts.mayUse(sp, event.getTarget()))
                event.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerInteractEvent.EntityInteractSpecific.class, event -> {
            if (event.getEntity() instanceof ServerPlayer sp && LentMounts.isLent(event.getTarget())
                    && !LentMounts.mayUse(sp, event.getTarget()))
                event.setCanceled(true);
        });
        // The horse inventory is closed only while the player is riding a lent mount; opening it
        // from the ground is not handled by this listener.
        NeoForge.EVENT_BUS.addListener(PlayerContainerEvent.Open.class, event -> {
            if (event.getEntity() instanceof ServerPlayer sp
                    && event.getContainer() instanceof HorseInventoryMenu
                    && sp.getVehicle() != null && LentMounts.isLent(sp.getVehicle()))
                sp.closeContainer();
        });
        NeoForge.EVENT_BUS.addListener(LivingDropsEvent.class, event -> {
            // Cancelling the drops event means a lent mount leaves nothing behind when it dies.
            if (LentMounts.isLent(event.getEntity())) event.setCanceled(true);
        });
    }
}
