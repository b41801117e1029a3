// Stand-in of Minecraft's net.minecraft.world.level.saveddata.SavedData, written from the mod's callers.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** State stored in a level's {@code data/<name>.dat}; written when marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Writes {"data": ..., "DataVersion": ...} gzipped, if dirty, and clears the flag. */
    public void save(File file, HolderLookup.Provider registries) {
        if (!isDirty()) return;
        CompoundTag root = new CompoundTag();
        root.put("data", save(new CompoundTag(), registries));
        root.putInt("DataVersion", 3955);
        try {
            NbtIo.writeCompressed(root, file.toPath());
        } catch (IOException e) {
            System.out.println("Could not save data " + this + ": " + e);
        }
        setDirty(false);
    }

    /** How to make an empty instance and how to load one from its tag. */
    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {}
}
