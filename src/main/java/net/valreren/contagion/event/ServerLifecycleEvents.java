package net.valreren.contagion.event;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.valreren.contagion.command.DiseaseCommand;
import net.valreren.contagion.disease.DiseaseTuningManager;
import net.valreren.contagion.network.ModNetwork;
import net.valreren.contagion.outbreak.OutbreakManager;

/** Server-side plumbing: data loading, datapack push, commands, and the outbreak tick. */
public final class ServerLifecycleEvents {

    private ServerLifecycleEvents() {}

    public static void register(IEventBus events) {
        events.addListener(ServerLifecycleEvents::onAddReloadListeners);
        events.addListener(ServerLifecycleEvents::onDatapackSync);
        events.addListener(ServerLifecycleEvents::onRegisterCommands);
        events.addListener(ServerLifecycleEvents::onServerTick);
    }

    private static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Tuning is reloaded with every datapack reload through this listener.
        event.addListener(new DiseaseTuningManager());
    }

    private static void onDatapackSync(OnDatapackSyncEvent event) {
        // Send the disease tuning to every player the sync applies to.
        event.getRelevantPlayers().forEach(ModNetwork::sendTuning);
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        // Runs whenever the command dispatcher is rebuilt, so the command is registered again each
        // time.
        DiseaseCommand.register(event.getDispatcher());
    }

    /**
     * Post phase: runs after the levels have ticked for this server tick.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        // One outbreak pass per server tick, regardless of player count.
        OutbreakManager.get(event.getServer()).tick(event.getServer());
    }
}
