// Stand-in of Minecraft's net.minecraft.nbt.FloatTag, written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    @Override public byte getId() { return TAG_FLOAT; }
    @Override public FloatTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override public Number getAsNumber() { return data; }
    /**
     * Gives plain digits, e.g. "1.5"; Minecraft's string form ends in f, "1.5f".
     */
    @Override public String getAsString() { return String.valueOf(data); }
    @Override public boolean equals(Object o) { return o instanceof FloatTag t && Float.compare(t.data, data) == 0; }
    @Override public int hashCode() { return Float.hashCode(data); }
}
