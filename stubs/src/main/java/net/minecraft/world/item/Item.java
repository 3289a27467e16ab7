// Stand-in for Minecraft's Item: an item type with its use hooks, stack size, durability and food.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    @Nullable
    private final FoodProperties food;

    public Item(Properties properties) {
        maxDamage = properties.maxDamage;
        maxStackSize = maxDamage > 0 ? 1 : properties.maxStackSize;
        rarity = properties.rarity;
        food = properties.food;
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public Rarity getRarity() { return rarity; }
    @Nullable
    public FoodProperties getFoodProperties() { return food; }

    public String getDescriptionId() {
        return Util.makeDescriptionId("item", BuiltInRegistries.ITEM.getKey(this));
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return getDescription();
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checks creative mode where Minecraft checks the invulnerable ability, and passes where
        // Minecraft fails when the player cannot eat.
        if (food != null && (food.canAlwaysEat() || player.getFoodData().needsFood() || player.isCreative())) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (food != null && entity instanceof Player player) {
            // Restores hunger only; Minecraft's eating also applies food effects and plays the
            // eating sound.
            player.getFoodData().eat(food.nutrition(), food.saturation());
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        return stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Always 32 ticks for food; Minecraft uses the food's own eating time, shorter for fast
        // foods such as dried kelp.
        return food != null ? 32 : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return food != null ? UseAnim.EAT : UseAnim.NONE;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** What a tooltip may consult; the stand-in has nothing to offer beyond its presence. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        FoodProperties food;

        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        public Properties durability(int damage) { maxDamage = damage; return this; }
        public Properties rarity(Rarity value) { rarity = value; return this; }
        public Properties food(FoodProperties value) { food = value; return this; }
    }
}
