// Stand-in of Minecraft's net.minecraft.world.InteractionResult, written from the mod's callers.
package net.minecraft.world;

/** How a use or click went. */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS;
}
