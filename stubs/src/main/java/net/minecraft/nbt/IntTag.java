// Stand-in of Minecraft's net.minecraft.nbt.IntTag, written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /**
     * Makes a new tag on every call; Minecraft returns cached tags for values from -128 to 1024.
     */
    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override public byte getId() { return TAG_INT; }
    @Override public IntTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return String.valueOf(data); }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.data == data; }
    @Override public int hashCode() { return Integer.hashCode(data); }
}
