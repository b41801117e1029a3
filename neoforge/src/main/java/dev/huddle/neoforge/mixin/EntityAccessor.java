/*
 * Gives static access to the shared-flags data key that Entity keeps for syncing, through a Mixin
 * accessor interface.
 */
package dev.huddle.neoforge.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@code Entity}'s synced shared-flags accessor. */
@Mixin(Entity.class)
public interface EntityAccessor {

    @Accessor("DATA_SHARED_FLAGS_ID")
    static EntityDataAccessor<Byte> huddle$sharedFlags() {
        // Mixin replaces this body when applied, so the throw runs only if the accessor was never
        // applied.
        throw new AssertionError();
    }
}
