// Stand-in of Minecraft's net.minecraft.world.entity.ai.attributes.Attributes, written from the mod's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

/** The attributes living entities have. */
public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("minecraft:generic.max_health", 20, 1, 1024);
    public static final Attribute MOVEMENT_SPEED = new Attribute("minecraft:generic.movement_speed", 0.7, 0, 1024);
    public static final Attribute JUMP_STRENGTH = new Attribute("minecraft:generic.jump_strength", 0.42, 0, 32);
    public static final Attribute ARMOR = new Attribute("minecraft:generic.armor", 0, 0, 30);
    public static final Attribute ARMOR_TOUGHNESS = new Attribute("minecraft:generic.armor_toughness", 0, 0, 20);
    public static final Attribute ATTACK_DAMAGE = new Attribute("minecraft:generic.attack_damage", 2, 0, 2048);
    public static final Attribute LUCK = new Attribute("minecraft:generic.luck", 0, -1024, 1024);

    /**
     * LivingEntity here gives every living entity all seven; in Minecraft each entity type has
     * only the attributes registered for it.
     */
    public static final List<Attribute> ALL =
            List.of(MAX_HEALTH, MOVEMENT_SPEED, JUMP_STRENGTH, ARMOR, ARMOR_TOUGHNESS, ATTACK_DAMAGE, LUCK);
}
