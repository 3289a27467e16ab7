/*
 * Puddle block that carries a disease. spill places the block and then stamps its block entity
 * with the disease and an absolute game time at which it dries. The server-only ticker removes the
 * block once that time is reached. Players standing inside it are offered infection by the fluid
 * route. The block entity exists only after the block state is set, so stamping has to follow
 * placement. On the client the block only draws miasma particles.
 */
package net.valreren.contagion.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.TransmissionRoute;
import net.valreren.contagion.registry.ModBlockEntities;
import net.valreren.contagion.registry.ModBlocks;
import net.valreren.contagion.registry.ModParticles;
import net.valreren.contagion.transmission.Transmission;
import net.valreren.contagion.util.GameTime;

import org.jetbrains.annotations.Nullable;

/**
 * A thin puddle of contaminated fluid left by a patient. Players standing in it are exposed to
 * its disease through the fluid route, and it dries after the configured lifetime.
 */
public class ContaminatedFluidBlock extends Block implements EntityBlock {

    public ContaminatedFluidBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Places a puddle at the patient's feet when puddles are enabled and the spot is free above
     * solid ground.
     */
    public static void spill(ServerLevel level, BlockPos pos, Disease disease) {
        // All three checks must pass: the config switch is on, the target cell is empty, and the
        // block below has a sturdy upward face. So a puddle never replaces a block or sits over a
        // top that is not solid.
        if (!ContagionConfig.SERVER.contaminatedPuddles.get()
                || !level.isEmptyBlock(pos)
                || !level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
            return;
        }
        // Setting the state creates the block entity through newBlockEntity, which is what the
        // lookup on the next line relies on.
        level.setBlockAndUpdate(pos, ModBlocks.CONTAMINATED_FLUID.get().defaultBlockState());
        // If no puddle block entity is found here, nothing is stamped.
        if (level.getBlockEntity(pos) instanceof ContaminatedFluidBlockEntity puddle) {
            // The dry time is absolute: the current game time plus the configured minutes in
            // ticks. For example, at game time 1000, if minutesToTicks returns 6000 the puddle
            // dries at 7000.
            puddle.contaminate(disease, level.getGameTime()
                    + GameTime.minutesToTicks(ContagionConfig.SERVER.puddleLifetimeMinutes.get()));
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ContaminatedFluidBlockEntity(pos, state);
    }

    /**
     * Returning null means no ticking at all. The type comparison is what makes the unchecked
     * double cast correct, because the generic T cannot be checked at runtime.
     */
    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server dries puddles; the client just shows them.
        return level.isClientSide() || type != ModBlockEntities.CONTAMINATED_FLUID.get() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<ContaminatedFluidBlockEntity>) ContaminatedFluidBlockEntity::serverTick;
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only server-side players are exposed. Other entities and the client copy are ignored,
        // and so is a puddle whose disease is null. tryInfect is reached on every call while the
        // player stays inside.
        if (entity instanceof ServerPlayer player
                && level.getBlockEntity(pos) instanceof ContaminatedFluidBlockEntity puddle
                && puddle.disease() != null) {
            Transmission.tryInfect(player, puddle.disease(), TransmissionRoute.FLUID);
        }
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A faint miasma rises from the puddle now and then.
        if (random.nextInt(4) == 0) {
            // Spawns at a random x and z within the block, 0.1 above its base, drifting up at
            // 0.02. Because of the 1-in-4 roll, this happens on about a quarter of the calls.
            level.addParticle(ModParticles.MIASMA.get(), pos.getX() + random.nextDouble(), pos.getY() + 0.1,
                    pos.getZ() + random.nextDouble(), 0.0, 0.02, 0.0);
        }
    }
}
