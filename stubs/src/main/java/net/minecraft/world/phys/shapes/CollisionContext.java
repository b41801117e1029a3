// Stand-in of Minecraft's net.minecraft.world.phys.shapes.CollisionContext, written from the mod's callers.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who is colliding; the stand-in's shapes do not depend on it. */
public interface CollisionContext {
    static CollisionContext empty() {
        return EntityCollisionContext.EMPTY;
    }

    static CollisionContext of(Entity entity) {
        return new EntityCollisionContext(entity);
    }

    /** The entity, or null for the empty context. */
    Entity getEntity();

    record EntityCollisionContext(Entity getEntity) implements CollisionContext {
        static final EntityCollisionContext EMPTY = new EntityCollisionContext(null);
    }
}
