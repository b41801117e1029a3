package dev.huddle.neoforge.mixin;

import dev.huddle.core.PvpRule;
import dev.huddle.neoforge.Participants;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Event-driven PvP gate on {@code canHarmPlayer}: the rule between both
 * participants is evaluated at the current server tick and may force the
 * result to allowed or denied; any other outcome leaves vanilla's decision.
 */
@Mixin(ServerPlayer.class)
abstract class CanHarmPlayerMixin {

    /**
     * At HEAD, setting a return value cancels the method, so vanilla's own checks never run for
     * ALLOW or DENY.
     */
    @Inject(method = "canHarmPlayer", at = @At("HEAD"), cancellable = true)
    private void huddle$eventPvp(Player other, CallbackInfoReturnable<Boolean> cir) {
        // Casting through Object is needed because this class is merged into ServerPlayer only at
        // runtime.
        ServerPlayer self = (ServerPlayer) (Object) this;
        switch (PvpRule.between(Participants.of(self), Participants.of(other), self.server.getTickCount())) {
            case ALLOW -> cir.setReturnValue(true);
            case DENY -> cir.setReturnValue(false);
            default -> {
                // Leave the result to vanilla.
            }
        }
    }
}
