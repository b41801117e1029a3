package dev.huddle.neoforge;

import dev.huddle.neoforge.Participants.Spot;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Remembers where each player should return to, stored in {@link HuddleData},
 * and brings them there, back onto their mount when it is still nearby.
 */
public final class Homecoming {

    /** A remembered mount is used again only within this distance of the spot. */
    static final double MOUNT_REACH = 16.0;

    private Homecoming() {}

    /** Memorizes {@code home} for {@code player}. */
    public static void remember(MinecraftServer server, UUID player, Spot home) {
        HuddleData data = HuddleData.get(server);
        data.returns().put(player, home);
        data.changed();
    }

    /** Whether {@code player} still has a way back that has not been taken. */
    public static boolean pending(MinecraftServer server, UUID player) {
        return HuddleData.get(server).returns().containsKey(player);
    }

    /**
     * Sends {@code player} back to their remembered spot and forgets it. Does
     * nothing for a player not online, dead, or without a remembered spot.
     */
    public static void bring(MinecraftServer server, UUID player) {
        ServerPlayer p = server.getPlayerList().getPlayer(player);
        // Returns before removing anything, so the spot stays for a later call such as the next
        // login.
        if (p == null || p.isDeadOrDying()) return;
        HuddleData data = HuddleData.get(server);
        // Removed and saved before any teleport, so each spot is used once even if the move falls
        // back.
        Spot home = data.returns().remove(player);
        if (home == null) return;
        data.changed();

        ServerLevel level = server.getLevel(home.dimension());
        Entity mount = level == null || home.mount() == null
                ? null : level.getEntity(home.mount());
        // The mount is reused only when it is alive, carries no one and lies within 16 blocks of
        // the spot. The player then lands at the mount's position, not at the spot.
        if (mount != null && mount.isAlive() && mount.getPassengers().isEmpty()
                && mount.position().distanceTo(home.pos()) < MOUNT_REACH) {
            p.stopRiding();
            p.teleportTo(level, mount.getX(), mount.getY(), mount.getZ(),
                    home.yRot(), home.xRot());
            p.startRiding(mount, true);
            return;
        }
        // Uses the same safety rule as event death returns.
        if (level != null && EventDeaths.isSafe(p, level, home.pos())) {
            move(p, level, home.pos(), home.yRot(), home.xRot(), true);
        } else {
            // missing level or unsafe spot: fall back to the respawn point
            EventDeaths.toRespawnPoint(p);
        }
    }

    /** Drops a way home no longer wanted. */
    public static void forget(MinecraftServer server, UUID player) {
        if (server == null) return;
        // The data is marked changed only when an entry was actually removed.
        if (HuddleData.get(server).returns().remove(player) != null) {
            HuddleData.get(server).changed();
        }
    }

    /** Brings a player home on login unless they are in a lobby. */
    public static void onLogin(ServerPlayer p) {
        // A player in a lobby keeps their spot pending for later.
        if (Lobbies.of(p) == null) Homecoming.bring(p.server, p.getUUID());
    }

    /**
     * Teleports a player, optionally bringing their mount along when it is
     * alive, free and already in the target level.
     */
    static void move(ServerPlayer p, ServerLevel level, Vec3 at,
            float yRot, float xRot, boolean withMount) {
        Entity mount = p.getVehicle();
        // Dismounts first, so the player is moved alone; the mount follows only if the check below
        // passes.
        if (mount != null) p.stopRiding();
        p.teleportTo(level, at.x, at.y, at.z, yRot, xRot);
        if (withMount && mount != null && mount.isAlive()
                && mount.level() == level && mount.getPassengers().isEmpty()) {
            // The empty set makes the coordinates absolute. The mount keeps its own pitch and
            // takes the player's yaw.
            mount.teleportTo(level, at.x, at.y, at.z, Set.of(), yRot, mount.getXRot());
            p.startRiding(mount, true);
        }
    }

    /** A copy of every remembered way home. */
    static Map<UUID, Spot> all(MinecraftServer server) {
        // A snapshot: later changes to the stored returns do not show in it, and it cannot be
        // modified.
        return Map.copyOf(HuddleData.get(server).returns());
    }
}
