// Stand-in of a player's game client: prints what the player receives, written from the mod's callers.
package net.minecraft.server.network;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundInitializeBorderPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderCenterPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderLerpSizePacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderSizePacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderWarningDelayPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderWarningDistancePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;

/**
 * The stand-in client of one player. It keeps what a client would show (boss bars, border,
 * outlined entities) and prints each thing the player would see, as {@code [NAME] kind: text}.
 * Boss bar changes and particles are gathered and printed once per tick by {@link #flush()}.
 */
public class PrintingClient implements ClientGamePacketListener {
    private static final byte GLOWING = 0x40;
    private static int sharedFlagsId = -2;

    private final ServerPlayer player;
    private final String prefix;
    private final Map<UUID, Bar> bars = new LinkedHashMap<>();
    private final Set<UUID> changedBars = new LinkedHashSet<>();
    private final Map<UUID, String> removedBars = new LinkedHashMap<>();
    private final Map<Integer, Boolean> glowing = new HashMap<>();
    private final Map<String, double[]> particles = new LinkedHashMap<>();
    private double borderX, borderZ, borderSize = 5.9999968E7, borderTarget = 5.9999968E7;
    private long borderLerp;

    private static final class Bar {
        String name;
        float progress;

        Bar(String name, float progress) {
            this.name = name;
            this.progress = progress;
        }
    }

    public PrintingClient(ServerPlayer player) {
        this.player = player;
        this.prefix = "[" + player.getGameProfile().getName() + "] ";
    }

    private void print(String kind, String text) {
        System.out.println(prefix + kind + ": " + text);
    }

    // ---- text ----

