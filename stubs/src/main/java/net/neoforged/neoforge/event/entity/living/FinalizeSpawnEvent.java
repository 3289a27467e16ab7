// Stand-in for NeoForge's FinalizeSpawnEvent: a mob is about to finish spawning.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;
import org.jetbrains.annotations.Nullable;

public class FinalizeSpawnEvent extends LivingEvent implements ICancellableEvent {
    private final ServerLevelAccessor level;
    private final DifficultyInstance difficulty;
    private final MobSpawnType spawnType;
    /**
     * The group data is kept but has no getter or setter here, unlike NeoForge, where handlers can
     * read and replace it.
     */
    @Nullable
    private final Mob.SpawnGroupData data;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                              @Nullable Mob.SpawnGroupData data) {
        super(mob);
        this.level = level;
        this.difficulty = difficulty;
        this.spawnType = spawnType;
        this.data = data;
    }

    @Override
    public Mob getEntity() { return (Mob) super.getEntity(); }
    public ServerLevelAccessor getLevel() { return level; }
    public DifficultyInstance getDifficulty() { return difficulty; }
    public MobSpawnType getSpawnType() { return spawnType; }
}
