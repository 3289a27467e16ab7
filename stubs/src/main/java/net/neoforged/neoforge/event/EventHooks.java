// Stand-in for NeoForge's EventHooks: fires the events that wrap vanilla calls.
package net.neoforged.neoforge.event;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import org.jetbrains.annotations.Nullable;

public final class EventHooks {
    private EventHooks() {}

    @Nullable
    public static Mob.SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
                                                      MobSpawnType spawnType, @Nullable Mob.SpawnGroupData data) {
        FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, difficulty, spawnType, data));
        // Ignores listeners' changes to difficulty, spawn type or data; NeoForge passes the
        // event's values on.
        return event.isCanceled() ? data : mob.finalizeSpawn(level, difficulty, spawnType, data);
    }
}
