package net.valreren.contagion.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.disease.TransmissionRoute;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.registry.ModSounds;
import net.valreren.contagion.transmission.Transmission;

/**
 * The syringe draws a pathogen sample from an infected target.
 *
 * <ul>
 *   <li>On an <b>infected player</b>: takes the first active disease that has a
 *       sample item.</li>
 *   <li>On a <b>carrier creature</b>: takes a sample of the disease it carries.</li>
 * </ul>
 * Either way the operator risks catching the sampled disease.
 */
public class SyringeItem extends Item {

    /** Scales the disease's contact/fluid transmission chance for the operator. */
    private static final float SAMPLING_RISK = 0.30f;

    public SyringeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only the server draws samples. The client answers SUCCESS without touching the stack.
        if (!(player instanceof ServerPlayer user)) {
            return InteractionResult.SUCCESS;
        }

        // Which sampleable pathogen does the target carry?
        Optional<Disease> pathogen = targetDisease(target);
        Optional<Item> sample = pathogen.flatMap(Disease::sampleItem);

        // A creature's disease may have no sample item. That counts as nothing to draw, and the
        // syringe is kept.
        if (pathogen.isEmpty() || sample.isEmpty()) {
            user.displayClientMessage(Component.translatable("syringe.contagion.no_pathogen",
                    target.getDisplayName()), true);
            return InteractionResult.CONSUME;
        }

        ItemStack result = new ItemStack(sample.get());
        // With a full inventory the sample drops at the user's feet instead of being lost.
        if (!user.getInventory().add(result)) {
            user.drop(result, false);
        }
        // Consume the syringe, return a sealed specimen.
        if (!user.getAbilities().instabuild) {
            stack.shrink(1);
        }

        // The sound plays at the target, not at the user.
        user.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                ModSounds.INJECT.get(), SoundSource.PLAYERS, 0.8f, 0.8f);
        user.displayClientMessage(Component.translatable("syringe.contagion.sample_taken",
                pathogen.get().displayName()).withStyle(ChatFormatting.YELLOW), true);

        // Drawing a sample may infect the operator.
        Disease disease = pathogen.get();
        // The stronger of the two route chances is scaled: contact 0.2 and fluid 0.5 give 0.5 ×
        // 0.30 = 0.15.
        float risk = Math.max(disease.tuning().transmissionChance(TransmissionRoute.ANIMAL_CONTACT),
                disease.tuning().transmissionChance(TransmissionRoute.FLUID)) * SAMPLING_RISK;
        Transmission.tryInfect(user, disease, TransmissionRoute.ANIMAL_CONTACT, risk);
        return InteractionResult.CONSUME;
    }

    /**
     * For players, the first active disease with a sample item wins, in the order activeDiseases
     * gives. Other entities report their carrier state.
     */
    private static Optional<Disease> targetDisease(LivingEntity target) {
        if (target instanceof ServerPlayer player) {
            return DiseaseManager.record(player).activeDiseases().stream()
                    .map(DiseaseInstance::disease)
                    .filter(d -> d.sampleItem().isPresent())
                    .findFirst();
        }
        return CarrierManager.state(target).disease();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(getDescriptionId() + ".tooltip").withStyle(ChatFormatting.GRAY));
    }
}
