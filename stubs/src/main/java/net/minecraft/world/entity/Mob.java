// Stand-in for Minecraft's Mob: AI goals, a target it walks to and strikes, and spawn finalization.
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    @Nullable
    private LivingEntity target;
    private int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Nullable
    public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    /** A player's right click on this mob, before the held item's own use on it. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        @Nullable SpawnGroupData data) {
        return data;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || !isAlive()) return;
        targetSelector.tick();
        goalSelector.tick();
        if (attackCooldown > 0) attackCooldown--;
        // This chase-and-strike step is built into the stub's tick; in the game a mob moves and
        // attacks only through its goals.
        if (target == null || getAttribute(Attributes.ATTACK_DAMAGE) == null) return;
        double distance = distanceTo(target);
        if (distance > 1.5) {
            double step = Math.min(distance - 1, getAttributeValue(Attributes.MOVEMENT_SPEED) * 0.5) / distance;
            setPos(getX() + (target.getX() - getX()) * step, getY(), getZ() + (target.getZ() - getZ()) * step);
        } else if (attackCooldown == 0) {
            attackCooldown = 20;
            doHurtTarget(target);
        }
    }

    /** Drops its loot (none in the stand-in) through the drops event and leaves the level. */
    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        super.die(source);
        java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = new java.util.ArrayList<>();
        if (!net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.living.LivingDropsEvent(this, source, drops)).isCanceled()) {
            drops.forEach(level()::addFreshEntity);
        }
        // Removed at once here, where the game leaves the body for a short death animation first.
        discard();
    }

    /** Marker for the data a group spawn hands on. */
    public interface SpawnGroupData {}
}
