// Stand-in of Minecraft's net.minecraft.nbt.NumericTag, written from the mod's callers.
package net.minecraft.nbt;

/** A number tag; every getter converts. */
public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public abstract int getAsInt();

    public abstract short getAsShort();

    public abstract byte getAsByte();

    public abstract double getAsDouble();

    public abstract float getAsFloat();

    @Override
    public String toString() {
        return getAsString();
    }
}
