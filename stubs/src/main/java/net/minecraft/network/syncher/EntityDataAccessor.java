// Stand-in of Minecraft's net.minecraft.network.syncher.EntityDataAccessor, written from the mod's callers.
package net.minecraft.network.syncher;

/** The key of one synched entity data entry: its id and type. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
