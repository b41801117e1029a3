// Stand-in of the entity tracking part of Minecraft's chunk map (net.minecraft.server.level), written from the mod's callers.
package net.minecraft.server.level;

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
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;

/**
 * Sends each player the synched data of the entities around it: everything that differs from
 * the defaults (in a bundle) when an entity comes into view, then what changed each tick.
 */
public class EntityTracker {
    /** How far players see entities, in blocks (the view distance). */
    public static final double RANGE = ServerChunkCache.VIEW_DISTANCE * 16.0;

    private final ServerLevel level;
    /** Entity ids each viewer has been sent. */
    private final Map<UUID, Set<Integer>> seen = new HashMap<>();

    public EntityTracker(ServerLevel level) {
        this.level = level;
    }

    public void tick() {
        List<ServerPlayer> viewers = level.players();
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer v : viewers) online.add(v.getUUID());
        seen.keySet().retainAll(online);
        for (Entity entity : level.getAllEntities()) {
            if (entity.isRemoved()) continue;
            SynchedEntityData data = entity.getEntityData();
            List<SynchedEntityData.DataValue<?>> dirty = data.isDirty() ? data.packDirty() : List.of();
            for (ServerPlayer viewer : viewers) {
                if (viewer.connection == null) continue;
                Set<Integer> ids = seen.computeIfAbsent(viewer.getUUID(), k -> new HashSet<>());
                boolean inRange = Math.abs(viewer.getX() - entity.getX()) <= RANGE
                        && Math.abs(viewer.getZ() - entity.getZ()) <= RANGE;
                if (!inRange) {
                    ids.remove(entity.getId());
                    continue;
                }
                if (ids.add(entity.getId())) {
                    List<SynchedEntityData.DataValue<?>> all = data.getNonDefaultValues();
                    if (all != null && !all.isEmpty()) {
                        List<Packet<? super ClientGamePacketListener>> parts =
                                List.of(new ClientboundSetEntityDataPacket(entity.getId(), all));
                        viewer.connection.send(new ClientboundBundlePacket(parts));
                    }
                } else if (!dirty.isEmpty()) {
                    viewer.connection.send(new ClientboundSetEntityDataPacket(entity.getId(), dirty));
                }
            }
        }
        for (Set<Integer> ids : seen.values()) ids.removeIf(id -> level.getEntity(id) == null);
    }

    public void forget(ServerPlayer viewer) {
        seen.remove(viewer.getUUID());
    }
}
