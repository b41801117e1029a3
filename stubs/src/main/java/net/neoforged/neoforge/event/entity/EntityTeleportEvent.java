// Stand-in of NeoForge's net.neoforged.neoforge.event.entity.EntityTeleportEvent, written from the mod's callers.
package net.neoforged.neoforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * An entity is about to teleport (a command, an ender pearl, chorus fruit); cancelled, it stays.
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

    public void setTargetX(double x) { targetX = x; }

    public void setTargetY(double y) { targetY = y; }

    public void setTargetZ(double z) { targetZ = z; }

    public Vec3 getTarget() { return new Vec3(targetX, targetY, targetZ); }

    public double getPrevX() { return getEntity().getX(); }

    public double getPrevY() { return getEntity().getY(); }

    public double getPrevZ() { return getEntity().getZ(); }

    public Vec3 getPrev() { return getEntity().position(); }

    /** /tp and /teleport. */
    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }
    }

    /** /spreadplayers. */
    public static class SpreadPlayersCommand extends EntityTeleportEvent {
        public SpreadPlayersCommand(Entity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }
    }

    /** A thrown ender pearl lands. */
    public static class EnderPearl extends EntityTeleportEvent {
        private float attackDamage = 5f;

        public EnderPearl(Entity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }

        public ServerPlayer getPlayer() {
            return getEntity() instanceof ServerPlayer p ? p : null;
        }

        public float getAttackDamage() { return attackDamage; }

        public void setAttackDamage(float damage) { attackDamage = damage; }
    }

    /** Eating chorus fruit. */
    public static class ChorusFruit extends EntityTeleportEvent {
        public ChorusFruit(Entity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }
    }
}
