// Stand-in of NeoForge's net.neoforged.fml.config.IConfigSpec, written from the mod's callers.
package net.neoforged.fml.config;

import java.nio.file.Path;

/** A config's keys; the stand-in loads it from one toml file. */
public interface IConfigSpec {
    /** Reads the file (writing it with every default when missing) and corrects invalid values. */
    void load(Path file);
}
