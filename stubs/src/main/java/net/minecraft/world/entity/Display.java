// Stand-in of Minecraft's net.minecraft.world.entity.Display and its kinds, written from the mod's callers.
package net.minecraft.world.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A display entity: shows a block, an item or a text with a transformation. It has no box, takes
 * no damage and does nothing on its own; it keeps the fields it was built with and saves them.
 */
public abstract class Display extends Entity {

    private final Vector3f translation = new Vector3f();
    private final Quaternionf leftRotation = new Quaternionf();
    private final Vector3f scale = new Vector3f(1, 1, 1);
    private final Quaternionf rightRotation = new Quaternionf();
    private String billboard = "fixed";
    private int glowColorOverride = -1;
    private float viewRange = 1f;
    private float width;
    private float height;
    private int teleportDuration;
    private int interpolationDuration;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        setInvulnerable(true);
    }

    /**
     * Here the box is sized from the saved width and height. In Minecraft those two only set the
     * culling box used for rendering, and a display entity's own box has zero size.
     */
    @Override
    public EntityDimensions getDimensions(Pose pose) { return EntityDimensions.scalable(width, height); }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Only the form with translation, scale and two quaternions as float lists is read.
        // Minecraft also accepts a 16-value matrix list and axis-angle rotations. Fields such as
        // brightness, shadow_radius and shadow_strength are not kept here.
        if (tag.contains("transformation")) {
            CompoundTag t = tag.getCompound("transformation");
            vector(t, "translation", translation);
            vector(t, "scale", scale);
            quaternion(t, "left_rotation", leftRotation);
            quaternion(t, "right_rotation", rightRotation);
        }
        if (tag.contains("billboard")) billboard = tag.getString("billboard");
        if (tag.contains("glow_color_override")) glowColorOverride = tag.getInt("glow_color_override");
        if (tag.contains("view_range")) viewRange = tag.getFloat("view_range");
        if (tag.contains("width")) width = tag.getFloat("width");
        if (tag.contains("height")) height = tag.getFloat("height");
        if (tag.contains("teleport_duration")) teleportDuration = Math.max(0, Math.min(59, tag.getInt("teleport_duration")));
        if (tag.contains("interpolation_duration")) interpolationDuration = tag.getInt("interpolation_duration");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        CompoundTag t = new CompoundTag();
        t.put("translation", floats(translation.x, translation.y, translation.z));
        t.put("scale", floats(scale.x, scale.y, scale.z));
        t.put("left_rotation", floats(leftRotation.x, leftRotation.y, leftRotation.z, leftRotation.w));
        t.put("right_rotation", floats(rightRotation.x, rightRotation.y, rightRotation.z, rightRotation.w));
        tag.put("transformation", t);
        tag.putString("billboard", billboard);
        tag.putInt("glow_color_override", glowColorOverride);
        tag.putFloat("view_range", viewRange);
        tag.putFloat("width", width);
        tag.putFloat("height", height);
        tag.putInt("teleport_duration", teleportDuration);
        tag.putInt("interpolation_duration", interpolationDuration);
    }

    private static void vector(CompoundTag t, String key, Vector3f into) {
        ListTag l = t.getList(key, TAG_FLOAT);
        if (l.size() == 3) into.set(l.getFloat(0), l.getFloat(1), l.getFloat(2));
    }

    private static void quaternion(CompoundTag t, String key, Quaternionf into) {
        ListTag l = t.getList(key, TAG_FLOAT);
        if (l.size() == 4) into.set(l.getFloat(0), l.getFloat(1), l.getFloat(2), l.getFloat(3));
    }

    /** minecraft:block_display, showing "block_state" ({Name, Properties}). */
    public static class BlockDisplay extends Display {
        private CompoundTag blockState = air();

        public BlockDisplay(EntityType<?> type, Level level) { super(type, level); }

        private static CompoundTag air() {
            CompoundTag t = new CompoundTag();
            t.putString("Name", "minecraft:air");
            return t;
        }

        /** The shown block's id, e.g. "minecraft:gold_block". */
        public String getBlockName() { return blockState.getString("Name"); }

        @Override
        public Component getName() { return Component.literal("Block Display (" + getBlockName() + ")"); }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            // The block state is kept as the raw compound and is not checked against known blocks;
            // Minecraft reads it into a block state.
            if (tag.contains("block_state")) blockState = tag.getCompound("block_state").copy();
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
            super.addAdditionalSaveData(tag);
            tag.put("block_state", blockState.copy());
        }
    }

    /** minecraft:item_display, showing "item" with an "item_display" mode. */
    public static class ItemDisplay extends Display {
        private ItemStack item = ItemStack.EMPTY;
        private String itemDisplay = "none";

        public ItemDisplay(EntityType<?> type, Level level) { super(type, level); }

        @Override
        public Component getName() { return Component.literal("Item Display (" + item.getHoverName().getString() + ")"); }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            if (tag.contains("item")) item = loadStack(tag.getCompound("item"));
            if (tag.contains("item_display")) itemDisplay = tag.getString("item_display");
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
            super.addAdditionalSaveData(tag);
            if (!item.isEmpty()) tag.put("item", saveStack(item));
            tag.putString("item_display", itemDisplay);
        }
    }

    /** minecraft:text_display, showing "text" (a JSON text) with an "alignment". */
    public static class TextDisplay extends Display {
        private String text = "\"\"";
        private String alignment = "center";
        private int lineWidth = 200;

        public TextDisplay(EntityType<?> type, Level level) { super(type, level); }

        /** The shown text: a JSON string, or the "text" of a JSON object. */
        public Component getText() {
            // Only a JSON string, or an object's top-level "text", is taken, so style, "extra" and
            // translated parts are dropped. Minecraft parses the whole JSON text component.
            try {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
                if (json.isJsonObject() && json.getAsJsonObject().has("text")) {
                    return Component.literal(json.getAsJsonObject().get("text").getAsString());
                }
            } catch (RuntimeException e) {
                // Not JSON: shown as written.
            }
            return Component.literal(text);
        }

        @Override
        public Component getName() { return Component.literal("Text Display (" + getText().getString() + ")"); }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            if (tag.contains("text")) text = tag.getString("text");
            if (tag.contains("alignment")) alignment = tag.getString("alignment");
            if (tag.contains("line_width")) lineWidth = tag.getInt("line_width");
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
            super.addAdditionalSaveData(tag);
            tag.putString("text", text);
            tag.putString("alignment", alignment);
            tag.putInt("line_width", lineWidth);
        }
    }
}
