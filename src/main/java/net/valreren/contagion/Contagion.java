/*
 * Sets up the mod when the loader constructs it. The constructor binds each registry holder's
 * deferred registers to the mod event bus, adds the network payload listener, registers the
 * common, server and client config specs, and attaches the in-game listener classes to the
 * NeoForge game bus. The symptom bootstrap has to run before any of that. The static id helper
 * builds resource locations in this mod's namespace for the rest of the code.
 */
package net.valreren.contagion;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.symptom.Symptoms;
import net.valreren.contagion.event.CarrierEvents;
import net.valreren.contagion.event.ConsumptionEvents;
import net.valreren.contagion.event.PlayerDiseaseEvents;
import net.valreren.contagion.event.ServerLifecycleEvents;
import net.valreren.contagion.event.TransmissionEvents;
import net.valreren.contagion.network.ModNetwork;
import net.valreren.contagion.registry.ModArmorMaterials;
import net.valreren.contagion.registry.ModAttachments;
import net.valreren.contagion.registry.ModBlockEntities;
import net.valreren.contagion.registry.ModBlocks;
import net.valreren.contagion.registry.ModConditions;
import net.valreren.contagion.registry.ModCreativeTabs;
import net.valreren.contagion.registry.ModDiseases;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModParticles;
import net.valreren.contagion.registry.ModSounds;

import org.slf4j.Logger;

/**
 * Mod entry point. Bootstraps the symptom registry, binds the deferred registers to the
 * mod bus, registers payloads and configs, and hooks the game-bus listeners.
 */
@Mod(Contagion.MOD_ID)
public final class Contagion {

    public static final String MOD_ID = "contagion";

    /**
     * Shared logger. LogUtils.getLogger names it after the calling class, which is Contagion.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader calls this constructor once at startup. Deferred registers must be bound to the
     * mod bus here, before the registry events they listen for are fired.
     */
    public Contagion(final IEventBus modBus, final ModContainer container) {
        // Bootstrap the symptom vocabulary before any disease registration reads it.
        Symptoms.bootstrap();

        // DeferredRegisters -> mod bus.
        ModDiseases.register(modBus);
        ModAttachments.register(modBus);
        ModSounds.register(modBus);
        ModParticles.register(modBus);
        ModArmorMaterials.register(modBus);
        ModBlocks.register(modBus);
        ModBlockEntities.register(modBus);
        ModItems.register(modBus);
        ModCreativeTabs.register(modBus);
        ModConditions.register(modBus);

        // Payload registration.
        modBus.addListener(ModNetwork::register);

        // Config.
        container.registerConfig(ModConfig.Type.COMMON, ContagionConfig.COMMON_SPEC);
        // Server configs are loaded per world when a server starts, not at game launch. Values
        // from this spec are therefore not available during startup.
        container.registerConfig(ModConfig.Type.SERVER, ContagionConfig.SERVER_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ContagionConfig.CLIENT_SPEC);

        // Game-bus listeners.
        PlayerDiseaseEvents.register(NeoForge.EVENT_BUS);
        // These listeners go on the game bus, which carries in-game events such as ticks and
        // player actions. The mod bus above only carries startup and registration events.
        TransmissionEvents.register(NeoForge.EVENT_BUS);
        CarrierEvents.register(NeoForge.EVENT_BUS);
        ConsumptionEvents.register(NeoForge.EVENT_BUS);
        ServerLifecycleEvents.register(NeoForge.EVENT_BUS);
    }

    /**
     * Example: id("sickness") gives contagion:sickness. fromNamespaceAndPath throws if the path
     * contains characters that resource locations do not allow, such as upper-case letters.
     */
    public static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
