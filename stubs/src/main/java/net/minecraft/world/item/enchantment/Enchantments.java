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
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection");
    public static final ResourceKey<Enchantment> RESPIRATION = key("respiration");
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = key("aqua_affinity");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = key("depth_strider");
    public static final ResourceKey<Enchantment> FROST_WALKER = key("frost_walker");
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    public static final ResourceKey<Enchantment> SOUL_SPEED = key("soul_speed");
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = key("swift_sneak");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> PUNCH = key("punch");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea");
    public static final ResourceKey<Enchantment> LURE = key("lure");
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty");
    public static final ResourceKey<Enchantment> IMPALING = key("impaling");
    public static final ResourceKey<Enchantment> RIPTIDE = key("riptide");
    public static final ResourceKey<Enchantment> CHANNELING = key("channeling");
    public static final ResourceKey<Enchantment> MULTISHOT = key("multishot");
    public static final ResourceKey<Enchantment> QUICK_CHARGE = key("quick_charge");
    public static final ResourceKey<Enchantment> PIERCING = key("piercing");
    public static final ResourceKey<Enchantment> DENSITY = key("density");
    public static final ResourceKey<Enchantment> BREACH = key("breach");
    public static final ResourceKey<Enchantment> WIND_BURST = key("wind_burst");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills the stand-in's fixed enchantment registry. */
    public static void bootstrap(MappedRegistry<Enchantment> registry) {
        register(registry, PROTECTION, "Protection", 4);
        register(registry, FIRE_PROTECTION, "Fire Protection", 4);
        register(registry, FEATHER_FALLING, "Feather Falling", 4);
        register(registry, BLAST_PROTECTION, "Blast Protection", 4);
        register(registry, PROJECTILE_PROTECTION, "Projectile Protection", 4);
        register(registry, RESPIRATION, "Respiration", 3);
        register(registry, AQUA_AFFINITY, "Aqua Affinity", 1);
        register(registry, THORNS, "Thorns", 3);
        register(registry, DEPTH_STRIDER, "Depth Strider", 3);
        register(registry, FROST_WALKER, "Frost Walker", 2);
        register(registry, BINDING_CURSE, "Curse of Binding", 1);
        register(registry, SOUL_SPEED, "Soul Speed", 3);
        register(registry, SWIFT_SNEAK, "Swift Sneak", 3);
        register(registry, SHARPNESS, "Sharpness", 5);
        register(registry, SMITE, "Smite", 5);
        register(registry, BANE_OF_ARTHROPODS, "Bane of Arthropods", 5);
        register(registry, KNOCKBACK, "Knockback", 2);
        register(registry, FIRE_ASPECT, "Fire Aspect", 2);
        register(registry, LOOTING, "Looting", 3);
        register(registry, SWEEPING_EDGE, "Sweeping Edge", 3);
        register(registry, EFFICIENCY, "Efficiency", 5);
        register(registry, SILK_TOUCH, "Silk Touch", 1);
        register(registry, UNBREAKING, "Unbreaking", 3);
        register(registry, FORTUNE, "Fortune", 3);
        register(registry, POWER, "Power", 5);
        register(registry, PUNCH, "Punch", 2);
        register(registry, FLAME, "Flame", 1);
        register(registry, INFINITY, "Infinity", 1);
        register(registry, LUCK_OF_THE_SEA, "Luck of the Sea", 3);
        register(registry, LURE, "Lure", 3);
        register(registry, LOYALTY, "Loyalty", 3);
        register(registry, IMPALING, "Impaling", 5);
        register(registry, RIPTIDE, "Riptide", 3);
        register(registry, CHANNELING, "Channeling", 1);
        register(registry, MULTISHOT, "Multishot", 1);
        register(registry, QUICK_CHARGE, "Quick Charge", 3);
        register(registry, PIERCING, "Piercing", 4);
        register(registry, DENSITY, "Density", 5);
        register(registry, BREACH, "Breach", 4);
        register(registry, WIND_BURST, "Wind Burst", 3);
        register(registry, MENDING, "Mending", 1);
        register(registry, VANISHING_CURSE, "Curse of Vanishing", 1);
    }

    private static void register(MappedRegistry<Enchantment> registry, ResourceKey<Enchantment> key, String name, int maxLevel) {
        registry.register(key, new Enchantment(Component.translatableWithFallback(
                key.location().toLanguageKey("enchantment"), name), maxLevel));
    }
}
