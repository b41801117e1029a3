// Stand-in of Minecraft's net.minecraft.network.chat.TextColor, written from the mod's callers.
package net.minecraft.network.chat;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/** An RGB text colour, named when it is one of the sixteen chat colours. */
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null;
    }

    public static TextColor fromRgb(int rgb) {
        for (ChatFormatting f : ChatFormatting.values()) {
            if (f.isColor() && f.getColor() == (rgb & 0xFFFFFF)) return fromLegacyFormat(f);
        }
        return new TextColor(rgb, null);
    }

    /** A colour name or {@code #RRGGBB}; null when invalid. */
    public static TextColor parseColor(String s) {
        if (s.startsWith("#")) {
            try {
                return fromRgb(Integer.parseInt(s.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting f = ChatFormatting.getByName(s);
        return f == null ? null : fromLegacyFormat(f);
    }

    /** The colour name, or {@code #RRGGBB}. */
    public String serialize() {
        return name != null ? name : String.format(Locale.ROOT, "#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && c.value == value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return serialize();
    }
}
