// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetBorderWarningDelayPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** How many seconds ahead a moving border warns. */
public class ClientboundSetBorderWarningDelayPacket implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetBorderWarningDelay(this);
    }
}
