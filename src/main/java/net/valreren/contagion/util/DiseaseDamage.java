/*
 * Builds damage sources for disease harm, preferring a damage type registered under the disease's
 * own id and otherwise using the mod's generic disease type.
 */
package net.valreren.contagion.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.disease.Disease;

public final class DiseaseDamage {

    // Fallback damage type used when a disease has no damage type registered under its own id.
    public static final ResourceKey<DamageType> GENERIC = ResourceKey.create(Registries.DAMAGE_TYPE, Contagion.id("disease"));

    private DiseaseDamage() {
    }

    public static DamageSource source(ServerLevel level, Disease disease) {
        var registry = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        var key = ResourceKey.create(Registries.DAMAGE_TYPE, disease.id());
        // If neither the disease's own type nor GENERIC is registered, getHolderOrThrow throws
        // rather than returning a source, so the generic type must always be present.
        var holder = registry.getHolder(key).orElseGet(() -> registry.getHolderOrThrow(GENERIC));
        return new DamageSource(holder);
    }
}
