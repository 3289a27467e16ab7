// Stand-in for Minecraft's DamageSources: builds the damage sources the game itself deals.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource source(String type, Entity entity) {
        // The type is looked up in one global registry on each call, while Minecraft's version
        // uses the level's registries and sources it built in advance.
        var registry = RegistryAccess.INSTANCE.registryOrThrow(Registries.DAMAGE_TYPE);
        return new DamageSource(registry.getHolderOrThrow(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse(type))), entity);
    }

    public DamageSource mobAttack(LivingEntity mob) { return source("mob_attack", mob); }
    public DamageSource playerAttack(Player player) { return source("player_attack", player); }
    public DamageSource starve() { return source("starve", null); }
    public DamageSource generic() { return source("generic", null); }
}
