// Stand-in of Minecraft's net.minecraft.nbt.NbtAccounter, written from the mod's callers.
package net.minecraft.nbt;

/** A read limit; the stand-in only keeps the number. */
public final class NbtAccounter {
    private final long quota;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }
}
