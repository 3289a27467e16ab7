/*
 * Gives a medicine of one treatment type to a patient, either a player or a creature, and tells
 * the player who gave it or took it what happened. For a player, the item runs the treatment
 * against each active disease through the disease manager, gathers one feedback line per outcome,
 * and reports whether any outcome used the item up. For a creature, it asks the carrier manager
 * whether the creature carries a disease and cures the creature only when the medicine kind fits.
 * The type is fixed when the item is built and read back through treatmentType.
 */
package net.valreren.contagion.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.CarrierState;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.disease.TreatmentType;
import net.valreren.contagion.entity.CarrierManager;

import org.jetbrains.annotations.Nullable;

/**
 * A medicine item of one {@link TreatmentType}. On a player it is applied to every active disease and
 * reports the outcome of each; on a creature an antiviral or antibiotic the carried disease accepts
 * cures the carrier.
 */
public class TreatmentItem extends MedicalItem {

    /**
     * Set once by the constructor and decides which diseases and creatures the item can act on.
     */
    private final TreatmentType type;

    public TreatmentItem(Item.Properties properties, Delivery delivery, TreatmentType type) {
        super(properties, delivery);
        this.type = type;
    }

    @Override
    protected boolean applyToPlayer(ServerPlayer target, @Nullable ServerPlayer doctor, ItemStack stack) {
        // When treatment recipes are turned off in the config, nothing is treated and the item is
        // kept.
        if (!ContagionConfig.COMMON.treatmentRecipes.get()) {
            report(target, doctor, Component.translatable("treatment.contagion.disabled")
                    .withStyle(ChatFormatting.RED));
            return false;
        }

        boolean consumed = false;
        List<Component> messages = new ArrayList<>();
        // Loops over a snapshot of the active diseases, so a treat call that changes the record's
        // own list does not disturb the loop.
        for (DiseaseInstance instance : List.copyOf(DiseaseManager.record(target).activeDiseases())) {
            // The name and the dose count needed are read before treat runs. The course dose count
            // is read after it, so a dose message such as 2 of 3 includes the dose just given.
            Component name = DiseaseManager.nameFor(instance);
            int required = DiseaseManager.dosesNeeded(instance);
            DiseaseManager.TreatmentOutcome outcome = DiseaseManager.treat(target, instance, this.type);
            // One outcome that uses up the item is enough for the whole application to count as
            // used.
            consumed |= DiseaseManager.consumes(outcome);

            Component message = describe(outcome, name, instance.courseDoses(), required);
            if (message != null) {
                messages.add(message);
            }
        }

        // Rehydration also restores some food and is always used up.
        if (this.type == TreatmentType.REHYDRATION) {
            // Adds 3 food points with a saturation modifier of 0.4 through the vanilla food data,
            // whether or not any disease was treated.
            target.getFoodData().eat(3, 0.4F);
            consumed = true;
        }

        // The no-effect line appears only when no outcome produced a message and nothing used up
        // the item, so a silent cure still avoids it.
        if (messages.isEmpty() && !consumed) {
            report(target, doctor, Component.translatable("treatment.contagion.no_effect")
                    .withStyle(ChatFormatting.GRAY));
        }
        messages.forEach(message -> report(target, doctor, message));
        return consumed;
    }

    /** The feedback line for one disease's treatment outcome. Null for states with no extra message. */
    private static @Nullable Component describe(DiseaseManager.TreatmentOutcome outcome, Component name, int given,
            int required) {
        // The switch covers every outcome, so adding a new outcome will not compile until it gets
        // a message or an explicit null.
        return switch (outcome) {
            case IMPROVED -> Component.translatable("treatment.contagion.outcome.improved", name)
                    .withStyle(ChatFormatting.AQUA);
            case DOSE_RECORDED -> Component.translatable("treatment.contagion.outcome.dose", name, given, required)
                    .withStyle(ChatFormatting.AQUA);
            case DOSE_TOO_SOON -> Component.translatable("treatment.contagion.outcome.too_soon", name)
                    .withStyle(ChatFormatting.YELLOW);
            case RELIEVED -> Component.translatable("treatment.contagion.outcome.relieved", name)
                    .withStyle(ChatFormatting.AQUA);
            case FAILED -> Component.translatable("treatment.contagion.outcome.failed", name)
                    .withStyle(ChatFormatting.RED);
            case TOO_LATE -> Component.translatable("treatment.contagion.outcome.too_late", name)
                    .withStyle(ChatFormatting.RED);
            // These outcomes give no per-disease line here.
            case CURED, RECOVERING, VACCINATED, NOT_APPLICABLE -> null;
        };
    }

    @Override
    protected boolean applyToCreature(Mob target, ServerPlayer doctor, ItemStack stack) {
        CarrierState state = CarrierManager.state(target);
        Disease disease = state.disease().orElse(null);
        // Only antiviral and antibiotic types can cure a creature, and only when the carried
        // disease's tuning accepts that type. A creature with no disease falls through to the
        // no-effect message.
        if (disease != null
                && (this.type == TreatmentType.ANTIVIRAL || this.type == TreatmentType.ANTIBIOTIC)
                && disease.tuning().acceptsTreatment(this.type)) {
            CarrierManager.cure(target);
            // Passing true shows the message on the doctor's action bar rather than in chat.
            doctor.displayClientMessage(Component.translatable("treatment.contagion.creature_cured",
                    target.getDisplayName()).withStyle(ChatFormatting.GREEN), true);
            return true;
        }
        doctor.displayClientMessage(Component.translatable("treatment.contagion.creature_no_effect",
                target.getDisplayName()), true);
        return false;
    }

    public TreatmentType treatmentType() {
        return this.type;
    }
}
