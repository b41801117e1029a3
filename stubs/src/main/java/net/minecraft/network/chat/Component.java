// Stand-in of Minecraft's net.minecraft.network.chat.Component, written from the mod's callers.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.contents.TranslatableContents;

/** A chat text: its contents, a style and sibling components that follow it. */
public interface Component extends Message {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** The plain text: the contents (translations filled in) then every sibling's text. */
    @Override
    default String getString() {
        StringBuilder b = new StringBuilder(getContents().getString());
        for (Component s : getSiblings()) b.append(s.getString());
        return b.toString();
    }

    /** Same contents and style, no siblings. */
    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents());
    }

    /** Same contents, style and siblings, in a new mutable component. */
    default MutableComponent copy() {
        MutableComponent out = plainCopy();
        out.setStyle(getStyle());
        getSiblings().forEach(out::append);
        return out;
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.create(new TranslatableContents(key, fallback, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }

    /** JSON text components: strings, {"text"}, {"translate", "fallback", "with"}, "extra", arrays, and the style keys. */
    final class Serializer {

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            if (json == null) return null;
            return fromJson(JsonParser.parseString(json), registries);
        }

        public static MutableComponent fromJson(JsonElement json, HolderLookup.Provider registries) {
            if (json == null || json.isJsonNull()) return null;
            if (json.isJsonPrimitive()) return literal(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement e : json.getAsJsonArray()) {
                    MutableComponent c = fromJson(e, registries);
                    if (out == null) out = c;
                    else out.append(c);
                }
                // An empty array gives an empty component here, while Minecraft rejects an empty
                // array of components.
                return out == null ? empty() : out;
            }
            JsonObject o = json.getAsJsonObject();
            MutableComponent out;
            if (o.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (o.has("with")) {
                    for (JsonElement e : o.getAsJsonArray("with")) {
                        args.add(e.isJsonPrimitive() ? e.getAsString() : fromJson(e, registries));
                    }
                }
                String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
                out = MutableComponent.create(new TranslatableContents(o.get("translate").getAsString(), fallback, args.toArray()));
            } else {
                // Any object without "translate" becomes a literal, empty when "text" is absent;
                // Minecraft also reads score, selector, keybind and nbt contents and rejects an
                // object that has none of them.
                out = literal(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style style = Style.EMPTY;
            if (o.has("color")) style = style.withColor(TextColor.parseColor(o.get("color").getAsString()));
            if (o.has("bold")) style = style.withBold(o.get("bold").getAsBoolean());
            if (o.has("italic")) style = style.withItalic(o.get("italic").getAsBoolean());
            if (o.has("underlined")) style = style.withUnderlined(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) style = style.withStrikethrough(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) style = style.withObfuscated(o.get("obfuscated").getAsBoolean());
            if (o.has("clickEvent")) {
                JsonObject c = o.getAsJsonObject("clickEvent");
                // Only run_command is known in this stub, so any other click action is dropped
                // without an error; Minecraft also reads actions such as open_url and
                // suggest_command.
                for (ClickEvent.Action a : ClickEvent.Action.values()) {
                    if (a.getSerializedName().equals(c.get("action").getAsString())) {
                        style = style.withClickEvent(new ClickEvent(a, c.get("value").getAsString()));
                    }
                }
            }
            if (o.has("hoverEvent")) {
                JsonObject h = o.getAsJsonObject("hoverEvent");
                // Hovers other than show_text are dropped here; Minecraft also reads show_item and
                // show_entity.
                if ("show_text".equals(h.get("action").getAsString()) && h.has("contents")) {
                    style = style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, fromJson(h.get("contents"), registries)));
                }
            }
            out.setStyle(style);
            if (o.has("extra")) {
                for (JsonElement e : o.getAsJsonArray("extra")) out.append(fromJson(e, registries));
            }
            return out;
        }

        public static String toJson(Component c, HolderLookup.Provider registries) {
            return toJsonTree(c).toString();
        }

        public static JsonElement toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            if (c.getContents() instanceof TranslatableContents t) {
                o.addProperty("translate", t.getKey());
                if (t.getFallback() != null) o.addProperty("fallback", t.getFallback());
                if (t.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.getArgs()) {
                        with.add(a instanceof Component ac ? toJsonTree(ac) : new JsonPrimitive(String.valueOf(a)));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.getContents().getString());
            }
            // Insertion and font are neither written here nor read by fromJson, unlike Minecraft's
            // serializer.
            Style s = c.getStyle();
            if (s.getColor() != null) o.addProperty("color", s.getColor().serialize());
            if (s.isBold()) o.addProperty("bold", true);
            if (s.isItalic()) o.addProperty("italic", true);
            if (s.isUnderlined()) o.addProperty("underlined", true);
            if (s.isStrikethrough()) o.addProperty("strikethrough", true);
            if (s.isObfuscated()) o.addProperty("obfuscated", true);
            if (s.getClickEvent() != null) {
                JsonObject ce = new JsonObject();
                ce.addProperty("action", s.getClickEvent().getAction().getSerializedName());
                ce.addProperty("value", s.getClickEvent().getValue());
                o.add("clickEvent", ce);
            }
            Component hover = s.getHoverEvent() == null ? null : s.getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT);
            if (hover != null) {
                JsonObject he = new JsonObject();
                he.addProperty("action", "show_text");
                he.add("contents", toJsonTree(hover));
                o.add("hoverEvent", he);
            }
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.getSiblings()) extra.add(toJsonTree(sib));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
