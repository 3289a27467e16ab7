// Stand-in for Minecraft's Player: inventory, hunger, abilities, cooldowns and messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    @Override
    public Component getName() {
        return Component.literal(profile.getName());
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else super.setItemSlot(slot, stack);
    }

    public void causeFoodExhaustion(float exhaustion) {
        // Adds exhaustion on the client too; Minecraft adds it on the server only.
        if (!abilities.invulnerable) foodData.addExhaustion(exhaustion);
    }

    public void displayClientMessage(Component message, boolean actionBar) {}

    public void sendSystemMessage(Component message) {}

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) return null;
        // Sets no pickup delay or throw motion, though Minecraft's player gives the dropped item
        // both.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    @Override
    public void tick() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Pre(this));
        super.tick();
        cooldowns.tick();
        if (!level().isClientSide()) foodData.tick(this);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(this));
    }

    /** How fast this player breaks the block by hand, as the BreakSpeed event leaves it (-1 when cancelled). */
    public float getDigSpeed(net.minecraft.world.level.block.state.BlockState state, @Nullable net.minecraft.core.BlockPos pos) {
        // Posts the event from a speed of 1; Minecraft first weighs the held tool, effects, water
        // and being airborne.
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(this, state, 1, pos));
        return event.isCanceled() ? -1 : event.getNewSpeed();
    }

    public boolean isHurt() {
        return getHealth() > 0 && getHealth() < getMaxHealth();
    }

    public InteractionHand getUsedItemHandOrMain() {
        return InteractionHand.MAIN_HAND;
    }
}
