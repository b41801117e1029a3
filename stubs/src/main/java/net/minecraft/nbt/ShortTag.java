// Stand-in of Minecraft's net.minecraft.nbt.ShortTag, written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    /**
     * Builds a new tag on each call, whereas Minecraft hands out cached tags for small values.
     */
    public static ShortTag valueOf(short data) {
        return new ShortTag(data);
    }

    @Override public byte getId() { return TAG_SHORT; }
    @Override public ShortTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return String.valueOf(data); }
    @Override public boolean equals(Object o) { return o instanceof ShortTag t && t.data == data; }
    @Override public int hashCode() { return Short.hashCode(data); }
}
