/*
 * Armor that reports a protection fraction for each transmission route through ProtectiveEquipment
 * and lists those fractions as percentages in its tooltip.
 */
package net.valreren.contagion.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.valreren.contagion.disease.TransmissionRoute;

/**
 * A piece of armor that also filters infection, with a separate protection
 * value for each transmission route.
 */
public class ProtectiveArmorItem extends ArmorItem implements ProtectiveEquipment {

    private final Map<TransmissionRoute, Float> protection;

    public ProtectiveArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties,
                               Map<TransmissionRoute, Float> protection) {
        super(material, type, properties);
        // Copied into an EnumMap so the tooltip lists routes in their declaration order; an empty
        // argument that is not itself an EnumMap makes this constructor throw.
        this.protection = new EnumMap<>(protection);
    }

    @Override
    public float protectionAgainst(TransmissionRoute route) {
        // Routes missing from the map give 0.0, meaning no protection.
        return protection.getOrDefault(route, 0.0f);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.contagion.protection").withStyle(ChatFormatting.GRAY));
        // Only routes present in the map are listed, each rounded to a whole percent: 0.35 shows
        // as 35 and 0.125 as 13.
        protection.forEach((route, value) ->
                tooltip.add(Component.translatable("tooltip.contagion.protection_entry",
                                route.displayName(), Math.round(value * 100))
                        .withStyle(ChatFormatting.BLUE)));
    }
}
