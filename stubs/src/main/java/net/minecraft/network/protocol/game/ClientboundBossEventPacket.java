// Stand-in of Minecraft's net.minecraft.network.protocol.game.ClientboundBossEventPacket, written from the mod's callers.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.BossEvent;

/** One change to a boss bar on the client: add, remove, or update a part of it. */
public class ClientboundBossEventPacket implements Packet<ClientGamePacketListener> {
    /**
     * This packet cannot be written to or read from a byte buffer, unlike Minecraft's, which
     * encodes the operation type and its fields.
     */
    private enum Kind { ADD, REMOVE, PROGRESS, NAME, STYLE, PROPERTIES }

    private final UUID id;
    private final Kind kind;
    private final Component name;
    private final float progress;
    private final BossEvent.BossBarColor color;
    private final BossEvent.BossBarOverlay overlay;
    private final boolean darkenScreen;
    private final boolean playMusic;
    private final boolean createWorldFog;

    /**
     * Copies every field of the event whatever the kind, while Minecraft's packet keeps only the
     * fields of its operation; dispatch still passes each handler only its operation's fields.
     */
    private ClientboundBossEventPacket(UUID id, Kind kind, BossEvent event) {
        this.id = id;
        this.kind = kind;
        this.name = event == null ? null : event.getName();
        this.progress = event == null ? 0f : event.getProgress();
        this.color = event == null ? null : event.getColor();
        this.overlay = event == null ? null : event.getOverlay();
        this.darkenScreen = event != null && event.shouldDarkenScreen();
        this.playMusic = event != null && event.shouldPlayBossMusic();
        this.createWorldFog = event != null && event.shouldCreateWorldFog();
    }

    public static ClientboundBossEventPacket createAddPacket(BossEvent event) {
        return new ClientboundBossEventPacket(event.getId(), Kind.ADD, event);
    }

    public static ClientboundBossEventPacket createRemovePacket(UUID id) {
        return new ClientboundBossEventPacket(id, Kind.REMOVE, null);
    }

    public static ClientboundBossEventPacket createUpdateProgressPacket(BossEvent event) {
        return new ClientboundBossEventPacket(event.getId(), Kind.PROGRESS, event);
    }

    public static ClientboundBossEventPacket createUpdateNamePacket(BossEvent event) {
        return new ClientboundBossEventPacket(event.getId(), Kind.NAME, event);
    }

    public static ClientboundBossEventPacket createUpdateStylePacket(BossEvent event) {
        return new ClientboundBossEventPacket(event.getId(), Kind.STYLE, event);
    }

    public static ClientboundBossEventPacket createUpdatePropertiesPacket(BossEvent event) {
        return new ClientboundBossEventPacket(event.getId(), Kind.PROPERTIES, event);
    }

    /** Calls the handler method matching this packet's operation. */
    public void dispatch(Handler handler) {
        switch (kind) {
            case ADD -> handler.add(id, name, progress, color, overlay, darkenScreen, playMusic, createWorldFog);
            case REMOVE -> handler.remove(id);
            case PROGRESS -> handler.updateProgress(id, progress);
            case NAME -> handler.updateName(id, name);
            case STYLE -> handler.updateStyle(id, color, overlay);
            case PROPERTIES -> handler.updateProperties(id, darkenScreen, playMusic, createWorldFog);
        }
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleBossUpdate(this);
    }

    /** Receives the operation of a boss bar packet; every method does nothing unless overridden. */
    public interface Handler {
        default void add(UUID id, Component name, float progress, BossEvent.BossBarColor color,
                BossEvent.BossBarOverlay overlay, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        }

        default void remove(UUID id) {
        }

        default void updateProgress(UUID id, float progress) {
        }

        default void updateName(UUID id, Component name) {
        }

        default void updateStyle(UUID id, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        }

        default void updateProperties(UUID id, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        }
    }
}
