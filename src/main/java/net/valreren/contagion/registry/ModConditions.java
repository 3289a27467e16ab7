/*
 * Publishes the codecs of the two config-driven recipe conditions in NeoForge's condition-codec
 * registry. Recipe JSON can then name them by id, which lets the conditions in ConfigConditions be
 * decoded and tested during data loading.
 */
package net.valreren.contagion.registry;

import com.mojang.serialization.MapCodec;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.recipe.ConfigConditions;

public final class ModConditions {

    private static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(
                    NeoForgeRegistries.Keys.CONDITION_CODECS,
                    Contagion.MOD_ID);

    /**
     * The registered name under the mod namespace becomes the condition type id that recipe JSON
     * uses to select VaccineEnabled's codec.
     */
    public static final DeferredHolder<MapCodec<? extends ICondition>,
            MapCodec<ConfigConditions.VaccineEnabled>> VACCINE_ENABLED =
            CONDITIONS.register("vaccine_enabled", () -> ConfigConditions.VaccineEnabled.CODEC);

    /**
     * In the same way, "feature_enabled" selects FeatureEnabled's codec, which expects a "feature"
     * field.
     */
    public static final DeferredHolder<MapCodec<? extends ICondition>,
            MapCodec<ConfigConditions.FeatureEnabled>> FEATURE_ENABLED =
            CONDITIONS.register("feature_enabled", () -> ConfigConditions.FeatureEnabled.CODEC);

    private ModConditions() {}

    public static void register(IEventBus modBus) {
        CONDITIONS.register(modBus);
    }
}
