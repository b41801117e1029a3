// Stand-in of Minecraft's net.minecraft.world.damagesource.DamageTypes, written from the mod's callers.
package net.minecraft.world.damagesource;

import java.util.List;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;

/** The damage type keys; the stand-in's damage type registry is filled with their types and tags. */
public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> HOT_FLOOR = key("hot_floor");
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall");
    public static final ResourceKey<DamageType> DROWN = key("drown");
    public static final ResourceKey<DamageType> STARVE = key("starve");
    public static final ResourceKey<DamageType> CACTUS = key("cactus");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("fell_out_of_world");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = key("sweet_berry_bush");
    public static final ResourceKey<DamageType> FREEZE = key("freeze");
    public static final ResourceKey<DamageType> STALAGMITE = key("stalagmite");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> TRIDENT = key("trident");
    public static final ResourceKey<DamageType> THROWN = key("thrown");
    public static final ResourceKey<DamageType> ENDER_PEARL = key("ender_pearl");

    /** English death messages by message id, used as fallbacks. */
    static final Map<String, String> DEATH_MESSAGES = Map.ofEntries(
            Map.entry("inFire", "%1$s went up in flames"),
            Map.entry("onFire", "%1$s burned to death"),
            Map.entry("lava", "%1$s tried to swim in lava"),
            Map.entry("hotFloor", "%1$s discovered the floor was lava"),
            Map.entry("inWall", "%1$s suffocated in a wall"),
            Map.entry("drown", "%1$s drowned"),
            Map.entry("starve", "%1$s starved to death"),
            Map.entry("cactus", "%1$s was pricked to death"),
            Map.entry("fall", "%1$s hit the ground too hard"),
            Map.entry("outOfWorld", "%1$s fell out of the world"),
            Map.entry("generic", "%1$s died"),
            Map.entry("genericKill", "%1$s was killed"),
            Map.entry("magic", "%1$s was killed by magic"),
            Map.entry("wither", "%1$s withered away"),
            Map.entry("sweetBerryBush", "%1$s was poked to death by a sweet berry bush"),
            Map.entry("freeze", "%1$s froze to death"),
            Map.entry("stalagmite", "%1$s was impaled on a stalagmite"),
            Map.entry("explosion", "%1$s blew up"),
            Map.entry("explosion.player", "%1$s was blown up by %2$s"),
            Map.entry("mob", "%1$s was slain by %2$s"),
            Map.entry("player", "%1$s was slain by %2$s"),
            Map.entry("arrow", "%1$s was shot by %2$s"),
            Map.entry("trident", "%1$s was impaled by %2$s"),
            Map.entry("thrown", "%1$s was pelted by %2$s"));

    private DamageTypes() {}

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills the stand-in's fixed damage type registry, with the tags of each type. */
    public static void bootstrap(MappedRegistry<DamageType> registry) {
        registry.register(IN_FIRE, new DamageType("inFire", 0.1F)).bindTags(List.of(DamageTypeTags.IS_FIRE));
        registry.register(ON_FIRE, new DamageType("onFire", 0.0F)).bindTags(List.of(DamageTypeTags.IS_FIRE, DamageTypeTags.BYPASSES_ARMOR));
        registry.register(LAVA, new DamageType("lava", 0.1F)).bindTags(List.of(DamageTypeTags.IS_FIRE));
        registry.register(HOT_FLOOR, new DamageType("hotFloor", 0.1F)).bindTags(List.of(DamageTypeTags.IS_FIRE));
        registry.register(IN_WALL, new DamageType("inWall", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR));
        registry.register(DROWN, new DamageType("drown", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR, DamageTypeTags.IS_DROWNING));
        registry.register(STARVE, new DamageType("starve", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR));
        registry.register(CACTUS, new DamageType("cactus", 0.1F)).bindTags(List.of());
        registry.register(FALL, new DamageType("fall", 0.0F)).bindTags(List.of(DamageTypeTags.IS_FALL, DamageTypeTags.BYPASSES_ARMOR));
        registry.register(FELL_OUT_OF_WORLD, new DamageType("outOfWorld", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR, DamageTypeTags.BYPASSES_INVULNERABILITY));
        registry.register(GENERIC, new DamageType("generic", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR));
        registry.register(GENERIC_KILL, new DamageType("genericKill", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR, DamageTypeTags.BYPASSES_INVULNERABILITY));
        registry.register(MAGIC, new DamageType("magic", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR));
        registry.register(WITHER, new DamageType("wither", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR));
        registry.register(SWEET_BERRY_BUSH, new DamageType("sweetBerryBush", 0.1F)).bindTags(List.of());
        registry.register(FREEZE, new DamageType("freeze", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR));
        registry.register(STALAGMITE, new DamageType("stalagmite", 0.0F)).bindTags(List.of(DamageTypeTags.BYPASSES_ARMOR, DamageTypeTags.IS_FALL));
        registry.register(EXPLOSION, new DamageType("explosion", 0.1F)).bindTags(List.of(DamageTypeTags.IS_EXPLOSION));
        registry.register(PLAYER_EXPLOSION, new DamageType("explosion.player", 0.1F)).bindTags(List.of(DamageTypeTags.IS_EXPLOSION));
        registry.register(MOB_ATTACK, new DamageType("mob", 0.1F)).bindTags(List.of());
        registry.register(PLAYER_ATTACK, new DamageType("player", 0.1F)).bindTags(List.of(DamageTypeTags.IS_PLAYER_ATTACK));
        registry.register(ARROW, new DamageType("arrow", 0.1F)).bindTags(List.of(DamageTypeTags.IS_PROJECTILE));
        registry.register(TRIDENT, new DamageType("trident", 0.1F)).bindTags(List.of(DamageTypeTags.IS_PROJECTILE));
        registry.register(THROWN, new DamageType("thrown", 0.1F)).bindTags(List.of(DamageTypeTags.IS_PROJECTILE));
        registry.register(ENDER_PEARL, new DamageType("fall", 0.0F)).bindTags(List.of(DamageTypeTags.IS_FALL, DamageTypeTags.BYPASSES_ARMOR));
    }
}
