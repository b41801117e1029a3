// Stand-in of Minecraft's net.minecraft.world.item.enchantment.Enchantments, written from the mod's callers.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The enchantment keys. Get a holder with
 * {@code registryAccess.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SHARPNESS)}.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills the stand-in's fixed enchantment registry. */
    public static void bootstrap(MappedRegistry<Enchantment> registry) {
        register(registry, SHARPNESS, "Sharpness", 5);
    }

    private static void register(MappedRegistry<Enchantment> registry, ResourceKey<Enchantment> key, String name, int maxLevel) {
        registry.register(key, new Enchantment(Component.translatableWithFallback(
                key.location().toLanguageKey("enchantment"), name), maxLevel));
    }
}
