// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetBorderWarningDistancePacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** How many blocks from the border the warning starts. */
public class ClientboundSetBorderWarningDistancePacket implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetBorderWarningDistance(this);
    }
}
