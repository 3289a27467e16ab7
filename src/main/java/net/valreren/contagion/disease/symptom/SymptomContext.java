package net.valreren.contagion.disease.symptom;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import net.valreren.contagion.block.ContaminatedFluidBlock;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.network.ModNetwork;
import net.valreren.contagion.transmission.Transmission;
import net.valreren.contagion.util.DiseaseDamage;

/**
 * Everything a symptom tick needs to act on the patient: guarded damage, particles and sounds,
 * the client {@link SymptomCue}, exhalation of the disease, and contaminated fluid on the ground.
 */
public final class SymptomContext {

    private final ServerPlayer player;
    private final DiseaseInstance instance;
    private final float severity;

    /**
     * Severity is captured at construction and scales every amount passed to hurt.
     */
    public SymptomContext(ServerPlayer player, DiseaseInstance instance, float severity) {
        this.player = player;
        this.instance = instance;
        this.severity = severity;
    }

    public ServerPlayer player() {
        return player;
    }

    public ServerLevel level() {
        return player.serverLevel();
    }

    public DiseaseInstance instance() {
        return instance;
    }

    public Disease disease() {
        return instance.disease();
    }

    public RandomSource random() {
        return player.getRandom();
    }

    public long gameTime() {
        return level().getGameTime();
    }

    public float severity() {
        return severity;
    }

    /**
     * Read from the instance's current stage on each call.
     */
    public boolean isCritical() {
        return instance.stage().kind() == StageKind.CRITICAL;
    }

    /** Rolls a per-second probability (the tick already runs once per second). */
    public boolean roll(float chance) {
        // nextFloat is in [0, 1), so a chance of 0 or below never passes and 1 or above always
        // passes.
        return random().nextFloat() < chance;
    }

    /** Damage attributed to the disease, scaled by severity; capped to leave at least half a heart
     *  unless the disease is critical or the server config allows symptoms to kill. */
    public void hurt(float amount) {
        // For example, amount 1 at severity 0.8 with health 1.5 and no kill allowance gives
        // min(0.8, 0.5) = 0.5.
        float scaled = amount * severity;
        if (!isCritical() && !ContagionConfig.SERVER.symptomsCanKill.get()) {
            scaled = Math.min(scaled, player.getHealth() - 1f);
        }
        // At health 1 or below the cap makes the value zero or negative, and no damage is dealt.
        if (scaled > 0f) {
            player.hurt(DiseaseDamage.source(level(), disease()), scaled);
        }
    }

    /** Sends a particle burst from the player with the given world-space spread. */
    public void particles(ParticleOptions particle, int count, double spread, double yOffset) {
        if (!ContagionConfig.SERVER.symptomParticles.get()) {
            return;
        }
        // Vertical spread is half the horizontal, and 0.02 is the particle speed.
        level().sendParticles(particle, player.getX(), player.getY() + yOffset, player.getZ(),
                count, spread, spread * 0.5, spread, 0.02);
    }

    /** A burst anchored in front of the patient's face, thrown in the look direction. */
    public void particlesFromMouth(ParticleOptions particle, int count, double speed) {
        if (!ContagionConfig.SERVER.symptomParticles.get()) {
            return;
        }
        Vec3 look = player.getLookAngle();
        // Placed 0.35 blocks ahead of the eyes and 0.15 below them.
        Vec3 mouth = player.getEyePosition().add(look.scale(0.35)).subtract(0, 0.15, 0);
        for (int i = 0; i < count; i++) {
            double spread = 0.25;
            // Count 0 makes sendParticles read the offsets as a motion direction. That is why
            // particles go out one at a time, each along a jittered look vector.
            level().sendParticles(particle, mouth.x, mouth.y, mouth.z, 0,
                    look.x + random().nextGaussian() * spread,
                    look.y + random().nextGaussian() * spread * 0.5,
                    look.z + random().nextGaussian() * spread, speed);
        }
    }

    /** Heard by nearby players when public symptom sounds are on, otherwise by the patient alone. */
    public void publicSound(SoundEvent sound, float volume, float pitch) {
        if (ContagionConfig.SERVER.publicSymptomSounds.get()) {
            // A null source player means every nearby player hears it, the patient included.
            level().playSound(null, player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
        } else {
            // Only this player hears it.
            player.playNotifySound(sound, SoundSource.PLAYERS, volume, pitch);
        }
    }

    public void cue(SymptomCue cue, float intensity) {
        ModNetwork.sendCue(player, cue, intensity);
    }

    /** A line in the action bar. */
    public void notify(Component message) {
        // true sends the message to the action bar instead of chat.
        player.displayClientMessage(message, true);
    }

    /** A momentary stumble: ambient slowness without particles or icon. */
    public void briefSlowness(int ticks, int amplifier) {
        // ambient true, visible false and showIcon false give no particles and no HUD icon.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, amplifier, true, false, false));
    }

    /** Passes the disease into the air around the patient within the given radius. */
    public void exhaleNearby(double radius) {
        Transmission.exhale(player, disease(), radius);
    }

    /** Leaks a spill of contaminated fluid where the patient stands, if the disease leaves one. */
    public void leaveFluid() {
        // A no-op for diseases without fluid, so symptoms may call it unconditionally.
        if (disease().leavesContaminatedFluid()) {
            ContaminatedFluidBlock.spill(level(), player.blockPosition(), disease());
        }
    }
}
