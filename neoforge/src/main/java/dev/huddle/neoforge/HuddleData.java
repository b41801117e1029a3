/*
 * Keeps the server's cooldowns, saved tracks, return spots, pots and mailbox as one SavedData
 * object. get() returns that object, loading or creating it. Callers mutate the collections handed
 * out by the accessors and must then call changed() so the game writes it. load() rebuilds each
 * section from its own sub-tag and drops entries whose ids or data do not parse. save() writes the
 * same keys back, so both sides must change together. loadTrack and saveTrack hold the track
 * encoding that both directions share.
 */
package dev.huddle.neoforge;

import dev.huddle.core.Cooldowns;
import dev.huddle.core.Mailbox;
import dev.huddle.core.Pos;
import dev.huddle.core.Pot;
import dev.huddle.core.Records;
import dev.huddle.core.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/**
 * The server's durable Huddle state: cooldowns, saved tracks, return spots,
 * buy-in pots and the mailbox of stakes owed to players.
 *
 * <p>Persisted with vanilla SavedData in the overworld's data storage, so it
 * survives a restart.</p>
 */
public final class HuddleData extends SavedData {
  /**
   * The storage name the data is filed under; a different name would no longer find data already
   * saved under this one.
   */
  private static final String NAME = "huddle";

  private final Cooldowns cooldowns = new Cooldowns();
  /**
   * A TreeMap keeps tracks sorted by name, so save writes them in name order.
   */
  private final Map<String, Tracks.Stored> tracks = new TreeMap<>();
  private final Map<UUID, Participants.Spot> returns = new HashMap<>();
  private final Map<UUID, Pot<BuyIns.Stake>> pots = new HashMap<>();
  /**
   * Not final because load swaps in the mailbox rebuilt by Mailbox.restore.
   */
  private Mailbox<BuyIns.Stake> mailbox = new Mailbox<>();

  public static HuddleData get(MinecraftServer server) {
    // computeIfAbsent hands back the instance already held, reads it from disk through load, or
    // builds an empty one through the constructor. Using the overworld's storage gives one shared
    // instance per server.
    return server.overworld().getDataStorage().computeIfAbsent(
        new Factory<>(HuddleData::new, HuddleData::load), NAME);
  }

  /**
   * The accessors return the live collections rather than copies, so any change made through them
   * needs a call to changed() afterwards.
   */
  public Cooldowns cooldowns() {
    return cooldowns;
  }

  public Map<String, Tracks.Stored> tracks() {
    return tracks;
  }

  public Map<UUID, Participants.Spot> returns() {
    return returns;
  }

  public Map<UUID, Pot<BuyIns.Stake>> pots() {
    return pots;
  }

  public Mailbox<BuyIns.Stake> mailbox() {
    return mailbox;
  }

  /**
   * Call after mutating; vanilla only flushes SavedData that has been marked dirty.
   */
  public void changed() {
    setDirty();
  }

