// Stand-in of Minecraft's net.minecraft.world.entity.vehicle.Boat, written from the mod's callers.
package net.minecraft.world.entity.vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A boat: up to two riders, the first steers; it breaks after enough hits unless invulnerable. */
public class Boat extends Entity {
    private float damage;
    private String variant = "oak";

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return getPassengers().size() < 2;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (player.isSecondaryUseActive()) return InteractionResult.PASS;
        return player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /**
     * Unlike Minecraft's boat, this stub drops no boat item on breaking, lets a creative hit not
     * break it at once, and never lets damage fade.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || isInvulnerable()) return false;
        damage += amount * 10f;
        if (damage > 40f) discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("Type", variant);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Type")) variant = tag.getString("Type");
    }
}
