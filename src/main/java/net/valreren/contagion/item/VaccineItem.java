/*
 * Gives a vaccine against one disease to a player or a creature, and reports the result as a
 * colored message. For a player, the disease manager performs the vaccination and its outcome
 * picks the message and whether the item is used up. For a creature, the item runs its own checks
 * in order: enabled, eligible, not yet symptomatic, not already vaccinated. Only then does it ask
 * the carrier manager to vaccinate. The disease is resolved from a supplier on every use, so it is
 * not looked up at construction time.
 */
package net.valreren.contagion.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.CarrierState;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.disease.DiseaseTuning;
import net.valreren.contagion.entity.CarrierManager;

import org.jetbrains.annotations.Nullable;

/** Vaccine against one disease, given by injection. */
public class VaccineItem extends MedicalItem {

    /**
     * Read through disease() each time the item is used.
     */
    private final Supplier<? extends Disease> disease;

    public VaccineItem(Item.Properties properties, Supplier<? extends Disease> disease) {
        super(properties, Delivery.INJECTION);
        this.disease = disease;
    }

    public Disease disease() {
        return this.disease.get();
    }

    @Override
    protected boolean applyToPlayer(ServerPlayer target, @Nullable ServerPlayer doctor, ItemStack stack) {
        Disease disease = disease();
        // A vaccine turned off in the config does nothing and is not used up.
        if (!ContagionConfig.COMMON.isVaccineEnabled(disease)) {
            report(target, doctor, Component.translatable("vaccine.contagion.disabled", disease.displayName())
                    .withStyle(ChatFormatting.RED));
            return false;
        }

        DiseaseManager.TreatmentOutcome outcome = DiseaseManager.vaccinate(target, disease);
        Component message = switch (outcome) {
            case VACCINATED -> {
                // When the disease tuning has no vaccine section, the duration falls back to 0 and
                // the ordinary message shows 0 days.
                float days = disease.tuning().vaccine().map(
                        DiseaseTuning.VaccineTuning::durationDays).orElse(0.0f);
                // A negative duration means the protection never expires.
                yield days < 0.0f
                        ? Component.translatable("vaccine.contagion.vaccinated_permanent", disease.displayName())
                        : Component.translatable("vaccine.contagion.vaccinated", disease.displayName(),
                                Math.round(days));
            }
            case FAILED -> Component.translatable("vaccine.contagion.failed", disease.displayName())
                    .withStyle(ChatFormatting.RED);
            case TOO_LATE -> Component.translatable("vaccine.contagion.too_late", disease.displayName())
                    .withStyle(ChatFormatting.RED);
            case NOT_APPLICABLE -> Component.translatable("vaccine.contagion.unavailable", disease.displayName())
                    .withStyle(ChatFormatting.RED);
            // Any other outcome gives no message, but its consumes result still decides the return
            // value.
            default -> null;
        };
        if (message != null) {
            // The color is set here on a copy, so the message produced by the switch is not
            // changed. A VACCINATED message turns green and every other outcome turns red.
            report(target, doctor, message.copy().withStyle(outcome == DiseaseManager.TreatmentOutcome.VACCINATED
                    ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        return DiseaseManager.consumes(outcome);
    }

    @Override
    protected boolean applyToCreature(Mob target, ServerPlayer doctor, ItemStack stack) {
        Disease disease = disease();
        if (!ContagionConfig.COMMON.isVaccineEnabled(disease)) {
            doctor.displayClientMessage(Component.translatable("vaccine.contagion.disabled", disease.displayName()), true);
            return false;
        }

        // Only creatures the disease can infect, or tamed animals, take the vaccine.
        boolean eligible = disease.canInfectCreature(target) || target instanceof TamableAnimal;
        // Rejected creatures keep the vaccine, because the method returns false.
        if (!eligible) {
            doctor.displayClientMessage(Component.translatable("vaccine.contagion.creature_unneeded",
                    target.getDisplayName()), true);
            return false;
        }

        // A carrier already showing symptoms of this disease is too late to vaccinate.
        CarrierState state = CarrierManager.state(target);
        // Vaccination is blocked only when the creature both carries this disease and is
        // symptomatic. An infection that shows no symptoms yet can still be vaccinated.
        if (state.carries(disease) && state.symptomatic()) {
            doctor.displayClientMessage(Component.translatable("vaccine.contagion.creature_too_late",
                    target.getDisplayName()).withStyle(ChatFormatting.RED), true);
            return false;
        }

        // A false result from the carrier manager is reported as the creature already being
        // vaccinated, and the item is kept.
        if (!CarrierManager.vaccinate(target, disease)) {
            doctor.displayClientMessage(Component.translatable("vaccine.contagion.creature_already",
                    target.getDisplayName()), true);
            return false;
        }
        doctor.displayClientMessage(Component.translatable("vaccine.contagion.creature_vaccinated",
                target.getDisplayName(), disease.displayName()).withStyle(ChatFormatting.GREEN), true);
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        // The disabled warning is added after the base tooltip lines and follows the current
        // config each time the tooltip is built.
        if (!ContagionConfig.COMMON.isVaccineEnabled(disease())) {
            lines.add(Component.translatable("vaccine.contagion.tooltip_disabled")
                    .withStyle(ChatFormatting.RED));
        }
    }
}
