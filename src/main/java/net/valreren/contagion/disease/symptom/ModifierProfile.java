package net.valreren.contagion.disease.symptom;

/**
 * The gameplay effect of a symptom while present. Every value is scaled by the symptom's
 * severity when folded into {@link SymptomModifiers}, which clamps the resulting totals.
 *
 * @param movement     movement-speed impairment at full severity (negative slows)
 * @param attackDamage melee damage impairment
 * @param attackSpeed  swing-speed impairment
 * @param mining       mining-speed impairment (negative mines slower)
 * @param healing      reduced effectiveness of self-delivered healing items (+0.6 = 60% weaker)
 * @param swallow      chance a swallowed medicine is lost
 * @param exhaustion   extra food exhaustion per second at full severity
 */
public record ModifierProfile(float movement, float attackDamage, float attackSpeed, float mining,
                              float healing, float swallow, float exhaustion) {

    /**
     * The all-zero profile is the default in Symptom.Properties, so folding it in changes no stat.
     */
    public static final ModifierProfile NONE = new ModifierProfile(0, 0, 0, 0, 0, 0, 0);

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Any field left unset stays 0, meaning no effect on that stat.
     */
    public static final class Builder {
        private float movement;
        private float attackDamage;
        private float attackSpeed;
        private float mining;
        private float healing;
        private float swallow;
        private float exhaustion;

        public Builder movement(float v) { this.movement = v; return this; }
        public Builder attackDamage(float v) { this.attackDamage = v; return this; }
        public Builder attackSpeed(float v) { this.attackSpeed = v; return this; }
        public Builder mining(float v) { this.mining = v; return this; }
        public Builder healing(float v) { this.healing = v; return this; }
        public Builder swallow(float v) { this.swallow = v; return this; }
        public Builder exhaustion(float v) { this.exhaustion = v; return this; }

        /**
         * Values are stored as given. Sign and range are enforced only by the clamps in
         * SymptomModifiers when the totals are read.
         */
        public ModifierProfile build() {
            return new ModifierProfile(movement, attackDamage, attackSpeed, mining, healing, swallow, exhaustion);
        }
    }
}
