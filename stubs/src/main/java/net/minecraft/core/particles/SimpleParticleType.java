// Stand-in of Minecraft's net.minecraft.core.particles.SimpleParticleType, written from the mod's callers.
package net.minecraft.core.particles;

/** A particle without options: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
