// Stand-in of NeoForge's net.neoforged.fml.config.ModConfig, written from the mod's callers.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

/** One registered config of a mod: its type, spec and file name. */
public final class ModConfig {
    public enum Type {
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    /** Loads the spec from this config's file inside the folder. */
    public void load(Path folder) {
        spec.load(folder.resolve(fileName));
    }
}
