// Stand-in of Minecraft's net.minecraft.world.entity.projectile.AbstractArrow, written from the mod's callers.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A shot arrow (or trident) with an owner. Lying on the ground it is picked up by a player who
 * touches it, as its {@link #pickup} rule allows.
 */
public abstract class AbstractArrow extends Entity {

    /** Who may pick the arrow up from the ground. */
    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY;

        public static Pickup byOrdinal(int ordinal) {
            return ordinal < 0 || ordinal >= values().length ? DISALLOWED : values()[ordinal];
        }
    }

    public Pickup pickup = Pickup.DISALLOWED;
    private UUID ownerUUID;
    private Entity cachedOwner;
    protected boolean inGround;
    private double baseDamage = 2.0;
    private ItemStack pickupItemStack;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        pickupItemStack = getDefaultPickupItem();
    }

    /** Shot by {@code owner}, from its eyes; a player's arrow may be picked up again. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    protected abstract ItemStack getDefaultPickupItem();

    public ItemStack getPickupItem() { return pickupItemStack.copy(); }

    public void setOwner(Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
        if (owner instanceof Player p) pickup = p.hasInfiniteMaterials() ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED;
    }

    /** The shooter, while it is in a level. */
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel sl) {
            cachedOwner = sl.getEntity(ownerUUID);
            if (cachedOwner == null && sl.getServer() != null) cachedOwner = sl.getServer().getPlayerList().getPlayer(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    public void setInGround(boolean inGround) { this.inGround = inGround; }

    public void setBaseDamage(double damage) { this.baseDamage = damage; }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved() || !inGround) return;
        for (Player p : level().players()) {
            if (isRemoved()) break;
            if (p.getBoundingBox().inflate(1.0, 0.5, 1.0).intersects(getBoundingBox())) playerTouch(p);
        }
    }

    @Override
    public void playerTouch(Player player) {
        if (isRemoved() || !inGround || player.isSpectator() || player.isDeadOrDying()) return;
        if (tryPickup(player)) discard();
    }

    /** ALLOWED: the item goes into the inventory if it fits; CREATIVE_ONLY: creative players only. */
    protected boolean tryPickup(Player player) {
        return switch (pickup) {
            case ALLOWED -> {
                ItemStack stack = getPickupItem();
                player.getInventory().add(stack);
                yield stack.isEmpty();
            }
            case CREATIVE_ONLY -> player.hasInfiniteMaterials();
            default -> false;
        };
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putBoolean("inGround", inGround);
        tag.putDouble("damage", baseDamage);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        if (!pickupItemStack.isEmpty()) tag.put("item", saveStack(pickupItemStack));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        pickup = Pickup.byOrdinal(tag.getByte("pickup"));
        inGround = tag.getBoolean("inGround");
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        cachedOwner = null;
        pickupItemStack = tag.contains("item") ? loadStack(tag.getCompound("item")) : getDefaultPickupItem();
    }
}
