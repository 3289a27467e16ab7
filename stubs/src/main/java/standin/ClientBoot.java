// Part of the stand-in host: fires the client's mod-bus registration events, as the game does while it loads.
package standin;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

final class ClientBoot {
    private ClientBoot() {}

    static void fire(IEventBus modBus) {
        modBus.post(new RegisterGuiLayersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new EntityRenderersEvent.AddLayers());
        modBus.post(new RegisterClientReloadListenersEvent());
        modBus.post(new RegisterColorHandlersEvent.Item());
    }
}
