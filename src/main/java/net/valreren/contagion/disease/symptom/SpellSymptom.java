/*
 * Configurable involuntary episodes. One random check per second decides whether an episode
 * happens. The cue is always sent to the client, and the slowness and action-bar message are each
 * added only when configured.
 */
package net.valreren.contagion.disease.symptom;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Occasional involuntary episodes: a cue plays, optionally a brief slowdown and an action-bar
 * message.
 */
public class SpellSymptom extends Symptom {

    private final SymptomCue cue;
    private final float chancePerSecond;
    /**
     * A value of zero or less turns the slowness off, which leaves slowAmplifier unused.
     */
    private final int slowTicks;
    private final int slowAmplifier;
    /**
     * When this is null, no message is shown.
     */
    @Nullable
    private final String messageKey;

    public SpellSymptom(ResourceLocation id, Properties properties, SymptomCue cue, float chancePerSecond,
                        int slowTicks, int slowAmplifier, @Nullable String messageKey) {
        super(id, properties);
        this.cue = cue;
        this.chancePerSecond = chancePerSecond;
        this.slowTicks = slowTicks;
        this.slowAmplifier = slowAmplifier;
        this.messageKey = messageKey;
    }

    @Override
    public void tickSecond(SymptomContext context, float intensity) {
        // The chance is chancePerSecond × intensity, e.g. 0.1 at intensity 0.4 gives 4% per
        // second. It is zero whenever intensity is 0.
        if (!context.roll(chancePerSecond * intensity)) {
            return;
        }
        // The cue is sent on every successful check, before the optional effects.
        context.cue(cue, intensity);
        if (slowTicks > 0) {
            context.briefSlowness(slowTicks, slowAmplifier);
        }
        if (messageKey != null) {
            context.notify(Component.translatable(messageKey));
        }
    }
}
