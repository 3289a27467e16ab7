/*
 * Defines tag keys the mod looks up: per-disease carrier entity tags, entity types counted as
 * dirty attackers, damage types that cause wounds, Ebola carrier biomes, and per-disease risky
 * food item tags. A tag key is only a registry-and-name pair, and what each tag contains is
 * defined by data pack tag files at these paths.
 */
package net.valreren.contagion.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.disease.Disease;

public final class ModTags {
    private ModTags() {}

    public static final TagKey<EntityType<?>> RABIES_CARRIERS = entity("carriers/rabies");
    public static final TagKey<EntityType<?>> EBOLA_CARRIERS = entity("carriers/ebola");
    public static final TagKey<EntityType<?>> MARBURG_CARRIERS = entity("carriers/marburg");
    public static final TagKey<EntityType<?>> TUBERCULOSIS_CARRIERS = entity("carriers/tuberculosis");
    public static final TagKey<EntityType<?>> INFLUENZA_CARRIERS = entity("carriers/influenza");
    public static final TagKey<EntityType<?>> PLAGUE_CARRIERS = entity("carriers/plague");
    public static final TagKey<EntityType<?>> CHOLERA_CARRIERS = entity("carriers/cholera");
    public static final TagKey<EntityType<?>> MEASLES_CARRIERS = entity("carriers/measles");
    public static final TagKey<EntityType<?>> SMALLPOX_CARRIERS = entity("carriers/smallpox");
    public static final TagKey<EntityType<?>> ANTHRAX_CARRIERS = entity("carriers/anthrax");
    public static final TagKey<EntityType<?>> SALMONELLOSIS_CARRIERS = entity("carriers/salmonellosis");
    /**
     * Like the carrier tags, DIRTY_ATTACKERS goes through entity(), so it lives in the entity type
     * registry under the mod's id.
     */
    public static final TagKey<EntityType<?>> DIRTY_ATTACKERS = entity("dirty_attackers");
    public static final TagKey<DamageType> CAUSES_WOUNDS = TagKey.create(Registries.DAMAGE_TYPE, Contagion.id("causes_wounds"));
    public static final TagKey<Biome> EBOLA_CARRIER_BIOMES = TagKey.create(Registries.BIOME, Contagion.id("carrier_biomes/ebola"));

    /**
     * Puts every entity tag path under Contagion.id, so the fields above differ only by their path
     * string.
     */
    private static TagKey<EntityType<?>> entity(String path) {
        return TagKey.create(Registries.ENTITY_TYPE, Contagion.id(path));
    }

    /**
     * Builds a new key on each call from just the path part of the disease id. For example, an id
     * whose path is cholera gives the item tag risky_foods/cholera. Tag keys compare by registry
     * and location, so repeated calls for one disease yield equal keys.
     */
    public static TagKey<Item> riskyFoods(Disease disease) {
        return TagKey.create(Registries.ITEM, Contagion.id("risky_foods/" + disease.id().getPath()));
    }
}
