/*
 * Builds the chat lines for diagnostic results and returns them for the caller to send: a full
 * blood test of a player's record, a scan of a creature's carrier state, and a one-line symptom
 * check of another player. The blood test runs DiseaseManager.diagnose before reading the record,
 * then compares each timed vaccination and immunity against the level's game time and formats what
 * is left through remaining.
 */
package net.valreren.contagion.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.valreren.contagion.data.CarrierState;
import net.valreren.contagion.data.PlayerHealthRecord;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.util.GameTime;

/**
 * Builds the chat lines shown by the diagnostic items.
 */
public final class Diagnostics {

    /**
     * Never instantiated; every method is static.
     */
    private Diagnostics() {
    }

    /** The full blood test: active infections, vaccinations and lingering immunity. */
    public static List<Component> bloodTest(ServerPlayer patient) {
        // Diagnosis runs before the record is read, so the lines reflect the record as it stands
        // after diagnosis.
        DiseaseManager.diagnose(patient);
        PlayerHealthRecord record = DiseaseManager.record(patient);
        long now = patient.level().getGameTime();

        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("test.contagion.header", patient.getDisplayName())
                .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));

        // The negative line appears only when nothing is active; otherwise each active disease
        // gives one red line naming its current stage.
        if (!record.hasActiveDiseases()) {
            lines.add(Component.translatable("test.contagion.negative").withStyle(ChatFormatting.GREEN));
        }
        for (DiseaseInstance instance : record.activeDiseases()) {
            lines.add(Component.translatable("test.contagion.positive",
                            instance.disease().displayName(),
                            instance.disease().stageName(instance.stage()))
                    .withStyle(ChatFormatting.RED));
        }
        // Each entry stores an expiry game time and is listed only while that time is greater than
        // now, so lapsed vaccinations and immunities are left out.
        for (Map.Entry<Disease, Long> vaccinated : record.vaccinations().entrySet()) {
            if (vaccinated.getValue() > now) {
                lines.add(Component.translatable("test.contagion.vaccinated",
                                vaccinated.getKey().displayName(),
                                remaining(vaccinated.getValue(), now))
                        .withStyle(ChatFormatting.AQUA));
            }
        }
        for (Map.Entry<Disease, Long> immune : record.immunities().entrySet()) {
            if (immune.getValue() > now) {
                lines.add(Component.translatable("test.contagion.immune",
                                immune.getKey().displayName(),
                                remaining(immune.getValue(), now))
                        .withStyle(ChatFormatting.AQUA));
            }
        }
        return lines;
    }

    /** What the scanner shows for a creature — and what a blood test shows for one too. */
    public static List<Component> scanCreature(LivingEntity creature) {
        CarrierState state = CarrierManager.state(creature);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("scanner.contagion.header", creature.getDisplayName())
                .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));

        // Exactly one status line is added: symptomatic or incubating with the disease name, or
        // clean when the creature carries nothing; vaccine lines follow.
        state.disease().ifPresentOrElse(disease -> {
            lines.add(Component.translatable(state.symptomatic()
                            ? "scanner.contagion.symptomatic" : "scanner.contagion.incubating",
                            disease.displayName())
                    .withStyle(ChatFormatting.RED));
        }, () -> lines.add(Component.translatable("scanner.contagion.clean").withStyle(ChatFormatting.GREEN)));

        for (Disease vaccine : state.vaccinated()) {
            lines.add(Component.translatable("scanner.contagion.vaccinated", vaccine.displayName())
                    .withStyle(ChatFormatting.AQUA));
        }
        return lines;
    }

    /** The scanner's read on another player: symptomatic or not — nothing more. */
    public static Component scanPlayer(ServerPlayer target) {
        // One active disease with a symptomatic stage kind is enough to show as symptomatic, so a
        // player whose infections are all in non-symptomatic stages reads as clear.
        boolean showing = DiseaseManager.record(target).activeDiseases().stream()
                .anyMatch(d -> d.stage().kind().isSymptomatic());
        return Component.translatable(showing ? "scanner.contagion.player_symptomatic"
                                : "scanner.contagion.player_clear",
                        target.getDisplayName())
                .withStyle(showing ? ChatFormatting.RED : ChatFormatting.GREEN);
    }

    /**
     * FOREVER marks a permanent entry. Otherwise the remaining ticks go to GameTime: for
     * example, until 30000 at now 6000 passes 24000.
     */
    private static Component remaining(long until, long now) {
        // Checked before any subtraction, so a permanent entry is never turned into a day count.
        if (until == PlayerHealthRecord.FOREVER) {
            return Component.translatable("time.contagion.permanent");
        }
        return GameTime.inGameDays(until - now);
    }
}
