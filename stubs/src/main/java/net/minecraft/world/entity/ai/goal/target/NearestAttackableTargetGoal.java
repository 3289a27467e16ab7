// Stand-in for Minecraft's NearestAttackableTargetGoal: picks the nearest matching living entity as target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import org.jetbrains.annotations.Nullable;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    /**
     * A fixed range here; the game reads the mob's follow range attribute.
     */
    private static final double FOLLOW_RANGE = 16;

    protected final Mob mob;
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable
    private final Predicate<LivingEntity> selector;
    @Nullable
    protected LivingEntity target;

    /**
     * mustSee and mustReach are ignored here, so hidden or unreachable targets still count, unlike
     * the game.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       @Nullable Predicate<LivingEntity> selector) {
        this.mob = mob;
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(FOLLOW_RANGE),
                        t -> t != mob && t.isAlive() && (selector == null || selector.test(t))).stream()
                .min(Comparator.comparingDouble(mob::distanceTo)).orElse(null);
        return target != null;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity current = mob.getTarget();
        return current != null && current.isAlive() && mob.distanceTo(current) <= FOLLOW_RANGE;
    }

    @Override
    public void start() {
        mob.setTarget(target);
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        target = null;
    }
}
