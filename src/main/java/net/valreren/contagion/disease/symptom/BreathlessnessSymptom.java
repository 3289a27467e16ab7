/*
 * Applies a per-second tick with two separate effects. Underwater, it drains extra air. It also
 * counts each player's consecutive sprinting seconds in a map shared by every player with this
 * symptom. When the count reaches an intensity-based limit, it stops the sprint, adds hunger
 * exhaustion and slowness, sends a gasp cue and shows a message.
 */
package net.valreren.contagion.disease.symptom;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Lung impairment: short underwater breath, and a windedness that cuts sprints short and draws a
 * gasp. Sprint time is tracked per-player.
 */
public class BreathlessnessSymptom extends Symptom {

    /**
     * Keyed by player UUID. An entry is removed on any tick where the player is not sprinting, and
     * when they become winded.
     */
    private final Map<UUID, Integer> sprintSeconds = new ConcurrentHashMap<>();

    public BreathlessnessSymptom(ResourceLocation id, Properties properties) {
        super(id, properties);
    }

    @Override
    public void tickSecond(SymptomContext context, float intensity) {
        ServerPlayer player = context.player();

        if (player.isUnderWater()) {
            // Air drops by an extra round(20 × intensity) each second, e.g. 10 at intensity 0.5,
            // but the result is never set below -19.
            player.setAirSupply(Math.max(-19, player.getAirSupply() - Math.round(20 * intensity)));
        }

        if (!player.isSprinting()) {
            sprintSeconds.remove(player.getUUID());
            return;
        }
        // merge inserts 1 on the first sprinting second and adds 1 on each later one.
        int seconds = sprintSeconds.merge(player.getUUID(), 1, Integer::sum);
        // The limit is 9 seconds at intensity 0, 6 at 0.5 and 3 at 1. The floor of 2 only applies
        // to intensities above about 1.08.
        int limit = Math.max(2, Math.round(9 - 6 * intensity)); // seconds of sprinting before winded, never below 2
        if (seconds >= limit) {
            // Resetting the count means the player must sprint for another full limit before
            // becoming winded again.
            sprintSeconds.remove(player.getUUID());
            player.setSprinting(false);
            player.causeFoodExhaustion(1.0f);
            context.briefSlowness(50, 0);
            context.cue(SymptomCue.GASP, intensity);
            context.notify(Component.translatable("symptom.contagion.breathlessness.winded"));
        }
    }
}
