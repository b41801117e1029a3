// Stand-in of Minecraft's net.minecraft.world.level.storage.loot.LootTable, written from the mod's callers.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Pools of weighted entries. Each pool rolls a random number of times; each roll picks an entry
 * by weight and gives its item with a random count in its range.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params.getRandom());
    }

    public ObjectArrayList<ItemStack> getRandomItems(RandomSource random) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (Pool pool : pools) {
            int rolls = between(random, pool.minRolls(), pool.maxRolls());
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int r = 0; r < rolls && total > 0; r++) {
                int pick = random.nextInt(total);
                for (Entry e : pool.entries()) {
                    pick -= e.weight();
                    if (pick < 0) {
                        ItemStack stack = new ItemStack(e.item(), between(random, e.min(), e.max()));
                        // Counts above a stack are split into full stacks.
                        while (stack.getCount() > stack.getMaxStackSize()) out.add(stack.split(stack.getMaxStackSize()));
                        out.add(stack);
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static int between(RandomSource random, int min, int max) {
        return max <= min ? min : min + random.nextInt(max - min + 1);
    }

    /** Rolls {@code minRolls} to {@code maxRolls} times. */
    public record Pool(int minRolls, int maxRolls, List<Entry> entries) {}

    /** An item with a count range and a weight. */
    public record Entry(Item item, int min, int max, int weight) {}
}
