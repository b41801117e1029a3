// Stand-in of Minecraft's net.minecraft.network.PacketSendListener, written from the mod's callers.
package net.minecraft.network;

/** Told once a packet has been handed to the client. */
public interface PacketSendListener {
    default void onSuccess() {
    }
}