    @Override
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        // Everything the player would see is printed as a line on standard output, not drawn on
        // screen as in Minecraft's client.
        if (packet.overlay()) print("actionbar", packet.content().getString());
        else print("chat", packet.content().getString() + clicks(packet.content()));
    }

    /** " (click: CMD)" for each run-command click event in the component, its arguments and siblings. */
    static String clicks(Component c) {
        List<String> out = new ArrayList<>();
        collectClicks(c, out, 0);
        StringBuilder sb = new StringBuilder();
        for (String cmd : out) sb.append(" (click: ").append(cmd).append(')');
        return sb.toString();
    }

    private static void collectClicks(Component c, List<String> out, int depth) {
        if (c == null || depth > 32) return;
        ClickEvent click = c.getStyle() == null ? null : c.getStyle().getClickEvent();
        if (click != null && click.getAction() == ClickEvent.Action.RUN_COMMAND && !out.contains(click.getValue())) {
            out.add(click.getValue());
        }
        if (c.getContents() instanceof TranslatableContents tc) {
            for (Object arg : tc.getArgs()) if (arg instanceof Component a) collectClicks(a, out, depth + 1);
        }
        for (Component s : c.getSiblings()) collectClicks(s, out, depth + 1);
    }

    @Override
    public void setActionBarText(ClientboundSetActionBarTextPacket packet) {
        print("actionbar", packet.text().getString());
    }

    @Override
    public void setTitleText(ClientboundSetTitleTextPacket packet) {
        print("title", packet.text().getString());
    }

    @Override
    public void setSubtitleText(ClientboundSetSubtitleTextPacket packet) {
        String text = packet.text().getString();
        if (!text.isEmpty()) print("subtitle", text);
    }

    @Override
    public void setTitlesAnimation(ClientboundSetTitlesAnimationPacket packet) {
        // Timing only; nothing to show.
    }

    // ---- boss bars ----

    @Override
    public void handleBossUpdate(ClientboundBossEventPacket packet) {
        // Only adds, removals, progress and names are kept. Color, overlay and the screen flags
        // from add are dropped, and style or flag updates fall to the handler's default methods.
        // Minecraft's client applies all of these to its boss bar overlay.
        packet.dispatch(new ClientboundBossEventPacket.Handler() {
            @Override
            public void add(UUID id, Component name, float progress, BossEvent.BossBarColor color,
                    BossEvent.BossBarOverlay overlay, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
                bars.put(id, new Bar(name.getString(), progress));
                removedBars.remove(id);
                changedBars.add(id);
            }

            @Override
            public void remove(UUID id) {
                Bar bar = bars.remove(id);
                changedBars.remove(id);
                if (bar != null) removedBars.put(id, bar.name);
            }

            @Override
            public void updateProgress(UUID id, float progress) {
                Bar bar = bars.get(id);
                if (bar != null && bar.progress != progress) {
                    bar.progress = progress;
                    changedBars.add(id);
                }
            }

            @Override
            public void updateName(UUID id, Component name) {
                Bar bar = bars.get(id);
                if (bar != null && !bar.name.equals(name.getString())) {
                    bar.name = name.getString();
                    changedBars.add(id);
                }
            }
        });
    }

    // ---- bundles ----

    @Override
    public void handleBundlePacket(ClientboundBundlePacket packet) {
        for (Packet<? super ClientGamePacketListener> p : packet.subPackets()) p.handle(this);
    }

    // ---- border ----

    @Override
    public void handleInitializeBorder(ClientboundInitializeBorderPacket packet) {
        // The warning time, warning distance and absolute maximum size in this packet are not kept
        // here. Minecraft's client sets all of them on its world border.
        borderX = packet.getNewCenterX();
        borderZ = packet.getNewCenterZ();
        borderSize = packet.getOldSize();
        borderTarget = packet.getNewSize();
        borderLerp = packet.getLerpTime();
        printBorder();
    }

    @Override
    public void handleSetBorderCenter(ClientboundSetBorderCenterPacket packet) {
        borderX = packet.getNewCenterX();
        borderZ = packet.getNewCenterZ();
        printBorder();
    }

    @Override
    public void handleSetBorderLerpSize(ClientboundSetBorderLerpSizePacket packet) {
        borderSize = packet.getOldSize();
        borderTarget = packet.getNewSize();
        borderLerp = packet.getLerpTime();
        printBorder();
    }

    @Override
    public void handleSetBorderSize(ClientboundSetBorderSizePacket packet) {
        borderSize = borderTarget = packet.getSize();
        borderLerp = 0;
        printBorder();
    }

    /**
     * The warning delay is dropped here; Minecraft's client stores it in its world border.
     */
    @Override
    public void handleSetBorderWarningDelay(ClientboundSetBorderWarningDelayPacket packet) {
    }

    /**
     * The warning distance is dropped here; Minecraft's client stores it in its world border.
     */
    @Override
    public void handleSetBorderWarningDistance(ClientboundSetBorderWarningDistancePacket packet) {
    }

    private void printBorder() {
        String text = "center " + num(borderX) + " " + num(borderZ) + " size " + num(borderSize);
        if (borderLerp > 0 && borderTarget != borderSize) {
            text += " -> " + num(borderTarget) + " in " + num(borderLerp / 1000.0) + "s";
        }
        print("border", text);
    }

    // ---- entity data ----

    @Override
    public void handleSetEntityData(ClientboundSetEntityDataPacket packet) {
        int flagsId = sharedFlagsId();
        for (SynchedEntityData.DataValue<?> v : packet.packedItems()) {
            if (v.id() != flagsId || !(v.value() instanceof Byte b)) continue;
            boolean on = (b & GLOWING) != 0;
            boolean was = glowing.getOrDefault(packet.id(), false);
            if (on != was) {
                glowing.put(packet.id(), on);
                print("glow", entityName(packet.id()) + (on ? " on" : " off"));
            }
        }
    }

    /** A player's name, or the entity's UUID. */
    private String entityName(int id) {
        Entity e = player.level() == null ? null : player.level().getEntity(id);
        if (e == null && player.server != null) {
            for (var level : player.server.getAllLevels()) {
                e = level.getEntity(id);
                if (e != null) break;
            }
        }
        if (e instanceof ServerPlayer p) return p.getGameProfile().getName();
        return e == null ? "#" + id : e.getUUID().toString();
    }

    /** The id of Entity.DATA_SHARED_FLAGS_ID, read once. */
    private static int sharedFlagsId() {
        if (sharedFlagsId == -2) {
            try {
                Field f = Entity.class.getDeclaredField("DATA_SHARED_FLAGS_ID");
                f.setAccessible(true);
                sharedFlagsId = ((EntityDataAccessor<?>) f.get(null)).id();
            } catch (ReflectiveOperationException e) {
                sharedFlagsId = 0;
            }
        }
        return sharedFlagsId;
    }

    // ---- sounds and particles ----

    @Override
    public void handleSoundEvent(ClientboundSoundPacket packet) {
        print("sound", packet.getSound().getLocation() + " at " + num(packet.getX()) + " " + num(packet.getY())
                + " " + num(packet.getZ()));
    }

    @Override
    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        var key = BuiltInRegistries.PARTICLE_TYPE.getKey(packet.getParticle().getType());
        String name = key == null ? String.valueOf(packet.getParticle().getType()) : key.toString();
        // Particles are not spawned but summed per type, and flush prints a count and mean
        // position. A count of zero still counts as one, since Minecraft's client shows a single
        // particle in that case.
        double[] sum = particles.computeIfAbsent(name, k -> new double[5]);
        sum[0] += Math.max(1, packet.getCount());
        sum[1] += packet.getX();
        sum[2] += packet.getY();
        sum[3] += packet.getZ();
        sum[4]++;
    }

    /** Prints the boss bars that changed and the particles received since the last flush. */
    public void flush() {
        for (String name : removedBars.values()) print("bossbar", name + " removed");
        removedBars.clear();
        for (UUID id : changedBars) {
            Bar bar = bars.get(id);
            if (bar != null) print("bossbar", bar.name + " " + String.format(Locale.ROOT, "%.2f", bar.progress));
        }
        changedBars.clear();
        for (Map.Entry<String, double[]> e : particles.entrySet()) {
            double[] s = e.getValue();
            print("particles", e.getKey() + " x" + (long) s[0] + " around " + num(s[1] / s[4]) + " "
                    + num(s[2] / s[4]) + " " + num(s[3] / s[4]));
        }
        particles.clear();
    }

    /** A number with at most two decimals and no trailing zeros. */
    static String num(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) return Long.toString((long) v);
        String s = String.format(Locale.ROOT, "%.2f", v);
        return s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
    }
}
