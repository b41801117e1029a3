// Stand-in of Minecraft's net.minecraft.nbt.ByteTag, written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    public static ByteTag valueOf(boolean b) {
        return new ByteTag(b ? (byte) 1 : (byte) 0);
    }

    @Override public byte getId() { return TAG_BYTE; }
    @Override public ByteTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public Number getAsNumber() { return data; }
    /**
     * Gives plain digits, so 1 prints as "1"; Minecraft's string form adds a b suffix, "1b".
     */
    @Override public String getAsString() { return String.valueOf(data); }
    @Override public boolean equals(Object o) { return o instanceof ByteTag t && t.data == data; }
    @Override public int hashCode() { return Byte.hashCode(data); }
}
