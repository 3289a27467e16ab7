/*
 * Registers the contaminated fluid block with fixed behaviour properties, and hooks the block
 * register into the mod event bus.
 */
package net.valreren.contagion.registry;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.block.ContaminatedFluidBlock;

public final class ModBlocks {

    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(Contagion.MOD_ID);

    /**
     * The block has no collision or occlusion and breaks instantly. Other blocks can be placed
     * over it, it drops nothing, and it uses slime sounds. A piston destroys it instead of pushing
     * it.
     */
    public static final DeferredBlock<ContaminatedFluidBlock> CONTAMINATED_FLUID = BLOCKS.registerBlock(
            "contaminated_fluid",
            ContaminatedFluidBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .noCollission()
                    .noOcclusion()
                    .instabreak()
                    .replaceable()
                    .noLootTable()
                    .sound(SoundType.SLIME_BLOCK)
                    .pushReaction(PushReaction.DESTROY));

    private ModBlocks() {}

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
