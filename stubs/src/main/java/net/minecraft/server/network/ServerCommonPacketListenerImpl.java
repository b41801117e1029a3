// Stand-in of Minecraft's net.minecraft.server.network.ServerCommonPacketListenerImpl, written from the mod's callers.
package net.minecraft.server.network;

import net.minecraft.network.PacketSendListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/**
 * The server's end of a player's connection. Every packet goes through
 * {@link #send(Packet, PacketSendListener)}, which hands it to the client.
 */
public abstract class ServerCommonPacketListenerImpl {
    private boolean connected = true;

    public void send(Packet<?> packet) {
        send(packet, null);
    }

    /** Delivers the packet to the client (nothing once disconnected), then tells the listener. */
    public void send(Packet<?> packet, PacketSendListener listener) {
        if (!connected || packet == null) return;
        deliver(packet);
        if (listener != null) listener.onSuccess();
    }

    /** Hands one packet to the client at the other end. */
    protected abstract void deliver(Packet<?> packet);

    /** Closes the connection; nothing more is delivered. */
    public void disconnect(Component reason) {
        onDisconnect(reason);
    }

    protected void onDisconnect(Component reason) {
        connected = false;
    }
}
