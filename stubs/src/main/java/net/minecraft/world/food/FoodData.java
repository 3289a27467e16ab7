// Stand-in for Minecraft's FoodData: hunger, saturation, exhaustion, natural healing and starving.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5;
    private float exhaustionLevel;
    private int tickTimer;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int food) { foodLevel = food; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturation) { saturationLevel = saturation; }
    public float getExhaustionLevel() { return exhaustionLevel; }

    public void addExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40);
    }

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.min(foodLevel + nutrition, 20);
        saturationLevel = Math.min(saturationLevel + nutrition * saturation * 2, foodLevel);
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }

    public void tick(Player player) {
        if (exhaustionLevel > 4) {
            exhaustionLevel -= 4;
            if (saturationLevel > 0) saturationLevel = Math.max(saturationLevel - 1, 0);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        // Lacks Minecraft's faster saturation healing at full food and its natural regeneration
        // rule.
        if (foodLevel >= 18 && player.isHurt()) {
            if (++tickTimer >= 80) {
                player.heal(1);
                addExhaustion(6);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                // Easy's rule only; in Minecraft, normal starves down to 1 health and hard kills.
                if (player.getHealth() > 10) player.hurt(player.level().damageSources().starve(), 1);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }
}
