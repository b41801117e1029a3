// Stand-in of Minecraft's net.minecraft.world.entity.OwnableEntity, written from the mod's callers.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/** An entity with an owner, such as a tamed animal. */
public interface OwnableEntity {

    UUID getOwnerUUID();

    /** The owner when it is in the same level as this entity. */
    default LivingEntity getOwner() {
        UUID id = getOwnerUUID();
        if (id == null || !(this instanceof Entity self) || !(self.level() instanceof ServerLevel level)) return null;
        return level.getEntity(id) instanceof LivingEntity owner ? owner : null;
    }
}
