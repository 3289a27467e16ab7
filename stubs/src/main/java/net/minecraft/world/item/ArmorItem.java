// Stand-in for Minecraft's ArmorItem: a wearable piece for one armour slot.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    protected final Holder<ArmorMaterial> material;
    protected final Type type;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Type getType() { return type; }
    public EquipmentSlot getEquipmentSlot() { return type.slot; }
    public Holder<ArmorMaterial> getMaterial() { return material; }

    public int getDefense() {
        return material.value().defense().getOrDefault(type, 0);
    }

    /** Puts the piece on (a creative player keeps it in hand too); the returned stack is what the hand holds after: what was worn, or the emptied stack. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        ItemStack worn = player.getItemBySlot(type.slot);
        // Swaps even when an identical piece is worn or the worn one has Curse of Binding, and
        // plays no sound; Minecraft's armour refuses the first two and plays the equip sound.
        player.setItemSlot(type.slot, stack.copy());
        if (!player.isCreative()) stack.setCount(0);
        return InteractionResultHolder.sidedSuccess(worn.isEmpty() ? stack : worn, level.isClientSide());
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, 11), CHESTPLATE(EquipmentSlot.CHEST, 16), LEGGINGS(EquipmentSlot.LEGS, 15),
        BOOTS(EquipmentSlot.FEET, 13), BODY(EquipmentSlot.BODY, 16);

        private final EquipmentSlot slot;
        private final int baseDurability;

        Type(EquipmentSlot slot, int baseDurability) {
            this.slot = slot;
            this.baseDurability = baseDurability;
        }

        public int getDurability(int factor) {
            return baseDurability * factor;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }
    }
}
