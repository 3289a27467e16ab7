// Stand-in for NeoForge's RegisterClientReloadListenersEvent: listeners run whenever client resources (re)load.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private static final List<PreparableReloadListener> LISTENERS = new ArrayList<>();

    /**
     * A new firing drops listeners from earlier ones; NeoForge's event instead registers each
     * listener straight on the resource manager it was given.
     */
    public RegisterClientReloadListenersEvent() {
        LISTENERS.clear();
    }

    public static List<PreparableReloadListener> listeners() {
        return List.copyOf(LISTENERS);
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        LISTENERS.add(listener);
    }
}
