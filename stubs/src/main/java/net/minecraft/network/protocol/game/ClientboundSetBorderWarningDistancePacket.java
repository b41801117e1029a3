// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetBorderWarningDistancePacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.border.WorldBorder;

/** How many blocks from the border the warning starts. */
public class ClientboundSetBorderWarningDistancePacket implements Packet<ClientGamePacketListener> {
    private final int warningBlocks;

    public ClientboundSetBorderWarningDistancePacket(WorldBorder border) {
        this.warningBlocks = border.getWarningBlocks();
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetBorderWarningDistance(this);
    }
}
