/*
 * Declares Ebola as a hemorrhagic fever, so it inherits blood particles, contact exposure,
 * close-contact spread and bat colonies. It adds only its six stage names, colour, carrier tag,
 * sample item and a biome limit on carrier spawns.
 */
package net.valreren.contagion.disease.impl;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

/** Ebola: carriers only spawn in the Ebola carrier biomes. */
public class EbolaDisease extends HemorrhagicFeverDisease {

    public EbolaDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("dry", StageKind.EARLY)
                .stage("wet", StageKind.ADVANCED)
                .stage("critical", StageKind.CRITICAL)
                .stage("convalescence", StageKind.RECOVERY)
                .color(0x9B2D5A)
                .carriers(ModTags.EBOLA_CARRIERS)
                .sample(ModItems.EBOLA_SAMPLE));
    }

    @Override
    public boolean canSpawnAsCarrier(Mob mob, ServerLevelAccessor level) {
        // The parent check runs first, so the biome lookup at the mob's block is only made for
        // mobs that check already accepts.
        return super.canSpawnAsCarrier(mob, level)
                && level.getBiome(mob.blockPosition()).is(ModTags.EBOLA_CARRIER_BIOMES);
    }
}
