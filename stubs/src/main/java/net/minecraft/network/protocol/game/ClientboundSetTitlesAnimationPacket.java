// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** How long titles fade in, stay and fade out, in ticks. */
public class ClientboundSetTitlesAnimationPacket implements Packet<ClientGamePacketListener> {
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;

    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.setTitlesAnimation(this);
    }
}