  static HuddleData load(CompoundTag tag, HolderLookup.Provider registries) {
    var data = new HuddleData();

    // getCompound yields an empty tag for a missing key, so a fresh or partial save loads with
    // empty sections instead of failing.
    var cd = tag.getCompound("cooldowns");
    Map<String, Cooldowns.Entry> saved = new HashMap<>();
    for (String key : cd.getAllKeys()) {
      var e = cd.getCompound(key);
      saved.put(key, new Cooldowns.Entry(e.getLong("until"), e.getLong("length")));
    }
    data.cooldowns.restore(saved);

    var tr = tag.getCompound("tracks");
    for (String name : tr.getAllKeys()) {
      var t = loadTrack(name, tr.getCompound(name));
      if (t.isPresent()) {
        // re-key on the route's own name rather than the key it was stored under
        data.tracks.put(t.get().route().name(), t.get());
      } else {
        Huddle.LOGGER.warn("Huddle: skipped the saved track '{}', its data is broken", name);
      }
    }

    var back = tag.getCompound("returns");
    for (String key : back.getAllKeys()) {
      var t = back.getCompound(key);
      // tryParse gives null for a malformed id, which the check below rejects.
      var dim = ResourceLocation.tryParse(t.getString("dim"));
      var pos = new Vec3(t.getDouble("x"), t.getDouble("y"), t.getDouble("z"));
      UUID id;
      try {
        // A key that is not a UUID drops that spot silently.
        id = UUID.fromString(key);
      } catch (IllegalArgumentException e) {
        continue;
      }
      // Missing coordinates read as 0, but NaN or infinite ones drop the spot.
      if (dim == null || !Double.isFinite(pos.x) || !Double.isFinite(pos.y) || !Double.isFinite(pos.z)) {
        continue;
      }
      // The mount is optional and comes back as null when it was not saved.
      data.returns.put(id, new Participants.Spot(
          ResourceKey.create(Registries.DIMENSION, dim), pos,
          t.getFloat("yRot"), t.getFloat("xRot"),
          t.hasUUID("mount") ? t.getUUID("mount") : null));
    }

    var potsTag = tag.getCompound("pots");
    for (String key : potsTag.getAllKeys()) {
      // A bad event key gives null here; the stakes are still read, but the pot is discarded
      // below.
      var event = uuid(key);
      var t = potsTag.getCompound(key);
      // LinkedHashMap keeps the stakes in the order they were stored.
      Map<UUID, BuyIns.Stake> stakes = new LinkedHashMap<>();
      var st = t.getCompound("stakes");
      for (String who : st.getAllKeys()) {
        var id = uuid(who);
        var stake = stake(st.getCompound(who));
        if (id != null && stake != null) stakes.put(id, stake);
      }
      List<UUID> forfeited = new ArrayList<>();
      // Forfeited ids are stored as int arrays, matching NbtUtils.createUUID in save.
      for (Tag f : t.getList("forfeited", Tag.TAG_INT_ARRAY)) {
        forfeited.add(NbtUtils.loadUUID(f));
      }
      if (event != null) data.pots.put(event, Pot.restore(stakes, forfeited));
    }

    Map<UUID, List<BuyIns.Stake>> box = new HashMap<>();
    var mail = tag.getCompound("mailbox");
    for (String who : mail.getAllKeys()) {
      var id = uuid(who);
      List<BuyIns.Stake> items = new ArrayList<>();
      // Invalid stakes are dropped one by one, so a player may keep an entry with an empty list.
      for (Tag e : mail.getList(who, Tag.TAG_COMPOUND)) {
        var stake = stake((CompoundTag) e);
        if (stake != null) items.add(stake);
      }
      if (id != null) box.put(id, items);
    }
    data.mailbox = Mailbox.restore(box);
    return data;
  }

