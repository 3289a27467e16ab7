/*
 * Triggers an episode only while the patient is in water or rain. An episode sends a spasm cue,
 * plays a gag sound, applies slowness and shows a panic message.
 */
package net.valreren.contagion.disease.symptom;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.valreren.contagion.registry.ModSounds;

/** Hydrophobia: in water or rain the patient spasms, gags, and is briefly slowed. */
public class HydrophobiaSymptom extends Symptom {

    public HydrophobiaSymptom(ResourceLocation id, Properties properties) {
        super(id, properties);
    }

    @Override
    public void tickSecond(SymptomContext context, float intensity) {
        // When dry, the symptom never fires. When wet, the chance is 30% × intensity per second,
        // e.g. 15% at intensity 0.5.
        if (!context.player().isInWaterOrRain() || !context.roll(0.30f * intensity)) {
            return;
        }
        context.cue(SymptomCue.SPASM, intensity);
        context.publicSound(ModSounds.GAG.get(), 0.9f, 0.8f);
        // This applies 50 ticks, about 2.5 seconds, of slowness at amplifier 1, which is a
        // stronger slowdown than the amplifier 0 used for stumbles.
        context.briefSlowness(50, 1);
        context.notify(Component.translatable("symptom.contagion.hydrophobia.panic"));
    }
}
