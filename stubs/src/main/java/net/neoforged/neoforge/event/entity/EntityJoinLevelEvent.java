// Stand-in of NeoForge's net.neoforged.neoforge.event.entity.EntityJoinLevelEvent, written from the mod's callers.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;

/** An entity is about to join a level; cancelled, it does not join. */
public class EntityJoinLevelEvent extends EntityEvent implements ICancellableEvent {
    public EntityJoinLevelEvent(Entity entity) {
        super(entity);
    }
}
