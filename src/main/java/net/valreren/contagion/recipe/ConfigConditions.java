/*
 * Defines two recipe load conditions whose results come from the common config rather than from
 * the recipe data. VaccineEnabled checks a disease id against the enabledVaccines list.
 * FeatureEnabled maps a Feature constant to one boolean config value. Each record exposes its
 * MapCodec through codec(), so a recipe's condition JSON can be decoded into the record and then
 * tested.
 */
package net.valreren.contagion.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.valreren.contagion.config.ContagionConfig;

/**
 * Load conditions that gate optionally-enabled recipes on config flags.
 */
public final class ConfigConditions {

    private ConfigConditions() {}

    /** TRUE when the given disease appears in {@code enabledVaccines}. */
    public record VaccineEnabled(ResourceLocation disease) implements ICondition {
        /**
         * Decodes an object with a single "disease" field holding a resource location, and wraps
         * it in the record; encoding unwraps it the same way.
         */
        public static final MapCodec<VaccineEnabled> CODEC = ResourceLocation.CODEC.fieldOf("disease")
                .xmap(VaccineEnabled::new, VaccineEnabled::disease);

        @Override
        public boolean test(IContext context) {
            // The id is turned into its full "namespace:path" string and must match a list entry
            // exactly. A disease absent from the list, including any spelling difference, makes
            // the condition false.
            return ContagionConfig.COMMON.enabledVaccines.get().contains(disease.toString());
        }

        @Override
        public MapCodec<? extends ICondition> codec() {
            return CODEC;
        }
    }

    /** Feature gate for treatment recipes and protective gear recipes. */
    public record FeatureEnabled(Feature feature) implements ICondition {
        public static final MapCodec<FeatureEnabled> CODEC = Feature.CODEC.fieldOf("feature")
                .xmap(FeatureEnabled::new, FeatureEnabled::feature);

        @Override
        public boolean test(IContext context) {
            // The switch has no default, so it covers the enum exhaustively. A new Feature
            // constant will not compile until it gets its own case here.
            return switch (feature) {
                case TREATMENTS       -> ContagionConfig.COMMON.treatmentRecipes.get();
                case PROTECTIVE_GEAR  -> ContagionConfig.COMMON.protectiveGearRecipes.get();
            };
        }

        @Override
        public MapCodec<? extends ICondition> codec() {
            return CODEC;
        }
    }

    public enum Feature implements StringRepresentable {
        TREATMENTS("treatments"),
        PROTECTIVE_GEAR("protective_gear");

        /**
         * Looks constants up by getSerializedName, so JSON uses "treatments" or "protective_gear",
         * not the Java constant names.
         */
        public static final Codec<Feature> CODEC = StringRepresentable.fromEnum(Feature::values);

        private final String name;
        Feature(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
