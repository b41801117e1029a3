// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSystemChatPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** A system message: in the chat, or over the hotbar when {@code overlay}. */
public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSystemChat(this);
    }
}
