// Stand-in of Minecraft's net.minecraft.network.chat.contents.TranslatableContents, written from the mod's callers.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/**
 * A translation key with an optional fallback and arguments. The stand-in has no language
 * tables: the text is the fallback (or the key), with {@code %s}, {@code %N$s} and {@code %%}
 * filled in from the arguments (components render as their own text).
 */
public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? NO_ARGS : args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String getString() {
        return format(fallback != null ? fallback : key, args);
    }

    /** Fills {@code %s}, {@code %N$s} and {@code %%}; a placeholder without an argument stays as typed. */
    public static String format(String text, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c != '%' || i + 1 >= text.length()) {
                out.append(c);
                i++;
                continue;
            }
            char d = text.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
            } else if (d == 's') {
                out.append(next < args.length ? render(args[next]) : "%s");
                next++;
                i += 2;
            } else {
                int j = i + 1;
                while (j < text.length() && Character.isDigit(text.charAt(j))) j++;
                if (j > i + 1 && j + 1 < text.length() && text.charAt(j) == '$' && text.charAt(j + 1) == 's') {
                    int n = Integer.parseInt(text.substring(i + 1, j)) - 1;
                    out.append(n >= 0 && n < args.length ? render(args[n]) : text.substring(i, j + 2));
                    i = j + 2;
                } else {
                    out.append(c);
                    i++;
                }
            }
        }
        return out.toString();
    }

    private static String render(Object arg) {
        if (arg instanceof Component c) return c.getString();
        return String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return (key.hashCode() * 31 + Objects.hashCode(fallback)) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', fallback='" + fallback + "', args=" + Arrays.toString(args) + "}";
    }
}
