// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundBundlePacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

/** Several packets the client handles together, in order. */
public class ClientboundBundlePacket implements Packet<ClientGamePacketListener> {
    private final List<Packet<? super ClientGamePacketListener>> packets;

    public ClientboundBundlePacket(Iterable<Packet<? super ClientGamePacketListener>> packets) {
        List<Packet<? super ClientGamePacketListener>> copy = new ArrayList<>();
        packets.forEach(copy::add);
        // Minecraft keeps the Iterable as given; this stub copies it into an immutable list that
        // rejects nulls.
        this.packets = List.copyOf(copy);
    }

    public Iterable<Packet<? super ClientGamePacketListener>> subPackets() {
        return packets;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleBundlePacket(this);
    }
}
