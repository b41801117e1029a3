// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetBorderWarningDelayPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.border.WorldBorder;

/** How many seconds ahead a moving border warns. */
public class ClientboundSetBorderWarningDelayPacket implements Packet<ClientGamePacketListener> {
    private final int warningDelay;

    public ClientboundSetBorderWarningDelayPacket(WorldBorder border) {
        this.warningDelay = border.getWarningTime();
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetBorderWarningDelay(this);
    }
}