  private static UUID uuid(String s) {
    try {
      return UUID.fromString(s);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Rejects empty ids and non-positive counts. For example, a tag with count 0 gives null, and the
   * caller then skips it.
   */
  private static BuyIns.Stake stake(CompoundTag t) {
    var item = t.getString("item");
    var count = t.getInt("count");
    return item.isEmpty() || count <= 0 ? null : new BuyIns.Stake(item, count);
  }

  private static CompoundTag stakeTag(BuyIns.Stake s) {
    var t = new CompoundTag();
    t.putString("item", s.item());
    t.putInt("count", s.count());
    return t;
  }

  /**
   * Returns empty when the dimension or mode does not parse or when Route.of rejects the route;
   * the caller logs and skips the track.
   */
  static Optional<Tracks.Stored> loadTrack(String name, CompoundTag t) {
    var dim = ResourceLocation.tryParse(t.getString("dim"));
    var mode = Route.parseMode(t.getString("mode"));
    if (dim == null || mode.isEmpty()) return Optional.empty();
    List<Route.Checkpoint> cps = new ArrayList<>();
    for (Tag e : t.getList("points", Tag.TAG_COMPOUND)) {
      var c = (CompoundTag) e;
      cps.add(new Route.Checkpoint(
          new Pos(c.getDouble("x"), c.getDouble("y"), c.getDouble("z")), c.getDouble("r")));
    }
    // The author is optional, like the mount on return spots.
    var author = t.hasUUID("author") ? t.getUUID("author") : null;
    // Missing start coordinates default to 0, 0, 0.
    var start = new Pos(t.getDouble("sx"), t.getDouble("sy"), t.getDouble("sz"));
    var route = Route.of(name, author, t.getString("authorName"), mode.get(), t.getInt("laps"), start, cps);
    if (route.isEmpty()) return Optional.empty();
    List<Records.Entry> recs = new ArrayList<>();
    for (Tag e : t.getList("records", Tag.TAG_COMPOUND)) {
      var c = (CompoundTag) e;
      // Record rows without a player UUID are skipped rather than failing the whole track.
      if (c.hasUUID("player")) {
        recs.add(new Records.Entry(c.getUUID("player"), c.getString("name"), c.getDouble("ticks")));
      }
    }
    return Optional.of(new Tracks.Stored(route.get(),
        ResourceKey.create(Registries.DIMENSION, dim), Records.restore(recs)));
  }

  /**
   * The track name is not written here; save uses it as the outer key, and load passes it back in
   * as name.
   */
  static CompoundTag saveTrack(Tracks.Stored s) {
    var r = s.route();
    var t = new CompoundTag();
    if (r.author() != null) t.putUUID("author", r.author());
    t.putString("authorName", r.authorName());
    t.putString("mode", r.mode().name());
    t.putInt("laps", r.laps());
    t.putString("dim", s.dimension().location().toString());
    t.putDouble("sx", r.start().x());
    t.putDouble("sy", r.start().y());
    t.putDouble("sz", r.start().z());
    var points = new ListTag();
    for (var cp : r.checkpoints()) {
      var c = new CompoundTag();
      c.putDouble("x", cp.center().x());
      c.putDouble("y", cp.center().y());
      c.putDouble("z", cp.center().z());
      c.putDouble("r", cp.radius());
      points.add(c);
    }
    t.put("points", points);
    var recs = new ListTag();
    // Only the entries top() returns are written, so anything else in the records is lost on
    // reload.
    for (var e : s.records().top()) {
      var c = new CompoundTag();
      c.putUUID("player", e.player());
      c.putString("name", e.name());
      c.putDouble("ticks", e.ticks());
      recs.add(c);
    }
    t.put("records", recs);
    return t;
  }

  @Override
  public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
    // drop expired cooldowns before they hit disk
    cooldowns.prune(System.currentTimeMillis());

    var cd = new CompoundTag();
    cooldowns.snapshot().forEach((key, e) -> {
      var t = new CompoundTag();
      t.putLong("until", e.until());
      t.putLong("length", e.length());
      cd.put(key, t);
    });
    tag.put("cooldowns", cd);

    var tr = new CompoundTag();
    // Each track is keyed by its map key, which load then replaces with route().name().
    tracks.forEach((name, t) -> tr.put(name, saveTrack(t)));
    tag.put("tracks", tr);

    var back = new CompoundTag();
    returns.forEach((id, spot) -> {
      var t = new CompoundTag();
      t.putString("dim", spot.dimension().location().toString());
      t.putDouble("x", spot.pos().x);
      t.putDouble("y", spot.pos().y);
      t.putDouble("z", spot.pos().z);
      t.putFloat("yRot", spot.yRot());
      t.putFloat("xRot", spot.xRot());
      if (spot.mount() != null) t.putUUID("mount", spot.mount());
      // Keys are UUID strings so load's UUID.fromString accepts them.
      back.put(id.toString(), t);
    });
    tag.put("returns", back);

    var potsTag = new CompoundTag();
    pots.forEach((event, pot) -> {
      var t = new CompoundTag();
      var st = new CompoundTag();
      pot.stakes().forEach((who, stake) -> st.put(who.toString(), stakeTag(stake)));
      t.put("stakes", st);
      var forfeited = new ListTag();
      // createUUID produces int-array tags, which is the element type load asks getList for.
      pot.forfeitedPlayers().forEach(f -> forfeited.add(NbtUtils.createUUID(f)));
      t.put("forfeited", forfeited);
      potsTag.put(event.toString(), t);
    });
    tag.put("pots", potsTag);

    var mail = new CompoundTag();
    // The mailbox is written through snapshot(), and load reads it back through Mailbox.restore.
    mailbox.snapshot().forEach((who, items) -> {
      var l = new ListTag();
      items.forEach(i -> l.add(stakeTag(i)));
      mail.put(who.toString(), l);
    });
    tag.put("mailbox", mail);
    return tag;
  }
}
