// Stand-in of Minecraft's net.minecraft.world.level.biome.Biome, written from the mod's callers.
package net.minecraft.world.level.biome;

/** A biome's climate. Its id (and so its name) is its key in the biome registry. */
public final class Biome {
    private final float temperature;
    private final boolean hasPrecipitation;

    public Biome(float temperature, boolean hasPrecipitation) {
        this.temperature = temperature;
        this.hasPrecipitation = hasPrecipitation;
    }

    @Override
    public String toString() {
        return "Biome{temperature=" + temperature + "}";
    }
}
