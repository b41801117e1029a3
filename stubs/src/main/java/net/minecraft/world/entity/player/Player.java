// Stand-in of Minecraft's net.minecraft.world.entity.player.Player, written from the mod's callers.
package net.minecraft.world.entity.player;

import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A player: profile, inventory, menus, abilities, and the actions a client asks for (attack,
 * right-click an entity, toss, open and close menus, sneak, elytra flight).
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        this.inventoryMenu = new InventoryMenu(this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public void onUpdateAbilities() {}

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override
    public abstract boolean isSpectator();

    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /** Team rules would go here; the stand-in has no teams. */
    public boolean canHarmPlayer(Player other) { return true; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    // ---- equipment ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            default -> { }
        }
    }

    // ---- pose and flight ----

    public boolean isFallFlying() { return getSharedFlag(FLAG_FALL_FLYING); }

    public void startFallFlying() { setSharedFlag(FLAG_FALL_FLYING, true); }

    public void stopFallFlying() { setSharedFlag(FLAG_FALL_FLYING, false); }

    @Override
    public Pose getPose() {
        if (isDeadOrDying()) return Pose.DYING;
        if (isFallFlying()) return Pose.FALL_FLYING;
        if (isShiftKeyDown() && !abilities.flying) return Pose.CROUCHING;
        return Pose.STANDING;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> EntityDimensions.scalable(0.6f, 1.5f).withEyeHeight(1.27f);
            case FALL_FLYING, SWIMMING, SPIN_ATTACK -> EntityDimensions.scalable(0.6f, 0.6f).withEyeHeight(0.4f);
            case SLEEPING, DYING -> EntityDimensions.fixed(0.2f, 0.2f).withEyeHeight(0.2f);
            default -> EntityDimensions.scalable(0.6f, 1.8f).withEyeHeight(1.62f);
        };
    }

    @Override
    public void tick() {
        super.tick();
        // Sneaking gets a rider off.
        if (isPassenger() && isShiftKeyDown()) stopRiding();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    // ---- actions ----

    /**
     * A melee hit: {@link AttackEntityEvent} first; then the target takes the main-hand item's
     * damage (fist 1, swords 4 to 8, axes 7 to 10...).
     */
    public void attack(Entity target) {
        if (isSpectator() || isDeadOrDying()) return;
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable() || target.skipAttackInteraction(this)) return;
        target.hurt(damageSources().playerAttack(this), attackDamage(getMainHandItem()));
    }

    /** Damage of a hit with this item in the main hand. */
    public static float attackDamage(ItemStack stack) {
        if (stack.isEmpty()) return 1f;
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        String material = path.contains("_") ? path.substring(0, path.lastIndexOf('_')) : "";
        int tier = switch (material) {
            case "wooden", "golden" -> 0;
            case "stone" -> 1;
            case "iron" -> 2;
            case "diamond" -> 3;
            case "netherite" -> 4;
            default -> -1;
        };
        if (tier < 0) return path.equals("trident") ? 9f : path.equals("mace") ? 6f : 1f;
        if (path.endsWith("_sword")) return 4f + tier;
        if (path.endsWith("_axe")) return tier == 0 ? 7f : tier == 1 ? 9f : tier == 2 ? 9f : tier == 3 ? 9f : 10f;
        if (path.endsWith("_pickaxe")) return 2f + tier;
        if (path.endsWith("_shovel")) return 2.5f + tier;
        return 1f;
    }

    /**
     * A right-click on an entity with one hand: {@link PlayerInteractEvent.EntityInteractSpecific},
     * then {@link PlayerInteractEvent.EntityInteract}; a cancelled event returns its cancellation
     * result, otherwise the target handles it.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        var specific = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(this, hand, target));
        if (specific.isCanceled()) return specific.getCancellationResult();
        var interact = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (interact.isCanceled()) return interact.getCancellationResult();
        return target.interact(this, hand);
    }

    /** A right-click on an entity as a client sends it: the main hand, then the off hand unless used. */
    public InteractionResult interactOn(Entity target) {
        InteractionResult r = interactOn(target, InteractionHand.MAIN_HAND);
        return r != InteractionResult.PASS ? r : interactOn(target, InteractionHand.OFF_HAND);
    }

    /**
     * Throws {@code stack} out at the player's feet: {@link ItemTossEvent} first; cancelled, no item
     * entity spawns (and null is returned).
     */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) item.setThrower(this);
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(item, this)).isCanceled()) return null;
        return level().addFreshEntity(item) ? item : null;
    }

    // ---- menus ----

    /** Opens {@code menu} (closing any other): posts {@link PlayerContainerEvent.Open}. */
    public void openContainerMenu(AbstractContainerMenu menu) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
    }

    /** Closes the open menu and returns to the inventory menu: posts {@link PlayerContainerEvent.Close}. */
    public void closeContainer() {
        AbstractContainerMenu open = containerMenu;
        open.removed(this);
        containerMenu = inventoryMenu;
        if (open != inventoryMenu) NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, open));
    }

    // ---- death and saving ----

    @Override
    protected void dropEquipment(List<ItemEntity> drops) {
        for (ItemStack s : inventory.removeAll()) {
            ItemEntity drop = createDrop(s);
            drop.setThrower(this);
            drops.add(drop);
        }
    }

    /** A dead player stays in the level until respawn. */
    @Override
    protected void afterDeath() {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        abilities.addSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setUUID(gameProfile.getId());
        inventory.load(tag.getList("Inventory", TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        abilities.loadSaveData(tag);
    }
}
