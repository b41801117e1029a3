// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetBorderCenterPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.border.WorldBorder;

/** A world border's new center. */
public class ClientboundSetBorderCenterPacket implements Packet<ClientGamePacketListener> {
    private final double newCenterX;
    private final double newCenterZ;

    public ClientboundSetBorderCenterPacket(WorldBorder border) {
        this.newCenterX = border.getCenterX();
        this.newCenterZ = border.getCenterZ();
    }

    public double getNewCenterX() {
        return newCenterX;
    }

    public double getNewCenterZ() {
        return newCenterZ;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetBorderCenter(this);
    }
}
