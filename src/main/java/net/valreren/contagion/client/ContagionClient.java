/*
 * Wires the client side. The constructor registers an in-game config screen, subscribes six
 * mod-bus handlers for one-time registration events (HUD layers, the record key, particle
 * providers, the wolf render layer, a reload listener and spawn egg colours), and adds game-bus
 * handlers for ticks and logout along with the effect and inventory-button helpers. On each client
 * tick with a world loaded, ClientState, SicknessState and the ambient sound scheduler advance
 * unless the game is paused, and presses of the record key open MedicalRecordScreen. Logging out
 * resets those three, so nothing carries into the next world or server.
 */
package net.valreren.contagion.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredItem;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.client.fx.AmbientSoundScheduler;
import net.valreren.contagion.client.fx.SicknessEffects;
import net.valreren.contagion.client.fx.SicknessOverlay;
import net.valreren.contagion.client.fx.SicknessPostEffect;
import net.valreren.contagion.client.fx.SicknessState;
import net.valreren.contagion.client.gui.MedicalRecordScreen;
import net.valreren.contagion.client.hud.DiseaseHudLayer;
import net.valreren.contagion.client.particle.DropletParticle;
import net.valreren.contagion.client.render.RabidWolfLayer;
import net.valreren.contagion.item.InfectedSpawnEggItem;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModParticles;

/**
 * The client-only wiring. {@code @Mod(dist = Dist.CLIENT)} keeps it from loading on a
 * dedicated server.
 */
@Mod(value = Contagion.MOD_ID, dist = Dist.CLIENT)
public final class ContagionClient {

    /**
     * ConfigurationScreen::new fits IConfigScreenFactory's (container, parent screen) shape. It
     * gives the mod list a config button whose screen is built from the specs registered in
     * Contagion.
     */
    public ContagionClient(final IEventBus modBus, final ModContainer container) {
        // In-game config screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // addListener picks the event type from each method's parameter type. A handler registered
        // on the wrong bus would therefore silently never run.
        modBus.addListener(ContagionClient::onRegisterGuiLayers);
        modBus.addListener(ContagionClient::onRegisterKeys);
        modBus.addListener(ContagionClient::onRegisterParticles);
        modBus.addListener(ContagionClient::onAddEntityLayers);
        modBus.addListener(ContagionClient::onRegisterReloadListeners);
        modBus.addListener(ContagionClient::onRegisterItemColors);

        IEventBus gameBus = NeoForge.EVENT_BUS;
        gameBus.addListener(ContagionClient::onClientTick);
        gameBus.addListener(ContagionClient::onLoggingOut);
        SicknessEffects.register(gameBus);
        InventoryButton.register(gameBus);
    }

    /**
     * Both layers are keyed by contagion-namespaced ids. Registering the overlay below all layers
     * means the hotbar, chat and other vanilla HUD elements are drawn over the tint rather than
     * under it.
     */
    private static void onRegisterGuiLayers(final RegisterGuiLayersEvent event) {
        // Screen tint and vignette sit below every vanilla layer.
        event.registerBelowAll(Contagion.id("sickness"), SicknessOverlay::render);

        // The status display sits above the effect icons.
        event.registerAbove(VanillaGuiLayers.EFFECTS, Contagion.id("status"), DiseaseHudLayer::render);
    }

    private static void onRegisterKeys(final RegisterKeyMappingsEvent event) {
        // Registering the mapping here makes it appear in the controls screen and keeps the
        // player's rebinding. onClientTick polls it through consumeClick.
        event.register(ContagionKeys.OPEN_RECORD);
    }

    /**
     * Each provider lambda receives the sprite set the game loaded for that particle type and
     * pairs it with a Settings preset. All five particles therefore share the DropletParticle
     * class and differ only in their settings.
     */
    private static void onRegisterParticles(final RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.COUGH.get(),
                sprites -> DropletParticle.provider(sprites, DropletParticle.Settings.COUGH));
        event.registerSpriteSet(ModParticles.FOAM.get(),
                sprites -> DropletParticle.provider(sprites, DropletParticle.Settings.FOAM));
        event.registerSpriteSet(ModParticles.BLOOD.get(),
                sprites -> DropletParticle.provider(sprites, DropletParticle.Settings.BLOOD));
        event.registerSpriteSet(ModParticles.BILE.get(),
                sprites -> DropletParticle.provider(sprites, DropletParticle.Settings.BILE));
        event.registerSpriteSet(ModParticles.MIASMA.get(),
                sprites -> DropletParticle.provider(sprites, DropletParticle.Settings.MIASMA));
    }

    /** Adds the rabid layer to the wolf renderer. */
    private static void onAddEntityLayers(final EntityRenderersEvent.AddLayers event) {
        // getRenderer may return null or a different renderer class. The pattern match fails in
        // both cases, so no layer is added and nothing throws.
        if (event.getRenderer(EntityType.WOLF) instanceof WolfRenderer renderer) {
            renderer.addLayer(new RabidWolfLayer(renderer));
        }
    }

    /**
     * The cast tells the lambda to implement ResourceManagerReloadListener, so it runs once after
     * each resource reload has been applied.
     */
    private static void onRegisterReloadListeners(final RegisterClientReloadListenersEvent event) {
        // Reset the post effect whenever resources reload.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> SicknessPostEffect.reset());
    }

    /** Colors the infected spawn eggs. */
    private static void onRegisterItemColors(final RegisterColorHandlersEvent.Item event) {
        // Each egg gets its own handler, and the lambda captures that egg's DeferredItem. opaque
        // sets the alpha byte to 255 whatever color returns; for example, 0x4A7F2C becomes
        // 0xFF4A7F2C.
        for (DeferredItem<InfectedSpawnEggItem> egg : ModItems.spawnEggs()) {
            event.register(
                    (stack, tintIndex) -> FastColor.ARGB32.opaque(egg.get().color(tintIndex)),
                    egg.get()
            );
        }
    }

    private static void onClientTick(final ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing runs on the title screen or while disconnected, since the tick helpers would
        // have no player or world to read.
        if (minecraft.level == null || minecraft.player == null) return;

        // Symptoms and effects stop while the game is paused.
        if (!minecraft.isPaused()) {
            ClientState.tick();
            SicknessState.tick(minecraft);
            AmbientSoundScheduler.tick(minecraft);
        }

        // The while loop drains every queued press. It sits outside the pause check and runs even
        // when a screen is open, so presses made then are used up and do not open the record
        // later. A press only opens the record when no other screen is showing.
        while (ContagionKeys.OPEN_RECORD.consumeClick()) {
            if (minecraft.screen == null) {
                minecraft.setScreen(new MedicalRecordScreen());
            }
        }
    }

    /**
     * Clears the outbreak list, sickness effects and scheduled sounds, so the previous session's
     * state does not show on the next server.
     */
    private static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        ClientState.reset();
        SicknessState.reset();
        AmbientSoundScheduler.reset();
    }
}
