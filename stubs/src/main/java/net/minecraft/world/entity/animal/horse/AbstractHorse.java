// Stand-in of Minecraft's net.minecraft.world.entity.animal.horse.AbstractHorse, written from the mod's callers.
package net.minecraft.world.entity.animal.horse;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A rideable horse: tame, owner, and an inventory whose slot 0 is the saddle. A right-click mounts
 * it; a sneaking right-click on a tame horse opens its inventory.
 */
public abstract class AbstractHorse extends Mob implements OwnableEntity {
    public static final int SADDLE_SLOT = 0;

    protected SimpleContainer inventory = new SimpleContainer(2);
    private boolean tamed;
    private UUID owner;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() { return tamed; }

    public void setTamed(boolean tamed) { this.tamed = tamed; }

    @Override
    public UUID getOwnerUUID() { return owner; }

    public void setOwnerUUID(UUID owner) { this.owner = owner; }

    public boolean isSaddled() { return !inventory.getItem(SADDLE_SLOT).isEmpty(); }

    /** Puts one of {@code stack} in the saddle slot; the sound source is for the client, unused here. */
    public void equipSaddle(ItemStack stack, SoundSource source) {
        inventory.setItem(SADDLE_SLOT, stack.copyWithCount(1));
    }

    /** Opens this horse's inventory for a player, when tame and not ridden by someone else. */
    public void openCustomInventoryScreen(Player player) {
        if ((!isVehicle() || hasPassenger(player)) && isTamed() && player instanceof ServerPlayer sp) {
            sp.openHorseInventory(this, inventory);
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (isVehicle()) return InteractionResult.PASS;
        if (isTamed() && player.isSecondaryUseActive()) {
            openCustomInventoryScreen(player);
            return InteractionResult.SUCCESS;
        }
        return player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override
    protected void dropEquipment(List<ItemEntity> drops) {
        super.dropEquipment(drops);
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.removeItemNoUpdate(i);
            if (!s.isEmpty()) drops.add(createDrop(s));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Tame", tamed);
        if (owner != null) tag.putUUID("Owner", owner);
        if (isSaddled()) tag.put("SaddleItem", saveStack(inventory.getItem(SADDLE_SLOT)));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        tamed = tag.getBoolean("Tame");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        if (tag.contains("SaddleItem")) inventory.setItem(SADDLE_SLOT, loadStack(tag.getCompound("SaddleItem")));
    }
}
