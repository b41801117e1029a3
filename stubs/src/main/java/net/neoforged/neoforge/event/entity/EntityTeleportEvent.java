// Stand-in of NeoForge's net.neoforged.neoforge.event.entity.EntityTeleportEvent, written from the mod's callers.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * An entity is about to teleport (a command, an ender pearl); cancelled, it stays.
 * The target may be changed.
 */
public class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    protected double targetX;
    protected double targetY;
    protected double targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() { return targetX; }

    public double getTargetY() { return targetY; }

    public double getTargetZ() { return targetZ; }

    /** /tp and /teleport. */
    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }
    }

    /** A thrown ender pearl lands. */
    public static class EnderPearl extends EntityTeleportEvent {
        private float attackDamage = 5f;

        public EnderPearl(Entity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }

        public float getAttackDamage() { return attackDamage; }
    }
}
