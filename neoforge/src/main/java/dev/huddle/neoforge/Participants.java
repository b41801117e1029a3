package dev.huddle.neoforge;

import dev.huddle.core.EventTag;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Who is mid-event, and where they were before they joined.
 *
 * <p>Everything here is keyed by player UUID, which stays valid across a death or a relog. Entity
 * ids do not.
 */
public final class Participants {

    /** Where a player was standing before they joined. */
    public record Spot(ResourceKey<Level> dimension, Vec3 pos, float yRot, float xRot, UUID mount) {
        /** A player on their own feet. */
        public Spot(final ResourceKey<Level> dimension, final Vec3 pos, final float yRot, final float xRot) {
            this(dimension, pos, yRot, xRot, null);
        }
    }

    private record Entry(EventTag event, Spot joinedAt) {
    }

    private static final Map<UUID, Entry> BY_PLAYER = new HashMap<>();

    private Participants() {
    }

    /** The event this player is in, or {@code null} if they are not in one. */
    public static EventTag of(final Player player) {
        final Entry e = BY_PLAYER.get(player.getUUID());
        return e == null ? null : e.event();
    }

    /** Where the player stood before this event, or {@code null} if they are not in one. */
    public static Spot joinedAt(final Player player) {
        final Entry e = BY_PLAYER.get(player.getUUID());
        return e == null ? null : e.joinedAt();
    }

    public static void join(final Player player, final EventTag event) {
        final Entity v = player.getVehicle();
        // A lent vehicle is not theirs, so it is not remembered as their mount.
        final UUID mount = v == null || LentMounts.isLent(v) ? null : v.getUUID();
        // Joining again replaces the remembered spot and event. A rider's position is taken from
        // the vehicle.
        BY_PLAYER.put(player.getUUID(), new Entry(event, new Spot(
            player.level().dimension(),
            v == null ? player.position() : v.position(),
            player.getYRot(), player.getXRot(), mount)));
    }

    public static void leave(final Player player) {
        leave(player.getUUID());
    }

    public static void leave(final UUID player) {
        // Does nothing if the player is not in an event.
        BY_PLAYER.remove(player);
    }
}
