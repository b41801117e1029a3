// Stand-in of Minecraft's net.minecraft.core.DefaultedRegistry, written from the mod's callers.
package net.minecraft.core;

/** A registry that answers unknown ids with its default value (air for items and blocks). */
public interface DefaultedRegistry<T> extends Registry<T> {
}
