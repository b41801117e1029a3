package dev.huddle.neoforge;

import dev.huddle.core.Payment;
import dev.huddle.core.Pot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Las entradas: cobro a los participantes, bote por evento y entrega
 * de lo ganado o devuelto a través del buzón.
 */
public final class BuyIns {

    /** Una entrada: qué item y cuántos. */
    public record Price(Item item, int count) {

        /** El id registrado del item, el que se guarda. */
        public String id() {
            return BuiltInRegistries.ITEM.getKey(item).toString();
        }

        public Component name() {
            return new ItemStack(item).getHoverName();
        }
    }

    /** Lo cobrado, guardado en los datos del mundo. */
    public record Stake(String item, int count) {}

    private BuyIns() {}

    /** Solo cuenta un stack del item sin componentes cambiados:
     * un item modificado no vale como pago. */
    static boolean plain(ItemStack s, Item item) {
        // Empty stacks never count, and neither does a stack with any changed component.
        return !s.isEmpty() && s.is(item) && s.getComponentsPatch().isEmpty();
    }

    /** Mochila y mano izquierda: por donde se cobra. */
    private static List<ItemStack> payable(ServerPlayer p) {
        var inv = p.getInventory();
        // The lists hold the inventory's own stacks, so shrinking an entry changes the inventory.
        // Main slots come first, then the offhand, and plan indices follow this order.
        var out = new ArrayList<ItemStack>(inv.items);
        out.addAll(inv.offhand);
        return out;
    }

    private static int[] available(List<ItemStack> slots, Item item) {
        var a = new int[slots.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = plain(slots.get(i), item) ? slots.get(i).getCount() : 0;
        }
        return a;
    }

    /** Si puede pagar la entrada mirando cuánto lleva de verdad. */
    public static boolean canPay(ServerPlayer p, Price price) {
        return Payment.plan(available(payable(p), price.item()), price.count()) != null;
    }

    /** Le cobra la entrada. Devuelve si pudo, nunca a medias. */
    static boolean take(ServerPlayer p, Price price) {
        var slots = payable(p);
        int[] plan = Payment.plan(available(slots, price.item()), price.count());
        // With no plan, nothing has been shrunk yet, so a failed payment leaves the inventory
        // untouched.
        if (plan == null) return false;
        for (int i = 0; i < plan.length; i++) {
            if (plan[i] > 0) slots.get(i).shrink(plan[i]);
        }
        p.getInventory().setChanged();
        return true;
    }

    /** Se cobra a cada apuntado y se abre el bote del evento. Quien no
     * pudo pagar no aporta nada al bote. */
    static void collect(MinecraftServer server, UUID event,
            Price price, List<ServerPlayer> payers) {
        var pot = new Pot<Stake>();
        for (var p : payers) {
            // The price is checked again here; only what was actually taken enters the pot.
            if (take(p, price)) {
                pot.deposit(p.getUUID(), new Stake(price.id(), price.count()));
            } else {
                Huddle.LOGGER.warn("Huddle: {} could not pay the entry it had a moment ago",
                        p.getGameProfile().getName());
            }
        }
        var data = HuddleData.get(server);
        // This replaces any pot already stored under the same event id.
        data.pots().put(event, pot);
        data.changed();
    }

    /** Lo apostado por ese jugador se pierde. */
    static void forfeit(MinecraftServer server, UUID event,
            UUID player) {
        var pot = HuddleData.get(server).pots().get(event);
        if (pot != null) {
            pot.forfeit(player);
            HuddleData.get(server).changed();
        }
    }

    /**
     * El evento cerró: el bote va al ganador o, si no lo hay, se devuelve
     * todo. Todo pasa por el buzón; quien no está conectado lo recibe después.
     * True si lo cobró el ganador.
     */
    static boolean settle(MinecraftServer server, UUID event,
            UUID winner) {
        var data = HuddleData.get(server);
        var pot = data.pots().remove(event);
        if (pot == null) return false;
        // With no winner, or nothing paid out to them, everyone gets their stake back.
        var out = winner == null ? List.<Pot.Delivery<Stake>>of() : pot.settleWinner(winner);
        boolean won = !out.isEmpty();
        if (!won) out = pot.refundAll();
        // Everything is posted first, so players who are offline get it on a later delivery.
        data.mailbox().postAll(out);
        data.changed();
        for (var d : out) {
            var p = server.getPlayerList().getPlayer(d.to());
            if (p != null) deliver(p);
        }
        return won;
    }

    /** Botes que quedaron abiertos tras un reinicio: las entradas se
     * devuelven por el buzón. */
    public static void refundLeftovers(MinecraftServer server) {
        var data = HuddleData.get(server);
        if (data.pots().isEmpty()) return;
        // The map is cleared after the loop, not while iterating over it.
        for (var e : data.pots().entrySet()) {
            data.mailbox().postAll(e.getValue().refundAll());
            Huddle.LOGGER.info("Huddle: refunded the entries of event {}, left unfinished by a restart",
                    e.getKey());
        }
        data.pots().clear();
        data.changed();
    }

    /** Entrega el buzón al jugador. Lo que no cabe cae a sus pies; un item
     * que ya no existe se queda en el buzón. */
    public static void deliver(ServerPlayer p) {
        var data = HuddleData.get(p.server);
        var box = data.mailbox();
        // Nothing is handed over while the player is dying; the mailbox keeps it.
        if (box.count(p.getUUID()) == 0 || p.isDeadOrDying()) return;

        for (var s : box.take(p.getUUID())) {
            var item = Optional.ofNullable(
                            ResourceLocation.tryParse(s.item()))
                    .flatMap(BuiltInRegistries.ITEM::getOptional);
            // A malformed id or one that resolves to air is reposted, so the stake stays
            // recoverable.
            if (item.isEmpty() || item.get() == Items.AIR) {
                // Ese item ya no existe: se guarda para no perderlo.
                box.post(p.getUUID(), s);
                Huddle.LOGGER.warn("Huddle: kept {} x{} for {}, that item does not exist now",
                        s.item(), s.count(), p.getGameProfile().getName());
                continue;
            }
            // Stacks are split by the item's default max stack size.
            for (int n : Payment.stacks(s.count(), item.get().getDefaultMaxStackSize())) {
                var stack = new ItemStack(item.get(), n);
                p.getInventory().add(stack);
                // add shrinks the stack by what fit. The rest drops at the player's feet, aimed at
                // them and with no pickup delay.
                if (!stack.isEmpty()) {
                    var drop = new ItemEntity(
                            p.level(), p.getX(), p.getY(), p.getZ(), stack);
                    drop.setTarget(p.getUUID());
                    drop.setNoPickUpDelay();
                    p.level().addFreshEntity(drop);
                }
            }
        }
        p.getInventory().setChanged();
        data.changed();
    }
}
