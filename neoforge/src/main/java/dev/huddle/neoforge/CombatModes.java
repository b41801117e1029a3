package dev.huddle.neoforge;

import dev.huddle.core.CombatRule;
import dev.huddle.core.EventTag;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;

/** Los modos de combate: qué se permite pegar dentro de un evento. */
final class CombatModes {

    private CombatModes() {}

    /** True si el modo de combate del evento prohíbe este daño: solo se
     * miran golpes entre jugadores del mismo evento. */
    static boolean blocks(ServerPlayer victim,
                          DamageSource source) {
        EventTag v = Participants.of(victim);
        // A player with no event, or an event with no combat rule, is never protected here.
        if (v == null || v.combat() == null) return false;
        Entity cause = source.getEntity();
        // El golpe de una mascota cuenta como de su dueño.
        if (cause instanceof OwnableEntity pet
                && pet.getOwner() instanceof ServerPlayer owner) {
            cause = owner;
        }
        // Self-damage and damage with no player behind it are never blocked.
        if (!(cause instanceof ServerPlayer attacker) || attacker == victim) return false;
        EventTag a = Participants.of(attacker);
        // Hits between players of different events are not blocked.
        if (a == null || !a.id().equals(v.id())) return false;
        // Cuerpo a cuerpo, flecha (sin contar el tridente) u otro.
        var direct = source.getDirectEntity();
        // Melee needs the attacker as direct entity and a player-attack type. A trident counts as
        // OTHER even though it is an arrow subclass.
        var hit = direct == attacker && source.is(DamageTypes.PLAYER_ATTACK)
                ? CombatRule.Hit.MELEE
                : (direct instanceof AbstractArrow
                        && !(direct instanceof ThrownTrident)
                ? CombatRule.Hit.ARROW
                : CombatRule.Hit.OTHER);
        // The main-hand item is passed for every kind of hit, arrows included.
        return !CombatRule.allows(v.combat(), hit,
                BuiltInRegistries.ITEM
                        .getKey(attacker.getMainHandItem().getItem()).toString());
    }
}
