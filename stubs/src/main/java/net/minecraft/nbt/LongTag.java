// Stand-in of Minecraft's net.minecraft.nbt.LongTag, written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override public byte getId() { return TAG_LONG; }
    @Override public LongTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(data); }
    @Override public Number getAsNumber() { return data; }
    /**
     * Gives plain digits, e.g. "5"; Minecraft's string form ends in L, "5L".
     */
    @Override public String getAsString() { return String.valueOf(data); }
    @Override public boolean equals(Object o) { return o instanceof LongTag t && t.data == data; }
    @Override public int hashCode() { return Long.hashCode(data); }
}
