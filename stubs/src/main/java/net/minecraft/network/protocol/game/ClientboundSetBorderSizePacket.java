// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetBorderSizePacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.border.WorldBorder;

/** A world border's size, set at once. */
public class ClientboundSetBorderSizePacket implements Packet<ClientGamePacketListener> {
    private final double size;

    public ClientboundSetBorderSizePacket(WorldBorder border) {
        this.size = border.getLerpTarget();
    }

    public double getSize() {
        return size;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetBorderSize(this);
    }
}
