// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundInitializeBorderPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.border.WorldBorder;

/** A whole world border: center and size (lerping or not). */
public class ClientboundInitializeBorderPacket implements Packet<ClientGamePacketListener> {
    private final double newCenterX;
    private final double newCenterZ;
    private final double oldSize;
    private final double newSize;
    private final long lerpTime;

    /**
     * Minecraft's packet also reads the border's absolute maximum size and its warning blocks and
     * time; this stub drops them.
     */
    public ClientboundInitializeBorderPacket(WorldBorder border) {
        this.newCenterX = border.getCenterX();
        this.newCenterZ = border.getCenterZ();
        this.oldSize = border.getSize();
        this.newSize = border.getLerpTarget();
        this.lerpTime = border.getLerpRemainingTime();
    }

    public double getNewCenterX() {
        return newCenterX;
    }

    public double getNewCenterZ() {
        return newCenterZ;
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
        listener.handleInitializeBorder(this);
    }
}
