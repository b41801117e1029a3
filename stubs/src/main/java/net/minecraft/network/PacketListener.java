// Stand-in of Minecraft's net.minecraft.network.PacketListener, written from the mod's callers.
package net.minecraft.network;

/** Something that receives packets. */
public interface PacketListener {
}
