// Stand-in of Minecraft's net.minecraft.world.entity.item.ItemEntity, written from the mod's callers.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/**
 * A stack lying in the level. A player standing on it picks it up once its pickup delay is over
 * ({@link ItemEntityPickupEvent.Pre} first); it despawns after its lifespan.
 */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    /** A pickup delay that never counts down. */
    public static final int INFINITE_PICKUP_DELAY = 32767;

    private int age;
    private int pickupDelay;
    private UUID target;
    private UUID thrower;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        entityData.define(DATA_ITEM, ItemStack.EMPTY);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return entityData.get(DATA_ITEM); }

    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack, true); }

    /** Only this player may pick it up (the usual checks; an event's TRUE overrides). */
    public void setTarget(UUID target) { this.target = target; }

    public void setThrower(Entity thrower) { this.thrower = thrower == null ? null : thrower.getUUID(); }

    public void setNoPickUpDelay() { pickupDelay = 0; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    /**
     * Minecraft names an item entity by its own custom name, else by the item's description id;
     * this stub uses the stack's hover name.
     */
    @Override
    public Component getName() { return getItem().getHoverName(); }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        // Minecraft does not count up an age of -32768, so such an item never despawns; this stub
        // counts every age, so one loaded with -32768 despawns 38768 ticks later at the default
        // lifespan.
        if (++age >= lifespan) {
            discard();
            return;
        }
        for (Player p : level().players()) {
            if (isRemoved()) break;
            if (p.getBoundingBox().inflate(1.0, 0.5, 1.0).intersects(getBoundingBox())) playerTouch(p);
        }
    }

    /** A player touching it takes what fits in their inventory. */
    @Override
    public void playerTouch(Player player) {
        if (isRemoved() || player.isSpectator() || player.isDeadOrDying()) return;
        TriState allowed = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player)).canPickup();
        if (allowed == TriState.FALSE) return;
        if (allowed != TriState.TRUE
                && (pickupDelay > 0 || target != null && !target.equals(player.getUUID()))) return;
        ItemStack stack = getItem();
        int before = stack.getCount();
        player.getInventory().add(stack);
        if (stack.getCount() == before) return;
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player));
        if (stack.isEmpty()) discard();
        else setItem(stack);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        tag.putInt("Lifespan", lifespan);
        if (target != null) tag.putUUID("Owner", target);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (!getItem().isEmpty()) tag.put("Item", saveStack(getItem()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) pickupDelay = tag.getShort("PickupDelay");
        if (tag.contains("Lifespan")) lifespan = tag.getInt("Lifespan");
        target = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        thrower = tag.hasUUID("Thrower") ? tag.getUUID("Thrower") : null;
        setItem(tag.contains("Item") ? loadStack(tag.getCompound("Item")) : ItemStack.EMPTY);
        if (getItem().isEmpty()) discard();
    }
}
