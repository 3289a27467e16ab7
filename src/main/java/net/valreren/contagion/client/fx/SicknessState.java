/*
 * Keeps one client-wide, static picture of how sick the player should look, which render code
 * reads every frame through the getters. Each call to tick builds a Target by summing the visuals
 * of every unrelieved symptom of each symptomatic disease, weighted by that symptom's intensity.
 * It then caps the sums, scales them by the configured visual intensity and eases the stored
 * values toward them. onCue sets short episodic energies that tick decays each call, so tick must
 * run once per client tick for time, easing and decay to advance.
 */
package net.valreren.contagion.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.valreren.contagion.client.ClientState;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.PlayerHealthRecord;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseTuning;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.disease.symptom.Symptom;
import net.valreren.contagion.disease.symptom.SymptomCue;
import net.valreren.contagion.disease.symptom.SymptomVisuals;
import net.valreren.contagion.disease.symptom.Symptoms;
import net.valreren.contagion.util.GameTime;

/**
 * The aggregated, eased view of "how sick the player looks/feels right now",
 * recomputed once per client tick.
 *
 * <p>{@link #tick(Minecraft)} folds together every active {@link SymptomVisuals}
 * (weighted by the stage tuning's symptom intensity) and eases the result.</p>
 *
 * <p>{@link #onCue} triggers the named episodic reactions and {@link #reset}
 * clears everything; the rest is the continuous state read every frame.</p>
 */
public final class SicknessState {

    /**
     * Fraction of the remaining gap closed per tick; easing from 0 toward 1 reaches about 0.5
     * after 17 ticks (0.96^17 ≈ 0.50).
     */
    private static final float EASE = 0.04F;

    /** Eased intensities read by the render hooks. */
    private static float vignette;
    /**
     * Vignette colour channels in 0..1, eased toward the weighted average of contributing colours
     * and left unchanged while nothing contributes, so a fading vignette keeps its last colour.
     */
    private static float vignetteR, vignetteG, vignetteB;
    private static float desaturation;
    private static float blur;
    private static float wobble;
    private static float sway;
    private static float tremor;
    private static float pulse;
    private static float tint;
    /**
     * Tint channels start at white rather than black and, like the vignette colour, only move
     * while some tint contributes.
     */
    private static float tintR = 1F, tintG = 1F, tintB = 1F;
    private static float hudShake;
    private static boolean critical;

    /**
     * Decaying episodic energies, each multiplied down once per tick.
     */
    private static float jolt;
    private static float spasm;
    private static float stumble;
    /**
     * Either -1 or 1, picked at random for each STUMBLE cue and applied by stumbleRoll.
     */
    private static float stumbleSign = 1F;
    /** Decays slowly so a collapse darkens the world for a few seconds. */
    private static float darkness;
    private static float flash;
    /**
     * RGB with no alpha byte; each flash call replaces it, even one too weak to raise the flash
     * strength.
     */
    private static int flashColor;
    private static float lurch;
    /**
     * Counts down from disorientDuration to zero; disorientation() turns their ratio into progress
     * through the episode.
     */
    private static int disorientTicks;
    private static int disorientDuration;
    private static float disorientStrength;
    private static float disorientSign = 1F;

    /**
     * Only tick increments this and reset leaves it alone; time and heartbeat derive from it.
     */
    private static long ticks;

    private SicknessState() {
    }

    // ---------------------------------------------------------------- tick

    public static void tick(Minecraft mc) {
        ticks++;
        Target target = computeTarget(mc);
        // Read every tick, so config changes apply at once; caps are applied before scaling, e.g.
        // a desaturation sum of 1.0 is capped to 0.7 and becomes 0.35 at intensity 0.5.
        float sens = ContagionConfig.CLIENT.visualIntensity.get().floatValue();

        // Effects scale linearly with the sensitivity; the caps limit stacking.
        vignette = ease(vignette, target.vignette * sens);
        // Dividing the colour sums by their weight yields a weighted average: a red vignette of
        // weight 0.3 plus a black one of weight 0.1 gives red 0.3 / 0.4 = 0.75; the guard also
        // avoids dividing by zero.
        if (target.vignetteWeight > 0) {
            vignetteR = ease(vignetteR, target.vignetteR / target.vignetteWeight);
            vignetteG = ease(vignetteG, target.vignetteG / target.vignetteWeight);
            vignetteB = ease(vignetteB, target.vignetteB / target.vignetteWeight);
        }
        desaturation = ease(desaturation, Math.min(0.7F, target.desaturation) * sens);
        blur = ease(blur, Math.min(0.8F, target.blur) * sens);
        wobble = ease(wobble, Math.min(0.8F, target.wobble) * sens);
        sway = ease(sway, Math.min(1F, target.sway) * sens);
        tremor = ease(tremor, Math.min(1F, target.tremor) * sens);
        pulse = ease(pulse, Math.min(1F, target.pulse) * sens);
        tint = ease(tint, Math.min(0.35F, target.tint) * sens);
        if (target.tintWeight > 0) {
            tintR = ease(tintR, target.tintR / target.tintWeight);
            tintG = ease(tintG, target.tintG / target.tintWeight);
            tintB = ease(tintB, target.tintB / target.tintWeight);
        }
        hudShake = ease(hudShake, Math.min(1F, target.hudShake) * sens);
        // Not eased, so the critical heartbeat rate switches on the same tick the stage does.
        critical = target.critical;

        // Episodic energies decay (rate = per-tick multiplier).
        jolt *= 0.80F;
        spasm *= 0.85F;
        stumble *= 0.90F;
        darkness *= 0.93F; // ~3s from a full collapse
        flash *= 0.88F;
        lurch *= 0.90F;
        // Stops at zero so disorientation() reports no episode.
        if (disorientTicks > 0) {
            disorientTicks--;
        }
    }

