// Stand-in of Minecraft's net.minecraft.world.entity.player.Inventory, written from the mod's callers.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's slots: 36 main (0-8 the hotbar), 4 armor (feet to head, container slots 36-39) and
 * the offhand (slot 40). The lists are the slots themselves.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private static final int HOTBAR = 9;

    public final List<ItemStack> items = slots(INVENTORY_SIZE);
    public final List<ItemStack> armor = slots(4);
    public final List<ItemStack> offhand = slots(1);
    private final List<List<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> slots(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.EMPTY);
        return Arrays.asList(a);
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < HOTBAR; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    /** The compartment list holding container slot {@code slot}, and the index in it. */
    private List<ItemStack> compartment(int[] slot) {
        for (List<ItemStack> c : compartments) {
            if (slot[0] < c.size()) return c;
            slot[0] -= c.size();
        }
        return null;
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] i = {slot};
        List<ItemStack> c = slot < 0 ? null : compartment(i);
        return c == null ? ItemStack.EMPTY : c.get(i[0]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] i = {slot};
        List<ItemStack> c = slot < 0 ? null : compartment(i);
        if (c != null) c.set(i[0], stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        int[] i = {slot};
        List<ItemStack> c = slot < 0 ? null : compartment(i);
        if (c == null || c.get(i[0]).isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack out = c.get(i[0]).split(count);
        if (c.get(i[0]).isEmpty()) c.set(i[0], ItemStack.EMPTY);
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        if (!s.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return s;
    }

    /** Takes one item, or the whole stack, out of the selected hotbar slot. */
    public ItemStack removeFromSelected(boolean all) {
        ItemStack s = getSelected();
        return s.isEmpty() ? ItemStack.EMPTY : removeItem(selected, all ? s.getCount() : 1);
    }

    /**
     * Stores as much of {@code stack} as fits, first onto stacks of the same item and components,
     * then into empty main slots (selected slot first); {@code stack} shrinks by what was stored.
     * True if anything was stored.
     */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        if (slot >= 0) {
            if (!getItem(slot).isEmpty()) return false;
            setItem(slot, stack.split(stack.getCount()));
            setChanged();
            return true;
        }
        // Unlike Minecraft, which tops up the selected slot and then the offhand before other main
        // slots, this stub fills matching main stacks in index order and never the offhand.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int room = here.getMaxStackSize() - here.getCount();
                int n = Math.min(room, stack.getCount());
                if (n > 0) {
                    here.grow(n);
                    stack.shrink(n);
                }
            }
        }
        // Minecraft takes the lowest empty main slot, but this stub tries the selected hotbar slot
        // first.
        if (!stack.isEmpty() && isHotbarSlot(selected) && items.get(selected).isEmpty()) {
            items.set(selected, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        if (stack.getCount() != before) setChanged();
        return stack.getCount() < before;
    }

    /** Stores what fits; the rest falls at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false, false);
    }

    @Override
    public void clearContent() {
        for (List<ItemStack> c : compartments) c.replaceAll(s -> ItemStack.EMPTY);
    }

    /** Empties every slot, returning what was there. */
    public List<ItemStack> removeAll() {
        java.util.ArrayList<ItemStack> out = new java.util.ArrayList<>();
        for (List<ItemStack> c : compartments) {
            for (int i = 0; i < c.size(); i++) {
                if (!c.get(i).isEmpty()) out.add(c.get(i));
                c.set(i, ItemStack.EMPTY);
            }
        }
        return out;
    }

    @Override
    public void setChanged() { timesChanged++; }

    /**
     * Unlike Minecraft, which accepts any player within 8 blocks of the owner, this stub accepts
     * only the owner.
     */
    @Override
    public boolean stillValid(Player player) { return player == this.player && !player.isRemoved(); }

    /** Saved slots: "Slot" 0-35 main, 100-103 armor, 150 offhand. */
    public ListTag save(ListTag list) {
        for (int i = 0; i < items.size(); i++) saveSlot(list, i, items.get(i));
        for (int i = 0; i < armor.size(); i++) saveSlot(list, 100 + i, armor.get(i));
        saveSlot(list, 150, offhand.get(0));
        return list;
    }

    private void saveSlot(ListTag list, int slot, ItemStack s) {
        if (s.isEmpty()) return;
        CompoundTag t = (CompoundTag) s.save(player.level().registryAccess());
        t.putByte("Slot", (byte) slot);
        list.add(t);
    }

    public void load(ListTag list) {
        clearContent();
        for (Tag e : list) {
            CompoundTag t = (CompoundTag) e;
            int slot = t.getByte("Slot") & 255;
            ItemStack s = ItemStack.parseOptional(player.level().registryAccess(), t);
            if (slot < items.size()) items.set(slot, s);
            else if (slot >= 100 && slot < 100 + armor.size()) armor.set(slot - 100, s);
            else if (slot == 150) offhand.set(0, s);
        }
    }
}
