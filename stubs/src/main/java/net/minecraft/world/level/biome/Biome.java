// Stand-in of Minecraft's net.minecraft.world.level.biome.Biome, written from the mod's callers.
package net.minecraft.world.level.biome;

/** A biome's climate. Its id (and so its name) is its key in the biome registry. */
public final class Biome {
    private final float temperature;

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        return "Biome{temperature=" + temperature + "}";
    }
}
