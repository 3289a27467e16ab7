// Stand-in for Minecraft's ItemStack: a count of one item with its wear.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    @Nullable
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public static ItemStack of(String id, int count) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(id));
        return item == null || count <= 0 ? EMPTY : new ItemStack(item, count);
    }

    public boolean isEmpty() {
        // An Items.AIR stack counts as filled here; Minecraft treats air as empty at any count.
        return item == null || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { setCount(count - amount); }

    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    public int getMaxDamage() { return getItem().getMaxDamage(); }
    public boolean isDamageableItem() { return getMaxDamage() > 0; }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int damage) { this.damage = damage; }

    /** Wears the stack by the amount; it breaks when worn out. Creative players don't wear items. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Ignores Unbreaking, which can spare enchanted stacks wear in Minecraft, and shows no
        // break effect.
        if (!isDamageableItem() || entity instanceof Player p && p.getAbilities().instabuild) return;
        damage += amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && BuiltInRegistries.ITEM.wrapAsHolder(item).is(tag);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public Component getHoverName() { return getItem().getName(this); }
    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }
    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Only the coloured name and the item's own lines; Minecraft also adds enchantments,
        // attributes and, in advanced mode, durability and id.
        lines.add(getHoverName().copy().withStyle(getItem().getRarity().color()));
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Writes wear as a plain damage tag; Minecraft saves it among the stack's components.
        tag.putString("id", getItem().toString());
        tag.putInt("count", count);
        tag.putInt("damage", damage);
        return tag;
    }

    public static ItemStack parse(CompoundTag tag) {
        ItemStack stack = of(tag.getString("id"), tag.getInt("count"));
        stack.damage = tag.getInt("damage");
        return stack;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item + (damage > 0 ? " (worn " + damage + "/" + getMaxDamage() + ")" : "");
    }
}
