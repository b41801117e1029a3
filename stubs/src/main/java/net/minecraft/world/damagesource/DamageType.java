// Stand-in of Minecraft's net.minecraft.world.damagesource.DamageType, written from the mod's callers.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id (death messages are {@code death.attack.<msgId>}) and exhaustion. */
public record DamageType(String msgId, float exhaustion) {
}
