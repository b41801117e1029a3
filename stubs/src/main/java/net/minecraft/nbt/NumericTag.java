// Stand-in of Minecraft's net.minecraft.nbt.NumericTag, written from the mod's callers.
package net.minecraft.nbt;

/** A number tag; every getter converts. */
public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public long getAsLong() { return getAsNumber().longValue(); }

    public int getAsInt() { return getAsNumber().intValue(); }

    public short getAsShort() { return getAsNumber().shortValue(); }

    public byte getAsByte() { return getAsNumber().byteValue(); }

    public double getAsDouble() { return getAsNumber().doubleValue(); }

    public float getAsFloat() { return getAsNumber().floatValue(); }

    @Override
    public String toString() {
        return getAsString();
    }
}
