// Stand-in of Minecraft's net.minecraft.world.entity.RelativeMovement, written from the mod's callers.
package net.minecraft.world.entity;

/** Which teleport coordinates are relative to the entity's own. */
public enum RelativeMovement {
    X, Y, Z, Y_ROT, X_ROT
}
