// Stand-in of Minecraft's net.minecraft.sounds.SoundEvent, written from the mod's callers.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound by id. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
