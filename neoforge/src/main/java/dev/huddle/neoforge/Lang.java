package dev.huddle.neoforge;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

/**
 * Translates Huddle's own messages into the language of the player reading
 * them, from tables bundled with the mod.
 *
 * <p>The server keeps producing its components as usual; outgoing packets that
 * carry text are rewritten per viewer.</p>
 */
public final class Lang {
  /**
   * Only keys starting with this prefix are looked up. Every other translatable key passes through
   * unchanged.
   */
  private static final String PREFIX = "huddle.";
  /** Which bundled translations ship. */
  static final List<String> FILES = List.of("es_mx");

  /**
   * Loaded on first use and never replaced afterwards.
   */
  private static Map<String, Map<String, String>> tables;

  private Lang() {}

  /**
   * The translation table for a client language. Null means no bundled table
   * applies. Exact match first, then any bundled file of the same language family.
   */
  public static Map<String, String> table(String language) {
    if (language == null) return null;
    var all = tables();
    // "ES_AR" becomes "es_ar". With no exact table, the family "es_" matches es_mx. "en_us"
    // matches nothing and gives null.
    var code = language.toLowerCase(Locale.ROOT);
    var exact = all.get(code);
    if (exact != null) return exact;
    int cut = code.indexOf('_');
    var family = (cut < 0 ? code : code.substring(0, cut)) + "_";
    for (String file : FILES) {
      // A bundled file that failed to load still gives a non-null, possibly empty map, so its keys
      // simply stay untranslated.
      if (file.startsWith(family)) return all.get(file);
    }
    return null;
  }

  /**
   * Synchronized so concurrent first calls build the tables only once. The field is set only after
   * the map is complete.
   */
  private static synchronized Map<String, Map<String, String>> tables() {
    if (tables == null) {
      var loaded = new HashMap<String, Map<String, String>>();
      for (String file : FILES) loaded.put(file, load(file));
      tables = loaded;
    }
    return tables;
  }

  private static Map<String, String> load(String file) {
    var out = new HashMap<String, String>();
    try (var in = Lang.class.getResourceAsStream("/assets/huddle/lang/" + file + ".json")) {
      if (in == null) {
        Huddle.LOGGER.error("Missing language file {}", file);
        return out;
      }
      JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
          .getAsJsonObject()
          .entrySet()
          .forEach(entry -> out.put(entry.getKey(), entry.getValue().getAsString()));
    } catch (Exception e) {
      // a broken file only logs; whatever was read so far is kept
      Huddle.LOGGER.error("Could not read language file {}", file, e);
    }
    return out;
  }

  /**
   * Rebuilds {@code c} with every Huddle string it carries rendered in {@code
   * table}'s language — including the ones quoting other components, and other
   * components quoting those, to any depth. Nothing is changed in place.
   *
   * <p>A component that comes back unchanged is returned as the same object.</p>
   */
  public static Component localize(Component c, Map<String, String> table) {
    if (table == null || c == null) return c;
    var out = rewrite(c, table);
    return out == null ? c : out;
  }

