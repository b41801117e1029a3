// Stand-in of Minecraft's net.minecraft.world.item.enchantment.Enchantment, written from the mod's callers.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** An enchantment kind: its name and its level range. The holders are in the enchantment registry. */
public final class Enchantment {
    private final Component description;
    private final int maxLevel;

    public Enchantment(Component description, int maxLevel) {
        this.description = description;
        this.maxLevel = maxLevel;
    }

    public Component description() {
        return description;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /** "Sharpness III"; a one-level enchantment has no number. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        // Unlike the game, which colours the name gray, or red for a curse, this stub adds no
        // style and falls back to Roman numerals for the level.
        MutableComponent out = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().getMaxLevel() != 1) {
            out.append(" ").append(Component.translatableWithFallback("enchantment.level." + level, roman(level)));
        }
        return out;
    }

    private static String roman(int n) {
        if (n <= 0 || n > 3999) return Integer.toString(n);
        int[] v = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] s = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < v.length; i++) {
            while (n >= v[i]) {
                n -= v[i];
                b.append(s[i]);
            }
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return "Enchantment " + description.getString();
    }
}
