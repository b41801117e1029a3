package dev.huddle.neoforge.mixin;

import dev.huddle.neoforge.Glow;
import dev.huddle.neoforge.Lang;
import dev.huddle.neoforge.Zones;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Per-viewer packet rewrite: every packet leaving for a player passes through the zone border,
 * glow and language rewrites before it is sent, so each player gets their own version.
 */
@Mixin(ServerCommonPacketListenerImpl.class)
abstract class PacketHookMixin {

    /**
     * Replaces the packet argument at HEAD. One-argument {@code send} calls this overload, so
     * every send is covered once. Listeners of other phases (configuration) have no player and
     * pass unchanged.
     */
    @ModifyVariable(
            method = "send(Lnet/minecraft/network/protocol/Packet;Lnet/minecraft/network/PacketSendListener;)V",
            at = @At("HEAD"),
            argsOnly = true)
    private Packet<?> huddle$perViewer(Packet<?> packet) {
        // Casting through Object is needed because this class is merged into the listener only
        // at runtime.
        if (!((Object) this instanceof ServerGamePacketListenerImpl game)) return packet;
        // Each returns the same packet when it has nothing to change, so the order only matters
        // for packets two of them touch (a bundle with both entity data and text).
        Packet<?> out = Zones.forViewer(game.player, packet);
        out = Glow.forViewer(game.player, out);
        return Lang.forViewer(game.player, out);
    }
}
