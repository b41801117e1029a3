// Stand-in of Minecraft's net.minecraft.core.registries.BuiltInRegistries, written from the mod's callers.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * The registries. Each one fills itself on first read by initialising the class that registers
 * its values ({@code Items}, {@code Blocks}...). In the stand-in, {@link #REGISTRY} also holds
 * the data-driven registries (biomes, enchantments, damage types) with fixed contents, so
 * {@code RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY)} gives them all.
 */
public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));

    public static final DefaultedRegistry<Block> BLOCK = register(
            new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK, () -> touch(Blocks.AIR)));
    public static final DefaultedRegistry<Item> ITEM = register(
            new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM, () -> touch(Items.AIR)));
    public static final DefaultedRegistry<Fluid> FLUID = register(
            new DefaultedMappedRegistry<>("minecraft:empty", Registries.FLUID, () -> touch(Fluids.EMPTY)));
    public static final Registry<SoundEvent> SOUND_EVENT = register(
            new MappedRegistry<>(Registries.SOUND_EVENT, () -> touch(SoundEvents.ANVIL_LAND)));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = register(
            new MappedRegistry<>(Registries.PARTICLE_TYPE, () -> touch(ParticleTypes.END_ROD)));

    static {
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        Biomes.bootstrap(biomes);
        register(biomes);
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        register(enchantments);
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes);
        register(damageTypes);
    }

    private static void touch(Object o) {
        // Reading the field has initialised its class, which registered the values.
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <R extends Registry<?>> R register(R registry) {
        REGISTRY.register((ResourceKey) registry.key(), registry);
        return registry;
    }
}
