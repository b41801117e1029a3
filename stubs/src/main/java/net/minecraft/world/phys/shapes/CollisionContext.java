// Stand-in of Minecraft's net.minecraft.world.phys.shapes.CollisionContext, written from the mod's callers.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who is colliding; the stand-in's shapes do not depend on it. */
public interface CollisionContext {
    static CollisionContext empty() {
        return EntityCollisionContext.EMPTY;
    }

    record EntityCollisionContext(Entity getEntity) implements CollisionContext {
        static final EntityCollisionContext EMPTY = new EntityCollisionContext(null);
    }
}
