// Stand-in for NeoForge's RegisterKeyMappingsEvent: mods add their key mappings to the game's controls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
        MAPPINGS.clear();
    }

    /** The mod key mappings registered by the last firing. */
    public static List<KeyMapping> mappings() {
        return List.copyOf(MAPPINGS);
    }

    public void register(KeyMapping mapping) {
        MAPPINGS.add(mapping);
    }
}
