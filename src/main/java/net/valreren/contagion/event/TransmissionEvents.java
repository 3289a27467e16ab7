/*
 * Turns server-side damage and finished item use into infection attempts, one per matching disease
 * and route, and register must be called on an event bus before either handler runs. Damage first
 * checks for a dirty wound on a player victim, then stops unless the attacker struck directly, and
 * only then branches on who hit whom: a mob may bite, a player hitting a mob may catch what it
 * carries, and two fighting players may exchange fluid-borne diseases both ways. The rolls
 * themselves are left to Transmission and CarrierManager; this class only picks the disease, route
 * and, where needed, the chance.
 */
package net.valreren.contagion.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.CarrierState;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.disease.TransmissionRoute;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.outbreak.OutbreakManager;
import net.valreren.contagion.registry.ModDiseases;
import net.valreren.contagion.registry.ModTags;
import net.valreren.contagion.transmission.Transmission;

/**
 * Reacts to damage and eating events to drive these transmission paths:
 *
 * <ul>
 *   <li>dirty wounds on players;</li>
 *   <li>bites from carrier mobs, at a reduced chance while the carrier is still
 *       incubating;</li>
 *   <li>contact when a player hits an infected creature;</li>
 *   <li>fluid exposure between two players during a brawl;</li>
 *   <li>eating risky food.</li>
 * </ul>
 */
public final class TransmissionEvents {

    /** Asymptomatic carriers are less likely to pass a disease on. */
    private static final float INCUBATING_BITE_FACTOR = 0.25f;

    /**
     * Never instantiated; the class only holds static handlers.
     */
    private TransmissionEvents() {
    }

    /**
     * Each listener's event type comes from its method's parameter type, so one handler sees
     * post-damage events and the other finished item uses.
     */
    public static void register(IEventBus bus) {
        bus.addListener(TransmissionEvents::onDamage);
        bus.addListener(TransmissionEvents::onFoodEaten);
    }

    /** Risky food infects everywhere or only inside an outbreak, depending on the disease. */
    private static void onFoodEaten(LivingEntityUseItemEvent.Finish event) {
        // Only server players are handled, so client-side completions and non-player eaters never
        // trigger food infection.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack food = event.getItem();
        OutbreakManager outbreaks = OutbreakManager.get(player.serverLevel());
        // Each disease is checked on its own, so one food tagged risky for several food-borne
        // diseases gives several separate infection attempts.
        for (Disease disease : ModDiseases.REGISTRY) {
            if (!disease.tuning().transmitsVia(TransmissionRoute.FOOD)) {
                continue;
            }
            if (!food.is(ModTags.riskyFoods(disease))) {
                continue;
            }
            // When foodRiskEverywhere is false, the food only counts if an outbreak of that same
            // disease covers the player's block position, and a null from at is read as no such
            // outbreak; for example, eating it outside any outbreak of that disease is skipped.
            if (!disease.tuning().foodRiskEverywhere()
                    && outbreaks.at(player.serverLevel(), player.blockPosition(), disease) == null) {
                continue;
            }
            Transmission.tryInfect(player, disease, TransmissionRoute.FOOD);
        }
    }

    /**
     * Runs after damage is dealt; client levels and hits whose new damage is zero or less cause
     * nothing.
     */
    private static void onDamage(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        if (!(victim.level() instanceof ServerLevel) || event.getNewDamage() <= 0) {
            return;
        }

        DamageSource source = event.getSource();
        Entity attacker = source.getEntity();

        // Dirty attacks open wounds — wounded players are the classic infection entry point.
        if (victim instanceof ServerPlayer victimPlayer && isDirtyWound(source)) {
            onDirtyWound(victimPlayer);
        }

        // A null attacker, or damage delivered through another entity such as a projectile, ends
        // here after the wound check and never counts as a bite or contact.
        if (attacker == null || attacker != source.getDirectEntity()) {
            // Projectiles and indirect damage (arrows, thrown stuff…) carry no bite.
            return;
        }

        // A player is never a Mob, so at most one of this branch and the player branch below runs
        // for a given attacker.
        if (attacker instanceof Mob carrier) {
            onCarrierAttack(carrier, victim);
        }

        // A player attacker infects only through a Mob victim (contact) or a player victim
        // (fight); any other living victim gives nothing.
        if (attacker instanceof ServerPlayer attackingPlayer) {
            if (victim instanceof Mob mob) {
                onPlayerHitsCreature(attackingPlayer, mob);
            } else if (victim instanceof ServerPlayer otherPlayer) {
                onPlayerFight(attackingPlayer, otherPlayer);
            }
        }
    }

