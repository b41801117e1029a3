// Stand-in of Minecraft's net.minecraft.core.particles.ParticleType, written from the mod's callers.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

/** A kind of particle; its id comes from the particle registry. */
public abstract class ParticleType<T extends ParticleOptions> {
    @Override
    public String toString() {
        var id = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return id == null ? "particle" : id.toString();
    }
}
