package dev.huddle.neoforge;

import dev.huddle.core.Route;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * The boats and horses lent to players for a route.
 *
 * <p>The vehicle is not theirs: it is discarded when it is released.
 */
final class LentMounts {

    /** Marks an entity as a loan, so nobody keeps it and the leftovers can be swept. */
    static final String TAG = "huddle_lent";

    /** Movement speed of a lent horse. */
    static final double HORSE_SPEED = 0.30;

    /** Jump strength of a lent horse. */
    static final double HORSE_JUMP = 0.70;

    /** Lent mount to its rider. */
    private static final Map<UUID, UUID> RIDER = new HashMap<>();

    /** Rider to lent mount, so the mount can be brought back to whoever is on it. */
    private static final Map<UUID, UUID> MOUNT = new HashMap<>();

    private LentMounts() {
    }

    /** Whether a vehicle is lent for this mode. */
    static boolean lends(final Route.Mode mode) {
        return mode == Route.Mode.BOAT || mode == Route.Mode.HORSE;
    }

    /**
     * Seats the player on their lent mount at {@code at}, reusing the one they already have in this
     * level, or creating a new one.
     */
    static void seat(final ServerPlayer p, final ServerLevel level, final Route.Mode mode, final Vec3 at, final float yaw) {
        // Looked up before the teleport, and only in this level; a mount elsewhere is not found
        // here.
        Entity mount = of(level, p.getUUID());
        // The player is moved on their own; the existing mount is brought over separately below.
        p.stopRiding();
        p.teleportTo(level, at.x, at.y, at.z, yaw, 0f);
        if (mount == null) {
            // A mount left in another level or an unloaded chunk is let go, so it is swept as a leftover.
            release(level.getServer(), p.getUUID());
            mount = create(level, mode, p);
            if (mount == null) return;
            mount.moveTo(at.x, at.y, at.z, yaw, 0f);
            // Both maps are filled before the entity is added, and rolled back if the level
            // refuses it.
            RIDER.put(mount.getUUID(), p.getUUID());
            MOUNT.put(p.getUUID(), mount.getUUID());
            if (!level.addFreshEntity(mount)) {
                RIDER.remove(mount.getUUID());
                MOUNT.remove(p.getUUID());
                return;
            }
        } else {
            // Move the existing mount to the rider.
            mount.teleportTo(level, at.x, at.y, at.z, Set.of(), yaw, 0f);
        }
        // Forced, so the usual riding checks do not block it.
        p.startRiding(mount, true);
    }

    /** Creates the mount for the mode, with its speed and jump already set. */
    private static Entity create(final ServerLevel level, final Route.Mode mode, final ServerPlayer p) {
        final Entity e;
        if (mode == Route.Mode.BOAT) {
            // create may return null; callers then seat nobody.
            e = EntityType.BOAT.create(level);
        } else {
            final Horse h = EntityType.HORSE.create(level);
            if (h != null) {
                // Tamed, saddled and kept from despawning, so it can be ridden right away.
                h.setTamed(true);
                h.setOwnerUUID(p.getUUID());
                h.equipSaddle(new ItemStack(Items.SADDLE), null);
                h.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(HORSE_SPEED);
                h.getAttribute(Attributes.JUMP_STRENGTH).setBaseValue(HORSE_JUMP);
                h.setHealth(h.getMaxHealth());
                h.setPersistenceRequired();
            }
            e = h;
        }
        if (e != null) {
            e.addTag(TAG);
            // Lent mounts cannot be hurt.
            e.setInvulnerable(true);
        }
        return e;
    }

    /** The player's lent mount in this level, or {@code null} if there is none. */
    static Entity of(final ServerLevel level, final UUID player) {
        final UUID id = MOUNT.get(player);
        return id == null ? null : level.getEntity(id);
    }

    /** Forgets the player's lent mount and discards it, wherever it is. */
    static void release(final MinecraftServer server, final UUID player) {
        // Both maps are cleared first. Every level is then searched, because the mount may have
        // left the rider's level.
        final UUID id = MOUNT.remove(player);
        if (id == null) return;
        RIDER.remove(id);
        for (final ServerLevel level : server.getAllLevels()) {
            final Entity e = level.getEntity(id);
            if (e != null) {
                e.ejectPassengers();
                e.discard();
            }
        }
    }

    static boolean isLent(final Entity e) {
        return e.getTags().contains(TAG);
    }

    /** A lent mount that belongs to nobody. */
    static boolean isLeftover(final Entity e) {
        // The tag is saved with the entity but the maps live only in memory, so after clear() or a
        // restart every lent mount counts as a leftover.
        return isLent(e) && !RIDER.containsKey(e.getUUID());
    }

    /** Whether the player may use this mount: only its own rider, and not while sneaking. */
    static boolean mayUse(final ServerPlayer p, final Entity e) {
        // RIDER.get is null for a mount nobody rides, so a non-lent entity always gives false.
        return p.getUUID().equals(RIDER.get(e.getUUID())) && !p.isShiftKeyDown();
    }

    static void clear() {
        RIDER.clear();
        MOUNT.clear();
    }
}
