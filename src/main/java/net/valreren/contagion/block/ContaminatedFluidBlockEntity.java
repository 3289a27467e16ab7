/*
 * Holds a puddle's disease and its absolute dry-out game time. Both are set by contaminate and
 * kept in NBT, and the static serverTick compares the level clock with that time and removes the
 * block.
 */
package net.valreren.contagion.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.registry.ModBlockEntities;
import net.valreren.contagion.registry.ModDiseases;

import org.jetbrains.annotations.Nullable;

/** Remembers which disease a puddle carries and when it dries. */
public class ContaminatedFluidBlockEntity extends BlockEntity {

    @Nullable
    private Disease disease;
    /**
     * Stays Long.MAX_VALUE until contaminate runs, so an unstamped puddle never dries.
     */
    private long driesAt = Long.MAX_VALUE;

    public ContaminatedFluidBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTAMINATED_FLUID.get(), pos, state);
    }

    public void contaminate(Disease disease, long driesAt) {
        this.disease = disease;
        this.driesAt = driesAt;
        // Marks the block entity dirty so the new disease and time get saved.
        setChanged();
    }

    @Nullable
    public Disease disease() {
        return disease;
    }

    static void serverTick(Level level, BlockPos pos, BlockState state, ContaminatedFluidBlockEntity puddle) {
        // Because the check is >=, the block goes on the first server tick whose game time reaches
        // driesAt.
        if (level.getGameTime() >= puddle.driesAt) {
            level.removeBlock(pos, false);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // A null disease writes no key at all; only the dry time is always saved.
        if (disease != null) {
            tag.putString("disease", disease.id().toString());
        }
        tag.putLong("dries_at", driesAt);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // If the registry holds no entry for the stored id, whatever it returns becomes the
        // disease, and entityInside acts only when that is non-null.
        disease = ModDiseases.REGISTRY.get(ResourceLocation.tryParse(tag.getString("disease")));
        // A tag without dries_at reads 0 from getLong, so such a puddle dries on its first tick.
        driesAt = tag.getLong("dries_at");
    }
}
