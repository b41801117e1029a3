// Stand-in of Minecraft's net.minecraft.network.protocol.Packet, written from the mod's callers.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A message to one side; {@link #handle} hands it to the matching method of the receiver. */
public interface Packet<T extends PacketListener> {
    void handle(T listener);
}
