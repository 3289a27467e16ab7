// Stand-in for NeoForge's RegisterColorHandlersEvent: mods register tints for their items.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Item extends RegisterColorHandlersEvent {
        private static final Map<net.minecraft.world.item.Item, ItemColor> COLORS = new HashMap<>();

        public void register(ItemColor color, net.minecraft.world.item.Item... items) {
            for (net.minecraft.world.item.Item item : items) COLORS.put(item, color);
        }

        /** The stack's tint for a layer, or -1 (white) when its item has no colour handler. */
        public static int color(ItemStack stack, int tintIndex) {
            ItemColor color = COLORS.get(stack.getItem());
            return color == null ? -1 : color.getColor(stack, tintIndex);
        }
    }
}
