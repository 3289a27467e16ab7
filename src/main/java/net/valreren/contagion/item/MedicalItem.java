package net.valreren.contagion.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.valreren.contagion.registry.ModSounds;
import net.valreren.contagion.util.GameTime;

import org.jetbrains.annotations.Nullable;

/**
 * Shared "apply to a patient" behaviour for medical items.
 * Subclasses decide what happens to the patient; this class decides <em>who</em>
 * gets treated and <em>how</em> the application looks and sounds.
 */
public abstract class MedicalItem extends Item {

    /** How the remedy reaches the target — drives the use animation and sound. */
    public enum Delivery {
        /** Injections: used in the air or on another target, applied instantly. */
        INJECTION(0, UseAnim.NONE),
        /** Oral medication: takes a moment to swallow. */
        PILL(24, UseAnim.EAT),
        /** Liquid treatments: gulped from a bottle. */
        DRINK(32, UseAnim.DRINK),
        /** Handheld tools: a short working action. */
        KIT(40, UseAnim.BOW);

        /**
         * Use duration is in ticks, and 0 means the remedy applies on the click itself. For
         * example, PILL takes 24 ticks, or 1.2 seconds.
         */
        private final int useDuration;
        private final UseAnim animation;

        Delivery(int useDuration, UseAnim animation) {
            this.useDuration = useDuration;
            this.animation = animation;
        }

        /**
         * The mod's own sounds are looked up at play time rather than stored in the enum.
         */
        SoundEvent sound() {
            return switch (this) {
                case INJECTION -> ModSounds.INJECT.get();
                case PILL -> ModSounds.PILLS.get();
                case DRINK -> SoundEvents.GENERIC_DRINK;
                case KIT -> SoundEvents.ARMOR_EQUIP_LEATHER.value();
            };
        }
    }

    private final Delivery delivery;

    protected MedicalItem(Item.Properties properties, Delivery delivery) {
        super(properties);
        this.delivery = delivery;
    }

    /**
     * Applies the remedy to {@code patient}. Runs on the server only.
     *
     * @param doctor the player administering the remedy, or {@code null} when the
     *               patient used it on themselves.
     * @return {@code true} if the remedy was applied (consumes the item).
     */
    protected abstract boolean applyToPlayer(ServerPlayer patient, @Nullable ServerPlayer doctor, ItemStack stack);

    /**
     * Applies the remedy to a creature. Default: not supported.
     *
     * @return {@code true} on success.
     */
    protected boolean applyToCreature(Mob creature, ServerPlayer user, ItemStack stack) {
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Timed deliveries only start the use animation here. Applying now as well would treat the
        // patient twice.
        if (delivery.useDuration > 0) {
            // Slow delivery (pills, bottles) is handled by finishUsingItem.
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        // The remedy is applied on the server only, and the client side just returns the matching
        // sided result.
        if (player instanceof ServerPlayer serverPlayer) {
            boolean applied = applyToPlayer(serverPlayer, null, stack);
            finishApplication(serverPlayer, serverPlayer, stack, applied);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // This is reached after the full use duration. Self-treatment passes null as doctor, so
        // report() sends no second copy.
        if (entity instanceof ServerPlayer player) {
            boolean applied = applyToPlayer(player, null, stack);
            finishApplication(player, player, stack, applied);
        }
        // When the remedy was applied, finishApplication has already shrunk the stack, so it is
        // returned as is.
        return stack;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Clients answer SUCCESS without applying anything, and the server does the work.
        if (!(player instanceof ServerPlayer user)) {
            return InteractionResult.SUCCESS;
        }

        boolean applied;
        if (target instanceof ServerPlayer patient) {
            applied = applyToPlayer(patient, user, stack);
            if (applied) {
                patient.sendSystemMessage(Component.translatable("message.contagion.treated_by",
                        user.getDisplayName(), stack.getHoverName()).withStyle(ChatFormatting.AQUA));
            }
        } else if (target instanceof Mob creature) {
            applied = applyToCreature(creature, user, stack);
        } else {
            // Other living entities, such as armor stands, are left to normal interaction.
            return InteractionResult.PASS;
        }

        finishApplication(user, target, stack, applied);
        // Returning a consuming result even when nothing was applied keeps the click from falling
        // through to use() and treating the user.
        return InteractionResult.CONSUME;
    }

    /**
     * Does nothing when the remedy failed: no sound, no cooldown, and the item is kept. The
     * cooldown is 20 ticks, one second.
     */
    private void finishApplication(ServerPlayer user, LivingEntity patient, ItemStack stack, boolean applied) {
        if (!applied) {
            return;
        }
        // A null player lets everyone nearby hear the sound, the user included.
        patient.level().playSound(null, patient.getX(), patient.getY(), patient.getZ(),
                delivery.sound(), SoundSource.PLAYERS, 0.8f, 1.0f);
        user.getCooldowns().addCooldown(this, GameTime.TICKS_PER_SECOND);
        // Creative players keep the item.
        if (!user.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return delivery.useDuration;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return delivery.animation;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(getDescriptionId() + ".tooltip").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.contagion.use_on_others").withStyle(ChatFormatting.DARK_GRAY));
    }

    /** Routes a diagnostic result to the patient, and to the doctor when they differ. */
    protected static void report(ServerPlayer patient, @Nullable ServerPlayer doctor, Component message) {
        patient.sendSystemMessage(message);
        // Self-use passes null as doctor. The identity check also stops a doctor from receiving
        // their own result twice.
        if (doctor != null && doctor != patient) {
            doctor.sendSystemMessage(Component.translatable("message.contagion.patient_report",
                    patient.getDisplayName(), message).withStyle(ChatFormatting.GRAY));
        }
    }
}
