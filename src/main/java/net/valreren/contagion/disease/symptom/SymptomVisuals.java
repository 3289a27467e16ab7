package net.valreren.contagion.disease.symptom;

/**
 * Screen effect strengths contributed by a symptom.
 *
 * @param vignetteColor RGB color of the screen-edge tint
 * @param vignette      strength of the edge tint
 * @param desaturation  how washed-out the world looks
 * @param blur          extra blur/haze
 * @param wobble        wobble of the world
 * @param sway          body/camera sway intensity
 * @param tremor        high-frequency shake
 * @param pulse         rhythmic pulsing strength
 * @param tintColor     RGB screen tint color
 * @param tint          strength of the color tint
 * @param hudShake      HUD shake intensity
 */
public record SymptomVisuals(
        int vignetteColor, float vignette,
        float desaturation, float blur,
        float wobble, float sway, float tremor, float pulse,
        int tintColor, float tint,
        float hudShake) {

    /**
     * White is the neutral tint color. It pairs with a zero tint strength in NONE and in the
     * builder defaults, so an unset tint never colors the screen.
     */
    private static final int WHITE = 0xFFFFFF;

    /** Identity — contributes nothing. */
    public static final SymptomVisuals NONE =
            new SymptomVisuals(0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, WHITE, 0f, 0f);

    /**
     * Each call returns a new builder, so symptoms never share builder state.
     */
    public static Builder builder() {
        return new Builder();
    }

    /** Fluent builder defaulting every field to zero/neutral. */
    public static final class Builder {
        /**
         * These defaults match NONE field for field, so builder().build() equals NONE under record
         * equality.
         */
        private int vignetteColor = 0, tintColor = WHITE;
        private float vignette, desaturation, blur, wobble, sway, tremor, pulse, tint, hudShake;

        /**
         * Color and strength are always set together. A second call overwrites both, so the last
         * vignette wins.
         */
        public Builder vignette(int rgb, float strength) { this.vignetteColor = rgb; this.vignette = strength; return this; }
        public Builder desaturation(float v) { this.desaturation = v; return this; }
        public Builder blur(float v) { this.blur = v; return this; }
        public Builder wobble(float v) { this.wobble = v; return this; }
        public Builder sway(float v) { this.sway = v; return this; }
        public Builder tremor(float v) { this.tremor = v; return this; }
        public Builder pulse(float v) { this.pulse = v; return this; }
        /**
         * As with vignette, the last tint call replaces both the color and the strength.
         */
        public Builder tint(int rgb, float strength) { this.tintColor = rgb; this.tint = strength; return this; }
        public Builder hudShake(float v) { this.hudShake = v; return this; }

        public SymptomVisuals build() {
            return new SymptomVisuals(vignetteColor, vignette, desaturation, blur,
                    wobble, sway, tremor, pulse, tintColor, tint, hudShake);
        }
    }
}
