package net.valreren.contagion.disease.symptom;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.valreren.contagion.disease.TreatmentType;

import org.jetbrains.annotations.Nullable;

/**
 * A single symptom archetype. It bundles the stat-modifier profile applied while present, the
 * client-side visual tuning ({@link SymptomVisuals}), an optional ambient sound, the treatments
 * that relieve it, and a per-second tick ({@link #tickSecond}) for involuntary episodes.
 */
public class Symptom {

    private final ResourceLocation id;
    private final ModifierProfile modifiers;
    private final SymptomVisuals visuals;
    @Nullable
    private final AmbientSound ambientSound;
    private final Set<TreatmentType> relievedBy;

    /**
     * Properties is read once here. Modifiers and visuals were already built, and the treatment
     * set is copied below.
     */
    public Symptom(ResourceLocation id, Properties properties) {
        this.id = id;
        this.modifiers = properties.modifiers;
        this.visuals = properties.visuals;
        this.ambientSound = properties.ambientSound;
        // An empty set becomes the immutable Set.of(). Otherwise the symptom gets its own copy, so
        // later builder calls don't reach it.
        this.relievedBy = properties.relievedBy.isEmpty()
                ? Set.of() : EnumSet.copyOf(properties.relievedBy);
    }

    public ResourceLocation id() {
        return id;
    }

    /**
     * For example, id ns:cough gives the key symptom.ns.cough.
     */
    public String translationKey() {
        return Util.makeDescriptionId("symptom", id);
    }

    public Component displayName() {
        return Component.translatable(translationKey());
    }

    /** The translation key with a {@code .description} suffix. */
    public Component description() {
        return Component.translatable(translationKey() + ".description");
    }

    /**
     * For example, ns:cough maps to ns:textures/gui/symptom/cough.png, so each symptom needs a
     * texture at that path.
     */
    public ResourceLocation icon() {
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                "textures/gui/symptom/" + id.getPath() + ".png");
    }

    public ModifierProfile modifiers() {
        return modifiers;
    }

    public SymptomVisuals visuals() {
        return visuals;
    }

    /**
     * Empty when no ambient sound was configured.
     */
    public Optional<AmbientSound> ambientSound() {
        return Optional.ofNullable(ambientSound);
    }

    public Set<TreatmentType> relievedBy() {
        return relievedBy;
    }

    /** Run once per second while the symptom is active. Does nothing by default. */
    public void tickSecond(SymptomContext context, float intensity) {
    }

    /** Fluent configuration for a {@link Symptom}. */
    public static final class Properties {
        /**
         * Defaults: no stat effect, no visuals, no ambient sound, and relieved by nothing.
         */
        private ModifierProfile modifiers = ModifierProfile.NONE;
        private SymptomVisuals visuals = SymptomVisuals.NONE;
        @Nullable
        private AmbientSound ambientSound;
        private final Set<TreatmentType> relievedBy = EnumSet.noneOf(TreatmentType.class);

        /**
         * The builder is built at once, so later edits to it are not seen.
         */
        public Properties modifiers(ModifierProfile.Builder modifiers) {
            this.modifiers = modifiers.build();
            return this;
        }

        public Properties visuals(SymptomVisuals.Builder visuals) {
            this.visuals = visuals.build();
            return this;
        }

        public Properties ambient(AmbientSound ambientSound) {
            this.ambientSound = ambientSound;
            return this;
        }

        public Properties relievedBy(TreatmentType... treatments) {
            // Calls accumulate. Set.of throws on a null or a repeated argument, so each treatment
            // may appear only once per call.
            this.relievedBy.addAll(Set.of(treatments));
            return this;
        }
    }
}