    /**
     * Dirty means either the damage type carries the wound tag, or the causing entity struck
     * directly and its entity type is tagged as a dirty attacker.
     */
    private static boolean isDirtyWound(DamageSource source) {
        if (source.is(ModTags.CAUSES_WOUNDS)) {
            return true;
        }
        // Direct attacks by entity types tagged as dirty attackers also foul a wound.
        return source.getEntity() != null
                && source.getEntity() == source.getDirectEntity()
                && source.getEntity().getType().is(ModTags.DIRTY_ATTACKERS);
    }

    /**
     * Tries every disease that spreads through wounds, without passing a chance, so Transmission
     * decides the odds for the route.
     */
    private static void onDirtyWound(ServerPlayer player) {
        for (Disease disease : ModDiseases.REGISTRY) {
            if (disease.tuning().transmitsVia(TransmissionRoute.WOUND)) {
                Transmission.tryInfect(player, disease, TransmissionRoute.WOUND);
            }
        }
    }

    /**
     * A mob carrying nothing, or a disease that does not spread by bites, returns at once.
     */
    private static void onCarrierAttack(Mob carrier, LivingEntity victim) {
        CarrierState state = CarrierManager.state(carrier);
        Disease disease = state.disease().orElse(null);
        if (disease == null || !disease.tuning().transmitsVia(TransmissionRoute.BITE)) {
            return;
        }

        // Example: a bite chance of 0.4 from an incubating carrier becomes 0.4 × 0.25 = 0.1, while
        // a symptomatic carrier keeps the full 0.4.
        float chance = disease.tuning().transmissionChance(TransmissionRoute.BITE)
                * (state.symptomatic() ? 1.0f : INCUBATING_BITE_FACTOR);

        // Players get the scaled chance through Transmission; a creature victim must be accepted
        // by the disease and the bite route switch is checked here before the chance goes to
        // CarrierManager.
        if (victim instanceof ServerPlayer player) {
            Transmission.tryInfect(player, disease, TransmissionRoute.BITE, chance);
        } else if (victim instanceof Mob creature && disease.canInfectCreature(creature)
                && Transmission.isRouteEnabled(TransmissionRoute.BITE)) {
            CarrierManager.tryInfectCreature(creature, disease, chance);
        }
    }

    /**
     * The player rolls only when the struck mob carries a disease spread by animal contact, and no
     * explicit chance is passed.
     */
    private static void onPlayerHitsCreature(ServerPlayer player, Mob creature) {
        CarrierManager.state(creature).disease()
                .filter(d -> d.tuning().transmitsVia(TransmissionRoute.ANIMAL_CONTACT))
                .ifPresent(d -> Transmission.tryInfect(player, d, TransmissionRoute.ANIMAL_CONTACT));
    }

    /**
     * With the player-to-player setting off nothing spreads; otherwise both directions are tried,
     * so either fighter can infect the other whoever struck.
     */
    private static void onPlayerFight(ServerPlayer attacker, ServerPlayer victim) {
        if (!ContagionConfig.SERVER.playerToPlayer.get()) {
            return;
        }
        spreadFluidContact(attacker, victim);
        spreadFluidContact(victim, attacker);
    }

    /**
     * Only diseases in the ADVANCED or CRITICAL stage pass on by fluid; earlier stages are
     * skipped, and each qualifying disease gets its own attempt on the target.
     */
    private static void spreadFluidContact(ServerPlayer source, ServerPlayer target) {
        for (DiseaseInstance instance : DiseaseManager.record(source).activeDiseases()) {
            StageKind kind = instance.stage().kind();
            if (kind != StageKind.ADVANCED && kind != StageKind.CRITICAL) {
                continue;
            }
            if (instance.disease().tuning().transmitsVia(TransmissionRoute.FLUID)) {
                Transmission.tryInfect(target, instance.disease(), TransmissionRoute.FLUID);
            }
        }
    }
}
