package net.valreren.contagion.disease;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ServerLevelAccessor;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.outbreak.Outbreak;
import net.valreren.contagion.registry.ModDiseases;

import org.jetbrains.annotations.Nullable;

/**
 * A disease <em>type</em>: a stage progression, an identity, and a few low-level hooks.
 *
 * <p>Subclass per disease and override the hooks. Numeric values come from the disease's
 * {@link DiseaseTuning}.
 *
 * <p>Instances are registry entries in {@link ModDiseases#REGISTRY}, built from {@link Properties}.
 */
public abstract class Disease {

    private final List<StageDefinition> stages;
    private final int color;
    @Nullable
    private final TagKey<EntityType<?>> carrierTag;
    @Nullable
    private final Supplier<? extends Item> sampleItem;
    /** Resolved lazily on first {@link #id()} call. */
    @Nullable
    private ResourceLocation cachedId;

    protected Disease(Properties properties) {
        // At least one stage is required so that stage(int) always has an element to clamp to.
        if (properties.stages.isEmpty()) {
            throw new IllegalArgumentException("A disease needs at least one stage");
        }
        // Copied, so later calls on the Properties builder do not change this disease.
        this.stages = List.copyOf(properties.stages);
        this.color = properties.color;
        this.carrierTag = properties.carrierTag;
        this.sampleItem = properties.sampleItem;
    }

    // ============================================================================ identity

    public ResourceLocation id() {
        // The registry lookup runs once and is then cached. Calling this before registration
        // throws instead of caching null.
        if (cachedId == null) {
            cachedId = Objects.requireNonNull(ModDiseases.REGISTRY.getKey(this),
                    "Disease used before registration");
        }
        return cachedId;
    }

    /** Base translation key; stage names hang off it as {@code .stage.<stageId>}. */
    public String translationKey() {
        // Yields "disease.<namespace>.<path>". Every other translation key is built by appending
        // to this.
        return Util.makeDescriptionId("disease", id());
    }

    public Component displayName() {
        return Component.translatable(translationKey());
    }

    /** Translated description text — {@code .description}. */
    public Component description() {
        return Component.translatable(translationKey() + ".description");
    }

    /** The player-facing name of one stage — {@code .stage.<stageId>}. */
    public Component stageName(StageDefinition stage) {
        return Component.translatable(translationKey() + ".stage." + stage.id());
    }

    /** The message shown when the stage is entered — {@code .stage.<stageId>.enter}. */
    public Component stageEnterMessage(StageDefinition stage) {
        return Component.translatable(translationKey() + ".stage." + stage.id() + ".enter");
    }

    /** The disease's icon texture, {@code textures/gui/disease/<path>.png}. */
    public ResourceLocation icon() {
        // Example: id modid:flu gives modid:textures/gui/disease/flu.png.
        return ResourceLocation.fromNamespaceAndPath(id().getNamespace(),
                "textures/gui/disease/" + id().getPath() + ".png");
    }

    public int color() {
        return color;
    }

    // =================================================================== stage progression

    public List<StageDefinition> stages() {
        return stages;
    }

    /** Bounds-safe accessor: the index is clamped to the progression. */
    public StageDefinition stage(int index) {
        // Out-of-range indices clamp to the nearest end: -1 gives stage 0, and 99 gives the last
        // stage.
        return stages.get(Math.max(0, Math.min(index, stages.size() - 1)));
    }

