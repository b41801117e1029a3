// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetBorderLerpSizePacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.border.WorldBorder;

/** A world border that moves from one size to another over some milliseconds. */
public class ClientboundSetBorderLerpSizePacket implements Packet<ClientGamePacketListener> {
    private final double oldSize;
    private final double newSize;
    private final long lerpTime;

    public ClientboundSetBorderLerpSizePacket(WorldBorder border) {
        this.oldSize = border.getSize();
        this.newSize = border.getLerpTarget();
        this.lerpTime = border.getLerpRemainingTime();
    }

    public double getOldSize() {
        return oldSize;
    }

    public double getNewSize() {
        return newSize;
    }

    public long getLerpTime() {
        return lerpTime;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetBorderLerpSize(this);
    }
}
