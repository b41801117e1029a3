package dev.huddle.neoforge;

import dev.huddle.neoforge.mixin.EntityAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Per-viewer glowing outlines: the glowing bit of an entity's shared flags is
 * set only in the packets sent to the viewers who should see the outline.
 */
public final class Glow {

    /** The glowing bit in the entity shared flags. */
    private static final byte GLOWING = 0x40;

    /** Entity ids each viewer currently sees outlined. */
    private static final Map<UUID, Set<Integer>> SEEN_BY = new HashMap<>();

    private Glow() {}

    /** Outlines {@code target} for {@code viewer}; repeated calls send nothing more. */
    public static void show(ServerPlayer viewer, Entity target) {
        // Set.add is false when the id is already present, so a repeat sends no packet.
        if (SEEN_BY.computeIfAbsent(viewer.getUUID(), u -> new HashSet<>()).add(target.getId())) {
            resend(viewer, target);
        }
    }

    /** Removes {@code target}'s outline for {@code viewer}. */
    public static void hide(ServerPlayer viewer, Entity target) {
        Set<Integer> ids = SEEN_BY.get(viewer.getUUID());
        if (ids != null && ids.remove(target.getId())) {
            // Empty sets are dropped so remembers() and the early return in forViewer only see
            // viewers with outlines.
            if (ids.isEmpty()) SEEN_BY.remove(viewer.getUUID());
            resend(viewer, target);
        }
    }

    /** Drops a viewer's bookkeeping. */
    public static void forget(UUID viewer) {
        // Sends nothing; the client keeps whatever flags it last received.
        SEEN_BY.remove(viewer);
    }

    /** Whether {@code viewer} currently has any outlined entity. */
    static boolean remembers(UUID viewer) {
        return SEEN_BY.containsKey(viewer);
    }

    /** Sends one viewer the target's current shared flags. */
    private static void resend(ServerPlayer viewer, Entity target) {
        EntityDataAccessor<Byte> flags = EntityAccessor.huddle$sharedFlags();
        // The real flags are sent. forViewer turns the glow bit on, but only for ids still in the
        // viewer's set, so show and hide send the same packet.
        viewer.connection.send(new ClientboundSetEntityDataPacket(
                target.getId(), List.of(SynchedEntityData.DataValue.create(
                        flags, target.getEntityData().get(flags)))));
    }

    /**
     * Rewrites one outgoing packet as it leaves for {@code viewer}.
     *
     * <p>Returns the same packet when the viewer outlines nothing; otherwise
     * entity data for outlined entities, also inside bundles, gets the glowing
     * bit set.
     */
    public static Packet<?> forViewer(ServerPlayer viewer, Packet<?> packet) {
        Set<Integer> ids = SEEN_BY.get(viewer.getUUID());
        // Viewers with no outlines get every packet untouched, with no allocation.
        if (ids == null) return packet;
        if (packet instanceof ClientboundSetEntityDataPacket data) {
            return ids.contains(data.id()) ? withGlow(data) : packet;
        }
        if (packet instanceof ClientboundBundlePacket bundle) {
            List<Packet<? super ClientGamePacketListener>> out = new ArrayList<>();
            boolean changed = false;
            // The recursive call also handles bundles nested inside bundles.
            for (Packet<? super ClientGamePacketListener> sub : bundle.subPackets()) {
                @SuppressWarnings("unchecked")
                Packet<? super ClientGamePacketListener> now =
                        (Packet<? super ClientGamePacketListener>) forViewer(viewer, sub);
                // This is a reference check. forViewer returns the same instance when nothing
                // changed, so a new bundle is built only when some sub-packet was rewritten.
                changed |= now != sub;
                out.add(now);
            }
            return changed ? new ClientboundBundlePacket(out) : packet;
        }
        return packet;
    }

    /** The same packet with the glow bit forced on; the input untouched otherwise. */
    private static ClientboundSetEntityDataPacket withGlow(ClientboundSetEntityDataPacket data) {
        int flagsId = EntityAccessor.huddle$sharedFlags().id();
        List<SynchedEntityData.DataValue<?>> items = new ArrayList<>(data.packedItems().size());
        boolean changed = false;
        for (SynchedEntityData.DataValue<?> item : data.packedItems()) {
            // Only the flags entry is rewritten, and only when the bit is off; for example 0x02
            // becomes 0x42. A packet without a flags entry passes unchanged.
            if (item.id() == flagsId && item.value() instanceof Byte b
                    && (b & GLOWING) == 0) {
                items.add(SynchedEntityData.DataValue.create(
                        EntityAccessor.huddle$sharedFlags(), (byte) (b | GLOWING)));
                changed = true;
            } else {
                items.add(item);
            }
        }
        // The original instance is returned when nothing changed, which keeps the reference check
        // in forViewer accurate.
        return changed ? new ClientboundSetEntityDataPacket(data.id(), items) : data;
    }
}
