// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;

/** Synched values of one entity, by entity id. */
public record ClientboundSetEntityDataPacket(int id, List<SynchedEntityData.DataValue<?>> packedItems)
        implements Packet<ClientGamePacketListener> {
    public ClientboundSetEntityDataPacket {
        packedItems = List.copyOf(packedItems);
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetEntityData(this);
    }
}