  /**
   * A rebuilt copy, or null when nothing beneath this node needed one, so clean
   * subtrees cost nothing and the tree is only walked once.
   */
  private static Component rewrite(Component c, Map<String, String> table) {
    boolean changed = false;
    MutableComponent base;
    var contents = c.getContents();
    if (contents instanceof TranslatableContents tc) {
      // rewrite the component arguments first
      Object[] args = tc.getArgs();
      var newArgs = args;
      for (int i = 0; i < args.length; i++) {
        if (args[i] instanceof Component arg) {
          var r = rewrite(arg, table);
          if (r != null) {
            // The array is copied on the first change only, so the original argument array is
            // never written.
            if (newArgs == args) newArgs = args.clone();
            newArgs[i] = r;
          }
        }
      }
      // only Huddle's own keys are translated here
      var text = tc.getKey().startsWith(PREFIX) ? table.get(tc.getKey()) : null;
      if (text != null || newArgs != args) {
        changed = true;
        base = MutableComponent.create(new TranslatableContents(
            tc.getKey(), text != null ? text : tc.getFallback(), newArgs));
      } else {
        // This is built even when nothing changed, and is thrown away if nothing below changes
        // either.
        base = MutableComponent.create(c.getContents());
      }
    } else {
      base = MutableComponent.create(c.getContents());
    }

    // hover text is translated too
    var style = c.getStyle();
    var hover = style.getHoverEvent();
    if (hover != null && hover.getAction() == HoverEvent.Action.SHOW_TEXT) {
      // Only text hovers are walked. Item and entity hovers are kept as they are.
      var r = rewrite(hover.getValue(HoverEvent.Action.SHOW_TEXT), table);
      if (r != null) {
        changed = true;
        style = style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, r));
      }
    }

    var siblings = new ArrayList<Component>(c.getSiblings().size());
    for (var s : c.getSiblings()) {
      var r = rewrite(s, table);
      changed |= r != null;
      // Unchanged siblings are reused by reference.
      siblings.add(r != null ? r : s);
    }
    if (!changed) return null;
    base.setStyle(style);
    siblings.forEach(base::append);
    return base;
  }

  /** What to actually send {@code viewer} in place of {@code packet} — the packet
   *  itself when no words in it need rewriting.
   *
   * <p>Only the packets that carry words are even looked at; everything else
   * passes through untouched.</p>
   */
  public static Packet<?> forViewer(ServerPlayer viewer, Packet<?> packet) {
    // A plain type check runs before the language lookup, so most packets cost nothing.
    if (!(packet instanceof ClientboundSystemChatPacket)
        && !(packet instanceof ClientboundSetTitleTextPacket)
        && !(packet instanceof ClientboundSetSubtitleTextPacket)
        && !(packet instanceof ClientboundSetActionBarTextPacket)
        && !(packet instanceof ClientboundBossEventPacket)
        && !(packet instanceof ClientboundBundlePacket)) {
      return packet;
    }
    var table = table(viewer.clientInformation().language());
    if (table == null) return packet;
    return rewrite(packet, table);
  }

  @SuppressWarnings("unchecked")
  private static Packet<?> rewrite(Packet<?> packet, Map<String, String> table) {
    if (packet instanceof ClientboundSystemChatPacket p) {
      var c = rewrite(p.content(), table);
      return c == null ? packet : new ClientboundSystemChatPacket(c, p.overlay());
    }
    if (packet instanceof ClientboundSetTitleTextPacket p) {
      var c = rewrite(p.text(), table);
      return c == null ? packet : new ClientboundSetTitleTextPacket(c);
    }
    if (packet instanceof ClientboundSetSubtitleTextPacket p) {
      var c = rewrite(p.text(), table);
      return c == null ? packet : new ClientboundSetSubtitleTextPacket(c);
    }
    if (packet instanceof ClientboundSetActionBarTextPacket p) {
      var c = rewrite(p.text(), table);
      return c == null ? packet : new ClientboundSetActionBarTextPacket(c);
    }
    if (packet instanceof ClientboundBossEventPacket p) {
      return bossBar(p, table);
    }
    if (packet instanceof ClientboundBundlePacket bundle) {
      var parts = new ArrayList<Packet<? super ClientGamePacketListener>>();
      boolean changed = false;
      for (var sub : bundle.subPackets()) {
        // rewrite returns the same packet when nothing changed, so the identity test below detects
        // changes.
        var r = (Packet<? super ClientGamePacketListener>) rewrite(sub, table);
        changed |= r != sub;
        parts.add(r);
      }
      // The bundle is rebuilt only if some sub-packet changed; otherwise the original is sent.
      return changed ? new ClientboundBundlePacket(parts) : packet;
    }
    return packet;
  }

  /**
   * A boss bar packet has no way to swap its name in place, so the handler reads
   * the name out and, when it needs translating, a new add or rename packet is
   * built around a stand-in event. Any other operation is sent as-is.
   */
  private static Packet<?> bossBar(ClientboundBossEventPacket packet, Map<String, String> table) {
    // A one-element array lets the anonymous handler pass back its result.
    Packet<?>[] out = { packet };
    packet.dispatch(new ClientboundBossEventPacket.Handler() {
      @Override
      public void add(UUID id, Component name, float progress,
          BossEvent.BossBarColor color,
          BossEvent.BossBarOverlay overlay,
          boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        var r = rewrite(name, table);
        if (r != null) {
          // BossEvent is abstract, hence the anonymous subclass. It keeps the same id and copies
          // every flag, so only the name differs from the original add.
          var copy = new BossEvent(id, r, color, overlay) {};
          copy.setProgress(progress);
          copy.setDarkenScreen(darkenScreen);
          copy.setPlayBossMusic(playMusic);
          copy.setCreateWorldFog(createWorldFog);
          out[0] = ClientboundBossEventPacket.createAddPacket(copy);
        }
      }

      @Override
      public void updateName(UUID id, Component name) {
        var r = rewrite(name, table);
        if (r != null) {
          out[0] = ClientboundBossEventPacket.createUpdateNamePacket(
              // the rename packet carries only the id and the name, so the colour
              // and overlay of this stand-in do not matter
              new BossEvent(id, r,
                  BossEvent.BossBarColor.WHITE,
                  BossEvent.BossBarOverlay.PROGRESS) {});
        }
      }
    });
    return out[0];
  }
}
