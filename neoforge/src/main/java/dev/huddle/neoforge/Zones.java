package dev.huddle.neoforge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundInitializeBorderPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderCenterPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderLerpSizePacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderSizePacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderWarningDelayPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderWarningDistancePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;

/**
 * A per-player client world border override: each player with a zone is sent their own border
 * through the vanilla border packets, addressed to that player only.
 *
 * <p>Every border packet addressed to a viewer with an active zone in the zone's dimension is
 * replaced by {@link #forViewer} with the zone's border, so any other border refresh arrives
 * already in the zone. Only this class's own sends bypass the rewrite.
 */
public final class Zones {
    /**
     * The dimension is stored so the override applies only while the viewer is in that dimension.
     */
    private record Zone(ResourceKey<Level> dimension, WorldBorder border) {}

    /**
     * One zone per player UUID; a new show() replaces the previous one.
     */
    private static final Map<UUID, Zone> ZONES = new HashMap<>();

    /** While {@code true}, {@link #forViewer} passes packets through untouched — how
     *  {@link #send} delivers a border past the override. */
    private static boolean sending;

    private Zones() {}

    /**
     * Show the player a border of {@code halfWidthTo} blocks (half-width) around {@code (x, z)}.
     * When {@code millis > 0} and the two sizes differ, the border lerps from
     * {@code halfWidthFrom} to {@code halfWidthTo} over {@code millis}. Only the player's client
     * sees it; the server's real border is untouched.
     */
    static void show(
            ServerPlayer p, double x, double z, double halfWidthFrom, double halfWidthTo, long millis) {
        WorldBorder b = new WorldBorder();
        b.setCenter(x, z);
        // WorldBorder sizes are full widths, hence * 2: a half-width of 50 gives a size of 100.
        if (millis <= 0 || halfWidthFrom == halfWidthTo) {
            b.setSize(halfWidthTo * 2.0);
        } else {
            b.lerpSizeBetween(halfWidthFrom * 2.0, halfWidthTo * 2.0, millis);
        }
        b.setWarningBlocks(4);
        b.setWarningTime(0);
        ZONES.put(p.getUUID(), new Zone(p.level().dimension(), b));
        // The initialize packet carries center, size, lerp and warnings in one message, so a
        // single send sets the whole border.
        send(p, new ClientboundInitializeBorderPacket(b));
    }

    /** Drop the player's zone, if any, and resend their level's true world border. */
    static void hide(ServerPlayer p) {
        // Sends only if a zone existed, so hiding a player without a zone sends nothing.
        if (ZONES.remove(p.getUUID()) != null) {
            // Uses the border of the level the player is in now.
            send(p, new ClientboundInitializeBorderPacket(p.level().getWorldBorder()));
        }
    }

    /** Drop the player's zone without sending anything. */
    static void forget(UUID player) {
        ZONES.remove(player);
    }

    static boolean has(UUID player) {
        return ZONES.containsKey(player);
    }

    private static void send(ServerPlayer p, Packet<?> packet) {
        // The flag is reset in finally so a throwing send cannot leave the rewrite switched off.
        // forViewer passes packets through only while this send is in progress.
        sending = true;
        try {
            p.connection.send(packet);
        } finally {
            sending = false;
        }
    }

    /**
     * Rewrite one outbound border packet for {@code viewer}, or return it untouched: it must be
     * a border packet, {@code viewer} must hold an active zone, and the dimension must match.
     */
    public static Packet<?> forViewer(ServerPlayer viewer, Packet<?> packet) {
        // Every one of the six border packet types is caught, because a partial update such as a
        // center-only packet would otherwise move the client off the zone.
        if (sending
                || !(packet instanceof ClientboundInitializeBorderPacket
                        || packet instanceof ClientboundSetBorderCenterPacket
                        || packet instanceof ClientboundSetBorderLerpSizePacket
                        || packet instanceof ClientboundSetBorderSizePacket
                        || packet instanceof ClientboundSetBorderWarningDelayPacket
                        || packet instanceof ClientboundSetBorderWarningDistancePacket)) {
            return packet;
        }
        Zone z = ZONES.get(viewer.getUUID());
        // In another dimension the real border passes through; the zone stays stored and applies
        // again on return.
        if (z == null || viewer.level().dimension() != z.dimension()) {
            return packet;
        }
        // A full initialize packet is built from the zone's border as it stands now, so a lerp in
        // progress continues from its current size.
        return new ClientboundInitializeBorderPacket(z.border());
    }
}
