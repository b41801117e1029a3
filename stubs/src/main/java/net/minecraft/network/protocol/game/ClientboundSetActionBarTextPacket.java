// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** The text over the hotbar. */
public record ClientboundSetActionBarTextPacket(Component text) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.setActionBarText(this);
    }
}