    /**
     * Moves EASE of the way each call, so the value approaches the target geometrically and never
     * passes it.
     */
    private static float ease(float current, float target) {
        return current + (target - current) * EASE;
    }

    // ------------------------------------------------------------- target

    private static Target computeTarget(Minecraft mc) {
        // An all-zero Target with critical false, returned as-is when there is no record or level,
        // eases every effect back toward nothing.
        Target t = new Target();
        PlayerHealthRecord record = ClientState.record();
        if (record == null || mc.level == null) {
            return t;
        }
        // Game time used to check whether a symptom is currently relieved.
        long now = mc.level.getGameTime();
        for (DiseaseInstance disease : record.activeDiseases()) {
            StageKind kind = disease.stage().kind();
            if (!kind.isSymptomatic()) {
                continue; // non-symptomatic stages show nothing
            }
            for (DiseaseTuning.SymptomSpec spec : disease.stageTuning().symptoms()) {
                Symptom symptom = Symptoms.get(spec.symptom());
                // Unknown symptom ids are skipped, and relieved symptoms contribute nothing, so
                // their visuals ease away.
                if (symptom == null || disease.isRelievedByAny(symptom.relievedBy(), now)) {
                    continue;
                }
                t.add(symptom.visuals(), spec.intensity());
            }
            // Added once per critical disease, so two critical diseases add the black vignette,
            // desaturation and pulse twice.
            if (kind == StageKind.CRITICAL) {
                t.critical = true;
                // A critical stage always adds its own baseline look.
                t.add(SymptomVisuals.builder().vignette(0, 0.3F).desaturation(0.15F).pulse(0.3F).build(), 1F);
            }
        }
        // Cap the vignette so stacking disorders don't blot out the view.
        t.vignette = Math.min(0.75F, t.vignette);
        return t;
    }

    // --------------------------------------------------------------- cues

    /**
     * Fire a named episodic cue. The supplied {@code intensity} (clamped to
     * 0.2..1) scales how strong the reaction is; the global visual
     * sensitivity scales it further.
     */
    public static void onCue(SymptomCue cue, float intensity) {
        // Strength of the reaction; with visual intensity 1 a cue intensity of 0.1 is clamped to
        // 0.2, so COUGH gives a jolt of at least 0.16.
        float s = ContagionConfig.CLIENT.visualIntensity.get().floatValue()
                * Mth.clamp(intensity, 0.2F, 1F);
        switch (cue) {
            // Math.max keeps the stronger of an ongoing and a new reaction instead of stacking
            // them; VOMIT, STUMBLE and DISORIENT overwrite instead.
            case COUGH -> jolt = Math.max(jolt, 0.8F * s);
            case SPASM -> spasm = Math.max(spasm, 1.0F * s);
            case VOMIT -> {
                lurch = 1.0F * s;
                jolt = 1.0F * s;
                flash(0x7A8B1F, 0.8F * s);
            }
            case GAG -> jolt = Math.max(jolt, 0.5F * s);
            case STUMBLE -> {
                stumble = 1.0F * s;
                stumbleSign = Math.random() < 0.5 ? -1F : 1F;
            }
            case DISORIENT -> {
                // Lasts 160 ticks at s = 1 and 112 ticks at s = 0.2; a new cue restarts the
                // countdown.
                disorientDuration = 100 + Math.round(60 * s);
                disorientTicks = disorientDuration;
                disorientStrength = s;
                disorientSign = Math.random() < 0.5 ? -1F : 1F;
            }
            case GASP -> lurch = Math.max(lurch, 0.4F * s);
            case COLLAPSE -> darkness = Math.max(darkness, 0.9F * s);
            case WORSEN -> flash(0x8A0000, 0.9F * s);
        }
    }

    private static void flash(int color, float strength) {
        flashColor = color;
        flash = Math.max(flash, strength);
    }

    /**
     * Instantly clear all state — no straggling episodic burst.
     */
    public static void reset() {
        // Zeroes intensities and episodic energies; colours, signs, ticks and disorientDuration
        // stay, and zero disorientTicks makes disorientation() return 0.
        hudShake = tint = pulse = tremor = sway = wobble = blur =
                desaturation = vignette = lurch = 0F;
        flash = darkness = stumble = spasm = jolt = 0F;
        disorientTicks = 0;
        critical = false;
    }

    // ---------------------------------------------------------- read-outs

