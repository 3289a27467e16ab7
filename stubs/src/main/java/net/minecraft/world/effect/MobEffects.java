// Stand-in for Minecraft's MobEffects: the status effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", false);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", false);
    public static final Holder<MobEffect> CONFUSION = register("nausea", false);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", false);
    public static final Holder<MobEffect> HUNGER = register("hunger", false);
    public static final Holder<MobEffect> POISON = register("poison", false);
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue", false);
    public static final Holder<MobEffect> DARKNESS = register("darkness", false);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", true);

    private MobEffects() {}

    private static Holder<MobEffect> register(String name, boolean beneficial) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name),
                new MobEffect("effect.minecraft." + name, beneficial));
    }
}
