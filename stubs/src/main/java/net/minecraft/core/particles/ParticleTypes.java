// Stand-in of Minecraft's net.minecraft.core.particles.ParticleTypes, written from the mod's callers.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = simple("campfire_signal_smoke");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType HEART = simple("heart");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType FIREWORK = simple("firework");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType TOTEM_OF_UNDYING = simple("totem_of_undying");
    public static final ParticleType<DustParticleOptions> DUST =
            Registry.register(BuiltInRegistries.PARTICLE_TYPE, "minecraft:dust", new ParticleType<DustParticleOptions>(false) {});

    private ParticleTypes() {}

    private static SimpleParticleType simple(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, "minecraft:" + name, new SimpleParticleType(false));
    }
}