    /**
     * Smooth time (in seconds) for the effects.
     */
    public static float time(float partialTick) {
        // partialTick is the fraction of the next tick already rendered, giving time that advances
        // smoothly between ticks.
        return (ticks + partialTick) / GameTime.TICKS_PER_SECOND;
    }

    /**
     * Heartbeat envelope: sharp double-beat, faster when critical.
     */
    public static float heartbeat(float partialTick) {
        // phase runs 0..1 once per beat; two narrow Gaussian bumps peak near 1.0 at 0.10 and 0.6
        // at 0.32 and are near zero elsewhere, at 75 beats per minute or 114 when critical.
        float beatsPerSecond = critical ? 1.9F : 1.25F;
        float phase = (time(partialTick) * beatsPerSecond) % 1F;
        float beat = (float) Math.exp(-Math.pow((phase - 0.10F) * 18F, 2));
        float second = 0.6F * (float) Math.exp(-Math.pow((phase - 0.32F) * 18F, 2));
        return beat + second;
    }

    public static boolean isActive() {
        // Checks ten values against 0.01; hudShake, jolt, spasm, stumble, lurch and disorientation
        // are not among them.
        return vignette > 0.01F || desaturation > 0.01F || blur > 0.01F
                || wobble > 0.01F || tint > 0.01F || darkness > 0.01F
                || flash > 0.01F || sway > 0.01F || tremor > 0.01F || pulse > 0.01F;
    }

    public static float vignette() {
        return vignette;
    }

    public static float vignetteRed() {
        return vignetteR;
    }

    public static float vignetteGreen() {
        return vignetteG;
    }

    public static float vignetteBlue() {
        return vignetteB;
    }

    public static float desaturation() {
        return desaturation;
    }

    public static float blur() {
        return blur;
    }

    public static float wobble() {
        return wobble;
    }

    public static float sway() {
        return sway;
    }

    public static float tremor() {
        return tremor;
    }

    public static float pulse() {
        return pulse;
    }

    public static float tint() {
        return tint;
    }

    public static float tintRed() {
        return tintR;
    }

    public static float tintGreen() {
        return tintG;
    }

    public static float tintBlue() {
        return tintB;
    }

    public static float hudShake() {
        // Spasm feeds HUD shake too: a spasm of 1 shakes at least 0.6.
        return Math.max(hudShake, spasm * 0.6F);
    }

    public static float jolt() {
        return jolt;
    }

    public static float spasm() {
        return spasm;
    }

    /**
     * Signed stumble roll.
     */
    public static float stumbleRoll() {
        return stumble * stumbleSign;
    }

    public static float darkness() {
        return darkness;
    }

    public static float flash() {
        return flash;
    }

    public static int flashColor() {
        return flashColor;
    }

    public static float lurch() {
        return lurch;
    }

    /**
     * Signed disorientation lean for the given partial tick, rising and
     * falling as a half sine over the episode.
     */
    public static float disorientation(float partialTick) {
        if (disorientTicks <= 0 || disorientDuration <= 0) {
            return 0F;
        }
        // Progress 0..1 through the episode: with duration 160, 80 ticks left gives 0.5, the
        // sine's peak.
        float elapsed = 1F - (disorientTicks - partialTick) / disorientDuration;
        float wave = (float) Math.sin(elapsed * Math.PI);
        return wave * disorientStrength * disorientSign;
    }

    public static boolean isCritical() {
        return critical;
    }

    /**
     * Accumulator for one tick's targets; colour channels hold colour times weight until tick
     * divides them by the weight.
     */
    private static final class Target {
        float vignette, vignetteR, vignetteG, vignetteB, vignetteWeight;
        float desaturation, blur, wobble, sway, tremor, pulse;
        float tint, tintR, tintG, tintB, tintWeight;
        float hudShake;
        boolean critical;

        /**
         * Colour bytes are scaled to 0..1 and weighted by the channel's own strength, e.g. colour
         * 0x800000 at vignette 0.5 and weight 0.6 adds 0.3 to the weight and about 0.151 to red.
         */
        void add(SymptomVisuals v, float weight) {
            float vg = v.vignette() * weight;
            if (vg > 0) {
                vignette += vg;
                vignetteR += ((v.vignetteColor() >> 16) & 0xFF) / 255F * vg;
                vignetteG += ((v.vignetteColor() >> 8) & 0xFF) / 255F * vg;
                vignetteB += (v.vignetteColor() & 0xFF) / 255F * vg;
                vignetteWeight += vg;
            }
            float tn = v.tint() * weight;
            if (tn > 0) {
                tint += tn;
                tintR += ((v.tintColor() >> 16) & 0xFF) / 255F * tn;
                tintG += ((v.tintColor() >> 8) & 0xFF) / 255F * tn;
                tintB += (v.tintColor() & 0xFF) / 255F * tn;
                tintWeight += tn;
            }
            // Summed without limits here; tick and computeTarget apply the caps.
            desaturation += v.desaturation() * weight;
            blur += v.blur() * weight;
            wobble += v.wobble() * weight;
            sway += v.sway() * weight;
            tremor += v.tremor() * weight;
            pulse += v.pulse() * weight;
            hudShake += v.hudShake() * weight;
        }
    }
}
