/*
 * Hooks animal carriers into the game through four listeners added by register. A qualifying
 * natural spawn may become a carrier through a per-disease roll. Each pathfinding mob that an
 * aggressive disease can infect gets a FrenzyTargetGoal when it joins a level. Each infected mob
 * is handed to CarrierManager.tickSecond about once a second, and player kills of carriers may
 * drop a disease sample. All four handlers read the CARRIER attachment through
 * CarrierManager.state.
 */
package net.valreren.contagion.event;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.CarrierState;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseTuning;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.entity.FrenzyTargetGoal;
import net.valreren.contagion.outbreak.OutbreakManager;
import net.valreren.contagion.registry.ModAttachments;
import net.valreren.contagion.registry.ModDiseases;
import net.valreren.contagion.util.GameTime;

/**
 * The animal-disease lifecycle over the vanilla event bus.
 */
public final class CarrierEvents {

    /** Spawn paths where a naturally-generated animal should be eligible. */
    private static final Set<MobSpawnType> NATURAL_SPAWNS = EnumSet.of(
            MobSpawnType.NATURAL,
            MobSpawnType.CHUNK_GENERATION,
            MobSpawnType.STRUCTURE,
            MobSpawnType.PATROL,
            MobSpawnType.EVENT,
            MobSpawnType.REINFORCEMENT,
            MobSpawnType.SPAWNER);

    /** Chance a fresh spawn-carrier starts already symptomatic. */
    private static final float SPAWN_SYMPTOMATIC_CHANCE = 0.4f;

    /** Chance that killing a carrier yields a sample, rather than on every death. */
    private static final float SAMPLE_DROP_CHANCE = 0.6f;

    private CarrierEvents() {}

    public static void register(IEventBus events) {
        events.addListener(CarrierEvents::onFinalizeSpawn);
        events.addListener(CarrierEvents::onJoinLevel);
        events.addListener(CarrierEvents::onEntityTick);
        events.addListener(CarrierEvents::onDrops);
    }

    private static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // Spawns that are not in the set, such as breeding or spawn eggs, never start as carriers.
        if (!NATURAL_SPAWNS.contains(event.getSpawnType())) {
            return;
        }
        // Skips a mob that already carries something, since infect would refuse it anyway.
        if (CarrierManager.state(mob).isInfected()) {
            return;
        }

        ServerLevel level = event.getLevel().getLevel();
        OutbreakManager outbreaks = OutbreakManager.get(level);

        // First matching disease wins.
        for (Disease disease : ModDiseases.REGISTRY) {
            DiseaseTuning.CarrierTuning carrier = disease.tuning().carrier().orElse(null);
            if (carrier == null || carrier.spawnChance() <= 0f) {
                continue;
            }
            if (!ContagionConfig.SERVER.isDiseaseEnabled(disease) || !disease.canSpawnAsCarrier(mob, event.getLevel())) {
                continue;
            }

            // The server-wide multiplier and the local outbreak multiplier both scale the base chance.
            double chance = carrier.spawnChance()
                    * ContagionConfig.SERVER.carrierSpawnMultiplier.get()
                    * outbreaks.carrierSpawnMultiplier(level, mob.blockPosition(), disease);
            // For example, a 0.05 base × 2 config × 3 outbreak gives 0.3. On success the carrier
            // skips incubation 40% of the time, and the loop stops.
            if (level.random.nextDouble() < chance) {
                CarrierManager.infect(mob, disease, level.random.nextFloat() < SPAWN_SYMPTOMATIC_CHANCE);
                return;
            }
        }
    }

    private static void onJoinLevel(EntityJoinLevelEvent event) {
        // Only server-side PathfinderMobs get the goal.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof PathfinderMob mob)) {
            return;
        }
        // Goals are not serialized, so this has to be re-applied every time the entity joins a level.
        for (Disease disease : ModDiseases.REGISTRY) {
            // A mob gets at most one frenzy goal, from the first aggressive disease that can
            // infect it. The goal checks isAggressive each time it is used, so it does nothing
            // until the mob is symptomatic with an aggressive disease.
            boolean aggressive = disease.tuning().carrier().map(DiseaseTuning.CarrierTuning::aggressive).orElse(false);
            if (aggressive && disease.canInfectCreature(mob)) {
                mob.targetSelector.addGoal(1, new FrenzyTargetGoal(mob));
                return;
            }
        }
    }

    private static void onEntityTick(EntityTickEvent.Post event) {
        // Every entity ticks every tick. Gate immediately and cheaply.
        Entity entity = event.getEntity();
        if (!(entity instanceof Mob mob) || entity.level().isClientSide()) {
            return;
        }
        // Adding the entity id staggers mobs so they do not all run on the same tick; a mob runs
        // on the ticks where tickCount plus its id is a multiple of the period. The attachment and
        // alive checks come before any state lookup, and skipping dead mobs keeps a dying carrier
        // from being hurt again.
        if ((mob.tickCount + mob.getId()) % GameTime.TICKS_PER_SECOND != 0 || !mob.hasData(ModAttachments.CARRIER) || !mob.isAlive()) {
            return;
        }
        CarrierState state = CarrierManager.state(mob);
        if (!state.isInfected()) {
            return;
        }
        CarrierManager.tickSecond(mob, state);
    }

    private static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        // Only player kills drop samples.
        if (!(event.getSource().getEntity() instanceof Player)) {
            return;
        }
        if (!ContagionConfig.SERVER.dropSamples.get()) {
            return;
        }
        // The 60% roll happens before the disease lookup. A healthy mob, or a disease without a
        // sample item, adds nothing.
        if (mob.level().random.nextFloat() >= SAMPLE_DROP_CHANCE) {
            return;
        }
        CarrierManager.state(mob).disease().flatMap(Disease::sampleItem).ifPresent(sample ->
                event.getDrops().add(new ItemEntity(mob.level(), mob.getX(), mob.getY(), mob.getZ(), new ItemStack(sample))));
    }
}
