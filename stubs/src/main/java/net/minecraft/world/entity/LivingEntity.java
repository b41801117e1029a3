// Stand-in of Minecraft's net.minecraft.world.entity.LivingEntity, written from the mod's callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * An entity with health, attributes and equipment, that can be hurt and die. Damage runs
 * {@link LivingIncomingDamageEvent} (cancellable), armor, health, {@link LivingDamageEvent.Post};
 * death runs {@link LivingDeathEvent} (cancellable) and {@link LivingDropsEvent} (cancellable).
 */
public abstract class LivingEntity extends Entity {

    protected static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    protected boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute a : Attributes.ALL) attributes.put(a, new AttributeInstance(a));
        entityData.define(DATA_HEALTH_ID, getMaxHealth());
    }

    // ---- attributes and health ----

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance a = attributes.get(attribute);
        return a == null ? attribute.getDefaultValue() : a.getValue();
    }

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.max(0f, Math.min(getMaxHealth(), health)));
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return getHealth() <= 0f; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0f; }

    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }

    /** The stand-in has no status effects, so there is never one to remove. */
    public boolean removeAllEffects() { return false; }

    // ---- equipment ----

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    /** The slot an item goes to when worn: armor its own slot, an elytra the chest, else the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        if (stack.getItem() instanceof ArmorItem armor) return armor.getEquipmentSlot();
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return switch (path) {
            case "elytra" -> EquipmentSlot.CHEST;
            case "shield" -> EquipmentSlot.OFFHAND;
            case "carved_pumpkin", "player_head", "zombie_head", "skeleton_skull", "creeper_head" -> EquipmentSlot.HEAD;
            default -> EquipmentSlot.MAINHAND;
        };
    }

    /** Armor points: the armor attribute plus the defense of each armor piece worn in its slot. */
    public int getArmorValue() {
        double total = getAttributeValue(Attributes.ARMOR);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) continue;
            if (getItemBySlot(slot).getItem() instanceof ArmorItem armor && armor.getEquipmentSlot() == slot) {
                total += armor.getDefense();
            }
        }
        return (int) Math.floor(total);
    }

    // ---- damage and death ----

    public boolean isInvulnerableTo(DamageSource source) { return isInvulnerable(); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        float damage = Math.max(0f, reduceByArmor(incoming.getAmount()));
        setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source));
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Armor points soften a hit: up to 80% at 20 points, less against big hits. */
    protected float reduceByArmor(float damage) {
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float effective = Math.max(armor / 5f, armor - damage / (2f + toughness / 4f));
        return damage * (1f - Math.min(20f, effective) / 25f);
    }

    /** Death: {@link LivingDeathEvent} may cancel it; otherwise the drops fall and the entity is dead. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        dropEquipment(drops);
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, drops));
        if (!event.isCanceled()) {
            for (ItemEntity drop : event.getDrops()) level().addFreshEntity(drop);
        }
        afterDeath();
    }

    /** What a dead entity leaves behind (added to {@code drops}, not to the level). */
    protected void dropEquipment(List<ItemEntity> drops) {}

    /** After the drops: a dead mob leaves its level; a player stays until respawn. */
    protected void afterDeath() { remove(RemovalReason.KILLED); }

    /** A drop at this entity's feet, not yet added. */
    protected ItemEntity createDrop(ItemStack stack) {
        ItemEntity drop = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        drop.setPickUpDelay(40);
        return drop;
    }

    /** Killed by a command: straight to death, whatever protects it. */
    @Override
    public void kill() {
        if (isRemoved() || dead) return;
        setHealth(0f);
        die(damageSources().genericKill());
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        ListTag list = new ListTag();
        for (AttributeInstance a : attributes.values()) {
            CompoundTag t = new CompoundTag();
            t.putString("id", a.getAttribute().getId());
            t.putDouble("base", a.getBaseValue());
            list.add(t);
        }
        tag.put("attributes", list);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ListTag list = tag.getList("attributes", TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            for (AttributeInstance a : attributes.values()) {
                if (a.getAttribute().getId().equals(t.getString("id"))) a.setBaseValue(t.getDouble("base"));
            }
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        dead = isDeadOrDying();
    }
}
