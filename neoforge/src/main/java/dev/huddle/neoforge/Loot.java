package dev.huddle.neoforge;

import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Rolls loot tables into a player's inventory.
 */
final class Loot {

    private Loot() {
    }

    /**
     * Picks a loot table of {@code tables} at random and rolls it into the player's inventory.
     *
     * @return the number of stacks given, or {@code -1} if no loot table resolved.
     */
    static int give(final ServerPlayer p, final List<? extends String> tables, final Vec3 origin) {
        if (tables.isEmpty()) return -1;

        // Each listed table is equally likely.
        final String id = tables.get(new Random().nextInt(tables.size()));
        // A malformed id parses to null and is treated as a missing table.
        final ResourceLocation rl = ResourceLocation.tryParse(id);
        final LootTable table = rl == null ? LootTable.EMPTY
            : p.server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, rl));
        // An unknown key resolves to LootTable.EMPTY, which is compared by identity.
        if (table == LootTable.EMPTY) {
            Huddle.LOGGER.warn("Huddle: the loot table {} does not exist", id);
            return -1;
        }

        final LootParams params = new LootParams.Builder(p.serverLevel())
            .withParameter(LootContextParams.ORIGIN, origin)
            .withParameter(LootContextParams.THIS_ENTITY, p)
            .withLuck(p.getLuck())
            .create(LootContextParamSets.CHEST);

        final List<ItemStack> items = table.getRandomItems(params);
        for (final ItemStack stack : items) {
            // What does not fit in the inventory is dropped at the player's feet, for them alone.
            p.getInventory().add(stack);
            if (!stack.isEmpty()) {
                final ItemEntity dropped = new ItemEntity(
                    p.level(), p.getX(), p.getY(), p.getZ(), stack);
                // Targeted at the player, so only they can pick it up, and with no delay.
                dropped.setTarget(p.getUUID());
                dropped.setNoPickUpDelay();
                p.level().addFreshEntity(dropped);
            }
        }
        p.getInventory().setChanged();

        p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
            SoundSource.PLAYERS, 1f, 1f);

        Huddle.LOGGER.info("Loot for {}: {} stacks from {}", p.getGameProfile().getName(), items.size(), id);
        // Counts every stack rolled, including those dropped on the ground.
        return items.size();
    }
}
