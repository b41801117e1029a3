// Stand-in of Minecraft's net.minecraft.server.level.ServerPlayer, written from the mod's callers.
package net.minecraft.server.level;

import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * A connected player on the server: its connection, client information, game mode, respawn point,
 * and the stand-in's player actions (attack, shoot, right-click, toss, menus).
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private ClientInformation clientInformation;
    private GameType gameMode = GameType.SURVIVAL;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private float respawnAngle;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(level, profile);
        this.server = server;
        this.clientInformation = info;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public ClientInformation clientInformation() { return clientInformation; }

    // ---- messages ----

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    /** A sound only this player hears, at their position. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (connection != null) {
            connection.send(new ClientboundSoundPacket(sound, source, getX(), getY(), getZ(), volume, pitch,
                    level().getRandom().nextLong()));
        }
    }

    // ---- permissions, game mode ----

    /** Switches game mode and the abilities it gives; false if it was that mode already. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        var a = getAbilities();
        a.instabuild = mode == GameType.CREATIVE;
        a.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.mayfly = a.invulnerable;
        a.flying = mode == GameType.SPECTATOR || a.flying && mode == GameType.CREATIVE;
        a.mayBuild = mode != GameType.ADVENTURE && mode != GameType.SPECTATOR;
        if (mode == GameType.SPECTATOR) {
            stopRiding();
            ejectPassengers();
            stopFallFlying();
        }
        return true;
    }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    // ---- combat ----

    /** Whether this player may be hurt by {@code other}; the stand-in has no teams, so yes. */
    @Override
    public boolean canHarmPlayer(Player other) {
        return true;
    }

    /** A player attacker, direct or the owner of an arrow, must pass {@link #canHarmPlayer} first. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        Player attacker = source.getEntity() instanceof Player p ? p
                : source.getDirectEntity() instanceof AbstractArrow arrow && arrow.getOwner() instanceof Player p2 ? p2
                : null;
        if (attacker != null && !canHarmPlayer(attacker)) return false;
        return super.hurt(source, amount);
    }

    /**
     * Stand-in: an arrow owned by this player (pickup ALLOWED) joins the level at the target and
     * hits it at once for 6; it stays on the ground there, unless the level refused it.
     */
    public void shootArrowAt(Entity target) {
        if (isSpectator() || isDeadOrDying()) return;
        Arrow arrow = new Arrow(level(), this);
        arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        arrow.moveTo(target.getX(), target.getY(), target.getZ(), getYRot(), getXRot());
        arrow.setInGround(true);
        level().addFreshEntity(arrow);
        target.hurt(damageSources().arrow(arrow, this), 6f);
    }

    // ---- items and menus ----

    /** Tosses one item, or the whole stack, from the selected slot; false if nothing spawned. */
    public boolean drop(boolean all) {
        var stack = getInventory().removeFromSelected(all);
        return !stack.isEmpty() && drop(stack, false, true) != null;
    }

    /** Opens a horse's inventory: posts PlayerContainerEvent.Open. */
    public void openHorseInventory(AbstractHorse horse, Container container) {
        if (containerMenu != inventoryMenu) closeContainer();
        openContainerMenu(new HorseInventoryMenu(container, horse));
    }

    // ---- moving ----

    @Override
    public void teleportTo(double x, double y, double z) {
        stopRiding();
        super.teleportTo(x, y, z);
    }

    /** A teleport, to another level too; the player gets off their vehicle first. No event. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        teleportTo(level, x, y, z, Set.of(), yRot, xRot);
    }

    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relatives,
            float yRot, float xRot) {
        stopRiding();
        return super.teleportTo(level, x, y, z, relatives, yRot, xRot);
    }

    /** Another level: the old level's viewers forget this player first. */
    @Override
    protected boolean changeLevel(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        if (level() instanceof ServerLevel from) from.untrack(this);
        return super.changeLevel(to, x, y, z, yRot, xRot);
    }

    /** Goes where the transition says and runs its follow-up; null if the level refused the player. */
    public Entity changeDimension(DimensionTransition t) {
        if (isRemoved() && getRemovalReason() != RemovalReason.CHANGED_DIMENSION) return null;
        if (!teleportTo(t.newLevel(), t.pos().x, t.pos().y, t.pos().z, Set.of(), t.yRot(), t.xRot())) return null;
        setDeltaMovement(t.speed());
        t.postDimensionTransition().onTransition(this);
        return this;
    }

    /**
     * Where this player respawns: their respawn point if its level exists, else the overworld's
     * shared spawn. The stand-in has no beds or anchors, so nothing is used up.
     */
    public DimensionTransition findRespawnPositionAndUseSpawnBlock(boolean useCharge,
            DimensionTransition.PostDimensionTransition post) {
        ServerLevel level = respawnPosition == null ? null : server.getLevel(respawnDimension);
        if (level != null) {
            return new DimensionTransition(level, new Vec3(respawnPosition.getX() + 0.5, respawnPosition.getY(),
                    respawnPosition.getZ() + 0.5), Vec3.ZERO, respawnAngle, 0f, post);
        }
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        return new DimensionTransition(overworld, new Vec3(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5),
                Vec3.ZERO, 0f, 0f, post);
    }

    /**
     * After a respawn: this (new or revived) player takes the old one's id, game mode, respawn
     * point, and, when {@code keepEverything}, its inventory; it is alive at full health.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        if (old != this) {
            setId(old.getId());
            connection = old.connection;
            clientInformation = old.clientInformation;
            setGameMode(old.gameMode);
            respawnDimension = old.respawnDimension;
            respawnPosition = old.respawnPosition;
            respawnAngle = old.respawnAngle;
            if (keepEverything) {
                for (int i = 0; i < getInventory().getContainerSize(); i++) {
                    getInventory().setItem(i, old.getInventory().getItem(i));
                }
                getInventory().selected = old.getInventory().selected;
            }
        } else if (!keepEverything) {
            getInventory().clearContent();
        }
        dead = false;
        resetFallDistance();
        clearFire();
        stopFallFlying();
        setHealth(getMaxHealth());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.getId());
        tag.putString("Dimension", level().dimension().location().toString());
        if (respawnPosition != null) {
            tag.putInt("SpawnX", respawnPosition.getX());
            tag.putInt("SpawnY", respawnPosition.getY());
            tag.putInt("SpawnZ", respawnPosition.getZ());
            tag.putFloat("SpawnAngle", respawnAngle);
            tag.putString("SpawnDimension", respawnDimension.location().toString());
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType")) setGameMode(GameType.byId(tag.getInt("playerGameType")));
        if (tag.contains("SpawnX")) {
            respawnPosition = new BlockPos(tag.getInt("SpawnX"), tag.getInt("SpawnY"), tag.getInt("SpawnZ"));
            respawnAngle = tag.getFloat("SpawnAngle");
            respawnDimension = Level.OVERWORLD;
            for (ServerLevel l : server.getAllLevels()) {
                if (l.dimension().location().toString().equals(tag.getString("SpawnDimension"))) respawnDimension = l.dimension();
            }
        }
    }
}
