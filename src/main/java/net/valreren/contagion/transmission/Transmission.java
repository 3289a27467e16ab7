package net.valreren.contagion.transmission;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.disease.TransmissionRoute;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.item.ProtectiveEquipment;
import net.valreren.contagion.outbreak.OutbreakManager;

/**
 * Central arbiter for whether an exposure produces an infection.
 *
 * Callers describe what happened (a bite, shared food, an exhalation); Transmission resolves the final chance by
 * folding in the server config (route switches and infection multiplier), worn protective equipment, and the
 * outbreak multiplier for the disease at the target's position.
 */
public final class Transmission {

    private Transmission() {
    }

    /** Whether a route is enabled at all by server config. */
    public static boolean isRouteEnabled(TransmissionRoute route) {
        var config = ContagionConfig.SERVER;
        return switch (route) {
            case BITE -> config.bites.get();
            case FLUID -> config.fluids.get();
            case AIRBORNE -> config.airborne.get();
            case FOOD -> config.food.get();
            case ANIMAL_CONTACT -> config.animalContact.get();
            case WOUND -> config.wounds.get();
        };
    }

    /**
     * Fraction of transmission blocked by the entity's worn protective equipment for a given route, capped by config.
     * Each item's contribution compounds rather than summing.
     */
    public static float protection(LivingEntity entity, TransmissionRoute route) {
        float remaining = 1.0F;
        for (ItemStack slot : entity.getArmorSlots()) {
            if (slot.getItem() instanceof ProtectiveEquipment equipment) {
                // Each item's value is clamped to 0..1, so one piece can never push the remaining
                // fraction below zero or above one. Two items at 0.5 leave 0.25, which blocks
                // 0.75.
                remaining *= 1.0F - Mth.clamp(equipment.protectionAgainst(route), 0.0F, 1.0F);
            }
        }
        // The cap is applied after compounding, and with no protective gear the result is 0.
        return Math.min(ContagionConfig.SERVER.protectionCap.get().floatValue(), 1.0F - remaining);
    }

    /**
     * The chance of {@code disease} spreading to {@code target} via {@code route} once the config multiplier, the
     * outbreak multiplier and gear are all accounted for. {@code baseChance} is the pre-multiplier chance supplied
     * by the caller. Returns 0 when the route is disabled.
     */
    public static float effectiveChance(ServerPlayer target, Disease disease, TransmissionRoute route, float baseChance) {
        if (!isRouteEnabled(route)) return 0.0F;
        double chance = baseChance
                * ContagionConfig.SERVER.effectiveInfectionMultiplier()
                * OutbreakManager.get(target.serverLevel())
                        .infectionMultiplier(target.serverLevel(), target.blockPosition(), disease);
        // Gear is applied after both multipliers, and the final clamp keeps the result within
        // 0..1. For example, base 0.2 × 2 × 1.5 gives 0.6, and protection 0.5 brings it to 0.3.
        chance *= 1.0F - protection(target, route);
        return (float) Mth.clamp(chance, 0.0, 1.0);
    }

    /**
     * Rolls for and, if it succeeds, applies an infection to {@code target} via {@code route} for the given {@code disease},
     * using the disease's own base chance for that route.
     *
     * @return whether the target was actually infected this call
     */
    public static boolean tryInfect(ServerPlayer target, Disease disease, TransmissionRoute route) {
        return tryInfect(target, disease, route, disease.tuning().transmissionChance(route));
    }

    /**
     * As above, with an explicit base chance overriding the disease's default for that route.
     */
    public static boolean tryInfect(ServerPlayer target, Disease disease, TransmissionRoute route, float baseChance) {
        // A zero or negative base chance returns before canCatch and before any roll.
        if (baseChance <= 0.0F || !DiseaseManager.canCatch(target, disease)) return false;
        return DiseaseManager.expose(target, disease, route, effectiveChance(target, disease, route, baseChance));
    }

    /**
     * Airborne spread from {@code source}: other players within {@code radius} get an airborne exposure roll, with
     * chance falling off linearly with distance, and nearby creatures that can carry the disease get a roll too.
     * The source's own airborne protection reduces what it gives off.
     */
    public static void exhale(LivingEntity source, Disease disease, double radius) {
        float base = disease.tuning().transmissionChance(TransmissionRoute.AIRBORNE);
        if (base <= 0.0F || !isRouteEnabled(TransmissionRoute.AIRBORNE)) return;
        if (!(source.level() instanceof ServerLevel level)) return;
        // Only 80% of the source's protection counts, so full protection still lets 20% of the
        // base chance out. Protection 0.5 gives base × 0.6.
        base *= 1.0F - 0.8F * protection(source, TransmissionRoute.AIRBORNE);

        AABB nearbyBox = source.getBoundingBox().inflate(radius);
        boolean sourceIsPlayer = source instanceof ServerPlayer;
        // Player-to-player spread can be switched off; spread to creatures below still happens.
        if (!sourceIsPlayer || ContagionConfig.SERVER.playerToPlayer.get()) {
            for (ServerPlayer other : level.getEntitiesOfClass(ServerPlayer.class, nearbyBox, p -> p != source)) {
                double distance = other.distanceTo(source);
                // The inflated box is a cuboid, so its corners reach past radius. This check trims
                // the players to a sphere.
                if (distance > radius) continue;
                // Dividing by radius × 1.5 leaves a third of the base chance at the edge instead
                // of zero. With radius 6 and distance 3, the result is base × 2/3.
                float falloff = (float) (base * (1.0 - distance / (radius * 1.5)));
                tryInfect(other, disease, TransmissionRoute.AIRBORNE, falloff);
            }
        }
        // Nearby creatures that can carry the disease may catch it too.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, nearbyBox,
                m -> m != source && disease.canInfectCreature(m))) {
            // Creatures get half the gear-reduced base with no distance falloff, anywhere inside
            // the box.
            CarrierManager.tryInfectCreature(mob, disease, base * 0.5F);
        }
    }
}
