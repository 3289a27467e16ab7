/*
 * Spawn egg that creates a mob of its supplied species on the clicked face, finalises it as a
 * spawn-egg spawn, adds it to the world and then infects it with its supplied disease. The
 * suppliers are resolved only when the egg is used, not when it is built. color gives the tint for
 * each layer of the icon.
 */
package net.valreren.contagion.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.neoforge.event.EventHooks;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.entity.CarrierManager;

/**
 * Spawns its species as a symptomatic carrier of its disease. Both colours are 0xRRGGBB: the
 * background for tint layer 0 and the dots for layer 1.
 */
public class InfectedSpawnEggItem extends Item {

    private final Supplier<? extends EntityType<? extends Mob>> species;
    private final Supplier<? extends Disease> disease;
    private final int background;
    private final int dots;

    public InfectedSpawnEggItem(Item.Properties properties, Supplier<? extends EntityType<? extends Mob>> species,
                                Supplier<? extends Disease> disease, int background, int dots) {
        super(properties);
        this.species = species;
        this.disease = disease;
        this.background = background;
        this.dots = dots;
    }

    /**
     * Index 0 gives the background colour, and any other index gives the dots colour.
     */
    public int color(int tintIndex) {
        return tintIndex == 0 ? background : dots;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // On the client nothing spawns; SUCCESS only lets the hand swing show while the server
        // does the work.
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        Mob mob = species.get().create(level);
        // If create returns null, no mob is added and the egg is not used up.
        if (mob == null) {
            return InteractionResult.FAIL;
        }
        // The mob stands on the clicked face, like a vanilla egg.
        BlockPos spot = context.getClickedPos().relative(context.getClickedFace());
        // Centred on the block. For example, clicking the top face at (10, 63, 4) gives spot (10,
        // 64, 4), and the mob stands at 10.5, 64, 4.5 with a random yaw from 0 to 360.
        mob.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
        // Finalisation runs before addFreshEntity, with SPAWN_EGG as the reason and no spawn group
        // data.
        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(spot), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(mob);
        // Infection happens only once the mob is in the world. The true flag matches the
        // symptomatic carrier named in the class comment.
        CarrierManager.infect(mob, disease.get(), true);

        Player player = context.getPlayer();
        // One egg is used up when there is no player or when the player lacks instabuild.
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
