// Stand-in of Minecraft's net.minecraft.world.entity.Pose, written from the mod's callers.
package net.minecraft.world.entity;

/** How an entity holds its body, which decides its size. */
public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, DYING
}
