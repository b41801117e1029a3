// Stand-in of Minecraft's net.minecraft.world.item.Item, written from the mod's callers.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/** An item kind. Its id comes from {@link BuiltInRegistries#ITEM}; its English name from the id. */
public class Item implements ItemLike {
    /** The item form of each block that has one. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public static Item byBlock(Block block) {
        Items.AIR.hashCode();
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** {@code item.minecraft.<path>}. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            descriptionId = BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
        }
        return descriptionId;
    }

    /** The name, translatable with its English name as the fallback. */
    public Component getDescription() {
        return Component.translatableWithFallback(getDescriptionId(), englishName(BuiltInRegistries.ITEM.getKey(this)));
    }

    public Component getName(ItemStack stack) {
        return getDescription();
    }

    /** "iron_sword" gives "Iron Sword". */
    public static String englishName(ResourceLocation id) {
        StringBuilder b = new StringBuilder();
        for (String word : id.getPath().substring(id.getPath().lastIndexOf('/') + 1).split("_")) {
            if (word.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).getPath();
    }

    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        /** Damageable items do not stack. */
        public Properties durability(int maxDamage) {
            this.maxStackSize = 1;
            return this;
        }
    }
}
