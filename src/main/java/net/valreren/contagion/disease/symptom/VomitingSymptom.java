package net.valreren.contagion.disease.symptom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodData;
import net.valreren.contagion.registry.ModParticles;
import net.valreren.contagion.registry.ModSounds;

/**
 * Vomiting.
 *
 * <p>Each second there's a small chance to retch: hunger and saturation are
 * drained, a retch sound plays, bile particles spew from the mouth, a
 * {@link SymptomCue#VOMIT} cue fires, the player is briefly slowed and a fluid
 * is left behind.</p>
 */
public class VomitingSymptom extends Symptom {

    /**
     * Carries no state of its own. All behavior is in tickSecond.
     */
    public VomitingSymptom(ResourceLocation id, Properties properties) {
        super(id, properties);
    }

    @Override
    public void tickSecond(SymptomContext context, float intensity) {
        // The chance per call grows linearly with intensity, from 0.004 at intensity 0 to 0.016 at
        // intensity 1.
        if (!context.roll(0.004f + 0.012f * intensity)) return;
        FoodData food = context.player().getFoodData();
        // Drains 2 plus round(2 * intensity * severity), floored at 0. For example, intensity 1 and
        // severity 0.8 give 2 + 2 = 4, and food 3 drops to 0, not -1.
        food.setFoodLevel(Math.max(0, food.getFoodLevel() - 2 - Math.round(2.0f * intensity * context.severity())));
        // Saturation is cleared completely on every retch, whatever intensity is.
        food.setSaturation(0.0f);
        // The pitch varies randomly between 0.9 and 1.1 so repeated retches don't sound identical.
        context.publicSound(ModSounds.RETCH.get(), 1.0f, 0.9f + context.random().nextFloat() * 0.2f);
        context.particlesFromMouth(ModParticles.BILE.get(), 10, 0.10);
        context.cue(SymptomCue.VOMIT, intensity);
        context.briefSlowness(40, 1); // brief stagger
        context.leaveFluid();
    }
}
