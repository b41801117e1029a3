// Stand-in of Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl, written from the mod's callers.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;

/** A playing player's connection; its client is the stand-in that prints what it receives. */
public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    public final ServerPlayer player;
    private final PrintingClient client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        this.client = new PrintingClient(player);
        player.connection = this;
    }

    public PrintingClient client() {
        return client;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliver(Packet<?> packet) {
        ((Packet<ClientGamePacketListener>) packet).handle(client);
    }
}
