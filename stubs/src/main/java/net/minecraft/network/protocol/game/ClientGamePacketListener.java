// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener, written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client side of the game protocol: one method per packet the stand-in server sends. */
public interface ClientGamePacketListener extends PacketListener {
    /**
     * Declares only these handlers; Minecraft's listener has a handler for every clientbound game
     * packet.
     */
    void handleSystemChat(ClientboundSystemChatPacket packet);

    void setActionBarText(ClientboundSetActionBarTextPacket packet);

    void setTitleText(ClientboundSetTitleTextPacket packet);

    void setSubtitleText(ClientboundSetSubtitleTextPacket packet);

    void setTitlesAnimation(ClientboundSetTitlesAnimationPacket packet);

    void handleBossUpdate(ClientboundBossEventPacket packet);

    void handleBundlePacket(ClientboundBundlePacket packet);

    void handleInitializeBorder(ClientboundInitializeBorderPacket packet);

    void handleSetBorderCenter(ClientboundSetBorderCenterPacket packet);

    void handleSetBorderLerpSize(ClientboundSetBorderLerpSizePacket packet);

    void handleSetBorderSize(ClientboundSetBorderSizePacket packet);

    void handleSetBorderWarningDelay(ClientboundSetBorderWarningDelayPacket packet);

    void handleSetBorderWarningDistance(ClientboundSetBorderWarningDistancePacket packet);

    void handleSetEntityData(ClientboundSetEntityDataPacket packet);

    void handleSoundEvent(ClientboundSoundPacket packet);

    void handleParticleEvent(ClientboundLevelParticlesPacket packet);
}
