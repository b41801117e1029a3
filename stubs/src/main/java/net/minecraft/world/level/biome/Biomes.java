// Stand-in of Minecraft's net.minecraft.world.level.biome.Biomes, written from the mod's callers.
package net.minecraft.world.level.biome;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The biome keys. Get a holder with
 * {@code registryAccess.registryOrThrow(Registries.BIOME).getHolderOrThrow(Biomes.PLAINS)}.
 */
public final class Biomes {
    /**
     * Only five biome keys exist in this stub; the game declares many more.
     */
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> RIVER = key("river");
    public static final ResourceKey<Biome> OCEAN = key("ocean");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> THE_END = key("the_end");

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills the stand-in's fixed biome registry. */
    public static void bootstrap(MappedRegistry<Biome> registry) {
        registry.register(PLAINS, new Biome(0.8F));
        registry.register(RIVER, new Biome(0.5F));
        registry.register(OCEAN, new Biome(0.5F));
        registry.register(NETHER_WASTES, new Biome(2.0F));
        registry.register(THE_END, new Biome(0.5F));
    }
}
