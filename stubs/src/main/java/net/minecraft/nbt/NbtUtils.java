// Stand-in of Minecraft's net.minecraft.nbt.NbtUtils, written from the mod's callers.
package net.minecraft.nbt;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;

public final class NbtUtils {

    /** A UUID as an int array of four (most significant first). */
    public static IntArrayTag createUUID(UUID id) {
        return new IntArrayTag(UUIDUtil.uuidToIntArray(id));
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag a)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag, but found " + tag + ".");
        }
        int[] v = a.getAsIntArray();
        if (v.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + v.length + ".");
        }
        return UUIDUtil.uuidFromIntArray(v);
    }
}
