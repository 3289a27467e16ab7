/*
 * Declares the mod's five custom particle types and queues each in a deferred particle-type
 * register. Other code refers to them through the static holders, which resolve once the registry
 * has run. Pass the mod event bus to register so the entries are actually added.
 */
package net.valreren.contagion.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.contagion.Contagion;

public final class ModParticles {
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, Contagion.MOD_ID);

    /**
     * The false argument means these particles do not override the client's particle limiter, so
     * the player's particle setting can reduce them.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> COUGH =
            PARTICLES.register("cough", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FOAM =
            PARTICLES.register("foam", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD =
            PARTICLES.register("blood", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BILE =
            PARTICLES.register("bile", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MIASMA =
            PARTICLES.register("miasma", () -> new SimpleParticleType(false));

    private ModParticles() {}

    public static void register(IEventBus modBus) {
        PARTICLES.register(modBus);
    }
}
