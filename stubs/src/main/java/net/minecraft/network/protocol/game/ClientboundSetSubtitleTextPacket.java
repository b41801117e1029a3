// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** The line under the title, shown with the next title. */
public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.setSubtitleText(this);
    }
}
