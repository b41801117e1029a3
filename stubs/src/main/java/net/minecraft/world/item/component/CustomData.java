// Stand-in of Minecraft's net.minecraft.world.item.component.CustomData, written from the mod's callers.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** Free-form NBT on an item stack. Immutable: {@link #of} and {@link #copyTag} copy. */
public final class CustomData {

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public boolean contains(String key) {
        return tag.contains(key);
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData d && d.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