    public int stageIndex(String stageId) {
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).id().equals(stageId)) {
                return i;
            }
        }
        // -1 when no stage has that id, so callers must check before indexing.
        return -1;
    }

    public int recoveryStageIndex() {
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).kind() == StageKind.RECOVERY) {
                return i;
            }
        }
        // -1 when the progression has no RECOVERY stage.
        return -1;
    }

    /** Index of the first symptomatic stage, or 0 if there is none. */
    public int firstSymptomaticStageIndex() {
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).kind().isSymptomatic()) {
                return i;
            }
        }
        // The fallback 0 cannot be told apart from a disease whose first stage is symptomatic.
        return 0;
    }

    /** The live tuning for this disease. */
    public DiseaseTuning tuning() {
        // Not cached here: each call returns whatever the manager currently holds for this
        // disease.
        return DiseaseTuningManager.get(this);
    }

    // ============================================================================ carriers

    @Nullable
    public TagKey<EntityType<?>> carrierTag() {
        return carrierTag;
    }

    /** The sample item of this disease, if it has one. */
    public Optional<Item> sampleItem() {
        // The supplier is resolved on each call, not in the constructor.
        return sampleItem == null ? Optional.empty() : Optional.of(sampleItem.get());
    }

    /** Whether a vaccine is configured in the tuning. */
    public boolean hasVaccine() {
        return tuning().vaccine().isPresent();
    }

    /** Whether this disease transmits via fluids. */
    public boolean leavesContaminatedFluid() {
        return tuning().transmitsVia(TransmissionRoute.FLUID);
    }

    /**
     * Whether this entity can spawn as a carrier for this disease. By default, whether its type is
     * in {@link #carrierTag()}; override together with {@link #canInfectCreature}.
     */
    public boolean canSpawnAsCarrier(Mob mob, ServerLevelAccessor level) {
        // Same default test as canInfectCreature. Overriding one without the other lets spawning
        // and infection disagree.
        return carrierTag != null && mob.getType().is(carrierTag);
    }

    /** Whether {@code mob} can be <em>made</em> a carrier. */
    public boolean canInfectCreature(Mob mob) {
        return carrierTag != null && mob.getType().is(carrierTag);
    }

    // ========================================================================== the hooks

    /** Called when an infection begins. */
    public void onInfected(ServerPlayer player, DiseaseInstance instance, TransmissionRoute route) {}

    /** Called when a stage is entered. */
    public void onStageEnter(ServerPlayer player, DiseaseInstance instance, StageDefinition stage) {}

    /** Called once per second while the disease is active on the player. */
    public void tickSecond(ServerPlayer player, DiseaseInstance instance, StageDefinition stage) {}

    /** Called for a symptomatic carrier of this disease. */
    public void tickSymptomaticCarrier(Mob carrier, ServerLevel level) {}

    /**
     * Called while a player stands inside an outbreak of this disease. Default: with a 35% chance,
     * infects one random eligible, uninfected mob within 32 blocks that lies inside the outbreak.
     */
    public void onOutbreakPulse(ServerLevel level, Outbreak outbreak,
                                ServerPlayer player) {
        // The search box reaches 32 blocks from the player on every side. Mobs that are already
        // infected are excluded, so a pulse never reinfects a carrier. The outbreak test trims the
        // box to the outbreak itself.
        List<Mob> candidates = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(32.0),
                mob -> canInfectCreature(mob)
                        && !CarrierManager.state(mob).isInfected()
                        && outbreak.contains(level.dimension(), mob.blockPosition()));
        // The 35% roll is made only when there is a candidate. At most one mob is infected per
        // pulse.
        if (!candidates.isEmpty() && level.random.nextFloat() < 0.35F) {
            CarrierManager.infect(candidates.get(level.random.nextInt(candidates.size())), this, false);
        }
    }

    @Override
    public String toString() {
        // Reads cachedId directly instead of id(), so toString never does a registry lookup and
        // never throws for an unregistered disease.
        return "Disease[" + (cachedId == null ? "unregistered" : cachedId) + "]";
    }

    /** Static shape of a disease: stages, color, carriers and sample item. */
    public static final class Properties {

        private final List<StageDefinition> stages = new ArrayList<>();
        /**
         * Defaults to white when color() is not called.
         */
        private int color = 0xFFFFFF;
        @Nullable
        private TagKey<EntityType<?>> carrierTag;
        @Nullable
        private Supplier<? extends Item> sampleItem;

        public Properties stage(String id, StageKind kind) {
            // The order of stage() calls is the progression order, and a stage's index is its
            // position in that order.
            stages.add(new StageDefinition(id, kind));
            return this;
        }

        public Properties color(int rgb) {
            this.color = rgb;
            return this;
        }

        public Properties carriers(TagKey<EntityType<?>> tag) {
            this.carrierTag = tag;
            return this;
        }

        public Properties sample(Supplier<? extends Item> item) {
            this.sampleItem = item;
            return this;
        }
    }
}
