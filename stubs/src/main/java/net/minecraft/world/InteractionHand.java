// Stand-in of Minecraft's net.minecraft.world.InteractionHand, written from the mod's callers.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
