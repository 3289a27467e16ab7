/*
 * Once per second, a grounded player who is not riding anything may be pushed a short distance in
 * a random horizontal direction. The push comes with a brief slowness and a stumble cue for the
 * client.
 */
package net.valreren.contagion.disease.symptom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Dizziness: occasional stumbles in a random direction with a brief slowdown. */
public class DizzinessSymptom extends Symptom {

    public DizzinessSymptom(ResourceLocation id, Properties properties) {
        super(id, properties);
    }

    @Override
    public void tickSecond(SymptomContext context, float intensity) {
        ServerPlayer player = context.player();
        // The chance is 3% × intensity, so it is zero at intensity 0 and 3% per second at full
        // intensity.
        if (player.onGround() && !player.isPassenger() && context.roll(0.03f * intensity)) {
            double angle = context.random().nextDouble() * Math.PI * 2;
            // The horizontal push strength runs from 0.18 to 0.30, split between x and z by a
            // random angle.
            double strength = 0.18 + 0.12 * intensity;
            player.push(Math.cos(angle) * strength, 0, Math.sin(angle) * strength);
            // This flags the player so the server sends the changed velocity to their client,
            // which makes the push actually show.
            player.hurtMarked = true;
            context.briefSlowness(20, 0);
            context.cue(SymptomCue.STUMBLE, intensity);
        }
    }
}
