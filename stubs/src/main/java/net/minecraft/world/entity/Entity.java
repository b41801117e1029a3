// Stand-in of Minecraft's net.minecraft.world.entity.Entity, written from the mod's callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Something in a level: id, UUID, position, rotation, tags, riding, synched data with the shared
 * flags, and its saved form. No physics: it stays where it is put.
 */
public abstract class Entity {

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    /** Bits: 0 on fire, 1 crouching, 3 sprinting, 4 swimming, 5 invisible, 6 glowing, 7 fall flying. */
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID =
            SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    protected static final int FLAG_ONFIRE = 0;
    protected static final int FLAG_SHIFT_KEY_DOWN = 1;
    protected static final int FLAG_GLOWING = 6;
    protected static final int FLAG_FALL_FLYING = 7;

    // NBT tag type ids.
    protected static final int TAG_FLOAT = 5;
    protected static final int TAG_DOUBLE = 6;
    protected static final int TAG_STRING = 8;
    protected static final int TAG_COMPOUND = 10;

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private final Set<String> tags = new HashSet<>();
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean invulnerable;
    private boolean hasGlowingTag;
    private int remainingFireTicks;
    public float fallDistance;
    public int tickCount;
    protected final SynchedEntityData entityData = new SynchedEntityData();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        entityData.define(DATA_SHARED_FLAGS_ID, (byte) 0);
    }

    // ---- identity ----

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    /** Set by the level the entity joins. */
    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }

    public DamageSources damageSources() { return level.damageSources(); }

    public Component getName() { return Component.literal(type.getDisplayName()); }

    public Component getDisplayName() { return getName(); }

    public SynchedEntityData getEntityData() { return entityData; }

    // ---- position ----

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public double getEyeY() { return y + getDimensions(getPose()).eyeHeight(); }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockY() { return (int) Math.floor(y); }

    public int getBlockZ() { return (int) Math.floor(z); }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return new BlockPos(getBlockX(), getBlockY(), getBlockZ()); }

    public ChunkPos chunkPosition() { return new ChunkPos(getBlockX() >> 4, getBlockZ() >> 4); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    /** Only the coordinates, nothing else follows. */
    public final void setPosRaw(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves the entity; a vehicle carries its passengers along. */
    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        // Passengers are moved at once here. In Minecraft, setPos moves only this entity and its
        // box, and riders are placed during their ride tick.
        for (Entity p : passengers) positionRider(p);
    }

    /** Places a passenger on this vehicle, three quarters of its height up. */
    protected void positionRider(Entity passenger) {
        passenger.setPosRaw(x, y + getBbHeight() * 0.75, z);
        for (Entity p : passenger.passengers) passenger.positionRider(p);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        setPos(x, y, z);
    }

    /** A teleport within the level; the passengers come along. No event. */
    public void teleportTo(double x, double y, double z) {
        if (vehicle != null) stopRiding();
        setPos(x, y, z);
    }

    /** A teleport, to another level too; {@code relatives} make coordinates relative. No event. */
    public boolean teleportTo(ServerLevel to, double x, double y, double z, Set<RelativeMovement> relatives, float yRot, float xRot) {
        double nx = relatives.contains(RelativeMovement.X) ? this.x + x : x;
        double ny = relatives.contains(RelativeMovement.Y) ? this.y + y : y;
        double nz = relatives.contains(RelativeMovement.Z) ? this.z + z : z;
        float ny2 = relatives.contains(RelativeMovement.Y_ROT) ? this.yRot + yRot : yRot;
        float nx2 = relatives.contains(RelativeMovement.X_ROT) ? this.xRot + xRot : xRot;
        if (to == level) {
            if (vehicle != null) stopRiding();
            this.yRot = ny2;
            this.xRot = nx2;
            teleportTo(nx, ny, nz);
            return true;
        }
        return changeLevel(to, nx, ny, nz, ny2, nx2);
    }

    /** Leaves this level and joins {@code to} at the given spot; false if the new level refuses it. */
    protected boolean changeLevel(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        // The same object moves to the new level. Minecraft instead creates a copy of the entity
        // in the target level and removes this one with CHANGED_DIMENSION.
        ejectPassengers();
        stopRiding();
        if (level instanceof ServerLevel from) from.removeEntity(this);
        this.level = to;
        moveTo(x, y, z, yRot, xRot);
        if (!to.addFreshEntity(this)) {
            removalReason = RemovalReason.CHANGED_DIMENSION;
            return false;
        }
        return true;
    }

    public AABB getBoundingBox() { return getDimensions(getPose()).makeBoundingBox(x, y, z); }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public float getBbHeight() { return getDimensions(getPose()).height(); }

    public Pose getPose() { return Pose.STANDING; }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // ---- tags ----

    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    // ---- life ----

    public void tick() {
        // Only the tick count, riding and the fire timer advance here. Minecraft's tick also runs
        // its base tick, with fire and lava damage, water checks and portal handling.
        tickCount++;
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
        if (vehicle != null) vehicle.positionRider(this);
        if (remainingFireTicks > 0 && --remainingFireTicks == 0) setSharedFlag(FLAG_ONFIRE, false);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void kill() { remove(RemovalReason.KILLED); }

    /** Takes the entity out of its level for good. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
        if (level instanceof ServerLevel sl) sl.removeEntity(this);
    }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    public boolean isAlive() { return !isRemoved(); }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isSpectator() { return false; }

    /** Damage; plain entities take none. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    /** A right-click by a player. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** True when a player's attack is taken by the entity itself instead of doing damage. */
    public boolean skipAttackInteraction(Entity attacker) { return false; }

    public boolean isAttackable() { return true; }

    /** Touched by a player standing on it. */
    public void playerTouch(Player player) {}

    public void clearFire() {
        remainingFireTicks = 0;
        setSharedFlag(FLAG_ONFIRE, false);
    }

    public void resetFallDistance() { fallDistance = 0; }

    // ---- shared flags ----

    protected boolean getSharedFlag(int bit) {
        return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << bit) != 0;
    }

    protected void setSharedFlag(int bit, boolean on) {
        byte b = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (on ? b | 1 << bit : b & ~(1 << bit)));
    }

    public void setGlowingTag(boolean glowing) {
        hasGlowingTag = glowing;
        setSharedFlag(FLAG_GLOWING, glowing);
    }

    public boolean isShiftKeyDown() { return getSharedFlag(FLAG_SHIFT_KEY_DOWN); }

    public void setShiftKeyDown(boolean down) { setSharedFlag(FLAG_SHIFT_KEY_DOWN, down); }

    // ---- riding ----

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    /** Gets on {@code vehicle}; unless forced, only if the vehicle takes another passenger. */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (!force && (!vehicle.canAddPassenger(this) || vehicle.isRemoved())) return false;
        if (this.vehicle != null) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.passengers.remove(this);
    }

    public void ejectPassengers() {
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
    }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    public Entity getVehicle() { return vehicle; }

    public Entity getRootVehicle() {
        Entity e = this;
        while (e.vehicle != null) e = e.vehicle;
        return e;
    }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    public boolean isPassenger() { return vehicle != null; }

    public boolean isVehicle() { return !passengers.isEmpty(); }

    public boolean hasPassenger(Entity e) { return passengers.contains(e); }

    // ---- saving ----

    /** The type id written as "id"; null for entities not saved on their own (players). */
    public String getEncodeId() { return type.canSerialize() ? type.getId() : null; }

    /** Writes "id" and the rest; false for passengers and removed entities, saved by their vehicle. */
    public boolean save(CompoundTag tag) {
        return !isPassenger() && saveAsPassenger(tag);
    }

    public boolean saveAsPassenger(CompoundTag tag) {
        String id = getEncodeId();
        if (id == null || (isRemoved() && removalReason != RemovalReason.UNLOADED_TO_CHUNK)) return false;
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Air, OnGround, CustomName, Silent, NoGravity, PortalCooldown and similar fields are
        // neither written nor read here, unlike Minecraft.
        tag.put("Pos", doubles(x, y, z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putUUID("UUID", uuid);
        if (invulnerable) tag.putBoolean("Invulnerable", true);
        if (hasGlowingTag) tag.putBoolean("Glowing", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        addAdditionalSaveData(tag);
        if (!passengers.isEmpty()) {
            ListTag list = new ListTag();
            for (Entity p : passengers) {
                CompoundTag pt = new CompoundTag();
                if (p.saveAsPassenger(pt)) list.add(pt);
            }
            if (!list.isEmpty()) tag.put("Passengers", list);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        // Saved values are taken as they are. Minecraft clamps the position to its world
        // coordinate limit, zeroes any motion component above 10 and rejects a non-finite position
        // or rotation.
        ListTag pos = tag.getList("Pos", TAG_DOUBLE);
        if (pos.size() == 3) setPosRaw(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        ListTag motion = tag.getList("Motion", TAG_DOUBLE);
        if (motion.size() == 3) deltaMovement = new Vec3(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        ListTag rot = tag.getList("Rotation", TAG_FLOAT);
        if (rot.size() == 2) {
            yRot = rot.getFloat(0);
            xRot = rot.getFloat(1);
        }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        invulnerable = tag.getBoolean("Invulnerable");
        setGlowingTag(tag.getBoolean("Glowing"));
        if (tag.contains("Tags")) {
            tags.clear();
            ListTag list = tag.getList("Tags", TAG_STRING);
            for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        }
        readAdditionalSaveData(tag);
    }

    /** The kind's own fields. */
    protected void addAdditionalSaveData(CompoundTag tag) {}

    protected void readAdditionalSaveData(CompoundTag tag) {}

    /** A stack's saved form (non-empty stacks only). */
    protected CompoundTag saveStack(ItemStack stack) {
        return (CompoundTag) stack.save(level.registryAccess());
    }

    /** A stack from its saved form; empty when the item is unknown. */
    protected ItemStack loadStack(CompoundTag tag) {
        return ItemStack.parseOptional(level.registryAccess(), tag);
    }

    protected static ListTag doubles(double... v) {
        ListTag l = new ListTag();
        for (double d : v) l.add(DoubleTag.valueOf(d));
        return l;
    }

    protected static ListTag floats(float... v) {
        ListTag l = new ListTag();
        for (float f : v) l.add(FloatTag.valueOf(f));
        return l;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, uuid=%s, l='%s', x=%.2f, y=%.2f, z=%.2f]",
                getClass().getSimpleName(), getName().getString(), id, uuid,
                level == null ? "~NULL~" : String.valueOf(level.dimension()), x, y, z);
    }

    /** Why an entity left its level. */
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
