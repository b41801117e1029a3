package dev.huddle.neoforge;

import dev.huddle.neoforge.Participants.Spot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;

/** Death rules for event players: keep their items, or leave the event and return to the join point. */
public final class EventDeaths {

    /** Join points waiting for the death screen's respawn request. */
    private static final Map<UUID, Spot> RETURN_ON_RESPAWN = new HashMap<>();

    private EventDeaths() {}

    public static void register() {
        // keepEverything runs first and may cancel the death. A cancelled event is not passed to
        // listeners that do not ask for cancelled events, so dieForReal at LOWEST only sees deaths
        // that nothing cancelled.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, EventDeaths::keepEverything);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EventDeaths::dieForReal);
        NeoForge.EVENT_BUS.addListener(EventDeaths::onRespawn);
    }

    /**
     * When inventories are kept, an event player's death is cancelled and the
     * player restored. Depending on {@link Lobbies#afterDeath}, they either stay
     * in the event (optionally back at the join point) or are taken out of it
     * and sent back to where they joined from.
     */
    private static void keepEverything(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (Participants.of(player) == null
                || !HuddleConfig.KEEP_INVENTORY_ON_DEATH.get()) return;

        // Cancelling stops the vanilla death, so nothing drops and no death screen appears. The
        // lines below restore the player by hand: full health, no fire, no effects, no fall
        // distance, no motion.
        event.setCanceled(true);
        player.setHealth(player.getMaxHealth());
        player.clearFire();
        player.removeAllEffects();
        player.resetFallDistance();
        player.setDeltaMovement(Vec3.ZERO);

        // Read before onDeath and leave run, so the return uses the spot recorded when the player
        // joined.
        Spot joinPoint = Participants.joinedAt(player);
        Lobbies.onDeath(player, killer(event));
        Lobbies.AfterDeath after = Lobbies.afterDeath(player);

        if (after == Lobbies.AfterDeath.OUT) {
            // Leaves first; the move and message below happen after the player is out of the
            // event.
            Lobbies.leave(player.server, player.getUUID());
            // Falls back to the respawn point when the config does not pick the join point, the
            // spot is null, its level is gone or it is unsafe.
            if (!returnTo(player, joinPoint)) toRespawnPoint(player);
            player.sendSystemMessage(Component.translatableWithFallback("huddle.event.knocked_out",
                    "You were knocked out of the event. You keep all your items."));
            Huddle.LOGGER.debug("{} was knocked out of an event without dying",
                    player.getGameProfile().getName());
            return;
        }

        // Still in the event; only the join point outcome moves the player
        if (after == Lobbies.AfterDeath.JOIN_POINT
                && !returnTo(player, joinPoint)) {
            toRespawnPoint(player);
        }
        player.sendSystemMessage(Component.translatableWithFallback("huddle.event.respawned",
                 "You died, but you are still in the event. You keep all your items."));
    }

    /** A genuine death takes the player out of the event entirely. */
    private static void dieForReal(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (Participants.of(player) == null) return;
        Spot joinPoint = Participants.joinedAt(player);
        Lobbies.onDeath(player, killer(event));
        Lobbies.leave(player.server, player.getUUID());
        // The death screen respawn comes later, so the spot waits here keyed by player. A null
        // spot is stored as null and read back the same as no entry.
        RETURN_ON_RESPAWN.put(player.getUUID(), joinPoint);
    }

    /** The killer, when the death was a player dealing it. */
    private static ServerPlayer killer(LivingDeathEvent event) {
        return event.getSource().getEntity() instanceof ServerPlayer p ? p : null;
    }

    /** Sends the death-screen respawn to the player's join point, when configured and safe. */
    private static void onRespawn(PlayerRespawnPositionEvent event) {
        // Removed before any check, so each entry serves at most one respawn, even one that keeps
        // the vanilla destination.
        Spot joinPoint = RETURN_ON_RESPAWN.remove(event.getEntity().getUUID());
        // End-fight respawns keep their vanilla destination.
        if (joinPoint == null || event.isFromEndFight()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = returnLevel(player, joinPoint);
        if (level != null) {
            event.setDimensionTransition(new DimensionTransition(
                    level, joinPoint.pos(), Vec3.ZERO,
                    joinPoint.yRot(), joinPoint.xRot(), DimensionTransition.DO_NOTHING));
        }
    }

    /** Returns the player to their join point, when that is safe and configured. */
    private static boolean returnTo(ServerPlayer player, Spot joinPoint) {
        ServerLevel level = returnLevel(player, joinPoint);
        if (level == null) return false;
        player.teleportTo(level, joinPoint.pos().x, joinPoint.pos().y, joinPoint.pos().z,
                joinPoint.yRot(), joinPoint.xRot());
        return true;
    }

    /** The return destination for this spot: its level when both it and the spot are good. */
    private static ServerLevel returnLevel(ServerPlayer player, Spot joinPoint) {
        // Also null when the config picks another destination, so every caller takes its fallback.
        if (joinPoint == null
                || HuddleConfig.DEATH_DESTINATION.get()
                        != HuddleConfig.DeathDestination.JOIN_POINT) return null;
        ServerLevel level = player.server.getLevel(joinPoint.dimension());
        return level != null && isSafe(player, level, joinPoint.pos()) ? level : null;
    }

    /** Within build height, no lava or fire at feet or head, and room for the player's body. */
    static boolean isSafe(ServerPlayer player, ServerLevel level, Vec3 pos) {
        // The spot must lie within the level's build height, bounds included.
        if (pos.y < level.getMinBuildHeight() || pos.y > level.getMaxBuildHeight()) return false;
        // Coordinates are floored: y 64.5 gives feet block 64 and head block 65.
        BlockPos feet = BlockPos.containing(pos);
        for (BlockPos p : new BlockPos[] { feet, feet.above() }) {
            if (level.getFluidState(p).is(FluidTags.LAVA)
                    || level.getBlockState(p).is(BlockTags.FIRE)) return false;
        }
        // The standing box is tested whatever pose the player is in now.
        return level.noCollision(player, player.getDimensions(Pose.STANDING).makeBoundingBox(pos));
    }

    /** Sends the player to their respawn point, or to the level's spawn if that fails. */
    static void toRespawnPoint(ServerPlayer player) {
        DimensionTransition home = player.findRespawnPositionAndUseSpawnBlock(true, DimensionTransition.DO_NOTHING);
        // A null result means the transition failed. The player then goes to the current level's
        // shared spawn, with +0.5 centring them on that block.
        if (player.changeDimension(home) == null) {
            var spawn = player.serverLevel().getSharedSpawnPos();
            player.teleportTo(player.serverLevel(), spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
        }
    }
}
