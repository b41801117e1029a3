// Stand-in of Minecraft's net.minecraft.world.entity.EntityType, written from the mod's callers.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;

/** A kind of entity: its id, size and how to make one. */
public final class EntityType<T extends Entity> {

    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY =
            register("block_display", Display.BlockDisplay::new, 0f, 0f);
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY =
            register("item_display", Display.ItemDisplay::new, 0f, 0f);
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY =
            register("text_display", Display.TextDisplay::new, 0f, 0f);
    public static final EntityType<Interaction> INTERACTION = register("interaction", Interaction::new, 0f, 0f);
    public static final EntityType<Horse> HORSE = register("horse", Horse::new, 1.3964844f, 1.6f);
    public static final EntityType<Boat> BOAT = register("boat", Boat::new, 1.375f, 0.5625f);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5f, 0.5f);
    /** Players are not made from a type nor saved with the level. */
    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f);

    private final String id;
    private final Function<Level, T> factory;
    private final EntityDimensions dimensions;

    private EntityType(String id, Function<Level, T> factory, EntityDimensions dimensions) {
        this.id = id;
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, Factory<T> factory, float w, float h) {
        String id = "minecraft:" + name;
        EntityType<T>[] self = new EntityType[1];
        self[0] = new EntityType<>(id, factory == null ? null : level -> factory.create(self[0], level),
                EntityDimensions.scalable(w, h));
        BY_ID.put(id, self[0]);
        return self[0];
    }

    /** The namespaced id, e.g. "minecraft:horse". */
    public String getId() { return id; }

    public String getDisplayName() {
        String path = id.substring(id.indexOf(':') + 1).replace('_', ' ');
        return Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    public EntityDimensions getDimensions() { return dimensions; }

    public boolean canSerialize() { return factory != null; }

    /** A new entity of this type in {@code level}, not yet added; null for a type that cannot be made. */
    public T create(Level level) {
        return factory == null ? null : factory.apply(level);
    }

    public static Optional<EntityType<?>> byString(String id) {
        return Optional.ofNullable(BY_ID.get(id.contains(":") ? id : "minecraft:" + id));
    }

    public static Optional<EntityType<?>> by(CompoundTag tag) {
        return byString(tag.getString("id"));
    }

    /** An entity made from its saved form ("id" and its fields), not yet added. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return by(tag).map(t -> t.create(level)).map(e -> {
            e.load(tag);
            return e;
        });
    }

    /**
     * Builds an entity and its passengers from NBT; {@code onCreated} may change each or refuse it
     * (null). Nothing is added to the level.
     */
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> onCreated) {
        Entity e = create(tag, level).map(onCreated).orElse(null);
        if (e == null) return null;
        if (tag.contains("Passengers")) {
            ListTag list = tag.getList("Passengers", 10);
            for (int i = 0; i < list.size(); i++) {
                Entity p = loadEntityRecursive(list.getCompound(i), level, onCreated);
                if (p != null) p.startRiding(e, true);
            }
        }
        return e;
    }

    @Override
    public String toString() { return id; }

    @FunctionalInterface
    private interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
