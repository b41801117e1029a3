// Stand-in of Minecraft's net.minecraft.sounds.SoundSource, written from the mod's callers.
package net.minecraft.sounds;

/** The volume slider a sound plays under. */
public enum SoundSource {
    BLOCKS,
    PLAYERS
}
