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
    public static final ResourceKey<Biome> THE_VOID = key("the_void");
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> SUNFLOWER_PLAINS = key("sunflower_plains");
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> SWAMP = key("swamp");
    public static final ResourceKey<Biome> FOREST = key("forest");
    public static final ResourceKey<Biome> FLOWER_FOREST = key("flower_forest");
    public static final ResourceKey<Biome> BIRCH_FOREST = key("birch_forest");
    public static final ResourceKey<Biome> DARK_FOREST = key("dark_forest");
    public static final ResourceKey<Biome> TAIGA = key("taiga");
    public static final ResourceKey<Biome> SNOWY_TAIGA = key("snowy_taiga");
    public static final ResourceKey<Biome> SAVANNA = key("savanna");
    public static final ResourceKey<Biome> JUNGLE = key("jungle");
    public static final ResourceKey<Biome> BADLANDS = key("badlands");
    public static final ResourceKey<Biome> MEADOW = key("meadow");
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = key("windswept_hills");
    public static final ResourceKey<Biome> STONY_PEAKS = key("stony_peaks");
    public static final ResourceKey<Biome> RIVER = key("river");
    public static final ResourceKey<Biome> FROZEN_RIVER = key("frozen_river");
    public static final ResourceKey<Biome> BEACH = key("beach");
    public static final ResourceKey<Biome> OCEAN = key("ocean");
    public static final ResourceKey<Biome> DEEP_OCEAN = key("deep_ocean");
    public static final ResourceKey<Biome> WARM_OCEAN = key("warm_ocean");
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = key("mushroom_fields");
    public static final ResourceKey<Biome> DRIPSTONE_CAVES = key("dripstone_caves");
    public static final ResourceKey<Biome> LUSH_CAVES = key("lush_caves");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> SOUL_SAND_VALLEY = key("soul_sand_valley");
    public static final ResourceKey<Biome> CRIMSON_FOREST = key("crimson_forest");
    public static final ResourceKey<Biome> THE_END = key("the_end");
    public static final ResourceKey<Biome> END_HIGHLANDS = key("end_highlands");

    private Biomes() {}

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills the stand-in's fixed biome registry. */
    public static void bootstrap(MappedRegistry<Biome> registry) {
        registry.register(THE_VOID, new Biome(0.5F, false));
        registry.register(PLAINS, new Biome(0.8F, true));
        registry.register(SUNFLOWER_PLAINS, new Biome(0.8F, true));
        registry.register(SNOWY_PLAINS, new Biome(0.0F, true));
        registry.register(DESERT, new Biome(2.0F, false));
        registry.register(SWAMP, new Biome(0.8F, true));
        registry.register(FOREST, new Biome(0.7F, true));
        registry.register(FLOWER_FOREST, new Biome(0.7F, true));
        registry.register(BIRCH_FOREST, new Biome(0.6F, true));
        registry.register(DARK_FOREST, new Biome(0.7F, true));
        registry.register(TAIGA, new Biome(0.25F, true));
        registry.register(SNOWY_TAIGA, new Biome(-0.5F, true));
        registry.register(SAVANNA, new Biome(2.0F, false));
        registry.register(JUNGLE, new Biome(0.95F, true));
        registry.register(BADLANDS, new Biome(2.0F, false));
        registry.register(MEADOW, new Biome(0.5F, true));
        registry.register(WINDSWEPT_HILLS, new Biome(0.2F, true));
        registry.register(STONY_PEAKS, new Biome(1.0F, true));
        registry.register(RIVER, new Biome(0.5F, true));
        registry.register(FROZEN_RIVER, new Biome(0.0F, true));
        registry.register(BEACH, new Biome(0.8F, true));
        registry.register(OCEAN, new Biome(0.5F, true));
        registry.register(DEEP_OCEAN, new Biome(0.5F, true));
        registry.register(WARM_OCEAN, new Biome(0.5F, true));
        registry.register(MUSHROOM_FIELDS, new Biome(0.9F, true));
        registry.register(DRIPSTONE_CAVES, new Biome(0.8F, true));
        registry.register(LUSH_CAVES, new Biome(0.5F, true));
        registry.register(NETHER_WASTES, new Biome(2.0F, false));
        registry.register(SOUL_SAND_VALLEY, new Biome(2.0F, false));
        registry.register(CRIMSON_FOREST, new Biome(2.0F, false));
        registry.register(THE_END, new Biome(0.5F, false));
        registry.register(END_HIGHLANDS, new Biome(0.5F, false));
    }
}
