// Stand-in of Minecraft's net.minecraft.world.damagesource.DamageTypes, written from the mod's callers.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The damage type keys; the stand-in's damage type registry is filled with their types. */
public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> DROWN = key("drown");
    public static final ResourceKey<DamageType> STARVE = key("starve");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("fell_out_of_world");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills the stand-in's fixed damage type registry. */
    public static void bootstrap(MappedRegistry<DamageType> registry) {
        // Only these twelve types exist, each with just a message id and an exhaustion.
        // Minecraft's DamageTypes bootstrap registers many more, and each of its types also
        // carries a damage scaling, effects and a death message type.
        registry.register(IN_FIRE, new DamageType("inFire", 0.1F));
        registry.register(ON_FIRE, new DamageType("onFire", 0.0F));
        registry.register(LAVA, new DamageType("lava", 0.1F));
        registry.register(DROWN, new DamageType("drown", 0.0F));
        registry.register(STARVE, new DamageType("starve", 0.0F));
        registry.register(FALL, new DamageType("fall", 0.0F));
        registry.register(FELL_OUT_OF_WORLD, new DamageType("outOfWorld", 0.0F));
        registry.register(GENERIC, new DamageType("generic", 0.0F));
        registry.register(GENERIC_KILL, new DamageType("genericKill", 0.0F));
        registry.register(MAGIC, new DamageType("magic", 0.0F));
        registry.register(PLAYER_ATTACK, new DamageType("player", 0.1F));
        registry.register(ARROW, new DamageType("arrow", 0.1F));
    }
}
