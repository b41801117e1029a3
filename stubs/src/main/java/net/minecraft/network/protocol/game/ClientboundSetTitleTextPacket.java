// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** The big title in the middle of the screen. */
public record ClientboundSetTitleTextPacket(Component text) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.setTitleText(this);
    }
}
