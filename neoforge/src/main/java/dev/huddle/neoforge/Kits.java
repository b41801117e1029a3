package dev.huddle.neoforge;

import dev.huddle.core.Kit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

/**
 * The loadout an event hands out: built from config lines, given stamped with
 * the event, and stripped again by that stamp.
 */
public final class Kits {
  /**
   * Custom data key that marks kit items. Its value is the owning event's UUID, but isKit() only
   * checks that the key exists.
   */
  private static final String TAG = "huddle_kit";

  private Kits() {}

  public static boolean isKit(ItemStack s) {
    var data = s.get(DataComponents.CUSTOM_DATA);
    return data != null && data.contains(TAG);
  }

  /**
   * These are the inventory's own lists, not copies, so writes in strip() go straight into the
   * player's slots.
   */
  private static List<List<ItemStack>> compartments(Inventory inv) {
    return List.of(inv.items, inv.armor, inv.offhand);
  }

  /**
   * Whether the player carries nothing but the entry price, if there is one.
   * Worn and held items count, and so do the crafting grid and the cursor.
   *
   * <p>With a price, the player must carry exactly that many plain price items
   * and nothing else.</p>
   */
  static boolean ready(ServerPlayer player, BuyIns.Price price) {
    int entry = 0;
    for (var slots : compartments(player.getInventory())) {
      for (ItemStack s : slots) {
        if (s.isEmpty()) continue;
        // Without a price, any item at all fails. With a price, each stack must be a plain price
        // item.
        if (price == null || !BuyIns.plain(s, price.item())) return false;
        entry += s.getCount();
      }
    }
    var craftSlots = player.inventoryMenu.getCraftSlots();
    for (int i = 0; i < craftSlots.getContainerSize(); i++) {
      if (!craftSlots.getItem(i).isEmpty()) return false;
    }
    // The total must match exactly: a price of 10 fails with 12 carried, and also with 8.
    return player.containerMenu.getCarried().isEmpty()
        && (price == null || entry == price.count());
  }

  /**
   * Builds the kit stacks from config lines, warning about entries that do not
   * parse and items the game does not know.
   */
  static List<ItemStack> build(List<? extends String> lines) {
    var parsed = Kit.parse(List.copyOf(lines));
    for (String bad : parsed.bad()) {
      Huddle.LOGGER.warn("Huddle: the kit entry \"{}\" is not valid (use \"namespace:item\" or \"namespace:item count\")", bad);
    }
    List<ItemStack> out = new ArrayList<>();
    for (var e : parsed.entries()) {
      var id = ResourceLocation.tryParse(e.id());
      // The item registry returns air for unknown ids, so air here means the id is not registered.
      var item = id == null ? Items.AIR : BuiltInRegistries.ITEM.get(id);
      if (item == Items.AIR) {
        Huddle.LOGGER.warn("Huddle: the kit item {} does not exist", e.id());
        continue;
      }
      // split the count into stacks no bigger than the item's max stack size
      int left = e.count();
      // Kept at least 1 so the loop always ends. For example, 100 of an item that stacks to 64
      // gives stacks of 64 and 36.
      int max = Math.max(1, new ItemStack(item).getMaxStackSize());
      while (left > 0) {
        int n = Math.min(left, max);
        out.add(new ItemStack(item, n));
        left -= n;
      }
    }
    return out;
  }

  /** Hands out the kit, stamped with the event that owns it. */
  static void give(ServerPlayer player, List<ItemStack> kit, UUID event) {
    var tag = new CompoundTag();
    tag.putString(TAG, event.toString());
    for (ItemStack template : kit) {
      // copy so the template stays untouched
      var s = template.copy();
      // Every copy gets the same stamp, which is the event's UUID as a string.
      s.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
      var slot = player.getEquipmentSlotForItem(s);
      // Wearable items go on their slot if it is empty. Main-hand items, and items whose slot is
      // taken, go into the inventory.
      if (slot != EquipmentSlot.MAINHAND && player.getItemBySlot(slot).isEmpty()) {
        player.setItemSlot(slot, s);
      } else {
        player.getInventory().add(s);
      }
    }
    player.getInventory().setChanged();
    // Sends the changed slots to the client.
    player.inventoryMenu.broadcastChanges();
  }

  /**
   * Takes back every kit item, wherever it has ended up — inventory, armor,
   * offhand, crafting grid and cursor. Returns how many stacks were removed.
   */
  static int strip(ServerPlayer player) {
    int n = 0;
    for (var slots : compartments(player.getInventory())) {
      for (int i = 0; i < slots.size(); i++) {
        if (isKit(slots.get(i))) {
          slots.set(i, ItemStack.EMPTY);
          n++;
        }
      }
    }
    var craftSlots = player.inventoryMenu.getCraftSlots();
    for (int i = 0; i < craftSlots.getContainerSize(); i++) {
      if (isKit(craftSlots.getItem(i))) {
        // setItem tells the menu, so the crafting result made from the kit goes too.
        craftSlots.setItem(i, ItemStack.EMPTY);
        n++;
      }
    }
    if (isKit(player.containerMenu.getCarried())) {
      player.containerMenu.setCarried(ItemStack.EMPTY);
      n++;
    }
    // The client is only synced when something was taken.
    if (n > 0) {
      player.getInventory().setChanged();
      player.inventoryMenu.broadcastChanges();
      player.containerMenu.broadcastChanges();
    }
    return n;
  }
}
