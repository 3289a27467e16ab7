/*
 * Registers the block entity type for the contaminated fluid block, and ties it to the mod event
 * bus through register.
 */
package net.valreren.contagion.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.block.ContaminatedFluidBlockEntity;

public final class ModBlockEntities {

    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Contagion.MOD_ID);

    /**
     * The block is fetched inside the supplier, so it must already be registered when this runs;
     * block registration precedes block entity types. Passing null to build means no data-fixer
     * type is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ContaminatedFluidBlockEntity>> CONTAMINATED_FLUID =
            BLOCK_ENTITIES.register("contaminated_fluid",
                    () -> BlockEntityType.Builder
                            .of(ContaminatedFluidBlockEntity::new, ModBlocks.CONTAMINATED_FLUID.get())
                            .build(null));

    private ModBlockEntities() {}

    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }
}
