package net.valreren.contagion.disease.symptom;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

/** An ambient sound attached to a symptom, with its interval bounds in seconds and its volume. */
public record AmbientSound(Supplier<SoundEvent> sound, int minSeconds, int maxSeconds, float volume) {
}
