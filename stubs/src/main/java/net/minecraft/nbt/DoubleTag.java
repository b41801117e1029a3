// Stand-in of Minecraft's net.minecraft.nbt.DoubleTag, written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public DoubleTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }
    @Override public Number getAsNumber() { return data; }
    /**
     * Gives plain digits, e.g. "1.5"; Minecraft's string form ends in d, "1.5d".
     */
    @Override public String getAsString() { return String.valueOf(data); }
    @Override public boolean equals(Object o) { return o instanceof DoubleTag t && Double.compare(t.data, data) == 0; }
    @Override public int hashCode() { return Double.hashCode(data); }
}
