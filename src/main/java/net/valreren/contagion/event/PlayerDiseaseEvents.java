/*
 * Connects player events to the disease and outbreak state. Every tick advances DiseaseManager for
 * a living server player. A death and respawn trims the player's health record according to
 * config. Login syncs outbreaks and may hand out the guide, while logout drops the player's
 * outbreak entry. While any disease is active, heal amounts and mining speed are scaled by the
 * current modifiers.
 */
package net.valreren.contagion.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.PlayerHealthRecord;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.outbreak.OutbreakManager;
import net.valreren.contagion.registry.ModItems;

/**
 * Wiring between vanilla player lifecycle events and {@link DiseaseManager}.
 */
public final class PlayerDiseaseEvents {

    private PlayerDiseaseEvents() {}

    public static void register(IEventBus events) {
        events.addListener(PlayerDiseaseEvents::onPlayerTick);
        // LOW priority makes this clone handler run after listeners registered at normal priority.
        events.addListener(EventPriority.LOW, PlayerDiseaseEvents::onClone);
        events.addListener(PlayerDiseaseEvents::onLogin);
        events.addListener(PlayerDiseaseEvents::onLogout);
        events.addListener(PlayerDiseaseEvents::onHeal);
        events.addListener(PlayerDiseaseEvents::onBreakSpeed);
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player && player.isAlive()) {
            DiseaseManager.tick(player);
        }
    }

    /**
     * Applies the configured death behaviour to the respawned player's diseases, vaccinations and
     * immunities.
     */
    private static void onClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath() || !(event.getEntity() instanceof ServerPlayer player)) {
            // Only deaths matter here.
            return;
        }
        ContagionConfig.Server config = ContagionConfig.SERVER;
        PlayerHealthRecord record = DiseaseManager.record(player);

        // CURE_ALL drops every active disease. KEEP_SILENT keeps only those whose current stage
        // kind is silent. KEEP_ALL keeps every disease but restarts its stage timer.
        switch (config.deathBehavior.get()) {
            case CURE_ALL -> record.clearActive();
            case KEEP_SILENT -> record.retainActive(instance -> instance.stage().kind().isSilent());
            case KEEP_ALL -> {
                for (DiseaseInstance instance : record.activeDiseases()) {
                    // Restart the timer of the current stage.
                    instance.enterStage(instance.stageIndex(), instance.stageDuration());
                }
            }
        }

        // Vaccinations and immunities each follow their own option, independent of the death
        // behaviour above.
        if (!config.keepVaccinationsOnDeath.get()) {
            record.clearVaccinations();
        }
        if (!config.keepImmunityOnDeath.get()) {
            record.clearImmunities();
        }
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Sends the current outbreak state to the player who just joined.
        OutbreakManager.get(player.serverLevel()).syncTo(player);

        PlayerHealthRecord record = DiseaseManager.record(player);
        if (!record.hasReceivedGuide() && ContagionConfig.SERVER.giveGuideOnFirstJoin.get()) {
            // Mark first, give second, so the guide is handed out only once.
            record.markGuideReceived();
            ItemStack guide = new ItemStack(ModItems.DISEASE_GUIDE.get());
            // With a full inventory, the guide is dropped at the player instead.
            if (!player.getInventory().add(guide)) {
                player.drop(guide, false);
            }
        }
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Drop the per-player outbreak state so it doesn't pile up.
            OutbreakManager.get(player.serverLevel()).forgetPlayer(player.getUUID());
        }
    }

    private static void onHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (DiseaseManager.record(player).hasActiveDiseases()) {
            // For example, a heal of 4 with a healing multiplier of 0.5 restores 2. The modifiers
            // are only looked up while a disease is active.
            event.setAmount(event.getAmount() * DiseaseManager.currentModifiers(player).healingMultiplier());
        }
    }

    private static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        // Unlike the other handlers, this one takes any Player rather than only a ServerPlayer,
        // and it multiplies the already-adjusted new speed, so a multiplier of 0.75 turns 8 into
        // 6.
        if (DiseaseManager.record(player).hasActiveDiseases()) {
            event.setNewSpeed(event.getNewSpeed() * DiseaseManager.currentModifiers(player).miningMultiplier());
        }
    }
}
