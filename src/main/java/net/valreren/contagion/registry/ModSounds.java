/*
 * Declares the mod's sound events for symptoms, ambient effects, item use and UI, and queues each
 * in a deferred sound-event register. One private helper makes sure each event's location is built
 * from the same path as its registry name. The public register hooks the register to the mod event
 * bus and must be called for any of these holders to resolve.
 */
package net.valreren.contagion.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.contagion.Contagion;

public final class ModSounds {
    /**
     * Must be declared before the fields below, because their static initialisers call the helper
     * that uses it.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, Contagion.MOD_ID);

    public static final DeferredHolder<SoundEvent, SoundEvent> COUGH = register("symptom.cough");
    public static final DeferredHolder<SoundEvent, SoundEvent> SNEEZE = register("symptom.sneeze");
    public static final DeferredHolder<SoundEvent, SoundEvent> RETCH = register("symptom.retch");
    public static final DeferredHolder<SoundEvent, SoundEvent> GAG = register("symptom.gag");
    public static final DeferredHolder<SoundEvent, SoundEvent> GASP = register("symptom.gasp");
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTBEAT = register("ambient.heartbeat");
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTBEAT_FAST = register("ambient.heartbeat_fast");
    public static final DeferredHolder<SoundEvent, SoundEvent> BREATHING = register("ambient.breathing");
    public static final DeferredHolder<SoundEvent, SoundEvent> TINNITUS = register("ambient.tinnitus");
    public static final DeferredHolder<SoundEvent, SoundEvent> DIZZY = register("ambient.dizzy");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRITICAL = register("ambient.critical");
    public static final DeferredHolder<SoundEvent, SoundEvent> INJECT = register("item.inject");
    public static final DeferredHolder<SoundEvent, SoundEvent> PILLS = register("item.pills");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPRAY = register("item.spray");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCANNER = register("item.scanner");
    public static final DeferredHolder<SoundEvent, SoundEvent> OUTBREAK_ALARM = register("event.outbreak");
    public static final DeferredHolder<SoundEvent, SoundEvent> PAGE_TURN = register("ui.page_turn");

    private ModSounds() {}

    /**
     * The path is used both as the registry name and as the argument to Contagion.id for the event
     * location, so the two cannot drift apart. A variable-range event's audible distance scales
     * with the volume it is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String path) {
        return SOUNDS.register(path, () -> SoundEvent.createVariableRangeEvent(Contagion.id(path)));
    }

    /**
     * This overload takes the event bus and is unrelated to the String helper except by name. It
     * attaches the register so the queued sound events get created.
     */
    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
