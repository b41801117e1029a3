package dev.huddle.neoforge;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Los marcadores visuales: display entities con una etiqueta propia. Las que
 * llevan la etiqueta pero no se crearon en esta sesión se reconocen como sobrantes.
 */
final class Displays {

    /** La etiqueta que llevan todas. */
    static final String TAG = "huddle_display";

    /** Las creadas en esta sesión. */
    private static final Set<UUID> LIVE = new HashSet<>();

    private Displays() {}

    /** ¿Hay que sacarlo? Lleva la etiqueta y no lo hemos puesto nosotros. */
    static boolean isLeftover(Entity e) {
        // LIVE lives only in memory, so after a restart every tagged entity counts as leftover.
        return e.getTags().contains(TAG) && !LIVE.contains(e.getUUID());
    }

    /** Crea un display desde su tag y lo mete en el mundo. */
    static UUID spawn(ServerLevel level,
                                CompoundTag tag, double x, double y, double z) {
        // La etiqueta permite reconocerlo luego como propio.
        var tags = new ListTag();
        tags.add(StringTag.valueOf(TAG));
        // This writes into the caller's tag and replaces any Tags list it carried.
        tag.put("Tags", tags);
        var e = EntityType.loadEntityRecursive(tag, level, en -> {
            // The position is set before the entity enters the world.
            en.moveTo(x, y, z, 0, 0);
            return en;
        });
        if (e == null) throw new IllegalStateException("display entity could not be created");
        // The entity is registered as live before it is added, so isLeftover never matches it.
        LIVE.add(e.getUUID());
        level.addFreshEntity(e);
        return e.getUUID();
    }

    /** Lo quita del mundo. */
    static void discard(ServerLevel level, UUID id) {
        // The id leaves LIVE even if the entity is not loaded. If it loads later, it counts as
        // leftover.
        LIVE.remove(id);
        var e = level.getEntity(id);
        if (e != null) e.discard();
    }

    private static ListTag floats(float... v) {
        var l = new ListTag();
        for (float f : v) l.add(FloatTag.valueOf(f));
        return l;
    }

    /** Una transformación sin rotación, con desplazamiento y escala por eje. */
    static CompoundTag transformation(float tx, float ty, float tz, float sx, float sy, float sz) {
        var t = new CompoundTag();
        // (0, 0, 0, 1) is the identity quaternion in x, y, z, w order, meaning no rotation.
        t.put("left_rotation", floats(0, 0, 0, 1));
        t.put("right_rotation", floats(0, 0, 0, 1));
        t.put("translation", floats(tx, ty, tz));
        t.put("scale", floats(sx, sy, sz));
        return t;
    }

    /** Igual para los tres ejes. */
    static CompoundTag transformation(float offset, float scale) {
        var t = new CompoundTag();
        t.put("left_rotation", floats(0, 0, 0, 1));
        t.put("right_rotation", floats(0, 0, 0, 1));
        t.put("translation", floats(offset, offset, offset));
        t.put("scale", floats(scale, scale, scale));
        return t;
    }

}
