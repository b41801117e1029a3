// Stand-in of Minecraft's net.minecraft.world.level.storage.DimensionDataStorage, written from the mod's callers.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's saved data, one {@code <name>.dat} per name in the data folder. Each name is read
 * from disk once; {@link #save} writes the ones marked dirty.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(File dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    private File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }

    /** The data under {@code name}: cached, else read from disk, else a new empty one (cached). */
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data != null) return data;
        T fresh = factory.constructor().get();
        set(name, fresh);
        return fresh;
    }

    /** The data under {@code name}, read from disk on first use; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && !cache.containsKey(name)) {
            data = readSavedData(factory, name);
            cache.put(name, data);
        }
        return (T) data;
    }

    private <T extends SavedData> T readSavedData(SavedData.Factory<T> factory, String name) {
        File file = getDataFile(name);
        if (!file.exists()) return null;
        try {
            CompoundTag root = NbtIo.readCompressed(file.toPath());
            return factory.deserializer().apply(root.getCompound("data"), registries);
        } catch (IOException | RuntimeException e) {
            System.out.println("Error loading saved data: " + name + ": " + e);
            return null;
        }
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty data to its file. */
    public void save() {
        if (!dataFolder.isDirectory() && !dataFolder.mkdirs()) {
            System.out.println("Could not create the data folder " + dataFolder);
        }
        cache.forEach((name, data) -> {
            if (data != null) data.save(getDataFile(name), registries);
        });
    }
}
