package net.valreren.contagion.disease.symptom;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.valreren.contagion.Contagion;

/**
 * Per-player accumulator of symptom effects. Profiles are folded in, the stat modifiers are
 * written to the player's attributes, and gameplay rules query the multipliers (healing intake,
 * mining, swallow failure, exhaustion). Totals are clamped to fixed bounds.
 */
public final class SymptomModifiers {

    /**
     * Fixed ids make each update replace the previous modifier instead of stacking another one.
     */
    private static final ResourceLocation MOVEMENT_ID = Contagion.id("symptom_movement");
    private static final ResourceLocation ATTACK_DAMAGE_ID = Contagion.id("symptom_attack_damage");
    private static final ResourceLocation ATTACK_SPEED_ID = Contagion.id("symptom_attack_speed");

    // Lower bounds of the impairments.
    private static final float MOVEMENT_CAP = 0.65f;
    /**
     * Each cap is the most negative total allowed for that stat.
     */
    private static final float DAMAGE_CAP = 0.75f;
    private static final float ATTACK_SPEED_CAP = 0.6f;
    private static final float MINING_CAP = 0.7f;
    private static final float HEALING_CAP = 0.9f;

    private float movement;
    private float attackDamage;
    private float attackSpeed;
    private float mining;
    private float healing;
    private float swallow;
    private float exhaustion;

    /** Folds one profile in, scaled by the given severity. */
    public void add(ModifierProfile profile, float scale) {
        movement += profile.movement() * scale;
        attackDamage += profile.attackDamage() * scale;
        attackSpeed += profile.attackSpeed() * scale;
        mining += profile.mining() * scale;
        healing += profile.healing() * scale;
        swallow += profile.swallow() * scale;
        exhaustion += profile.exhaustion() * scale;
    }

    public float movement() {
        // For example, two profiles of -0.5 at full severity sum to -1.0, which is clamped to
        // -0.65. Boosts are limited to +0.3.
        return Mth.clamp(movement, -MOVEMENT_CAP, 0.3f);
    }

    public float attackDamage() {
        return Mth.clamp(attackDamage, -DAMAGE_CAP, 0.5f);
    }

    public float attackSpeed() {
        return Mth.clamp(attackSpeed, -ATTACK_SPEED_CAP, 0.3f);
    }

    /** Mining multiplier (0.7 = 30% slower). */
    public float miningMultiplier() {
        // Only impairment counts, and positive mining is ignored. A total of -0.3 gives 0.7, and
        // the result never goes below 0.3.
        return 1f + Mth.clamp(mining, -MINING_CAP, 0f);
    }

    /** Self-delivered healing effectiveness. */
    public float healingMultiplier() {
        // Positive totals weaken healing. For example, 0.6 gives 0.4, and the result never goes
        // below 0.1.
        return 1f - Mth.clamp(healing, 0f, HEALING_CAP);
    }

    /** Chance a swallowed medicine refuses to go down. */
    public float swallowFailChance() {
        // With the 85% cap, a swallow always keeps at least a 15% chance of success.
        return Mth.clamp(swallow, 0f, 0.85f);
    }

    /** Extra food exhaustion per second. */
    public float exhaustionPerSecond() {
        return Math.max(0f, exhaustion);
    }

    /** Pushes the movement/attack-damage/attack-speed modifiers onto the player's attributes and
     *  adds the extra exhaustion to hunger. */
    public void applyTo(ServerPlayer player) {
        // Fractions are applied as ADD_MULTIPLIED_TOTAL, so movement -0.65 multiplies final speed
        // by 0.35.
        apply(player, Attributes.MOVEMENT_SPEED, MOVEMENT_ID, movement());
        apply(player, Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE_ID, attackDamage());
        apply(player, Attributes.ATTACK_SPEED, ATTACK_SPEED_ID, attackSpeed());
        if (exhaustion > 0f) {
            player.causeFoodExhaustion(exhaustionPerSecond());
        }
    }

    /**
     * A zero fraction is below the threshold in apply, so this removes all three modifiers.
     */
    public static void clear(ServerPlayer player) {
        apply(player, Attributes.MOVEMENT_SPEED, MOVEMENT_ID, 0);
        apply(player, Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE_ID, 0);
        apply(player, Attributes.ATTACK_SPEED, ATTACK_SPEED_ID, 0);
    }

    private static void apply(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id, double fraction) {
        AttributeInstance instance = player.getAttribute(attribute);
        // A player without the attribute has nothing to modify.
        if (instance == null) {
            return;
        }
        // Near-zero totals remove the modifier instead of leaving an entry with no effect.
        if (Math.abs(fraction) < 1.0e-3) {
            instance.removeModifier(id);
        } else {
            // Transient modifiers are not saved with the player, so they must be applied again
            // after loading.
            instance.addOrUpdateTransientModifier(new AttributeModifier(id, fraction, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }
}
