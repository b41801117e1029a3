// Stand-in of NeoForge's net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent, written from the mod's callers.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.DimensionTransition;

/** Where a respawning player goes; listeners may change it. */
public class PlayerRespawnPositionEvent extends PlayerEvent {
    private final boolean fromEndFight;
    private DimensionTransition transition;

    public PlayerRespawnPositionEvent(ServerPlayer player, DimensionTransition transition, boolean fromEndFight) {
        super(player);
        this.transition = transition;
        this.fromEndFight = fromEndFight;
    }

    public DimensionTransition getDimensionTransition() { return transition; }

    public void setDimensionTransition(DimensionTransition transition) { this.transition = transition; }

    public boolean isFromEndFight() { return fromEndFight; }
}
