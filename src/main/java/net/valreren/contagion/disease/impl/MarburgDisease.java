/*
 * Declares Marburg as a hemorrhagic fever with its own six stages, colour, carrier tag and sample
 * item. It also narrows where carrier mobs may spawn to deep or covered ground.
 */
package net.valreren.contagion.disease.impl;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

/** Marburg: carriers only spawn deep underground or out of sight of the sky. */
public class MarburgDisease extends HemorrhagicFeverDisease {

    /** Cave spawning below this height regardless of whether skylight is visible. */
    private static final int DEEP_UNDERGROUND_Y = 50;

    public MarburgDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("onset", StageKind.EARLY)
                .stage("gastrointestinal", StageKind.ADVANCED)
                .stage("hemorrhagic", StageKind.CRITICAL)
                .stage("convalescence", StageKind.RECOVERY)
                .color(0x6C3FA8)
                .carriers(ModTags.MARBURG_CARRIERS)
                .sample(ModItems.MARBURG_SAMPLE));
    }

    @Override
    public boolean canSpawnAsCarrier(Mob mob, ServerLevelAccessor level) {
        // Either condition is enough. A mob at height 40 in an open pit qualifies by depth, and
        // one at height 70 under a roof qualifies because the sky is hidden; a mob at 70 in the
        // open does not.
        return super.canSpawnAsCarrier(mob, level)
                && (mob.getBlockY() < DEEP_UNDERGROUND_Y || !level.canSeeSky(mob.blockPosition()));
    }
}
