// Stand-in of Minecraft's net.minecraft.core.particles.DustParticleOptions, written from the mod's callers.
package net.minecraft.core.particles;

import java.util.Locale;

import org.joml.Vector3f;

/** Coloured dust: a colour (0..1 per channel) and a scale. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", getType(), color.x, color.y, color.z, scale);
    }
}
