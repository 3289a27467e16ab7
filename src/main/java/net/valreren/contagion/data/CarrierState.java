/*
 * An immutable record of one mob's infection state. It has a persistent form (CODEC) and a network
 * form (STREAM_CODEC). Each transition method returns a new state rather than mutating this one,
 * and every transition carries the vaccinated list forward unchanged. The usual path is infected
 * (incubating), then turnedSymptomatic (counting down to death), then cured back to no disease.
 */
package net.valreren.contagion.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.registry.ModDiseases;

/**
 * The infection state of a mob. {@code nextChangeTime} is the absolute game time of the next
 * change: the end of incubation while infected, the death time once symptomatic.
 * {@code vaccinated} lists diseases this carrier is vaccinated against.
 */
public record CarrierState(Optional<Disease> disease, boolean symptomatic, long nextChangeTime,
                           List<Disease> vaccinated) {

    /**
     * The shared default state. It equals what CODEC decodes from an empty object, because every
     * field default below matches these values.
     */
    public static final CarrierState HEALTHY = new CarrierState(Optional.empty(), false, 0L, List.of());

    /**
     * Each field is optional and falls back to the HEALTHY value, so a saved state with missing
     * keys still decodes. Diseases are written by their registry name, so an entry must be
     * registered before it can be encoded or decoded.
     */
    public static final Codec<CarrierState> CODEC = RecordCodecBuilder.create(i -> i.group(
            ModDiseases.REGISTRY.byNameCodec().optionalFieldOf("disease").forGetter(CarrierState::disease),
            Codec.BOOL.optionalFieldOf("symptomatic", false).forGetter(CarrierState::symptomatic),
            Codec.LONG.optionalFieldOf("next_change", 0L).forGetter(CarrierState::nextChangeTime),
            ModDiseases.REGISTRY.byNameCodec().listOf().optionalFieldOf("vaccinated", List.of())
                    .forGetter(CarrierState::vaccinated))
            .apply(i, CarrierState::new));

    /**
     * The order of the pairs here fixes the order on the wire, so both ends must use this same
     * codec. The long is sent as a variable-length long, which keeps small values such as 0 short.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CarrierState> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(ByteBufCodecs.registry(ModDiseases.REGISTRY_KEY)), CarrierState::disease,
            ByteBufCodecs.BOOL, CarrierState::symptomatic,
            ByteBufCodecs.VAR_LONG, CarrierState::nextChangeTime,
            ByteBufCodecs.registry(ModDiseases.REGISTRY_KEY).apply(ByteBufCodecs.list()), CarrierState::vaccinated,
            CarrierState::new);

    public boolean isInfected() {
        return disease.isPresent();
    }

    public boolean carries(Disease candidate) {
        // Compares by reference, which matches one registry entry per disease.
        return disease.map(d -> d == candidate).orElse(false);
    }

    public boolean isVaccinatedAgainst(Disease candidate) {
        return vaccinated.contains(candidate);
    }

    public CarrierState infected(Disease newDisease, long incubationEnds) {
        // Replaces any current disease and clears the symptomatic flag, so a symptomatic carrier
        // restarts incubation.
        return new CarrierState(Optional.of(newDisease), false, incubationEnds, vaccinated);
    }

    public CarrierState turnedSymptomatic(long deathTime) {
        return new CarrierState(disease, true, deathTime, vaccinated);
    }

    public CarrierState cured() {
        // Clears the disease and the timer but keeps the vaccinations.
        return new CarrierState(Optional.empty(), false, 0L, vaccinated);
    }

    public CarrierState withVaccination(Disease against) {
        // Returning the same instance on a duplicate keeps each disease in the list at most once.
        if (vaccinated.contains(against)) {
            return this;
        }
        List<Disease> list = new ArrayList<>(vaccinated);
        list.add(against);
        // List.copyOf makes the stored list unmodifiable, so vaccinated can't be changed through
        // the accessor.
        return new CarrierState(disease, symptomatic, nextChangeTime, List.copyOf(list));
    }
}
