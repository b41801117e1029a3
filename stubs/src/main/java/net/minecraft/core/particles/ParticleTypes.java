// Stand-in of Minecraft's net.minecraft.core.particles.ParticleTypes, written from the mod's callers.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    /**
     * Only these three particle types exist in this stub; Minecraft's class registers many more.
     */
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = simple("campfire_signal_smoke");
    public static final ParticleType<DustParticleOptions> DUST =
            Registry.register(BuiltInRegistries.PARTICLE_TYPE, "minecraft:dust", new ParticleType<DustParticleOptions>() {});

    private static SimpleParticleType simple(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, "minecraft:" + name, new SimpleParticleType());
    }
}
