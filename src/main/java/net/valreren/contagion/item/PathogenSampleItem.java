/*
 * A sample item bound to one disease through a supplier, used only to name that disease in its
 * tooltip above a fixed warning line.
 */
package net.valreren.contagion.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.valreren.contagion.disease.Disease;

/**
 * A sealed sample of one disease's pathogen. Its tooltip names the disease and
 * warns about handling it.
 */
public class PathogenSampleItem extends Item {

    /**
     * Resolved each time the tooltip is built rather than at construction, so the disease is
     * looked up only when its name is needed.
     */
    private final Supplier<? extends Disease> disease;

    public PathogenSampleItem(Item.Properties properties, Supplier<? extends Disease> disease) {
        super(properties);
        this.disease = disease;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.contagion.sample.tooltip", disease.get().displayName())
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.contagion.sample.warning").withStyle(ChatFormatting.DARK_RED));
    }
}
