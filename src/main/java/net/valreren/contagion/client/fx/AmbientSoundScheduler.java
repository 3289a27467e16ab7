package net.valreren.contagion.client.fx;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.client.ClientState;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.PlayerHealthRecord;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseTuning;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.disease.symptom.AmbientSound;
import net.valreren.contagion.disease.symptom.Symptom;
import net.valreren.contagion.disease.symptom.Symptoms;
import net.valreren.contagion.registry.ModSounds;
import net.valreren.contagion.util.GameTime;

/**
 * Client-side: plays each active symptom's {@link AmbientSound} on the player, on a randomized
 * private timer (so a fever produces sporadic coughs rather than a metronome), plus a dread cue
 * while on the critical stage.
 *
 * <p>The timers are keyed by symptom id so different symptoms cough at independent intervals.</p>
 */
public final class AmbientSoundScheduler {

    private static final ResourceLocation CRITICAL_KEY = Contagion.id("critical_stage");
    private static final AmbientSound CRITICAL_SOUND =
            new AmbientSound(ModSounds.CRITICAL, 25, 45, 0.6F);
    /** Minimum gap (ticks) between any two ambient sounds, whatever their timers say. */
    private static final int MIN_GAP_TICKS = 60;

    /**
     * Remaining ticks per sound key. Cleared whenever the record, level or config switch is
     * missing, so sounds resume from a fresh random interval.
     */
    private static final Map<ResourceLocation, Integer> timers = new HashMap<>();
    private static int globalCooldown;

    private AmbientSoundScheduler() { }

    public static void tick(Minecraft mc) {
        // Counts down before the early return below, so the cooldown keeps expiring while sounds
        // are off.
        if (globalCooldown > 0) {
            globalCooldown--;
        }
        PlayerHealthRecord record = ClientState.record();
        if (record == null || mc.level == null || !ContagionConfig.CLIENT.ambientSounds.get()) {
            timers.clear();
            return;
        }

        Map<ResourceLocation, Active> active = collect(record, mc.level.getGameTime());
        // Drop timers for sounds that have faded out (symptom relieved / stage passed).
        timers.keySet().retainAll(active.keySet());

        RandomSource random = mc.level.random;
        for (Map.Entry<ResourceLocation, Active> entry : active.entrySet()) {
            Active sound = entry.getValue();
            // A new key starts at a full interval and is decremented this same tick. The put calls
            // below always overwrite the stored value.
            int remaining = timers.computeIfAbsent(entry.getKey(), key -> interval(sound, random)) - 1;
            if (remaining > 0) {
                timers.put(entry.getKey(), remaining);
            } else if (globalCooldown > 0) {
                // Denied by the global cooldown: retry shortly, not a full interval later.
                timers.put(entry.getKey(), 40);
            } else {
                // Only one sound plays per tick. Any others due in this loop see the cooldown just
                // set and retry 40 ticks later.
                play(mc, sound, random);
                // Consecutive symptoms (and the critical cue) need a breath between them.
                globalCooldown = MIN_GAP_TICKS;
                timers.put(entry.getKey(), interval(sound, random));
            }
        }
    }

    private static Map<ResourceLocation, Active> collect(PlayerHealthRecord record, long now) {
        Map<ResourceLocation, Active> active = new HashMap<>();
        for (DiseaseInstance instance : record.activeDiseases()) {
            if (!instance.stage().kind().isSymptomatic()) {
                continue;
            }
            for (DiseaseTuning.SymptomSpec spec : instance.stageTuning().symptoms()) {
                Symptom symptom = Symptoms.get(spec.symptom());
                if (symptom == null || instance.isRelievedByAny(symptom.relievedBy(), now)) {
                    continue;
                }
                // Highest-intensity source wins the slot for a given symptom id.
                symptom.ambientSound().ifPresent(sound -> active.merge(
                        symptom.id(),
                        new Active(sound, spec.intensity()),
                        (a, b) -> a.intensity >= b.intensity ? a : b));
            }
            // One shared key, so several critical diseases still give a single dread cue.
            if (instance.stage().kind() == StageKind.CRITICAL) {
                active.put(CRITICAL_KEY, new Active(CRITICAL_SOUND, 1.0F));
            }
        }
        return active;
    }

    /** Next timer, scaled: stronger symptoms cough more often. */
    private static int interval(Active sound, RandomSource random) {
        int min = sound.sound.minSeconds();
        // Keeps the range at least one second wide even when maxSeconds is not above minSeconds.
        int max = Math.max(min + 1, sound.sound.maxSeconds());
        float seconds = min + random.nextFloat() * (max - min);
        // Example: min 25, max 45, roll 0.5 gives 35 s. At intensity 0.5 that is x1.1, so 38.5 s
        // or 770 ticks.
        seconds *= 1.4F - 0.6F * sound.intensity;  // intensity 0 -> x1.4, intensity 1 -> x0.8
        // Floor of 40 ticks (2 s), whatever the timing or intensity.
        return Math.max(40, Math.round(seconds * GameTime.TICKS_PER_SECOND));
    }

    private static void play(Minecraft mc, Active sound, RandomSource random) {
        SoundEvent event = sound.sound.sound().get();
        // Intensity 0 halves the base volume and intensity 1 keeps it, e.g. 0.6 x 0.75 x config at
        // intensity 0.5.
        float volume = sound.sound.volume()
                * (0.5F + 0.5F * sound.intensity)
                * ContagionConfig.CLIENT.ambientVolume.get().floatValue();
        // Pitch falls in 0.92 to 1.08.
        float pitch = 0.92F + random.nextFloat() * 0.16F;  // slight pitch variation per play
        // Relative, unattenuated sound at 0,0,0, so it plays on the listener rather than at a
        // world position.
        mc.getSoundManager().play(new SimpleSoundInstance(
                event.getLocation(), SoundSource.PLAYERS, volume, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    /** Clears all timers/throttles. */
    public static void reset() {
        timers.clear();
        globalCooldown = 0;
    }

    /**
     * The sound paired with the highest intensity among the specs that produce it.
     */
    private record Active(AmbientSound sound, float intensity) {
    }
}
